package jp.cytatia.easyshogi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Saved records as a user reaches them: a game ended into replay, その他 → 棋譜を保存する and
 * ResultLayout's save panel; the menu's 保存した棋譜を再生する (KihuLoadActivity) with its 並び順
 * popup and long press; a tapped row opening the game screen in mode 400 and its replay tools.
 */
@RunWith(RobolectricTestRunner.class)
public class KihuSaveLoadTest {
    private GameActivity act;
    private GameView gv;
    private File dir;

    @Before
    public void mounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // The activity the menu row (section, then row) starts
    private static Intent fromMenu(String... rows) {
        MenuListActivity m = Robolectric.buildActivity(MenuListActivity.class).setup().get();
        for (String title : rows) {
            ListView l = m.getListView();
            int p = 0;
            while (!((BindData) l.getItemAtPosition(p)).text.equals(title)) p++;
            l.performItemClick(null, p, l.getItemIdAtPosition(p));
        }
        return shadowOf(m).getNextStartedActivity();
    }

    private void game(Intent intent, int button) {
        act = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        if (button != 0) act.findViewById(button).performClick();
        idle(100);
        gv = act.gameview;
        gv.draw(new Canvas(Bitmap.createBitmap(gv.getWidth(), gv.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void tap(float x, float y) {
        int[] loc = new int[2];
        gv.getLocationInWindow(loc);
        long t = SystemClock.uptimeMillis();
        act.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, loc[0] + x, loc[1] + y, 0));
        act.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, loc[0] + x, loc[1] + y, 0));
        idle(10);
    }

    // Plays from → to on the board (from < 10: the first piece of the bottom hand)
    private void move(int from, int to) {
        Rect f = gv.getBannEdgeRect(-1, from < 10 ? 9 : from / 10, from < 10 ? 9 : from % 10);
        tap(f.centerX(), from < 10 ? f.bottom + f.height() * 3 / 4 : f.centerY());
        Rect r = gv.getBannEdgeRect(-1, to / 10, to % 10);
        tap(r.centerX(), r.centerY());
    }

