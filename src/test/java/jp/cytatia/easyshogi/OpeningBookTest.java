/*
 * Starts a game in MODE_GOTE and checks where the computer's moves come from. The first reply must
 * be one of the opening-book moves for the starting position, and after a move that leaves the
 * book the reply comes from search. fetch.count tells the two apart: 1 after the book reply and -1
 * after the searched one.
 */
package jp.cytatia.easyshogi;

import static jp.cytatia.easyshogi.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;

import java.util.Arrays;

import jp.cytatia.search.BannData;
import jp.cytatia.search.Jyouseki;
import jp.cytatia.search.JyousekiData;

import net.arnx.jsonic.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 平手 (後手) の対局: 開始ボタンで定跡が読まれ, コンピュータ (先手, 反転した棋譜) の初手は定跡から
 * (fetch.count 1), 定跡にない局面では探索する (fetch.count -1)。
 */
@RunWith(RobolectricTestRunner.class)
public class OpeningBookTest {
    @Test
    public void computerOpensFromTheBookAndSearchesOffIt() throws Exception {
        Intent intent = new Intent().putExtra("KEY", "" + GameActivity.MODE_GOTE);
        GameActivity act = game(intent, R.id.startbutton).get();
        GameView gv = act.gameview;
        waitCom(act);
        assertEquals(-1, gv.kihu.isrev);
        assertEquals(1, gv.fetch.count);
        //  初手は平手の初期局面の定跡の手のどれか (棋譜は反転した盤の手)
        BannData b = new BannData();
        Jyouseki j = new Jyouseki();
        // The book entry is found by hashing the start position at move 1 and decoding its stored
        // JSON. The played move is reversed back to the book's board orientation and compared with
        // each listed CSA move.
        j.getHash(1, b);
        JyousekiData jd = JSON.decode(GameView.jhash.get(j.hashstring), JyousekiData.class);
        int first = gv.bann.ReverseSasite(gv.kihu.kihu[1]);
        boolean inBook = false;
        for (String s : jd.s) inBook |= gv.kihu.TransFromCSA(1, s) == first;
        assertTrue(first + " " + Arrays.toString(jd.s), inBook);
        //  定跡にない手 (△1二香) の後は探索する
        gv.fetch.te = 99 * 128 + 98;
        gv.Proceed(false);
        waitCom(act);
        assertEquals(3, gv.kihu.nowtesuu);
        assertEquals(-1, gv.fetch.count);
    }
}
