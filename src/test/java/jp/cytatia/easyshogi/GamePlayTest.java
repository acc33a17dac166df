/*
 * Each test opens a game through start, then drives it with AppDriver taps, grid cells and popup
 * rows. It asserts on the shared kihu record, the board and fetch.status, where 1 waits for the
 * player, 5 is the computer thinking and 7 is replay. assertLegalRecord replays the record on a
 * separate BannData to prove that each move was legal and that the record ends on the shown board.
 * recreate rebuilds the activity and re-reads its fields so later taps reach the new views.
 */
package jp.cytatia.easyshogi;

import static jp.cytatia.easyshogi.AppDriver.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.HashSet;
import java.util.Set;

import jp.cytatia.search.BannData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The game screen as a user drives it (through AppDriver): a menu row starts GameActivity, the start
 * button and taps on the squares play, the bottom grid, its その他 popup and ResultLayout's buttons
 * are clicked. The search moves pieces on the shared board while it runs: look at the board only
 * after waitCom.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {
    /**
     * Replaced by every start and recreate; act and gv must be refreshed together, as taps go
     * through act.gameview.
     */
    private ActivityController<GameActivity> ctl;
    private GameActivity act;
    private GameView gv;

    private void start(Intent intent, int button) {
        ctl = game(intent, button);
        act = ctl.get();
        gv = act.gameview;
    }

    /**
     * The controller builds a new activity, so act and gv are read again; the idle and draw let
     * getBannEdgeRect give board rects for taps.
     */
    private void recreate() {
        ctl.recreate();
        act = ctl.get();
        gv = act.gameview;
        idle(100);
        drawn(gv);
    }

    // Every move of the record is legal from its start, and they lead to the board shown
    private void assertLegalRecord() {
        // A fresh board set to the record's start, so the game's own board is only compared, never
        // moved.
        BannData b = new BannData();
        b.SetBann(gv.kihu.init_bann, gv.kihu.init_motidata);
        // Moves alternate sides from init_teban; a pass is stored as 0 and must also be accepted
        // by IsEnable.
        for (int i = 1, teban = gv.kihu.init_teban; i <= gv.kihu.maxtesuu; i++, teban = -teban) {
            assertTrue("move " + i, b.IsEnable(teban, gv.kihu.kihu[i], true));
            b.Susumeru(teban, gv.kihu.kihu[i]);
        }
        assertArrayEquals(b.bann, gv.bann.bann);
    }

    /**
     * Names of all legal moves for teban in the current position, written in the record's
     * notation, used to check the advice text.
     */
    private Set<String> legalNames(int teban) {
        Set<String> names = new HashSet<String>();
        int[] te = new int[1024];
        for (int i = gv.bann.GenerateMoves(teban, te) - 1; i >= 0; i--)
            if (gv.bann.IsEnable(teban, te[i], true)) names.add(gv.kihu.WriteKihu(te[i], 1));
        return names;
    }

    /**
     * The header, e.g. "002 △３四歩": move number, side mark and move name.
     */
    private String header() {
        return act.rightText.getText().toString();
    }

    @Test
    public void evenGameAsSente() throws Exception {
        start(fromMenu("実戦練習", "平手(先手)"), R.id.startbutton);
        move(act, 77, 76);
        assertEquals(5, gv.fetch.status);               // 考慮中: 待ったも盤のタップも効かない
        // While the computer thinks, neither 待った nor a tap changes the record.
        grid(act, "待った");
        tap(act, -1, 27);
        assertEquals(1, gv.kihu.nowtesuu);
        waitCom(act);
        assertEquals(2, gv.kihu.nowtesuu);
        assertLegalRecord();
        assertEquals("002 △" + gv.kihu.kihuKI2[2], header());
        other(act, "指し手の助言");
        waitCom(act);
        String hint = ShadowToast.getTextOfLatestToast();
        // The advice toast is a legal move name followed by "の手がいいかも".
        assertTrue(hint, legalNames(1).contains(hint.replace("の手がいいかも", "")));
        assertEquals(View.GONE, act.progressBar.getVisibility());
        grid(act, "待った");                            // 自分とCOMの2手を戻す
        assertEquals(0, gv.kihu.nowtesuu);
        // Both moves are undone, so the pawn (1) is back on 77.
        assertEquals(1, gv.bann.getbann(77));
        other(act, "COMの指し手を自分で指示");
        move(act, 77, 76);
        move(act, 33, 34);                              // COMの手を自分で指す
        assertEquals(1, gv.kihu.teban);
        // The bishop takes on 22 inside the promotion zone, so promotion is asked and accepted
        // with はい.
        move(act, 88, 22);
        click(act.layout_result, "はい");
        waitCom(act);                                   // 探索中は共有の盤が動くので, 応手の後に見る
        // Moves are stored as from*128+to, with 0x8000 added after はい: 32768 + 88*128 + 22 =
        // 44054.
        assertEquals(0x8000 + 88 * 128 + 22, gv.kihu.kihu[3]);
        assertEquals(4, gv.kihu.nowtesuu);
        assertLegalRecord();
    }

    @Test
    public void handicapAndRandomComputerAnswerLegally() throws Exception {
        start(fromMenu("実戦練習", "10枚落ち"), R.id.startbutton);
        waitCom(act);                                   // 上手のCOMが先に指す
        move(act, 77, 76);
        waitCom(act);
        // COM's first move, the player's 77-76 and COM's answer.
        assertEquals(3, gv.kihu.nowtesuu);
        assertEquals(8, gv.kihu.teai);
        assertLegalRecord();
        // A second game through start replaces ctl, act and gv.
        start(fromMenu("実戦練習", "ほぼランダム"), R.id.startbutton);
        assertEquals(-1, gv.kihu.player[1]);
        move(act, 77, 76);
        waitCom(act);
        assertEquals(2, gv.kihu.nowtesuu);
        assertLegalRecord();
    }

    @Test
    public void versusBothSidesMoveByTouch() {
        ConfigDataJSON config = new ConfigDataJSON();
        config.nariTaisen = true;                       // 設定: 対戦時の相手側の成り確認を反転
        config.writeConfigFile(RuntimeEnvironment.getApplication());
        start(fromMenu("対人対戦(オフライン)", "平手で対戦"), R.id.sentebutton);
        // None of these taps lifts a piece: 33 is the other side's piece and 55 is empty.
        tap(act, -1, 33);                               // 相手の駒, 空き升, 指せない升: 何も起きない
        tap(act, -1, 55);
        move(act, 77, 75);
        // 77 to 75 is not a legal pawn move: the record stays empty and fetch.index -1 shows
        // nothing lifted.
        assertEquals(0, gv.kihu.nowtesuu);
        assertEquals(-1, gv.fetch.index);
        move(act, 77, 76);
        move(act, 33, 34);                              // 後手も盤で指す
        assertEquals("002 △３四歩", header());
        move(act, 27, 26);
        // Taking on 88 enters the promotion zone; with nariTaisen the top side's question comes as
        // a ResultLayout.RTextView.
        move(act, 22, 88);
        assertTrue(find(act.layout_result, "成りますか？") instanceof ResultLayout.RTextView);
        click(act.layout_result, "いいえ");
        // Refused, so the top side's unpromoted bishop (-5) stands on 88.
        assertEquals(-5, gv.bann.getbann(88));
        assertEquals("８八角不成", gv.kihu.kihuKI2[4]);
        // 79 takes the bishop back into the bottom hand, then the top side moves 51 to 42, so the
        // hand's bishop can be dropped as move 7.
        move(act, 79, 88);
        move(act, 51, 42);
        drop(act, 5, 55);                               // 持ち駒の角を打つ
        assertEquals("５五角打", gv.kihu.kihuKI2[7]);
        grid(act, "待った");                            // 対人では1手だけ戻す
        assertEquals(6, gv.kihu.nowtesuu);
        assertEquals(0, gv.bann.getbann(55));
        // Move 7 is undone, so 55 is empty and the bishop is back in hand.
        assertEquals(1, gv.bann.getmotidata(0, 5));
    }

    @Test
    public void versusGameToMateThenReplayAndRestart() throws Exception {
        start(fromMenu("対人対戦(オフライン)", "10枚落ちで対戦"), R.id.gotebutton);   // 下手が下, 上手から
        // Twelve moves as from, to pairs, 上手 first; the last, 53 to 52, ends the game.
        int[] line = {93, 94, 57, 56, 94, 95, 56, 55, 13, 14, 55, 54, 14, 15, 54, 53, 83, 84, 28, 58, 84, 85, 53, 52};
        for (int i = 0; i < line.length; i += 2) {
            move(act, line[i], line[i + 1]);
            if (line[i + 1] == 53) {                    // 下側の成り確認は反転しない
                assertFalse(find(act.layout_result, "成りますか？") instanceof ResultLayout.RTextView);
                click(act.layout_result, "はい");
            }
        }
        assertEquals(GameActivity.GAME_END, act.gameStatus);
        assertNotNull(find(act.layout_result, "先手の勝ちです"));
        click(act.layout_result, "棋譜再生");
        // Replay mode is fetch.status 7.
        assertEquals(7, gv.fetch.status);
        other(act, "1手目に移動");
        assertEquals(0, gv.kihu.nowtesuu);
        for (int i = 1; i <= 12; i++) {
            grid(act, "次へ");
            // BannData.NXY gives the move's destination, which must be the to square line[2i-1] of
            // move i.
            assertEquals(line[2 * i - 1], BannData.NXY(gv.kihu.kihu[gv.kihu.nowtesuu]));
            // 上手 moves first, so odd moves carry △, e.g. "001 △" followed by the name of 93 to 94.
            assertEquals(String.format("%03d %s%s", i, i % 2 == 1 ? "△" : "▲", gv.kihu.kihuKI2[i]), header());
        }
        // The final position: move 12 left piece 7 on 52.
        assertEquals(7, gv.bann.getbann(52));
        //  右へのスワイプで棋譜リスト, 行のタップでその手へ
        int[] loc = new int[2];
        gv.getLocationInWindow(loc);
        float y = loc[1] + gv.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        // A 200-pixel drag to the right at mid height opens the record list.
        act.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        act.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 120, y, 0));
        act.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 220, y, 0));
        idle(100);
        assertEquals(View.VISIBLE, act.layout_kihu.getVisibility());
        ListView list = (ListView) act.layout_kihu.getChildAt(1);
        // One row per move of the twelve-move record.
        assertEquals(12, list.getCount());
        // Row positions are zero-based, so row 3 is move 4; the view is found through the first
        // visible position.
        list.performItemClick(list.getChildAt(3 - list.getFirstVisiblePosition()), 3, 3);
        idle(10);
        assertEquals(4, gv.kihu.nowtesuu);
        assertEquals("004 ▲５五歩", header());
        //  この局面から, 上手をCOMにして再開
        other(act, "現在の局面から対局再開");
        Spinner first = null;
        // The first focusable Spinner chooses who plays 上手; entry 2 makes it the computer (player
        // 1).
        for (View v : act.layout_result.getFocusables(View.FOCUS_FORWARD)) if (v instanceof Spinner && first == null) first = (Spinner) v;
        first.setSelection(2);
        idle(100);
        click(act.layout_result, "対局");
        assertEquals(1, gv.kihu.player[BannData.POS(-1)]);
        waitCom(act);
        // Moves after 4 are dropped and the computer adds one: 5.
        assertEquals(5, gv.kihu.maxtesuu);
        assertLegalRecord();
    }

    @Test
    public void passModeComputerPassesAndTakingTheKingEnds() {
        start(fromMenu("実戦練習", "ずっとあなたの手番(1)"), R.id.startbutton);
        move(act, 77, 76);
        assertEquals(2, gv.kihu.nowtesuu);
        // In this mode the computer passes, and a pass is recorded as move 0.
        assertEquals(0, gv.kihu.kihu[2]);
        assertEquals("002 △パス", header());
        assertEquals(1, gv.fetch.status);
        move(act, 88, 33);
        click(act.layout_result, "はい");
        // Accepting promotion puts piece 11 on 33.
        assertEquals(11, gv.bann.getbann(33));
        move(act, 33, 51);                              // 玉を取る
        assertEquals(GameActivity.GAME_END, act.gameStatus);
        assertEquals("あなたの勝ちです", act.dlgString);
        //  終局ウィンドウ: 最小化して盤のタップで戻す
        for (View v : act.layout_result.getTouchables()) if (v instanceof ImageButton) v.performClick();
        idle(10);
        assertEquals(View.GONE, act.layout_result.getVisibility());
        // With the game over, tapping the board brings the end window back.
        tap(act, -1, 55);
        assertEquals(View.VISIBLE, act.layout_result.getVisibility());
        click(act.layout_result, "待った");             // 玉を取った手だけ戻す
        assertEquals(4, gv.kihu.nowtesuu);
        // Undoing the capture puts the other side's piece (-14) back on 51, and play goes on
        // (status 1).
        assertEquals(-14, gv.bann.getbann(51));
        assertEquals(1, gv.fetch.status);
        move(act, 33, 51);
        // 終了 leaves the game screen.
        click(act.layout_result, "終了");
        assertTrue(act.isFinishing());
    }

    @Test
    public void promotionRefusedOrForced() {
        start(fromMenu("実戦練習", "ずっとあなたの手番(1)"), R.id.startbutton);
        move(act, 37, 36);
        move(act, 29, 37);
        move(act, 37, 45);
        // The knight reaches 33 by 29-37-45-33; いいえ keeps it unpromoted (3).
        move(act, 45, 33);
        click(act.layout_result, "いいえ");
        assertEquals(3, gv.bann.getbann(33));
        move(act, 33, 21);                              // 行き所の無い桂: 聞かずに成る
        assertEquals(View.GONE, act.layout_result.getVisibility());
        // A knight on 21 has no further move, so it becomes 9 with no question and no window.
        assertEquals(9, gv.bann.getbann(21));
    }

    @Test
    public void passMode2AnswersOnlyChecks() throws Exception {
        start(fromMenu("実戦練習", "ずっとあなたの手番 (2)"), R.id.startbutton);
        move(act, 77, 76);
        assertEquals(0, gv.kihu.kihu[2]);
        move(act, 88, 33);                              // 王手: COMが応手する
        click(act.layout_result, "はい");
        waitCom(act);
        assertEquals(4, gv.kihu.nowtesuu);
        // A nonzero move 4 shows the computer answered rather than passed, and the answer leaves
        // it out of check.
        assertNotEquals(0, gv.kihu.kihu[4]);
        assertFalse(gv.bann.IsOute(-1));
        assertLegalRecord();
    }

    @Test
    public void replayEditAndRestartInPassMode() {
        start(fromMenu("実戦練習", "ずっとあなたの手番(1)"), R.id.startbutton);
        // Three player moves, each followed by a pass, so the record ends at move 6.
        move(act, 77, 76);
        move(act, 27, 26);
        move(act, 26, 25);
        other(act, "終了して棋譜再生モード");
        // The positive button confirms leaving the game for replay.
        dialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(7, gv.fetch.status);
        //  前へを押し続けると 200 ms ごとに戻り, 指を離すと止まる (離しても前へが押されたことにはならない)
        MenuGridView g = act.grid;
        // The grid's first cell is 前へ.
        View prev = g.getChildAt(0);
        float x = prev.getLeft() + prev.getWidth() / 2f, y = prev.getTop() + prev.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(1050);                                     // 長押しは 600 ms 後: 600, 800, 1000 ms に戻る
        g.dispatchTouchEvent(MotionEvent.obtain(t, t + 1050, MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
        // Three steps back from move 6, and none for the release, give 3.
        assertEquals(3, gv.kihu.nowtesuu);
        other(act, "最終手に移動");
        assertEquals(6, gv.kihu.nowtesuu);
        grid(act, "前へ");
        // 最終手 then 前へ leave move 5; tapping the board asks to edit, and confirming cuts the record
        // at 5.
        tap(act, -1, 55);                               // 再生中に盤をタップ: 棋譜編集モードへ
        dialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(gv.fetch.analyzeflag);
        assertEquals(5, gv.kihu.maxtesuu);
        move(act, 33, 34);                              // 編集では後手の手も指せる
        // A plain move is from*128+to: 33*128 + 34 = 4258, stored as move 6.
        assertEquals(33 * 128 + 34, gv.kihu.kihu[6]);
        other(act, "現在の局面から対局再開");
        assertEquals(GameActivity.GAME_PLAYING, act.gameStatus);
        assertFalse(gv.fetch.analyzeflag);
        move(act, 25, 24);
        assertEquals(8, gv.kihu.nowtesuu);
        // 25-24 is move 7, and the pass mode answers with 0 as move 8.
        assertEquals(0, gv.kihu.kihu[8]);
    }

    @Test
    public void recreatedActivityKeepsPositionAndState() throws Exception {
        start(fromMenu("実戦練習", "平手(後手)"), R.id.startbutton);
        waitCom(act);                                   // 盤を回した棋譜: COMが先に指す
        // A copy, because the live board array may be replaced on recreate.
        int[] board = gv.bann.bann.clone();
        String head = header();
        recreate();
        // isrev -1 marks the rotated board of the 後手 game.
        assertEquals(-1, gv.kihu.isrev);
        assertArrayEquals(board, gv.bann.bann);
        assertEquals(head, header());
        assertEquals(1, gv.fetch.status);
        start(fromMenu("実戦練習", "ずっとあなたの手番(1)"), R.id.startbutton);
        move(act, 77, 76);
        move(act, 88, 33);
        click(act.layout_result, "はい");
        move(act, 33, 51);
        recreate();                                     // 終局: 終局ウィンドウも戻る
        // The capture of the king (11 on 51) survives recreation, and so does the end window's
        // text.
        assertEquals(11, gv.bann.getbann(51));
        assertNotNull(find(act.layout_result, "あなたの勝ちです"));
        click(act.layout_result, "棋譜再生");
        // 前へ goes from move 5 to 4, where the promoted bishop stands on 33.
        grid(act, "前へ");
        recreate();                                     // 棋譜再生中
        assertEquals(7, gv.fetch.status);
        assertEquals(4, gv.kihu.nowtesuu);
        assertEquals(11, gv.bann.getbann(33));
        grid(act, "次へ");
        // Replay still works after recreation: 次へ reaches move 5.
        assertEquals(5, gv.kihu.nowtesuu);
    }
}
