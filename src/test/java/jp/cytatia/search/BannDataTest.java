/*
 * Tests the BannData rules engine directly, with positions loaded through a KihuList that shares
 * the same board. Moves are ints: from*128+to for board moves, 0x8000 added for promotion, and 0
 * for a pass; drops carry a code in the from part and the target square below it. The tests cover
 * legal-move counts from the start, single-move legality, pins, check and mate (including 打ち歩詰め),
 * attack queries, hash updates, undo and board reversal. Each Susumeru is paired with a Modosu
 * wherever a test expects the earlier state back.
 */
package jp.cytatia.search;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

public class BannDataTest {
    /**
     * JUnit makes a new instance per test, so each test starts on a fresh even board.
     */
    private final BannData b = new BannData();
    private final KihuList k = new KihuList(b);

    //  P+/P- の配置 (xyKK, 00KK は持ち駒) と手番で局面を作る
    private void pos(String sente, String gote, String teban) {
        // Turns the two P lines and the side to move ("+" or "-") into a CSA position on b.
        k.LoadBoardCSA("P+" + sente + "P-" + gote + teban);
    }

    /**
     * Counts legal leaf positions: every generated move is played, kept only if it leaves the
     * mover's own king out of check, then undone; depth 1 counts 1 per kept move.
     */
    private int perft(int teban, int depth) {
        // A new buffer per call, so a deeper level cannot overwrite the list this level is still
        // looping over.
        int[] out = new int[1024];
        int n = b.GenerateMoves(teban, out), c = 0;
        for (int i = 0; i < n; i++) {
            b.Susumeru(teban, out[i]);
            if (!b.IsOute(teban)) c += depth == 1 ? 1 : perft(-teban, depth - 1);
            b.Modosu();
        }
        return c;
    }

    @Test
    public void perftFromEvenOpeningAndUndoRestores() {
        // Snapshots of board and hashes, used after the counts to prove that every Susumeru was
        // fully undone.
        long hb = b.hashcodebann, hm = b.hashcodemoti;
        int[] board = b.bann.clone();
        assertEquals(30, perft(1, 1));
        assertEquals(900, perft(1, 2));
        assertEquals(25470, perft(1, 3));
        assertArrayEquals(board, b.bann);
        assertEquals(hb, b.hashcodebann);
        assertEquals(hm, b.hashcodemoti);
    }

    @Test
    public void pieceMovesPromotionAndDrops() {
        pos("59OU24FU43GI13KE37KY00FU00KY00KE", "51OU21FU34FU", "+");
        // 24*128+23 is the pawn from 24 to 23; adding 0x8000 asks to promote.
        assertTrue(b.IsEnable(1, 0x8000 + 24 * 128 + 23, true));     // 成れる
        assertTrue(b.IsEnable(1, 24 * 128 + 23, true));              // 不成も可
        assertTrue(b.IsEnable(1, 0x8000 + 43 * 128 + 54, true));     // 敵陣から出る銀も成れる
        assertFalse(b.IsEnable(1, 0x8000 + 37 * 128 + 36, true));    // 敵陣の外では成れない
        assertFalse(b.IsEnable(1, 43 * 128 + 53, true));             // 銀は横に動けない
        // 1 is not a square.
        assertFalse(b.IsEnable(1, 13 * 128 + 1, true));              // 盤外
        assertTrue(b.IsEnable(1, 0x8000 + 13 * 128 + 21, true));     // 桂で取って成る
        assertFalse(b.IsEnable(1, 13 * 128 + 21, true));             // 桂の2段目不成は不可
        assertTrue(b.IsEnable(1, 37 * 128 + 34, true));              // 香で取る
        assertFalse(b.IsEnable(1, 0x8000 + 37 * 128 + 33, true));    // 駒を越えない
        assertTrue(b.IsEnable(1, 55, true));                         // 歩を打つ
        assertFalse(b.IsEnable(1, 25, true));                        // 二歩
        assertFalse(b.IsEnable(1, 51, true));                        // 駒のある所
        assertFalse(b.IsEnable(1, 61, true));                        // 歩は1段目に打てない
        assertFalse(b.IsEnable(1, 128 + 91, true));                  // 香も
        assertFalse(b.IsEnable(1, 2 * 128 + 92, true));              // 桂は2段目に打てない
        assertTrue(b.IsEnable(1, 2 * 128 + 93, true));
        assertFalse(b.IsEnable(1, 3 * 128 + 55, true));              // 持っていない銀
        int[] out = new int[1024];
        int n = b.GenerateMoves(1, out);
        int[] m = Arrays.copyOf(out, n);
        Arrays.sort(m);
        assertTrue(Arrays.binarySearch(m, 0x8000 + 24 * 128 + 23) >= 0);
        assertTrue(Arrays.binarySearch(m, 24 * 128 + 23) >= 0);
        assertTrue(Arrays.binarySearch(m, 25) < 0);
        assertTrue(Arrays.binarySearch(m, 13 * 128 + 21) < 0);
        // Generated moves pass only the looser check (false), which allows leaving one's own king
        // in check; that is why perft tests IsOute itself.
        for (int te : m) assertTrue(Integer.toString(te), b.IsEnable(1, te, false));
    }

