/*
 * Opens the tutorial chapters and the two commented games from the menu and checks them the way a
 * user sees them: scene stepping, figure playback, the その他 popup and recreation. The screen's
 * views are found by their place around the TutorialView, and image buttons are tapped by parsing
 * Robolectric's text of what the board drew. Fields set by found are shared by every helper, so
 * found must run again whenever the activity is replaced.
 */
package jp.cytatia.easyshogi;

import static jp.cytatia.easyshogi.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Parcel;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.cytatia.search.BannData;
import jp.cytatia.search.KihuList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** 将棋の基本を学ぶ and the two commented games as the menu opens them: scenes, figures, その他, recreation. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    /**
     * Set by open and found; the view fields point into the current activity and go stale after a
     * recreate.
     */
    private ActivityController<TutorialActivity> controller;
    private TutorialActivity screen;
    private TutorialView board;
    private TextView header;
    private TextView text;
    private GridView grid;

    // Opens these rows of the menu: 0 (将棋の基本を学ぶ), a chapter; for 実戦棋譜の解説 (6) also a row of its list.
    private void open(int... rows) {
        MenuListActivity menu = Robolectric.setupActivity(MenuListActivity.class);
        // The intent is the one the menu would send for these rows, so the activity starts exactly
        // as from a menu tap.
        controller = Robolectric.buildActivity(TutorialActivity.class, fromMenu(menu, rows)).setup();
        found(controller.get());
    }

    // The screen's parts: the header above the board, the text below it, the menu at the bottom.
    private void found(TutorialActivity a) {
        screen = a;
        // Relies on the layout order: header just before the board, a container whose first child
        // is the text just after it, and the grid two after; reordering the layout breaks these
        // casts.
        board = views(a.getWindow().getDecorView(), TutorialView.class).get(0);
        ViewGroup root = (ViewGroup) board.getParent();
        int at = root.indexOfChild(board);
        header = (TextView) root.getChildAt(at - 1);
        text = (TextView) ((ViewGroup) root.getChildAt(at + 1)).getChildAt(0);
        grid = (GridView) root.getChildAt(at + 2);
    }

    private void menuItem(int id) {
        // Grid positions are the item id minus MENU_PREV, so MENU_PREV sits at position 0; idle
        // then runs the work the click posted.
        grid.performItemClick(grid.getChildAt(id - TutorialActivity.MENU_PREV), id - TutorialActivity.MENU_PREV, id);
        idle();
    }

    // Taps the middle of the button drawn with this picture; false if none is drawn.
    private boolean tap(String picture) {
        // Reads the board's drawn output for this drawable's left, top, height and width, in that
        // order, so group 3 is the height and group 4 the width.
        Matcher m = Pattern.compile("drawable/" + picture + " at \\((\\d+),(\\d+)\\) with height=(\\d+) and width=(\\d+)").matcher(drawn(board));
        if (!m.find()) {
            return false;
        }
        // Centre of the drawn image: at (100,40) with height=60 and width=80 the tap lands at
        // (140,70).
        int x = Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(4)) / 2;
        int y = Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(3)) / 2;
        // Only a down event is sent; the board acts on that alone.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        return true;
    }

    // Steps 次へ from the first scene to the last; the header counts 1..n and 前へ/次へ stop at the ends.
    private int stepThrough(String title, Runnable atEachScene) {
        // Pressing 前へ first leaves the chapter on its first scene.
        menuItem(TutorialActivity.MENU_PREV);
        // Takes n from the header's end, e.g. "将棋のルール(2) (1/11)" gives 11.
        int n = Integer.parseInt(header.getText().toString().replaceAll(".*/(\\d+)\\)$", "$1"));
        for (int i = 1; i <= n; i++) {
            assertEquals(title + " (" + i + "/" + n + ")", header.getText().toString());
            atEachScene.run();
            // After the last scene 次へ is pressed once more, and the check after the loop shows it
            // stays on scene n.
            menuItem(TutorialActivity.MENU_NEXT);
        }
        assertEquals(title + " (" + n + "/" + n + ")", header.getText().toString());
        return n;
    }

    // Pieces the rules allow: one king a side at most, no two pawns of a side on a file, nothing that
    // could never move again, and no more of a kind than the set holds (hands and promoted ones counted).
    static boolean legal(BannData b) {
        // Full set per piece code: 1 歩 18, 2 香 4, 3 桂 4, 4 銀 4, 5 角 2, 6 飛 2, 13 金 4, 14 王 2;
        // codes 7 to 12 are promoted pieces, counted under their unpromoted code, so their slots
        // stay 0.
        int[] set = {0, 18, 4, 4, 4, 2, 2, 0, 0, 0, 0, 0, 0, 4, 2};
        // Shared by both sides, so the limits apply to the whole set, not to each side.
        int[] count = new int[15];
        for (int side = 0; side < 2; side++) {
            // Flipping gote's pieces to positive lets one set of checks serve both sides.
            int sign = side == 0 ? 1 : -1;
            int kings = 0;
            for (int k = 1; k <= 14; k++) {
                count[k] += b.getmotidata(side, k);
            }
            for (int file = 1; file <= 9; file++) {
                int pawns = 0;
                for (int rank = 1; rank <= 9; rank++) {
                    int p = b.getbann(file * 10 + rank) * sign;
                    // The side's own rank count from the far end, so 1 is always the last rank:
                    // rank 1 for sente, rank 9 for gote (10-9).
                    int last = sign == 1 ? rank : 10 - rank;
                    if (p <= 0) {
                        continue;
                    }
                    // && binds tighter than ||: a pawn or lance on the last rank, or a knight on
                    // either of the last two, fails.
                    if ((p == 1 || p == 2) && last == 1 || p == 3 && last <= 2) {
                        return false;
                    }
                    // Only unpromoted pawns count toward 二歩; a と on the same file does not.
                    pawns += p == 1 ? 1 : 0;
                    kings += p == 14 ? 1 : 0;
                    // A promoted code maps back to its base, e.g. 11 (馬) is counted as 5 (角).
                    count[p > 6 && p < 13 ? p - 6 : p]++;
                }
                if (pawns > 1) {
                    return false;
                }
            }
            // More than one king per side fails; none is allowed.
            if (kings > 1) {
                return false;
            }
        }
        for (int k = 1; k <= 14; k++) {
            if (count[k] > set[k]) {
                return false;
            }
        }
        return true;
    }

    // The record on the screen, replayed from the even opening: every move allowed, ending on the board shown.
    private void assertRecordPlayed(String where) {
        // Replays the shown record on a fresh even board, sente on odd moves, checking full
        // legality before each move.
        KihuList k = board.kihu;
        BannData b = new BannData();
        for (int i = 1; i <= k.nowtesuu; i++) {
            int side = i % 2 == 1 ? 1 : -1;
            assertTrue(where + " move " + i, b.IsEnable(side, k.kihu[i], true));
            b.Susumeru(side, k.kihu[i]);
        }
        // Compares every index from 11 to 99, squares and the unused numbers between files alike,
        // against the board on screen.
        for (int pos = 11; pos <= 99; pos++) {
            assertEquals(where + " square " + pos, b.getbann(pos), board.bann.getbann(pos));
        }
    }

    @Test
    public void eachChapterStepsFromItsFirstSceneToItsLastWithItsTextAndAPositionThatFitsIt() {
        String[] titles = {"将棋のルール(1)", "将棋のルール(2)", "基本的な指し方", "基本的な攻め方", "基本的な守り方", "駒組み"};
        // The expected number of scenes for each chapter, in title order.
        int[] scenes = {35, 11, 9, 26, 9, 6};
        // {row, scene, square, piece...}: pieces the scene's text speaks of
        final int[][] fits = {
                {1, 8, 73, 4, 93, -14}, {1, 9, 22, 14, 88, -14},        // 千日手の王手, 持将棋: both kings in the enemy camp
                {2, 7, 72, -14, 52, 7, 32, 12}, {2, 8, 61, 4},          // the king chased to ７二, ▲６一銀
                {3, 12, 56, 6, 54, -13}, {3, 18, 53, 3, 41, -13, 61, -13}, // 飛車で金を取る, 桂馬の両取り
                {4, 7, 88, -11, 77, 4, 99, 2}, {4, 8, 82, 6, 42, -14},  // 馬 on 銀 and 香; 王手馬取り
                {5, 4, 88, 14, 78, 13, 67, 13, 77, 4}};                 // 矢倉
        for (int row = 0; row < titles.length; row++) {
            open(0, row);
            // The anonymous Runnable needs final values, so the row is copied and the scene
            // counter is held in a one-element array.
            final int r = row;
            final int[] scene = {0};
            assertEquals(scenes[row], stepThrough(titles[row], new Runnable() {
                public void run() {
                    scene[0]++;
                    assertFalse(text.getText().toString().isEmpty());
                    assertTrue(header.getText() + "", legal(board.bann));
                    for (int[] f : fits) {
                        // The row and scene tests sit in the loop condition, so an entry for
                        // another scene runs no iterations.
                        for (int i = 2; f[0] == r && f[1] == scene[0] && i < f.length; i += 2) {
                            assertEquals(header.getText() + " " + f[i], f[i + 1], board.bann.getbann(f[i]));
                        }
                    }
                }
            }));
        }
    }

    @Test
    public void aFigurePlaysItsStepsOnTheScenesPositionAndGoesBack() {
        open(0, 2);                                               // 基本的な指し方
        // Five presses of 次へ go from scene 1 to scene 6 of 9.
        for (int i = 1; i < 6; i++) {
            menuItem(TutorialActivity.MENU_NEXT);
        }
        assertTrue(text.getText().toString().startsWith("▲２一飛成を指します(図１)"));
        assertEquals(7, board.bann.getbann(31));                  // ▲と on ３一, where 図1 of the scene before ended
        // No step arrows are drawn until a figure is opened.
        assertFalse(tap("arrow_right3"));
        assertTrue(tap("fig2"));
        assertEquals("基本的な指し方 (6/9)  図2(1/6)", header.getText().toString());
        assertEquals(-14, board.bann.getbann(62));                // ▲２一飛成 △パス ▲４一と △６二王
        // At step 1 of a figure there is no left arrow.
        assertFalse(tap("arrow_left3"));
        // Steps until the right arrow is gone, which is step 6 of 6.
        while (tap("arrow_right3")) {
            idle();
        }
        assertEquals("基本的な指し方 (6/9)  図2(6/6)", header.getText().toString());
        assertEquals(-14, board.bann.getbann(72));                // …▲５二と △７二王
        assertEquals(7, board.bann.getbann(52));
        assertTrue(tap("arrow_left3"));
        assertEquals("基本的な指し方 (6/9)  図2(5/6)", header.getText().toString());
        assertEquals(-14, board.bann.getbann(62));
        assertTrue(tap("figback"));
        assertEquals("基本的な指し方 (6/9)", header.getText().toString());
        assertEquals(7, board.bann.getbann(31));
        // Back on the scene, the figure's return button is no longer drawn.
        assertEquals(0, count(drawn(board), "figback"));
    }

    @Test
    public void bothCommentedGamesStepThroughEveryMoveWithEachFigureLegalAndTheMoveTheTextNames() {
        // {scene, the move as the text writes it, as the record writes it}
        String[][][] named = {
                {{"1", "▲２六歩", "２六歩"}, {"19", "▲３五歩", "３五歩"}, {"27", "▲３七銀", "３七銀"}, {"72", "△４三王", "４三玉"}},
                {{"9", "▲５五角", "５五角"}, {"3", "▲７五歩", "７五歩"}, {"45", "▲７一飛成", "７一飛成"}, {"103", "▲５一龍", "５一龍"}}};
        // Moves in each record; stepThrough sees one more scene than moves because scene 0 shows
        // the start position.
        int[] moves = {95, 133};
        for (int game = 0; game < 2; game++) {
            open(0, 6, game);
            final String[][] names = named[game];
            // Starts at -1 so the first scene counts as 0, matching nowtesuu of the start
            // position.
            final int[] scene = {-1};
            assertEquals(moves[game] + 1, stepThrough("棋譜解説", new Runnable() {
                public void run() {
                    scene[0]++;
                    assertEquals(scene[0], board.kihu.nowtesuu);
                    assertRecordPlayed(header.getText().toString());
                    for (String[] n : names) {
                        if (Integer.parseInt(n[0]) == scene[0]) {
                            assertTrue(n[1], text.getText().toString().contains(n[1]));
                            // kihuKI2 holds each move's text without the side mark, indexed by
                            // move number.
                            assertEquals(n[2], board.kihu.kihuKI2[scene[0]]);
                        }
                    }
                    // The condition short-circuits: if 図1 is not drawn, 図2 is never tried; each
                    // figure is stepped to its end, checking the record at every step, then
                    // closed.
                    for (int f = 1; f <= 2 && tap("fig" + f); f++) {              // 図2 only where 図1 is
                        do {
                            assertRecordPlayed(header.getText().toString());
                        } while (tap("arrow_right3"));
                        tap("figback");
                    }
                }
            }));
            assertEquals(moves[game], board.kihu.maxtesuu);
            // Both games end with gote mated.
            assertTrue(board.bann.IsTumi(-1));
        }
    }

    @Test
    public void otherOpensSettingsThatApplyOnReturnHelpAndExit() {
        open(0, 3);                                               // 基本的な攻め方
        menuItem(TutorialActivity.MENU_NEXT);
        // Counts of named drawables in the board's output before the settings change, compared
        // after it below.
        assertEquals(1, count(drawn(board), "gohan"));
        assertEquals(9, count(drawn(board), "sfus95"));
        List<TextView> items = other();
        assertEquals("設定", items.get(0).getText().toString());
        items.get(0).performClick();
        // Settings start for a result with request code ACTIVITY_CONFIG; the test then runs
        // ConfigActivity itself from that intent.
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MenuListActivity.ACTIVITY_CONFIG, settings.requestCode);
        // Paused as when the settings screen covers it, so the resume below works as a return.
        controller.pause();
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, settings.intent).setup().get();
        List<CompoundButton> c = controls(config);
        c.get(4).performClick();                                  // the last piece set
        c.get(9).performClick();                                  // the last board
        config.button_ok.performClick();
        // Hands the settings' result back to the tutorial, then resumes it; the scene (2/26) stays
        // and the new drawables apply.
        shadowOf(screen).receiveResult(settings.intent, shadowOf(config).getResultCode(), shadowOf(config).getResultIntent());
        controller.resume();
        assertEquals("基本的な攻め方 (2/26)", header.getText().toString());
        assertEquals(1, count(drawn(board), "gohan5"));
        assertEquals(9, count(drawn(board), "sfueng"));

        items = other();
        assertEquals("ヘルプ", items.get(1).getText().toString());
        items.get(1).performClick();
        // Help is started as a plain activity, not for a result.
        assertEquals(HelpActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        items = other();
        assertTrue(items.get(2).getText().toString().startsWith("終了して戻る"));
        items.get(2).performClick();
        // The third item finishes the screen.
        assertTrue(screen.isFinishing());
    }

    // Opens その他; its items.
    private List<TextView> other() {
        // The popup is the application's latest one; its items come in order 設定, ヘルプ, 終了して戻る.
        menuItem(TutorialActivity.MENU_OTHER);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return views(popup.getContentView(), TextView.class);
    }

    @Test
    public void aRecreatedScreenComesBackAtTheSameScene() {
        open(0, 4);                                               // 基本的な守り方
        // Six presses from scene 1 reach scene 7 of 9.
        for (int i = 0; i < 6; i++) {
            menuItem(TutorialActivity.MENU_NEXT);
        }
        String said = text.getText().toString();
        // A new activity replaces the old one, so found must run again before its views are read.
        controller.recreate();
        found(controller.get());
        assertEquals("基本的な守り方 (7/9)", header.getText().toString());
        assertEquals(said, text.getText().toString());
        assertEquals(-11, board.bann.getbann(88));                // the 馬 of 反撃する
        // Round-trips an array of one default TutorialPercelable through a Parcel, checking that
        // CREATOR rebuilds an array of the same length.
        Parcel p = Parcel.obtain();                               // the saved scene as an array
        p.writeTypedArray(new TutorialPercelable[]{new TutorialPercelable()}, 0);
        p.setDataPosition(0);
        assertEquals(1, p.createTypedArray(TutorialPercelable.CREATOR).length);
    }
}
