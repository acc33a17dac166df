package jp.cytatia.easyshogi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cells of the bottom menu grids: each BindDataActionMenu's icon and title. The item id is the
 * entry's menuId, because the grids' click handlers switch on the id. An entry with icon 0 and an
 * empty title shows an empty cell.
 */
public class ActionMenuAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int layout;
	private BindDataActionMenu[] items;

	public ActionMenuAdapter(Context context, int layout, BindDataActionMenu[] items) {
		this.inflater = LayoutInflater.from(context);
		this.layout = layout;
		this.items = items;
	}

	public int getCount() {
		return items.length;
	}

	public Object getItem(int position) {
		return items[position];
	}

	public long getItemId(int position) {
		return items[position].menuId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
			holder.textView = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BindDataActionMenu item = items[position];
		if (item.iconId != 0) {
			holder.imageView.setImageResource(item.iconId);
		} else {
			holder.imageView.setImageDrawable(null);
		}
		holder.textView.setText(item.title);
		return convertView;
	}
}
