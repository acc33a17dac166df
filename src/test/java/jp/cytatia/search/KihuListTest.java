/*
 * Exercises the game record KihuList over a shared BannData board: play writes a move's text and
 * then plays it, and the tests check KI2 text, KIF output and its reload, rotating the record,
 * stepping through it, taking moves back and reading CSA. Moves are source*128+destination with
 * 0x8000 added for promotion, 0 is a pass, and a drop puts a small number in place of the source
 * (5*128+55 reads ５五角打).
 */
package jp.cytatia.search;

import static org.junit.Assert.*;

import org.junit.Test;

public class KihuListTest {
    private final BannData b = new BannData();
    private final KihuList k = new KihuList(b);

    //  TutorialView.Proceed と同じ手順で1手記録して指す
    private String play(int te) {
        // The text is taken before Susumeru changes the board, and both counters then grow by one,
        // so play only ever appends at the end of the record.
        String s = k.WriteKihu(te, 0);
        b.Susumeru(k.teban, te);
        k.nowtesuu++;
        k.maxtesuu++;
        k.teban *= -1;
        return s;
    }

    @Test
    public void handicapRecordNotationAndKifRoundTrip() {
        b.BannSyoki(1);                     // 香落ち: 上手 (後手) から指す
        k.teban = -1;
        k.teai = 1;
        int[] moves = {33 * 128 + 34, 77 * 128 + 76, 0x8000 + 22 * 128 + 88, 79 * 128 + 88, 5 * 128 + 55, 0,
                0x8000 + 55 * 128 + 37, 0, 37 * 128 + 28};
        String[] ki2 = {"３四歩", "７六歩", "８八角成", "同　銀", "５五角打", "パス", "３七角成", "パス", "２八馬"};
        for (int i = 0; i < moves.length; i++) {
            // With 1 as the second argument the bishop move without the promotion bit is written
            // 不成; the move actually played carries 0x8000 and reads 成.
            if (i == 6) assertEquals("３七角不成", k.WriteKihu(55 * 128 + 37, 1));
            assertEquals(ki2[i], play(moves[i]));
        }
        assertEquals("△", k.getTriangleString(0));
        assertEquals("▲", k.getTriangleString(1));
        assertEquals(9, k.maxtesuu);
        String kif = k.getKIFString(0);
        assertTrue(kif, kif.startsWith("手合割：香落ち\n"));
        assertTrue(kif, kif.contains("\n   4 同　銀(79)   ( 0:00/00:00:00)\n"));
        assertTrue(kif, kif.contains("\n   6 パス"));
        //  盤を回しても KIF は同じ
        k.ReverseKihu();
        assertEquals(-1, k.isrev);
        assertEquals("△", k.getTriangleString(0));
        assertEquals(kif, k.getKIFString(0));
        // Squares are column*10+rank, so rotating sends 28 to 82.
        assertEquals(11, b.bann[82]);                    // 共有の盤も回っている (後手の２八馬 → 先手の８二馬)
        BannData b2 = new BannData();
        KihuList k2 = new KihuList(b2);
        // Reading the KIF back restores the starting side, the handicap, every move code and its
        // KI2 text.
        k2.LoadKIF(null, null, kif, false);
        assertEquals(9, k2.maxtesuu);
        assertEquals(-1, k2.init_teban);
        assertEquals(1, k2.teai);
        for (int i = 1; i <= 9; i++) assertEquals(moves[i - 1], k2.kihu[i]);
        assertEquals("同　銀", k2.kihuKI2[4]);
        // Last replays all nine moves on b2, and rotating k back returns b to the normal
        // orientation, so the two boards must match.
        k2.Last();
        k.ReverseKihu();
        assertArrayEquals(b.bann, b2.bann);
    }

    @Test
    public void navigationAndMatta() {
        int[] moves = {77 * 128 + 76, 33 * 128 + 34, 27 * 128 + 26, 83 * 128 + 84};
        for (int te : moves) play(te);
        int[] end = b.bann.clone();
        // Direct(1) lands after the second move, one past its argument.
        k.Direct(1);                        // 2手目の後
        assertEquals(2, k.nowtesuu);
        assertEquals(1, k.teban);
        assertEquals(-1, b.bann[34]);
        assertEquals(0, b.bann[26]);
        k.Prev();
        assertEquals(1, k.nowtesuu);
        assertEquals(-1, b.bann[33]);
        k.Next();
        k.Next();
        assertEquals(3, k.nowtesuu);
        assertEquals(1, b.bann[26]);
        k.Last();
        assertArrayEquals(end, b.bann);
        k.First();
        assertEquals(1, b.bann[77]);
        k.Last();
        // Matta(2) cuts the record to two moves and rewinds the board, so the following Next has
        // nothing left to play.
        k.Matta(2);
        assertEquals(2, k.nowtesuu);
        assertEquals(2, k.maxtesuu);
        assertEquals(1, k.teban);
        assertEquals(1, b.bann[27]);
        k.Next();
        assertEquals(2, k.nowtesuu);
    }

    @Test
    public void csaPositionAndMoves() {
        k.LoadBoardCSA("P1-KY-KE-GI-KI-OU-KI-GI-KE-KY"
                + "P2 * -HI *  *  *  *  * -KA * "
                + "P3-FU-FU-FU-FU-FU-FU-FU-FU-FU"
                + "P4 *  *  *  *  *  *  *  *  *"        // 行末の空白が欠けても読める
                + "P5 *  *  *  *  *  *  *  *  * "
                + "P6 *  *  *  *  *  *  *  *  * "
                + "P7+FU+FU+FU+FU+FU+FU+FU+FU+FU"
                + "P8 * +KA *  *  *  *  * +HI * "
                + "P9+KY+KE+GI+KI+OU+KI+GI+KE+KY"
                + "P+00FU00FU" + "P-00KI" + "-");
        BannData s = new BannData();
        assertArrayEquals(s.bann, b.bann);
        assertEquals(2, b.getmotidata(0, 1));
        assertEquals(1, b.getmotidata(1, 13));
        assertEquals(-1, k.teban);
        assertEquals(-1, k.init_teban);
        assertEquals(0, k.nowtesuu);
        assertEquals(0, k.maxtesuu);
        assertEquals(33 * 128 + 34, k.TransFromCSA(-1, "3334FU"));
        assertEquals(4 * 128 + 55, k.TransFromCSA(-1, "0055KI"));
        b.Susumeru(1, 77 * 128 + 76);
        // The same UM name yields 0x8000 while the bishop stands on 88 and no flag once the horse
        // is on 22, so the result depends on the current board.
        assertEquals(0x8000 + 88 * 128 + 22, k.TransFromCSA(1, "+8822UM"));
        b.Susumeru(1, 0x8000 + 88 * 128 + 22);
        assertEquals(22 * 128 + 33, k.TransFromCSA(1, "2233UM"));
    }
}
