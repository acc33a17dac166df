/*
 * Plays the three tsume sets through GameActivity the way a user would, and also checks the raw
 * problem data on its own. Each UI test first calls start, which opens a menu row and sets ctl,
 * act and gv; every helper below reads those fields, so start must come first. Moves go in as
 * square numbers (file*10+rank) through the AppDriver helpers, and the results are read back from
 * the board, the header text, dlgString and the latest toast. The last test skips the UI, decodes
 * the JSON files itself and runs TumeSearch on every problem.
 */
package jp.cytatia.easyshogi;

import static jp.cytatia.easyshogi.AppDriver.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.cytatia.search.BannData;
import jp.cytatia.search.KihuList;
import jp.cytatia.search.TumeSearch;

import net.arnx.jsonic.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The three tsume sets as a user plays them: a row of 問題集 starts GameActivity, the start button
 * loads the saved problem, taps on the squares (and on the hand pieces) play, the defender answers
 * through ComSearchTask (AppDriver.waitAnswer), the その他 popup and the end window act.
 */
@RunWith(RobolectricTestRunner.class)
public class TsumeTest {
    /**
     * Kept so a test can pause the activity, which is when the picked problem number is written to
     * the result file.
     */
    private ActivityController<GameActivity> ctl;
    private GameActivity act;
    private GameView gv;

    /**
     * Opens the named row under 問題集 and presses the start button, leaving the activity, its
     * controller and its board in the fields.
     */
    private void start(String row) {
        ctl = game(fromMenu("問題集", row), R.id.startbutton);
        act = ctl.get();
        gv = act.gameview;
    }

    private String header() {
        return act.leftText.getText().toString();
    }

    // 盤と持ち駒がその問題の局面
    private void assertProblem(String csa) {
        // Builds the expected position from the CSA text on a fresh board, then also requires move
        // zero with sente (teban 1) to move.
        KihuList k = new KihuList(new BannData());
        k.LoadBoardCSA(csa);
        assertArrayEquals(k.init_bann, gv.bann.bann);
        assertEquals(0, gv.kihu.nowtesuu);
        assertEquals(1, gv.kihu.teban);
    }

    /**
     * The picker value is 1-based: pick(3) loads problem[2], and pick(10) shows "010問目".
     */
    private void pick(int n) {
        other(act, "別の問題を選択");
        act.layout_result.numpicker.setValue(n);
        click(act.layout_result, "決定");
    }

    @Test
    public void basicSetHintAnswerAndClear() throws Exception {
        start("基本詰将棋(20問)");
        assertProblem(act.json_b.problem[0]);
        assertEquals("001問目", header());
        other(act, "一言ヒント");
        assertEquals("相手玉の逃げ道をふさぐように駒を動かしましょう。", ((TextView) act.findViewById(R.id.popupText2)).getText().toString());
        act.findViewById(R.id.startbutton2).performClick();
        other(act, "解答");
        waitAnswer(act);
        assertEquals("２二金の手に詰み手順があります", ShadowToast.getTextOfLatestToast());
        move(act, 32, 22);
        assertEquals("詰みました。正解です", act.dlgString);
        click(act.layout_result, "次の問題");
        assertProblem(act.json_b.problem[1]);
        assertEquals("002問目", header());
    }

