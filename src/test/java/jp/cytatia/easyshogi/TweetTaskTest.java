package jp.cytatia.easyshogi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import boardserver.BoardServer;
import jp.cytatia.search.KihuList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * その他 → Twitterに投稿 → はい after a versus game: the record goes to the board server stand-in, its id to the share
 * intent. GameActivity reads easyshogi.board once, when it loads; the @Config gives this class a sandbox (class loader)
 * of its own, so GameActivity loads afresh there after the test has set the property, whatever ran before in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "boardserver")
public class TweetTaskTest {
    private GameActivity act;

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void move(int from, int to) {
        GameView v = act.gameview;
        for (int p : new int[]{from, to}) {
            v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
            Rect r = v.getBannEdgeRect(-1, p / 10, p % 10);
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
            v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
            idle(10);
        }
    }

    // その他 → the popup's row → はい
    private void other(String title) {
        act.grid.performItemClick(act.grid.getChildAt(1), 1, MenuGridView.MENU_OTHER);
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (TextView t : ConfigActivityTest.views(w.getContentView(), TextView.class, new ArrayList<TextView>()))
            if (t.getText().toString().equals(title)) t.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
    }

    // TweetTask runs on the real thread pool and posts its result to the main looper
    private void tweet() throws InterruptedException {
        ShadowToast.reset();
        other("Twitterに投稿");
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null && shadowOf(act).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            idle(10);
        }
    }

    @Test
    public void postsTheRecordAndSharesItsLinkOrSaysItFailed() throws Exception {
        BoardServer server = new BoardServer(0);
        System.setProperty("easyshogi.board", "http://127.0.0.1:" + server.getPort());
        MenuListActivity menu = Robolectric.setupActivity(MenuListActivity.class);
        menu.getListView().performItemClick(null, 3, 3);
        menu.getListView().performItemClick(null, 0, 0);                          // 対人対戦: 平手で対戦
        act = Robolectric.buildActivity(GameActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        act.findViewById(R.id.sentebutton).performClick();
        idle(100);
        move(77, 76);
        move(33, 34);
        other("終了して棋譜再生モード");
        tweet();
        KihuList kihu = act.gameview.kihu;
        Map<String, String> posted = server.records.get("1");
        assertEquals(kihu.getBBSString(), posted.get("kifu"));
        assertEquals("プレイヤー/プレイヤー", posted.get("black") + "/" + posted.get("white"));
        Intent share = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(GameActivity.TWEET_VIEW_URL + "1", share.getStringExtra(Intent.EXTRA_TEXT));
        server.stop();                                                             // no server: 失敗しました
        tweet();
        assertEquals("失敗しました", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
    }
}
