/*
 * Drives the save and load screens end to end under Robolectric through the AppDriver helpers. A
 * game is played, ended into replay, and written as a .kif file into the app's external files
 * directory, then read back through KihuLoadActivity. Each test calls start(), which sets the act
 * and gv fields that save, endAndSave and openAndReplay read, so start has to run before them.
 * mounted() runs before every test and marks external storage as mounted, so writes succeed until
 * a test unmounts it.
 */
package jp.cytatia.easyshogi;

import static jp.cytatia.easyshogi.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Saved records as a user reaches them: a game ended into replay, その他 → 棋譜を保存する and
 * ResultLayout's save panel; the menu's 保存した棋譜を再生する (KihuLoadActivity) with its 並び順
 * popup and long press; a tapped row opening the game screen in mode 400 and its replay tools.
 */
@RunWith(RobolectricTestRunner.class)
public class KihuSaveLoadTest {
    /**
     * Current game screen and its board view; every start call replaces both, so a second start in
     * one test moves all later helpers to the new screen.
     */
    private GameActivity act;
    private GameView gv;
    /**
     * External files directory where saved records land; tests check files here directly by name
     * plus the .kif extension.
     */
    private File dir;

    @Before
    public void mounted() {
        // Without this state a save is refused for lack of writable storage, as the end of the
        // first test shows by switching to MEDIA_UNMOUNTED.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
    }

    private void start(Intent intent, int button) {
        // The button is a view id handed to game(); openAndReplay passes 0 together with the
        // replay intent it captured from the list.
        act = game(intent, button).get();
        gv = act.gameview;
    }

    // その他 → 棋譜を保存する, the name typed, 保存
    private void save(String name) {
        other(act, "棋譜を保存する");
        // A null name leaves the proposed name in the field, which is how the first test checks
        // the default 対局.
        if (name != null) ((EditText) find(act.layout_result, EditText.class, null)).setText(name);
        click(act.layout_result, "保存");
    }

    // Ends the game into replay and saves it; the header line of each move as it was played
    private List<String> endAndSave(String name) {
        List<String> played = new ArrayList<String>();
        // Direct(i - 1) for i = 1..maxtesuu visits indices 0 to maxtesuu - 1, so the list has
        // exactly maxtesuu entries (three after three moves); openAndReplay matches entry k - 1
        // with the header after k presses of 次へ from move 0.
        for (int i = 1; i <= gv.kihu.maxtesuu; i++) {
            gv.kihu.Direct(i - 1);
            gv.invalidateSurface();
            // Lets the redraw and the header update run before rightText is read.
            idle(10);
            played.add(act.rightText.getText().toString());
        }
        other(act, "終了して棋譜再生モード");
        dialog(AlertDialog.BUTTON_POSITIVE);
        // openAndReplay expects this same status once a saved record is opened from the list.
        assertEquals(7, gv.fetch.status);
        save(name);
        return played;
    }

    private KihuLoadActivity list() {
        // fromMenu builds the intent the menu row sends, so the list opens with the same extras as
        // from the launcher.
        return Robolectric.buildActivity(KihuLoadActivity.class, fromMenu("保存した棋譜を再生する")).setup().get();
    }

