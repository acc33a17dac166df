package jp.cytatia.easyshogi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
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
        config.writeConfigFile(RuntimeEnvironment.getApplication());
        menu = Robolectric.setupActivity(MenuListActivity.class);
        idle();
        return menu.getListView();
    }

    private Intent click(ListView list, int row) {
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        return shadowOf(menu).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void backKey(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void eachRowOpensItsListOrScreenAndBackReturns() {
        ListView list = start(new ConfigDataJSON());
        assertEquals(8, list.getCount());
        assertEquals("将棋の基本を学ぶ", ((TextView) list.getChildAt(0).findViewById(R.id.textview)).getText().toString());
        int[] rows = {7, 13, 7, 8};    // 基本を学ぶ, 実戦練習, 問題集, 対人対戦
        for (int i = 0; i < rows.length; i++) {
            click(list, i);
            assertEquals(rows[i], list.getCount());
            if (i % 2 == 0) {
                menu.findViewById(R.id.backbutton).performClick();
            } else {
                backKey(menu);
            }
            assertEquals(8, list.getCount());
        }
        click(list, 0);
        click(list, 6);                // 実戦棋譜の解説: back returns to the rule list
        assertEquals(2, list.getCount());
        backKey(menu);
        assertEquals(7, list.getCount());
        menu.findViewById(R.id.backbutton).performClick();

        List<Class<? extends Activity>> screens = Arrays.asList(KihuLoadActivity.class, ConfigActivity.class, HelpActivity.class);
        int[] screenRows = {4, 6, 7};
        for (int i = 0; i < screenRows.length; i++) {
            Intent next = click(list, screenRows[i]);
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
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("終了しますか？", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(menu.isFinishing());
        backKey(menu);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void otherAppsAndPromotionRowsStartViewIntents() {
        ListView list = start(new ConfigDataJSON());
        assertView("https", click(list, 5));
        click(list, 1);
        assertView("market", click(list, 12));
        menu.findViewById(R.id.backbutton).performClick();
        click(list, 2);
        assertView("market", click(list, 6));
    }

    private static void assertView(String scheme, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(scheme, intent.getData().getScheme());
    }

    @Test
    public void fullScreenAdShowsOnlyWhenDue() {
        int now = (int) (System.currentTimeMillis() / 1000 / 60);
        ConfigDataJSON config = new ConfigDataJSON();
        config.gameCount = config.gameCountThre;
        config.lastShowMin = now - 1;  // one shown a minute ago: not yet
        ListView list = start(config);
        click(list, 1);
        menu.findViewById(R.id.backbutton).performClick();
        assertEquals(config.gameCountThre, ConfigDataJSON.readConfigFile(menu).gameCount);

        config.lastShowMin = 0;
        list = start(config);
        click(list, 1);
        backKey(menu);
        ConfigDataJSON saved = ConfigDataJSON.readConfigFile(menu);
        assertEquals(0, saved.gameCount);
        assertTrue(saved.lastShowMin >= now);
    }
}