    private static View find(View v, Class<?> type, String text) {
        if (type.isInstance(v) && v.isShown() && (text == null || ((TextView) v).getText().toString().equals(text))) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type, text);
                if (f != null) return f;
            }
        return null;
    }

    private static void click(View root, String text) {
        View v = find(root, TextView.class, text);
        assertNotNull(text, v);
        v.performClick();
        idle(10);
    }

    private void grid(String title) {
        MenuGridView g = act.grid;
        int p = 0;
        while (!((BindDataActionMenu) g.getAdapter().getItem(p)).title.equals(title)) p++;
        g.performItemClick(g.getChildAt(p), p, g.getItemIdAtPosition(p));
        idle(10);
    }

    private static void popup(String title) {
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), title);
    }

    private void other(String title) {
        grid("その他");
        popup(title);
    }

    private static void dialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(10);
    }

    // その他 → 棋譜を保存する, the name typed, 保存
    private void save(String name) {
        other("棋譜を保存する");
        if (name != null) ((EditText) find(act.layout_result, EditText.class, null)).setText(name);
        click(act.layout_result, "保存");
    }

    // Ends the game into replay and saves it; the header line of each move as it was played
    private List<String> endAndSave(String name) {
        List<String> played = new ArrayList<String>();
        for (int i = 1; i <= gv.kihu.maxtesuu; i++) {
            gv.kihu.Direct(i - 1);
            gv.invalidateSurface();
            idle(10);
            played.add(act.rightText.getText().toString());
        }
        other("終了して棋譜再生モード");
        dialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(7, gv.fetch.status);
        save(name);
        return played;
    }

    private KihuLoadActivity list() {
        return Robolectric.buildActivity(KihuLoadActivity.class, fromMenu("保存した棋譜を再生する")).setup().get();
    }

    private static String rows(KihuLoadActivity a) {
        StringBuilder s = new StringBuilder();
        ListView l = a.getListView();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            View row = l.getAdapter().getView(i, null, l);
            s.append(((TextView) row.findViewById(R.id.textview)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.textviewdate)).getText()).append(';');
        }
        return s.toString();
    }

    @Test
    public void saveProposesAName_refusesBadNames_asksToOverwrite() throws Exception {
        game(fromMenu("対人対戦(オフライン)", "平手で対戦"), R.id.sentebutton);
        move(77, 76);
        move(33, 34);
        move(27, 26);
        endAndSave(null);                                       // 提案された名前のまま
        File first = new File(dir, "対局.kif");
        assertEquals(gv.kihu.getKIFString(0), new String(Files.readAllBytes(first.toPath()), StandardCharsets.UTF_8));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("保存しました"));
        other("棋譜を保存する");
        EditText name = (EditText) find(act.layout_result, EditText.class, null);
        assertEquals("対局(2)", name.getText().toString());
        name.setText("対局");
        click(act.layout_result, "保存");
        assertNotNull(find(act.layout_result, TextView.class, "同名のファイルが存在します。\n上書きしますか？"));
        first.setLastModified(0);
        click(act.layout_result, "はい");
        assertTrue(first.lastModified() > 0);
        save("");
        assertEquals("ファイル名を入力してください。", ShadowToast.getTextOfLatestToast());
        click(act.layout_result, "キャンセル");
        save("a*b");
        assertEquals("使用できない記号があります", ShadowToast.getTextOfLatestToast());
        click(act.layout_result, "キャンセル");
        assertEquals(1, dir.list().length);
        //  100 files: only the delete-only list, then the save panel again
        for (int i = 1; i < 100; i++) new KIFFileIO(act).makeFile("x" + i, "");
        other("棋譜を保存する");
        click(act.layout_result, "はい");
        Intent del = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(KihuLoadActivity.DELETEONLY, del.getStringExtra("KEY"));
        KihuLoadActivity l = Robolectric.buildActivity(KihuLoadActivity.class, del).setup().get();
        assertEquals("長押しで削除します。", ((TextView) l.findViewById(R.id.kihuhelptext)).getText().toString());
        shadowOf(l).clearNextStartedActivities();
        l.getListView().performItemClick(null, 0, 0);           // タップでは開かない
        assertNull(shadowOf(l).getNextStartedActivity());
        l.getListView().getOnItemLongClickListener().onItemLongClick(l.getListView(), null, 0, 0);
        dialog(AlertDialog.BUTTON_POSITIVE);
        click(l.getWindow().getDecorView(), "戻る");
        assertTrue(l.isFinishing());
        shadowOf(act).receiveResult(del, 0, null);
        assertEquals("対局(2)", ((EditText) find(act.layout_result, EditText.class, null)).getText().toString());
        click(act.layout_result, "キャンセル");
        //  no writable storage: refused
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        save("y");
        assertEquals("【失敗】書き込み可能なストレージがありません。", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(dir, "y.kif").exists());
    }

    @Test
    public void listSortsByNameAndDateBothWays_longPressDeletes() throws Exception {
        KIFFileIO io = new KIFFileIO(RuntimeEnvironment.getApplication());
        io.makeFile("b", "手合割：平手\n");
        io.makeFile("a", "手合割：平手\n");
        new File(dir, "a.kif").setLastModified(1599998400000L);  // 2020/09/13 12:00 UTC
        new File(dir, "b.kif").setLastModified(1500033600000L);  // 2017/07/14 12:00 UTC
        KihuLoadActivity a = list();
        assertEquals("b 2017/07/14;a 2020/09/13;", rows(a));   // 日付(昇順) first
        assertEquals("保存先：" + dir + "\nファイル数 2/100", ((TextView) a.findViewById(R.id.pathtext)).getText().toString());
        KihuLoadGridView g = (KihuLoadGridView) a.findViewById(R.id.gridView);
        String[][] orders = {{"ファイル名(昇順)", "a 2020/09/13;b 2017/07/14;"}, {"ファイル名(降順)", "b 2017/07/14;a 2020/09/13;"},
                {"日付(降順)", "a 2020/09/13;b 2017/07/14;"}, {"日付(昇順)", "b 2017/07/14;a 2020/09/13;"}};
        for (String[] o : orders) {
            g.performItemClick(g.getChildAt(0), 0, g.getItemIdAtPosition(0));
            popup(o[0]);
            assertEquals(o[0], o[1], rows(a));
        }
        ListView l = a.getListView();
        l.getOnItemLongClickListener().onItemLongClick(l, null, 1, 1);
        dialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, l.getAdapter().getCount());
        l.getOnItemLongClickListener().onItemLongClick(l, null, 1, 1);
        dialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("b 2017/07/14;", rows(a));
        assertFalse(new File(dir, "a.kif").exists());
        assertEquals("保存先：" + dir + "\nファイル数 1/100", ((TextView) a.findViewById(R.id.pathtext)).getText().toString());
    }

    // Taps the list's row `name`, then steps through the record; each header as it was played
    private void openAndReplay(String name, List<String> played) {
        KihuLoadActivity a = list();
        ListView l = a.getListView();
        int p = 0;
        while (!((BindDataKIF) l.getItemAtPosition(p)).filename.equals(name)) p++;
        l.performItemClick(null, p, p);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("400", open.getStringExtra("KEY"));
        game(open, 0);
        assertEquals(7, gv.fetch.status);
        assertEquals(0, gv.kihu.nowtesuu);
        assertEquals(played.size(), gv.kihu.maxtesuu);
        for (String s : played) {
            grid("次へ");
            assertEquals(s, act.rightText.getText().toString());
        }
        grid("前へ");
        assertEquals(played.get(played.size() - 2), act.rightText.getText().toString());
        other("1手目に移動");
        assertEquals(0, gv.kihu.nowtesuu);
        other("最終手に移動");
        assertEquals(played.get(played.size() - 1), act.rightText.getText().toString());
        //  the record list: a swipe to the right shows it, a row goes to its move
        int[] loc = new int[2];
        gv.getLocationInWindow(loc);
        long t = SystemClock.uptimeMillis();
        act.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, loc[0] + 10, loc[1] + 300, 0));
        act.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, loc[0] + 150, loc[1] + 300, 0));
        act.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, loc[0] + 300, loc[1] + 300, 0));
        idle(10);
        assertEquals(View.VISIBLE, act.layout_kihu.getVisibility());
        ListView rows = (ListView) find(act.layout_kihu, ListView.class, null);
        rows.performItemClick(null, 1, 1);
        idle(10);
        assertEquals(played.get(1), act.rightText.getText().toString());
    }

    private void waitCom() throws InterruptedException {
        for (int i = 0; i < 600 && gv.fetch.status != 1; i++) {
            Thread.sleep(20);
            idle(100);
        }
        assertEquals(1, gv.fetch.status);
    }

    @Test
    public void openReplaysTheSavedMoves_handicapVersusAndComputer() throws Exception {
        game(fromMenu("対人対戦(オフライン)", "角落ちで対戦"), R.id.sentebutton);
        assertEquals(-1, gv.kihu.isrev);                       // 上手 (先に指す) が下
        move(77, 76);
        move(33, 34);
        move(76, 75);
        move(34, 35);
        move(75, 74);
        move(35, 36);
        move(74, 73);
        click(act.layout_result, "はい");                      // と
        move(81, 73);                                           // 同桂
        move(0, 74);                                            // 歩打
        assertEquals(9, gv.kihu.maxtesuu);
        List<String> played = endAndSave("角落ち");
        openAndReplay("角落ち", played);
        game(fromMenu("実戦練習", "平手(先手)"), R.id.startbutton);
        for (int[] m : new int[][]{{77, 76}, {27, 26}, {26, 25}}) {
            move(m[0], m[1]);
            waitCom();
        }
        played = endAndSave("COM");
        openAndReplay("COM", played);
    }
}
