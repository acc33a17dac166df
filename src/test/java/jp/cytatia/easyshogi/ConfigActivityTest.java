/*
 * Tests the settings screen that the menu's row at position 6 opens. The first test flips all 19
 * controls and the width bar and saves them with OK. It then checks the config file and the
 * reopened screen, flips everything back and saves with the back key, and expects a file equal to
 * a new ConfigDataJSON. The second test turns the end question off and expects the menu's back key
 * to finish it without a dialog.
 */
package jp.cytatia.easyshogi;

import static jp.cytatia.easyshogi.AppDriver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import java.util.List;

import net.arnx.jsonic.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen opened from the menu: saved, shown again, and read by the menu. */
@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {
    static ConfigActivity open(MenuListActivity menu) {
        // Builds the settings screen from the intent that clicking menu row 6 starts.
        return Robolectric.buildActivity(ConfigActivity.class, fromMenu(menu, 6)).setup().get();
    }

    private static boolean[] checked(List<CompoundButton> controls) {
        boolean[] b = new boolean[controls.size()];
        for (int i = 0; i < b.length; i++) {
            b[i] = controls.get(i).isChecked();
        }
        return b;
    }

    // Chooses the other value of every control: the last piece set and board, sound off, each box flipped.
    private static void changeAll(List<CompoundButton> c, int piece, int board, int sound, SeekBar width, int rate) {
        // Indices follow AppDriver.controls: piece 0–4, board 5–9 and sound 11–13 are radio
        // choices, so a click selects that value instead of toggling it.
        c.get(piece).performClick();
        c.get(board).performClick();
        c.get(sound).performClick();
        // These are navi and the five boxes from nari to the end question; a second call flips
        // them back.
        for (int i : new int[] {10, 14, 15, 16, 17, 18}) {
            c.get(i).performClick();
        }
        // The bar stores the width rate minus 90, so rate 95 gives progress 5, which is read back
        // after reopening.
        width.setProgress(rate - 90);
    }

    private static SeekBar seekBar(Activity a) {
        return views(a.getWindow().getDecorView(), SeekBar.class).get(0);
    }

    @Test
    public void eachControlIsSavedByTheButtonAndTheBackKeyAndShownAgain() {
        MenuListActivity menu = Robolectric.setupActivity(MenuListActivity.class);
        ConfigActivity screen = open(menu);
        List<CompoundButton> c = controls(screen);
        // 5 piece sets + 5 boards + navi + 3 sounds + 5 boxes = 19.
        assertEquals(19, c.size());
        boolean[] defaults = checked(c);
        changeAll(c, 4, 9, 13, seekBar(screen), 95);
        boolean[] changed = checked(c);
        screen.button_ok.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        ConfigDataJSON saved = ConfigDataJSON.readConfigFile(menu);
        assertEquals(6, saved.komatype);
        assertEquals(4, saved.boardtype);
        assertEquals(3, saved.soundV2);
        assertEquals(95, saved.screenWidthRate);
        assertFalse(saved.navi || saved.notTumiDisplay || saved.answerMode || saved.confirmEnd);
        assertTrue(saved.nariTaisen && saved.backlight_always_on);

        screen = open(menu);
        c = controls(screen);
        assertArrayEquals(changed, checked(c));
        assertEquals(5, seekBar(screen).getProgress());
        // Choosing piece 1, board 5, sound 12 and rate 100 must give back the checked states first
        // read as the defaults.
        changeAll(c, 1, 5, 12, seekBar(screen), 100);
        assertArrayEquals(defaults, checked(c));
        backKey(screen);
        assertTrue(screen.isFinishing());
        // The back key saves as well: the file now encodes exactly as a fresh ConfigDataJSON does.
        assertEquals(JSON.encode(new ConfigDataJSON()), JSON.encode(ConfigDataJSON.readConfigFile(menu)));
    }

    @Test
    public void theMenuQuitsAtOnceWhenTheEndQuestionIsTurnedOff() {
        MenuListActivity menu = Robolectric.setupActivity(MenuListActivity.class);
        Intent settings = fromMenu(menu, 6);
        ConfigActivity screen = Robolectric.buildActivity(ConfigActivity.class, settings).setup().get();
        // Control 18 is the end question.
        controls(screen).get(18).performClick();
        screen.button_ok.performClick();
        // Passes the settings screen's result to the menu as its activity result, so the menu
        // reads the new config before the back key.
        shadowOf(menu).receiveResult(settings, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        backKey(menu);
        // No dialog was ever shown, so the menu quits at once.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(menu.isFinishing());
    }
}
