package jp.cytatia.easyshogi;

import static jp.cytatia.easyshogi.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import java.util.Map;

import boardserver.BoardServer;
import jp.cytatia.search.KihuList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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

    // TweetTask runs on the real thread pool and posts its result to the main looper
    private void tweet() throws InterruptedException {
        ShadowToast.reset();
        other(act, "Twitterに投稿");
        dialog(AlertDialog.BUTTON_POSITIVE);
        for (int i = 0; i < 1500 && ShadowToast.getLatestToast() == null && shadowOf(act).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            idle(10);
        }
    }

    @Test
    public void postsTheRecordAndSharesItsLinkOrSaysItFailed() throws Exception {
        BoardServer server = new BoardServer(0);
        System.setProperty("easyshogi.board", "http://127.0.0.1:" + server.getPort());
        act = game(fromMenu(Robolectric.setupActivity(MenuListActivity.class), 3, 0), R.id.sentebutton).get(); // 対人対戦: 平手で対戦
        move(act, 77, 76);
        move(act, 33, 34);
        other(act, "終了して棋譜再生モード");
        dialog(AlertDialog.BUTTON_POSITIVE);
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