    @Test
    public void pinsChecksAndPawnDropMate() {
        //  58 の金は 51 の飛に釘付け
        pos("59OU58KI", "51HI11OU", "+");
        // With the full check (true) the pinned gold may not leave the rook's line, with the loose
        // check it may, and along the line it still may.
        assertFalse(b.IsEnable(1, 58 * 128 + 48, true));
        assertTrue(b.IsEnable(1, 58 * 128 + 48, false));
        assertTrue(b.IsEnable(1, 58 * 128 + 57, true));
        //  打ち歩詰めは不可, 香を打つ詰みは可
        pos("59OU32KI24KE00FU00KY", "11OU", "+");
        // Dropping the pawn on 12 would mate, so it is refused; the lance (128+12) giving the same
        // mate is allowed.
        assertFalse(b.IsEnable(1, 12, true));
        assertTrue(b.IsEnable(1, 128 + 12, true));
        assertFalse(b.IsOute(-1));
        assertFalse(b.IsTumi(-1));
        b.Susumeru(1, 128 + 12);
        assertTrue(b.IsOute(-1));
        assertTrue(b.IsTumi(-1));
        // Pass is move 0, refused while in check.
        assertFalse(b.IsEnable(-1, 0, true));                        // 王手されていればパスも不可
        assertEquals(1, b.getkikinum2(0, 11));
        assertEquals(12, b.getkikiplace2(0, 11, 0));
        assertEquals(0, b.getkikinum(0, 11));
        assertEquals(24, b.getkikiplace(0, 12, 0));
        assertEquals(2, b.getallkikinum(0, 21) + b.getallkikinum(0, 22));
        b.Modosu();
        //  取れる歩の王手は詰みではない (桂が無い)
        pos("59OU32KI00FU", "11OU", "+");
        assertTrue(b.IsEnable(1, 12, true));
        b.Susumeru(1, 12);
        assertTrue(b.IsOute(-1));
        assertFalse(b.IsTumi(-1));
        //  玉が無い局面: 王手も詰みも無く, 玉の位置は 0
        pos("55HI", "53KI", "-");
        assertFalse(b.IsOute(-1));
        assertFalse(b.IsTumi(-1));
        // With no king on board its position reads 0.
        assertEquals(0, b.komain[1].komapos[14][0]);
        // Clears the record of changed attacks so only the next move shows in GetUpdateKiki.
        b.ResetUpdateKiki();
        b.Susumeru(-1, 53 * 128 + 54);
        assertEquals(1, b.GetUpdateKiki(53));                        // 飛の利きが伸びた
        assertEquals(-1, b.GetUpdateKiki(63));                       // 後手の金の利きだけ変わった
        assertEquals(0, b.GetUpdateKiki(99));
        assertEquals(0, b.GetUpdateKiki(-11));
    }

    @Test
    public void undoHashAndReverse() {
        int[] start = b.bann.clone();
        long hb = b.hashcodebann, hm = b.hashcodemoti;
        // Both sides push a pawn, sente's bishop takes on 22 and promotes, gote's silver takes it
        // back, sente drops the bishop on 55, then gote passes; t alternates starting with sente.
        int[] moves = {77 * 128 + 76, 33 * 128 + 34, 0x8000 + 88 * 128 + 22, 31 * 128 + 22, 5 * 128 + 55, 0};
        int t = 1;
        HashCode c = new HashCode();
        for (int te : moves) {
            c.code = b.hashcodebann;
            c.codemoti = b.hashcodemoti;
            int from = BannData.OXY(te), to = BannData.NXY(te);
            // Predicts the hashes from the pieces on from and to, so it must run before Susumeru
            // changes those squares; the asserts then require the board's own update to agree.
            b.ChangeHashCode(c, t, te, b.bann[from], b.bann[to]);
            long before = b.hashcodemoti;
            b.Susumeru(t, te);
            assertEquals(c.code, b.hashcodebann);
            assertEquals(c.codemoti, b.hashcodemoti);
            if (te == 0x8000 + 88 * 128 + 22) assertTrue(b.hashcodemoti > before);   // 先手の持ち駒が増えた
            if (te == 31 * 128 + 22) assertTrue(b.hashcodemoti < before);            // 後手が取り返した
            t = -t;
        }
        assertEquals(5, b.bann[55]);
        assertEquals(1, b.getmotidata(1, 5));
        assertEquals(0, b.getmotidata(0, 5));
        // Asks for the hashes as they were six moves back, which is the start position.
        b.GetHashCodeBefore(6, c);
        assertEquals(hb, c.code);
        assertEquals(hm, c.codemoti);
        //  回すと升目・先後・持ち駒が入れ替わり, 回した盤で戻しても同じ
        int[] now = b.bann.clone();
        // Reversal maps square s to 110-s and swaps sides: sente's rook on 28 becomes gote's on 82
        // (-6), and the bishop on 55 stays on 55 as -5.
        b.ReverseBann();
        assertEquals(-5, b.bann[55]);
        assertEquals(-6, b.bann[82]);
        assertEquals(1, b.getmotidata(0, 5));
        // Each square of a move maps to 110-s: 33 to 77, 34 to 76; the drop onto 55 and the pass
        // come back unchanged.
        assertEquals(77 * 128 + 76, b.ReverseSasite(33 * 128 + 34));
        assertEquals(5 * 128 + 55, b.ReverseSasite(5 * 128 + 55));
        assertEquals(0, b.ReverseSasite(0));
        assertTrue(b.IsEnable(-1, b.ReverseSasite(79 * 128 + 78), true));
        b.ReverseBann();
        assertArrayEquals(now, b.bann);
        // Undoing all six moves on the reversed board and reversing back must give the start
        // position and its hashes, so undo works whichever way the board is turned.
        b.ReverseBann();
        for (int i = 0; i < moves.length; i++) b.Modosu();
        b.ReverseBann();
        assertArrayEquals(start, b.bann);
        assertEquals(hb, b.hashcodebann);
        assertEquals(hm, b.hashcodemoti);
        assertEquals(0, b.getmotidata(0, 5));
        assertEquals(59, b.getkomap(0, 14, 0));
        assertEquals(9, b.getkomanum(1, 1));
    }
}
