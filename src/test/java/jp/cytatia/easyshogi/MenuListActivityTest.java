/*
 * Checks the launcher menu under Robolectric. start() writes a ConfigDataJSON settings file and
 * only then creates MenuListActivity, so each test fixes the settings before the menu reads them.
 * Rows are chosen by position through AppDriver.fromMenu, and the list's row count shows which
 * submenu is on screen. Rows that leave the menu return the Intent they started, which the tests
 * either check or use to build the next screen.
 */
package jp.cytatia.easyshogi;

import static jp.cytatia.easyshogi.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher's menu: its rows, their lists and screens, back, the end question and the full-screen ad. */
@RunWith(RobolectricTestRunner.class)
public class MenuListActivityTest {
    private MenuListActivity menu;

    // Starts the menu with this settings file; its list.
    private ListView start(ConfigDataJSON config) {
        // Written before setupActivity so the menu reads these settings when it is created.
        config.writeConfigFile(RuntimeEnvironment.getApplication());
        menu = Robolectric.setupActivity(MenuListActivity.class);
        // Lets work queued during creation run before the list is read.
        idle();
        return menu.getListView();
    }

    @Test
    public void eachRowOpensItsListOrScreenAndBackReturns() {
        ListView list = start(new ConfigDataJSON());
        assertEquals(8, list.getCount());
        assertEquals("将棋の基本を学ぶ", ((TextView) list.getChildAt(0).findViewById(R.id.textview)).getText().toString());
        // Rows 0 to 3 open submenus; even indexes return with the on-screen back button and odd
        // ones with the back key, and both must restore the 8-row main menu.
        int[] rows = {7, 13, 7, 8};    // 基本を学ぶ, 実戦練習, 問題集, 対人対戦
        for (int i = 0; i < rows.length; i++) {
            fromMenu(menu, i);
            assertEquals(rows[i], list.getCount());
            if (i % 2 == 0) {
                menu.findViewById(R.id.backbutton).performClick();
            } else {
                backKey(menu);
            }
            assertEquals(8, list.getCount());
        }
        fromMenu(menu, 0);
        // The 2-row list goes back to the 7-row rule list rather than to the main menu; the back
        // button then returns to the main menu.
        fromMenu(menu, 6);             // 実戦棋譜の解説: back returns to the rule list
        assertEquals(2, list.getCount());
        backKey(menu);
        assertEquals(7, list.getCount());
        menu.findViewById(R.id.backbutton).performClick();

        List<Class<? extends Activity>> screens = Arrays.asList(KihuLoadActivity.class, ConfigActivity.class, HelpActivity.class);
        // These main-menu rows start activities instead of lists; each is built from its captured
        // intent and must finish on back.
        int[] screenRows = {4, 6, 7};
        for (int i = 0; i < screenRows.length; i++) {
            Intent next = fromMenu(menu, screenRows[i]);
            assertEquals(screens.get(i).getName(), next.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens.get(i), next).setup().get();
            backKey(screen);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void backOnTheMainMenuAsksBeforeQuitting() {
        start(new ConfigDataJSON());   // confirmEnd is on by default
        backKey(menu);
        assertEquals("終了しますか？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The negative button keeps the menu running; the positive one on a second back finishes
        // it.
        dialog(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(menu.isFinishing());
        backKey(menu);
        dialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void otherAppsAndPromotionRowsStartViewIntents() {
        start(new ConfigDataJSON());
        // Main-menu row 5, 実戦練習 row 12 and 問題集 row 6 each start ACTION_VIEW; only the URI scheme
        // is checked.
        assertView("https", fromMenu(menu, 5));
        fromMenu(menu, 1);
        assertView("market", fromMenu(menu, 12));
        menu.findViewById(R.id.backbutton).performClick();
        fromMenu(menu, 2);
        assertView("market", fromMenu(menu, 6));
    }

    private static void assertView(String scheme, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(scheme, intent.getData().getScheme());
    }

    @Test
    public void fullScreenAdShowsOnlyWhenDue() {
        // Minutes since the epoch, the unit that lastShowMin is stored in.
        int now = (int) (System.currentTimeMillis() / 1000 / 60);
        ConfigDataJSON config = new ConfigDataJSON();
        // gameCount at its threshold, but lastShowMin only one minute back, so leaving the submenu
        // must leave gameCount unchanged in the saved file.
        config.gameCount = config.gameCountThre;
        config.lastShowMin = now - 1;  // one shown a minute ago: not yet
        start(config);
        fromMenu(menu, 1);
        menu.findViewById(R.id.backbutton).performClick();
        assertEquals(config.gameCountThre, ConfigDataJSON.readConfigFile(menu).gameCount);

        // The same config is written again with lastShowMin at 0, and now leaving the submenu must
        // reset gameCount to 0 and store a time no earlier than now.
        config.lastShowMin = 0;
        start(config);
        fromMenu(menu, 1);
        backKey(menu);
        ConfigDataJSON saved = ConfigDataJSON.readConfigFile(menu);
        assertEquals(0, saved.gameCount);
        assertTrue(saved.lastShowMin >= now);
    }
}
