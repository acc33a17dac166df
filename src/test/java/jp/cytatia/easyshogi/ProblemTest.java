package jp.cytatia.easyshogi;

import static jp.cytatia.easyshogi.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import jp.cytatia.search.BannData;
import jp.cytatia.search.KihuList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The three problem sets (基本/攻め/受けの手筋) as a user plays them: a row of 問題集 starts
 * GameActivity, the start button loads the saved problem, taps play the answer, the computer replies
 * through ComSearchTask (AppDriver.waitAnswer), judge() ends each problem with the end window.
 * Each set is played through in order by the moves of its comments (the second move after the
 * computer's reply as it plays), with wrong answers on the way that end with 不正解です.
 */
@RunWith(RobolectricTestRunner.class)
public class ProblemTest {
    // 基本: ▲５五歩▲５四歩▲５三歩 / ▲７七桂▲６五桂 / ▲４四角▲５三角成 / ▲２三歩成▲２二と▲２三飛成 / 六枚の駒が成る /
    // ▲２四飛(取る) / ▲５五金打 / ▲５二金 / ▲５五飛打 / ▲５八玉 / ▲４九玉 / ▲８八金 / ▲６六歩打
    static final int[][] BASIC = {{7223, 7094, 6965}, {11469, 9921}, {11308, 38453}, {35863, 2966, 36375},
            {34573, 35863, 38581, 41023, 42657, 44115}, {3608}, {567}, {6836}, {823}, {7610}, {7473}, {10200}, {66}};
    // 攻め: ▲４一銀打 / ▲８一飛打 / ▲４五角打 / ▲４三桂打 / ▲３三銀成 / ▲３一飛打 / ▲１三香不成 / ▲５三桂不成 / ▲３二金打 /
    // ▲７四桂打 / ▲７一銀打 / ▲５二歩成△７一金▲６二と△同金▲同龍 / ▲２四歩打 / ▲５二飛成△同金▲８二金打 / ▲２三飛成
    static final int[][] ATK = {{425, 38068}, {849, 43221}, {685, 38551}, {299, 38303}, {35873, 4256}, {799, 36757},
            {2445, 34444}, {5813, 39613}, {544, 10399}, {330, 39367}, {455, 41918}, {39604, 6718, 2878}, {24, 35863},
            {35636, 594}, {36375, 2976}};
    // 受け (遊ぶ順 def_001, 009, 002, 010, 004, 005, 003, 006, 007, 011): ▲２八飛 / ▲６八金 / ▲５八金△５七桂成▲同金 /
    // ▲８八銀△８七歩成▲同銀 / ▲８七歩打 / ▲７七角 / ▲５九歩打△同飛成▲同金 / ▲７七歩打 / ▲５八金打 / ▲７九玉
    static final int[] DEF_FILES = {1, 9, 2, 10, 4, 5, 3, 6, 7, 11};
    static final int[][] DEF = {{3100}, {7492, 8773}, {6330, 7481}, {10200, 11351}, {87}, {11341}, {59, 7483}, {77},
            {570}, {11343}};

    private ActivityController<GameActivity> ctl;
    private GameActivity act;
    private GameView gv;

    private void start(String row) {
        ctl = game(fromMenu("問題集", row), R.id.startbutton);
        act = ctl.get();
        gv = act.gameview;
    }

    // 指し手 te を盤で指す (打つ駒は盤上の駒の後に駒種ごと先手・後手の持ち駒の順), 成るかは確認に答える; 応手を待つ
    private void play(int te) throws InterruptedException {
        int from = (te & 0x7fff) >> 7, to = te & 127;
        if (from < 11) drop(act, BannData.DROP_KIND[from], to);
        else move(act, from, to);
        if (find(act.layout_result, "成りますか？") != null) click(act.layout_result, te >= 0x8000 ? "はい" : "いいえ");
        waitAnswer(act);
    }

    private String header() {
        return act.leftText.getText().toString();
    }

    private static KihuList load(String name) throws Exception {
        KihuList k = new KihuList(new BannData());
        k.LoadBoardCSA(String.join("", Files.readAllLines(new File("src/main/res/raw/" + name + ".csa").toPath(), StandardCharsets.UTF_8)));
        return k;
    }

    // 問題 n (0から) がその局面で, 先手の手番, 見出しは「00n問目:課題」
    private void assertProblem(int n, String name) throws Exception {
        KihuList k = load(name);
        assertArrayEquals(name, k.init_bann, gv.bann.bann);
        assertArrayEquals(name, k.init_motidata, gv.kihu.init_motidata);
        assertEquals(0, gv.kihu.nowtesuu);
        assertEquals(1, gv.kihu.teban);
        assertEquals(String.format("%03d問目:%s", n + 1, act.prob.getProblemText()), header());
    }

    // 手順の後に終局の窓がその文で出ている (途中の手では出ない)
    private void ends(String message, int[] moves) throws InterruptedException {
        for (int te : moves) {
            assertEquals(View.GONE, act.layout_result.getVisibility());
            play(te);
        }
        assertNotNull(find(act.layout_result, message));
    }

    // 組の問題を from から順に解く. wrong[n] = {不正解の窓が出る手数, 手...}: その後やり直しで同じ問題に戻る
    // (手数 0: 指せない手). 最後の問題の正解の窓には次の問題が無く, やり直しでその問題に戻る
    private void playSet(String format, int[] files, int[][] lines, int[][] wrong, int from) throws Exception {
        for (int n = from; n < lines.length; n++) {
            String name = String.format(format, files == null ? n + 1 : files[n]);
            assertProblem(n, name);
            if (format.contains("basic") && n < 5) {
                // 緑マス (Basic001-004): 目標の升に半透明の緑, Basic005 には無い
                int[] green = {53, 65, 53, 23, 53};
                String d = drawn(gv);
                Rect r = gv.getBannEdgeRect(-1, green[n] / 10, green[n] % 10);
                assertEquals(n < 4, d.contains("erased with 0x8000ff00 at (" + r.left + "," + r.top + ")"));
                assertEquals(n < 4, d.contains("0x8000ff00"));
            }
            if (wrong[n] != null && wrong[n][0] == 0) {
                play(wrong[n][1]);                           // 王手を外さない手は盤が受け付けない
                assertEquals(0, gv.kihu.nowtesuu);
            } else if (wrong[n] != null) {
                ends("不正解です", Arrays.copyOfRange(wrong[n], 1, wrong[n].length));
                assertEquals(name, wrong[n][0], gv.kihu.nowtesuu);
                assertNull(find(act.layout_result, "次の問題"));
                assertEquals(act.prob.isComment(), find(act.layout_result, "解説") != null);
                click(act.layout_result, "やり直し");
                assertProblem(n, name);
            }
            ends("正解です", lines[n]);
            if (n < lines.length - 1) click(act.layout_result, "次の問題");
        }
        assertNull(find(act.layout_result, "次の問題"));
        click(act.layout_result, "やり直し");
        assertProblem(lines.length - 1, String.format(format, files == null ? lines.length : files[lines.length - 1]));
    }

    @Test
    public void basicSetGreenSquaresAndMissThenRestart() throws Exception {
        start("基本の手筋(13問)");
        assertEquals("001問目:５手で緑マスに移動せよ", header());
        int[][] wrong = new int[13][];
        wrong[0] = new int[]{5, 7223, 7094, 7610};           // ▲５五歩▲５四歩▲５八玉: 緑マスに届かない
        wrong[5] = new int[]{1, 7610};                       // ▲５八玉: 取らない
        wrong[9] = new int[]{0, 7601};                       // ▲４九玉: △５八金の利きの中
        playSet("problem_basic_%03d", null, BASIC, wrong, 0);
    }

    @Test
    public void attackSetCommentAndMisses() throws Exception {
        start("攻めの手筋(15問)");
        assertProblem(0, "problem_atk_001");
        ends("正解です", ATK[0]);
        click(act.layout_result, "解説");
        Intent comment = shadowOf(act).getNextStartedActivity();
        assertEquals("problem_atk_001", comment.getStringExtra("KEY"));
        TutorialActivity t = Robolectric.buildActivity(TutorialActivity.class, comment).setup().get();
        TutorialView board = views(t.getWindow().getDecorView(), TutorialView.class).get(0);
        ViewGroup root = (ViewGroup) board.getParent();
        int at = root.indexOfChild(board);
        assertEquals("解説", ((TextView) root.getChildAt(at - 1)).getText().toString());
        assertTrue(((TextView) ((ViewGroup) root.getChildAt(at + 1)).getChildAt(0)).getText().toString().startsWith("▲４一銀に打つと金と飛車の両取り"));
        KihuList k = load("problem_atk_001");
        k.init_bann[41] = 4;                                // 問題の局面に ▲４一銀打
        assertArrayEquals(k.init_bann, board.bann.bann);
        click(act.layout_result, "次の問題");
        int[][] wrong = new int[15][];
        wrong[1] = new int[]{3, 813, 8890};                   // ▲４五飛打△８六金▲５八玉: 金一枚は逃げられる
        wrong[2] = new int[]{4, 685, 45 * 128 + 63 + 0x8000}; // ▲４五角打△６二銀▲６三角成: 取られる馬は続行, △同銀
        wrong[3] = new int[]{3, 279, 23 * 128 + 11 + 0x8000}; // ▲２三桂打△２二銀▲１一桂成: 銀に逃げられる
        wrong[4] = new int[]{3, 3087, 7610};                  // ▲１五銀△２三金▲５八玉: 駒得にならない
        wrong[11] = new int[]{5, 2837, 39604, 7610};          // ▲２一龍△９七香成▲５二歩成△同金▲５八玉
        wrong[12] = new int[]{3, 23, 23 * 128 + 22 + 0x8000}; // ▲２三歩打△３一角▲２二歩成: 駒得でないと金でも不正解
        playSet("problem_atk_%03d", null, ATK, wrong, 1);
        other(act, "別の問題を選択");                          // 014: a gain that does not mate is also 正解
        act.layout_result.numpicker.setValue(14);
        click(act.layout_result, "決定");
        ends("正解です", new int[]{35605, 7610});            // ▲２一飛成△７一金▲５八玉: 詰まないが駒得
    }

    @Test
    public void defenceSetMissesPickerAndSavedNumber() throws Exception {
        start("受けの手筋(10問)");
        int[][] wrong = new int[10][];
        wrong[0] = new int[]{2, 17 * 128 + 16};               // ▲１六歩: 飛車に当たりのまま, △２四歩
        wrong[2] = new int[]{2, 17 * 128 + 16};               // ▲１六歩△５七桂成 (決まった応手)
        wrong[7] = new int[]{2, 85 * 128 + 84};               // ▲８四歩△８八香成 (詰み)
        playSet("problem_def_%03d", DEF_FILES, DEF, wrong, 0);
        other(act, "別の問題を選択");
        assertEquals(10, act.layout_result.numpicker.getMaxValue());
        assertEquals(10, act.layout_result.numpicker.getValue());
        act.layout_result.numpicker.setValue(3);
        click(act.layout_result, "決定");
        assertProblem(2, "problem_def_002");
        ctl.pause();
        assertEquals(2, ResultJSON.readResultFile(act).getNumber(GameActivity.MODE_PROBLEM_DEF));
        start("受けの手筋(10問)");
        assertProblem(2, "problem_def_002");
    }
}
