// Replacement for the QuickAction popup library, written from this app's callers: a popup window
// anchored to a view that lists the added items (icon and title, one per row); tapping a row calls
// that item's listener. The layout given to the constructor is inflated as the popup's content and
// the rows go into its view tagged "items" (or into its root). The int mode is not used: every
// caller passes 2 and the items are always listed one under another.
package yanzm.products.quickaction.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QuickAction {
    private final View anchor;
    private final View root;
    private final PopupWindow window;
    private final List<ActionItem> items = new ArrayList<ActionItem>();
    private boolean animTrack = true;

    public QuickAction(View anchor, int layoutId, int mode) {
        this.anchor = anchor;
        root = LayoutInflater.from(anchor.getContext()).inflate(layoutId, null);
        window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a tap outside the popup or the back key close it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
    }

    /** false: the popup appears and goes without animation. */
    public void setAnimTrackEnabled(boolean enabled) {
        animTrack = enabled;
    }

    public void addActionItem(ActionItem item) {
        items.add(item);
    }

    public void show() {
        Context context = anchor.getContext();
        View tagged = root.findViewWithTag("items");
        ViewGroup list = (ViewGroup) (tagged != null ? tagged : root);
        list.removeAllViews();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        for (ActionItem item : items) {
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setTextColor(Color.WHITE);
            row.setTextSize(16);
            row.setPadding(pad, pad, pad * 2, pad);
            row.setCompoundDrawablePadding(pad);
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setBackgroundResource(android.R.drawable.list_selector_background);
            row.setOnClickListener(item.getListener());
            list.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        window.setAnimationStyle(animTrack ? -1 : 0);
        // Below the anchor when there is room, else above it (the bottom menus have none below).
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }
}
