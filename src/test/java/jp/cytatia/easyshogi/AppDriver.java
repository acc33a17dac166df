package jp.cytatia.easyshogi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.cytatia.search.BannData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The tests' hands on the app, as a user drives it: menu rows, buttons and dialogs, the game screen's
 * bottom grid and its その他 popup, taps on the board (at the rects GameView.getBannEdgeRect gives once
 * the board is drawn) and the wait for the computer.
 *
 * ComSearchTask: under the PAUSED looper Robolectric's ShadowPausedAsyncTask runs doInBackground on
 * the real thread pool and posts onPostExecute to the main looper (Robolectric.flushBackground-
 * ThreadScheduler asserts the LEGACY looper and fails here), so waitAnswer polls: a short sleep, then
 * idleFor (GameView shows the computer's move for 500 ms before playing it). The search moves pieces
 * on the shared board while it runs: look at the board only after the wait.
 */
class AppDriver {
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void backKey(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    // The intent a new menu starts for the rows of these titles (section, then row)
    static Intent fromMenu(String... titles) {
        MenuListActivity m = Robolectric.buildActivity(MenuListActivity.class).setup().get();
        ListView l = m.getListView();
        for (String title : titles) {
            int p = 0;
            while (!((BindData) l.getItemAtPosition(p)).text.equals(title)) p++;
            l.performItemClick(null, p, l.getItemIdAtPosition(p));
        }
        return shadowOf(m).getNextStartedActivity();
    }

    // The intent the menu starts for these rows (positions, in turn), or null
    static Intent fromMenu(MenuListActivity m, int... rows) {
        ListView l = m.getListView();
        for (int p : rows) l.performItemClick(null, p, l.getItemIdAtPosition(p));
        return shadowOf(m).getNextStartedActivity();
    }

    // GameActivity from the intent, its button (0: none) pressed, the board drawn
    static ActivityController<GameActivity> game(Intent intent, int button) {
        ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class, intent).setup();
        if (button != 0) c.get().findViewById(button).performClick();
        idle(100);
        drawn(c.get().gameview);
        return c;
    }

    // The views of a type below v, top to bottom
    static <T extends View> List<T> views(View v, Class<T> type) {
        List<T> out = new ArrayList<T>();
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), type));
        return out;
    }

    // For the settings: 5 piece sets, 5 boards, navi, 3 sound choices, nari, not-mate message,
    // answer mode, backlight, end question.
    static List<CompoundButton> controls(Activity a) {
        return views(a.getWindow().getDecorView(), CompoundButton.class);
    }

    // The first shown view of a type below v (with this text, unless null)
    static View find(View v, Class<?> type, String text) {
        if (type.isInstance(v) && v.isShown() && (text == null || ((TextView) v).getText().toString().equals(text))) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type, text);
                if (f != null) return f;
            }
        return null;
    }

    static View find(View v, String text) {
        return find(v, TextView.class, text);
    }

    static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        v.performClick();
        idle(10);
    }

    static void dialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(10);
    }

    // A cell of the game screen's bottom menu
    static void grid(GameActivity act, String title) {
        MenuGridView g = act.grid;
        int p = 0;
        while (!((BindDataActionMenu) g.getAdapter().getItem(p)).title.equals(title)) p++;
        g.performItemClick(g.getChildAt(p), p, g.getItemIdAtPosition(p));
        idle(10);
    }

    // A row of the popup window shown last
    static void popup(String title) {
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), title);
    }

    // A row of the その他 popup
    static void other(GameActivity act, String title) {
        grid(act, "その他");
        popup(title);
    }

    // What the view draws: one line per picture, "...drawable/NAME at (x,y) with height=h and width=w ..."
    static String drawn(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return shadowOf(b).getDescription();
    }

    static int count(String drawn, String picture) {
        Matcher m = Pattern.compile("drawable/" + picture + " at ").matcher(drawn);
        int n = 0;
        while (m.find()) n++;
        return n;
    }

    // Taps the square pos (index -1), or the index-th piece drawn, once the board is drawn
    static void tap(GameActivity act, int index, int pos) {
        GameView gv = act.gameview;
        drawn(gv);
        Rect r = gv.getBannEdgeRect(index, pos / 10, pos % 10);
        int[] loc = new int[2];
        gv.getLocationInWindow(loc);
        float x = loc[0] + r.centerX(), y = loc[1] + r.centerY();
        long t = SystemClock.uptimeMillis();
        act.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        act.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(10);
    }

    static void move(GameActivity act, int from, int to) {
        tap(act, -1, from);
        tap(act, -1, to);
    }

    // Drops the bottom hand's piece of this kind: pieces are drawn the board's first, then by kind
    // the bottom hand's and the top hand's
    static void drop(GameActivity act, int kind, int to) {
        BannData b = act.gameview.bann;
        int n = 0;
        for (int p = 11; p < 100; p++) if (b.getbann(p) != 0) n++;
        for (int k = 1; k < kind; k++) n += b.getmotidata(0, k) + b.getmotidata(1, k);
        tap(act, n, 0);
        tap(act, -1, to);
    }

    // Until the board waits for the player (fetch.status 1) or the end window shows (at most about a minute: slow machines)
    static void waitAnswer(GameActivity act) throws InterruptedException {
        for (int i = 0; i < 3000 && act.gameview.fetch.status != 1 && act.layout_result.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            idle(100);
        }
    }

    // Until the computer has moved and the board waits for the player
    static void waitCom(GameActivity act) throws InterruptedException {
        waitAnswer(act);
        assertEquals(1, act.gameview.fetch.status);
    }
}