    private static String rows(KihuLoadActivity a) {
        StringBuilder s = new StringBuilder();
        ListView l = a.getListView();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            // Each row is rendered into a fresh view, and the result reads "name date;" per row in
            // the adapter's current sort order.
            View row = l.getAdapter().getView(i, null, l);
            s.append(((TextView) row.findViewById(R.id.textview)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.textviewdate)).getText()).append(';');
        }
        return s.toString();
    }

    @Test
    public void saveProposesAName_refusesBadNames_asksToOverwrite() throws Exception {
        start(fromMenu("対人対戦(オフライン)", "平手で対戦"), R.id.sentebutton);
        move(act, 77, 76);
        move(act, 33, 34);
        move(act, 27, 26);
        endAndSave(null);                                       // 提案された名前のまま
        // With no name typed the file is 対局.kif, and its UTF-8 content must equal the KIF text the
        // record produces from move 0.
        File first = new File(dir, "対局.kif");
        assertEquals(gv.kihu.getKIFString(0), new String(Files.readAllBytes(first.toPath()), StandardCharsets.UTF_8));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("保存しました"));
        other(act, "棋譜を保存する");
        EditText name = (EditText) find(act.layout_result, EditText.class, null);
        // 対局.kif now exists, so the next proposal gets the (2) suffix.
        assertEquals("対局(2)", name.getText().toString());
        name.setText("対局");
        click(act.layout_result, "保存");
        assertNotNull(find(act.layout_result, "同名のファイルが存在します。\n上書きしますか？"));
        // Zeroing the timestamp first means a later modification time proves that はい actually
        // rewrote the file.
        first.setLastModified(0);
        click(act.layout_result, "はい");
        assertTrue(first.lastModified() > 0);
        save("");
        assertEquals("ファイル名を入力してください。", ShadowToast.getTextOfLatestToast());
        click(act.layout_result, "キャンセル");
        save("a*b");
        assertEquals("使用できない記号があります", ShadowToast.getTextOfLatestToast());
        click(act.layout_result, "キャンセル");
        // The empty and * names were refused with a toast and nothing written, so only the first
        // save remains.
        assertEquals(1, dir.list().length);
        //  100 files: only the delete-only list, then the save panel again
        for (int i = 1; i < 100; i++) new KIFFileIO(act).makeFile("x" + i, "");
        other(act, "棋譜を保存する");
        click(act.layout_result, "はい");
        Intent del = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(KihuLoadActivity.DELETEONLY, del.getStringExtra("KEY"));
        KihuLoadActivity l = Robolectric.buildActivity(KihuLoadActivity.class, del).setup().get();
        assertEquals("長押しで削除します。", ((TextView) l.findViewById(R.id.kihuhelptext)).getText().toString());
        // Pending starts are cleared so the null check below proves the tap itself started
        // nothing.
        shadowOf(l).clearNextStartedActivities();
        l.getListView().performItemClick(null, 0, 0);           // タップでは開かない
        assertNull(shadowOf(l).getNextStartedActivity());
        l.getListView().getOnItemLongClickListener().onItemLongClick(l.getListView(), null, 0, 0);
        // Confirming the long press deletes row 0 and brings the count back under the limit.
        dialog(AlertDialog.BUTTON_POSITIVE);
        click(l.getWindow().getDecorView(), "戻る");
        assertTrue(l.isFinishing());
        // Handing the result back to the game screen reopens the save panel with the name proposed
        // again.
        shadowOf(act).receiveResult(del, 0, null);
        assertEquals("対局(2)", ((EditText) find(act.layout_result, EditText.class, null)).getText().toString());
        click(act.layout_result, "キャンセル");
        //  no writable storage: refused
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        save("y");
        assertEquals("【失敗】書き込み可能なストレージがありません。", ShadowToast.getTextOfLatestToast());
        // The refused save leaves no y.kif behind.
        assertFalse(new File(dir, "y.kif").exists());
    }

    @Test
    public void listSortsByNameAndDateBothWays_longPressDeletes() throws Exception {
        // Files are made with the application context, so this test needs no game screen.
        KIFFileIO io = new KIFFileIO(RuntimeEnvironment.getApplication());
        io.makeFile("b", "手合割：平手\n");
        io.makeFile("a", "手合割：平手\n");
        new File(dir, "a.kif").setLastModified(1599998400000L);  // 2020/09/13 12:00 UTC
        new File(dir, "b.kif").setLastModified(1500033600000L);  // 2017/07/14 12:00 UTC
        KihuLoadActivity a = list();
        assertEquals("b 2017/07/14;a 2020/09/13;", rows(a));   // 日付(昇順) first
        // The path line shows dir and the count over the 100 limit.
        assertEquals("保存先：" + dir + "\nファイル数 2/100", ((TextView) a.findViewById(R.id.pathtext)).getText().toString());
        KihuLoadGridView g = (KihuLoadGridView) a.findViewById(R.id.gridView);
        String[][] orders = {{"ファイル名(昇順)", "a 2020/09/13;b 2017/07/14;"}, {"ファイル名(降順)", "b 2017/07/14;a 2020/09/13;"},
                {"日付(降順)", "a 2020/09/13;b 2017/07/14;"}, {"日付(昇順)", "b 2017/07/14;a 2020/09/13;"}};
        for (String[] o : orders) {
            // Each pass taps grid cell 0 and then picks an order in the popup; the last order
            // returns to date ascending, the opening one.
            g.performItemClick(g.getChildAt(0), 0, g.getItemIdAtPosition(0));
            popup(o[0]);
            // The order name is the assertion message, so a failure names the order that sorted
            // wrongly.
            assertEquals(o[0], o[1], rows(a));
        }
        ListView l = a.getListView();
        // Row 1 is a.kif under the date-ascending order; the negative button keeps both rows, the
        // positive one deletes it.
        l.getOnItemLongClickListener().onItemLongClick(l, null, 1, 1);
        dialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, l.getAdapter().getCount());
        l.getOnItemLongClickListener().onItemLongClick(l, null, 1, 1);
        dialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("b 2017/07/14;", rows(a));
        assertFalse(new File(dir, "a.kif").exists());
        // The count line follows the deletion down to one.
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
        // start rebinds act and gv to the screen the tapped row opened.
        start(open, 0);
        assertEquals(7, gv.fetch.status);
        assertEquals(0, gv.kihu.nowtesuu);
        // The loaded record opens at move 0 with as many moves as were played before saving.
        assertEquals(played.size(), gv.kihu.maxtesuu);
        for (String s : played) {
            grid(act, "次へ");
            assertEquals(s, act.rightText.getText().toString());
        }
        grid(act, "前へ");
        // After 次へ reaches the end, 前へ steps back one and shows the header captured for the move
        // before the last.
        assertEquals(played.get(played.size() - 2), act.rightText.getText().toString());
        other(act, "1手目に移動");
        assertEquals(0, gv.kihu.nowtesuu);
        other(act, "最終手に移動");
        assertEquals(played.get(played.size() - 1), act.rightText.getText().toString());
        //  the record list: a swipe to the right shows it, a row goes to its move
        int[] loc = new int[2];
        // The drag is sent through the activity in window coordinates: 300 pixels below the view's
        // top, from 10 to 300 pixels right of its left edge, 290 pixels in 40 ms.
        gv.getLocationInWindow(loc);
        long t = SystemClock.uptimeMillis();
        act.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, loc[0] + 10, loc[1] + 300, 0));
        act.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, loc[0] + 150, loc[1] + 300, 0));
        act.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, loc[0] + 300, loc[1] + 300, 0));
        idle(10);
        assertEquals(View.VISIBLE, act.layout_kihu.getVisibility());
        ListView rows = (ListView) find(act.layout_kihu, ListView.class, null);
        // Row 1 of the record list jumps to the position whose header was captured second.
        rows.performItemClick(null, 1, 1);
        idle(10);
        assertEquals(played.get(1), act.rightText.getText().toString());
    }

    @Test
    public void openReplaysTheSavedMoves_handicapVersusAndComputer() throws Exception {
        start(fromMenu("対人対戦(オフライン)", "角落ちで対戦"), R.id.sentebutton);
        assertEquals(-1, gv.kihu.isrev);                       // 上手 (先に指す) が下
        move(act, 77, 76);
        move(act, 33, 34);
        move(act, 76, 75);
        move(act, 34, 35);
        move(act, 75, 74);
        move(act, 35, 36);
        move(act, 74, 73);
        // The answer to the promotion question is not a move of its own.
        click(act.layout_result, "はい");                      // と
        move(act, 81, 73);                                      // 同桂
        drop(act, 1, 74);                                       // 歩打
        // Seven board moves, the capture and the drop make nine.
        assertEquals(9, gv.kihu.maxtesuu);
        List<String> played = endAndSave("角落ち");
        openAndReplay("角落ち", played);
        start(fromMenu("実戦練習", "平手(先手)"), R.id.startbutton);
        for (int[] m : new int[][]{{77, 76}, {27, 26}, {26, 25}}) {
            move(act, m[0], m[1]);
            // Waits for the computer's reply so the next tap lands on the player's turn.
            waitCom(act);
        }
        // A second name, so the list holds both records and openAndReplay picks COM by its
        // filename.
        played = endAndSave("COM");
        openAndReplay("COM", played);
    }
}
