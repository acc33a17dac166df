/*
 * Opens GameActivity from menu intents through setup only, so each test presses the start or side
 * button itself. It then checks the drawing, which is read as a list of drawn pictures. The 10枚落ち
 * practice row shows its explanation and a start button only, then draws the reduced 上手 side. The
 * 平手で対戦 row offers 先手 and 後手, lifts a piece, and opens help from その他. Settings changed through
 * ConfigActivityTest.open show up in the board's pictures, in the missing move marks and in the
 * keep-screen-on flag.
 */
package jp.cytatia.easyshogi;

import static jp.cytatia.easyshogi.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game screen as the menu opens it: the mode's explanation, the board drawn, その他, the settings applied. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    // The game screen as the intent opens it, before its start button
    private static GameActivity gameScreen(Intent intent) {
        // Unlike AppDriver.game, it presses no button, does not idle and does not draw the board.
        return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    @Test
    public void practiceRowExplainsItsModeThenDrawsItsStartingPosition() {
        GameActivity g = gameScreen(fromMenu(Robolectric.setupActivity(MenuListActivity.class), 1, 3)); // 10枚落ち
        // The popup text is the mode's explanation string, shown until start is pressed.
        assertEquals(g.getString(R.string.popup_taikyoku3), ((TextView) g.findViewById(R.id.popupText)).getText().toString());
        assertEquals(View.VISIBLE, g.findViewById(R.id.startbutton).getVisibility());
        assertEquals(View.GONE, g.findViewById(R.id.sentebutton).getVisibility());
        g.findViewById(R.id.startbutton).performClick();
        idle();
        assertEquals(View.GONE, g.popupView.getVisibility());

        String drawn = drawn(g.gameview);                       // 上手: king and pawns; 下手: all twenty
        assertEquals(1, count(drawn, "gohan"));
        // The same ten g-pictures match ou or fu alone, so the top side draws nothing else.
        assertEquals(10, count(drawn, "g[a-z]+s95"));
        assertEquals(10, count(drawn, "g(ou|fu)s95"));
        // The bottom side's twenty s-pictures.
        assertEquals(20, count(drawn, "s[a-z]+s95"));
    }

    @Test
    public void helpOpensFromTheGamesOtherPopup() {
        GameActivity g = gameScreen(fromMenu(Robolectric.setupActivity(MenuListActivity.class), 3, 0)); // 平手で対戦
        Button sente = (Button) g.findViewById(R.id.sentebutton);
        assertEquals("先手", sente.getText().toString());
        assertEquals(View.VISIBLE, g.findViewById(R.id.gotebutton).getVisibility());
        assertEquals(View.GONE, g.findViewById(R.id.startbutton).getVisibility());
        sente.performClick();
        idle();
        // No piece is lifted yet, so no circle is drawn.
        assertEquals(0, count(drawn(g.gameview), "circle"));
        tap(g, -1, 77);                                         // the lifted pawn marks where it can go
        // The pawn on 77 has one square to go to, hence one circle.
        assertEquals(1, count(drawn(g.gameview), "circle"));

        other(g, "ヘルプ");
        // Choosing a row closes the その他 popup before help starts.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        Intent help = shadowOf(g).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        // The help screen's first button finishes it.
        views(screen.getWindow().getDecorView(), Button.class).get(0).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void settingsAreAppliedToTheBoard() {
        MenuListActivity menu = Robolectric.setupActivity(MenuListActivity.class);
        // Saving with OK writes the config file that the next game screen reads.
        ConfigActivity screen = ConfigActivityTest.open(menu);
        List<CompoundButton> c = controls(screen);
        c.get(0).performClick();       // １文字駒
        c.get(7).performClick();       // 盤３
        c.get(10).performClick();      // no navigation marks
        c.get(17).performClick();      // backlight always on
        screen.button_ok.performClick();

        // Menu row 1 and then row 10 give the 平手(先手) practice game.
        GameActivity g = gameScreen(fromMenu(menu, 1, 10)); // 平手(先手)
        g.findViewById(R.id.startbutton).performClick();
        idle();
        String drawn = drawn(g.gameview);
        // Board 3's picture is drawn once as the board.
        assertEquals(1, count(drawn, "gohan3"));
        // The bottom side's nine pawns use the chosen piece set's pictures.
        assertEquals(9, count(drawn, "sfu1s95"));
        tap(g, -1, 77);
        drawn = drawn(g.gameview);
        assertEquals(1, count(drawn, "masu"));                  // lifted, but no marks
        assertEquals(0, count(drawn, "circle"));
        // The backlight box sets FLAG_KEEP_SCREEN_ON on the game window.
        assertTrue((g.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