    @Test
    public void appSetThreeMovesThenAnswerModeStepsTheLine() throws Exception {
        start("実戦詰将棋(303問)");
        // The rate is zero-padded to three digits, so a rate of 7 reads "007".
        assertEquals("001問目：正解率" + String.format("%03d", act.json_p.rate[0]) + "％", header());
        drop(act, 6, 21);                               // ▲２一飛打
        waitAnswer(act);
        // Moves are stored as from*128+to; 22*128+13 = 2829 is the defender's king going from 22
        // to 13.
        assertEquals(22 * 128 + 13, gv.kihu.kihu[2]);   // △１三玉
        assertEquals(1, gv.fetch.status);
        move(act, 23, 12);
        click(act.layout_result, "はい");               // ▲１二角成
        assertEquals("詰みました。正解です", act.dlgString);
        // A copy of the solved line, taken before answer mode, so the comparison below still has
        // it if answer mode rewrites the record.
        int[] line = gv.kihu.kihu.clone();
        click(act.layout_result, "解答モード");
        waitAnswer(act);
        assertTrue(gv.fetch.ansflag);
        // Each pass checks that the move at step i matches the solved line, then 次へ advances one
        // move; after three steps the line ends in mate.
        for (int i = 1; i <= 3; i++) {
            assertEquals(line[i], gv.kihu.kihu[i]);     // 探索が書いた次の手
            grid(act, "次へ");
            waitAnswer(act);
            assertEquals(i, gv.kihu.nowtesuu);
        }
        assertEquals("詰みです", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneMoveSetNonCheckFailsNextReachesEveryProblemPickerIsSaved() throws Exception {
        start("実戦1手詰(1000問)");
        int count = act.json_1te.count;
        for (int i = 0; i < count; i++) {
            assertProblem(act.json_1te.problem[i]);
            assertEquals(String.format("%03d問目", i + 1), header());
            // Kind 14 of side 0 is sente's own king; moving it to k+1 (same file, next rank down)
            // never gives check.
            int k = gv.bann.getkomap(0, 14, 0);
            move(act, k, k + 1);                        // 自玉を1つ下がる: 王手ではない
            assertEquals("王手ではありません", act.dlgString);
            // The last problem has no 次の問題 button, so the click is skipped there.
            if (i < count - 1) click(act.layout_result, "次の問題");
        }
        assertNull(find(act.layout_result, "次の問題"));  // 最後の問題
        click(act.layout_result, "待った");
        assertProblem(act.json_1te.problem[count - 1]);
        assertEquals(1, gv.fetch.status);
        pick(3);
        assertProblem(act.json_1te.problem[2]);
        ctl.pause();
        // The number is stored 0-based: picking problem 3 saves 2.
        assertEquals(2, ResultJSON.readResultFile(act).getNumber(GameActivity.MODE_TUME_1TE));
    }

    @Test
    public void escapingCheckFailsOrGoesOnByConfigAndMateAfterTheDefenceClears() throws Exception {
        start("基本詰将棋(20問)");
        pick(10);                                       // ▲３二金打 △５一玉 ▲５二銀打
        assertEquals("010問目", header());
        drop(act, 13, 42);                              // ▲４二金打: △同玉で逃れる
        waitAnswer(act);
        assertEquals("もう詰まないようです", act.dlgString);
        click(act.layout_result, "待った");
        assertEquals(0, gv.kihu.nowtesuu);
        // With both flags off, the defender's reply is played and the game goes on instead of
        // showing the result window, so nowtesuu reaches 2 and layout_result stays hidden.
        gv.config.notTumiDisplay = false;               // 設定: 不詰メッセージを表示しない
        gv.config.answerMode = false;
        drop(act, 13, 42);
        waitAnswer(act);
        assertEquals(2, gv.kihu.nowtesuu);              // 応手の後も続く
        assertEquals(View.GONE, act.layout_result.getVisibility());
        grid(act, "待った");
        assertEquals(0, gv.kihu.nowtesuu);
        drop(act, 13, 32);
        waitAnswer(act);
        // 41*128+51 = 5299 is the defender's king going from 41 to 51, the △５一玉 of the line above.
        assertEquals(41 * 128 + 51, gv.kihu.kihu[2]);
        drop(act, 4, 52);
        assertEquals("詰みました。正解です", act.dlgString);
        click(act.layout_result, "棋譜再生");
        // 棋譜再生 switches to status 7 and rewinds to move 0.
        assertEquals(7, gv.fetch.status);
        assertEquals(0, gv.kihu.nowtesuu);
    }

    // データ: 三つの問題集のどの問題も, 先手の王手の連続で詰む
    @Test
    public void everyProblemMatesFromSentesMove() throws Exception {
        // The KihuList and the search share one board, so each LoadBoardCSA sets the position the
        // search then reads.
        BannData b = new BannData();
        KihuList k = new KihuList(b);
        TumeSearch tume = new TumeSearch(b, null, null, 0x10000, 1000);
        for (String name : new String[]{"problem2", "problem", "problem1te"}) {
            // Read straight from the source tree, relative to the working directory.
            String text = new String(Files.readAllBytes(new File("src/main/res/raw/" + name + ".json").toPath()), StandardCharsets.UTF_8);
            // Newlines are removed before decoding the whole file into one TumeEasyJSON.
            TumeEasyJSON set = JSON.decode(text.replace("\n", ""), TumeEasyJSON.class);
            // The declared count must match the number of problems, or the loop would miss or
            // overrun some.
            assertEquals(name, set.count, set.problem.length);
            for (int i = 0; i < set.count; i++) {
                k.LoadBoardCSA(set.problem[i]);
                assertEquals(1, k.teban);
                // The defender must not already be in check at the start.
                assertFalse(b.IsOute(-1));
                // A zero result fails, with the message giving the set name and the 1-based
                // problem number.
                assertNotEquals(name + " " + (i + 1), 0, tume.TumeSearchMain(1, 4000, 30, true, false, null));
            }
        }
    }
}
