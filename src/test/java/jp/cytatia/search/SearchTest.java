/*
 * Drives the engine on one shared board and record: Search picks a move at each of the app's five
 * strength settings, MakeDef, MakeSasite and MakeAll generate moves, and Jyouseki hashes positions
 * for the opening book. Positions are loaded from CSA text through KihuList.LoadBoardCSA. Search
 * results may carry flag bits above the low 16, which are masked off before a move is checked for
 * legality.
 */
package jp.cytatia.search;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

public class SearchTest {
    private final BannData b = new BannData();
    private final KihuList k = new KihuList(b);
    private final Search s = new Search(b, new Debug(), k, 0x10000, 0x10000, 1000);

    private void pos(String sente, String gote, String teban) {
        k.LoadBoardCSA("P+" + sente + "P-" + gote + teban);
    }

    //  ComSearchTask の各レベルの設定 (0..3 = setThinkParamAndroid, 4 = setThinkParam)
    private void level(int lv) {
        // Each row holds the three setThinkParamAndroid arguments for levels 0 to 3; level 4 calls
        // setThinkParam instead.
        int[][] p = {{-1, 0, 1}, {0, 0, 2}, {1, 0, 3}, {1, 0, 4}};
        if (lv < 4) s.setThinkParamAndroid(p[lv][0], p[lv][1], p[lv][2]);
        else s.setThinkParam(2, 0, true);
    }

    private int[] sorted(Sasite sa) {
        // Only the first allnum entries are moves; sorting makes the comparison independent of the
        // order the stages add them.
        int[] m = Arrays.copyOf(sa.te, sa.allnum);
        Arrays.sort(m);
        return m;
    }

    /**
     * Counts leaf positions depth plies ahead: each generated move is played, kept only if it
     * leaves the mover's own king out of check, and undone with Modosu so the board is unchanged
     * on return.
     */
    private int perft(MakeAll ma, int teban, int depth) {
        Sasite sa = new Sasite();
        ma.MakeAllSasite(teban, sa);
        int c = 0;
        for (int i = 0; i < sa.allnum; i++) {
            b.Susumeru(teban, sa.te[i]);
            if (!b.IsOute(teban)) c += depth == 1 ? 1 : perft(ma, -teban, depth - 1);
            b.Modosu();
        }
        return c;
    }

    @Test
    public void generationCountsEvasionsAndStages() {
        MakeAll ma = new MakeAll(b);
        // From the initial position: 30, 900 and 25470 legal sequences at depths 1, 2 and 3.
        assertEquals(30, perft(ma, 1, 1));
        assertEquals(900, perft(ma, 1, 2));
        assertEquals(25470, perft(ma, 1, 3));

        //  飛の王手: 68 の金は角に釘付けで合駒できない。応手は玉の3手と 53..58 への歩・金の合駒
        pos("59OU68KI37KE00FU00KI", "51OU52HI95KA", "+");
        Sasite sa = new Sasite();
        // The reference is every generated move that IsEnable accepts, 15 here; the evasion
        // generator must produce exactly that set.
        new MakeDef(b).Make(1, sa);
        int[] out = new int[1024];
        int n = b.GenerateMoves(1, out), legal = 0;
        for (int i = 0; i < n; i++) if (b.IsEnable(1, out[i], true)) out[legal++] = out[i];
        int[] expect = Arrays.copyOf(out, legal);
        Arrays.sort(expect);
        assertEquals(15, legal);
        assertArrayEquals(expect, sorted(sa));
        for (int i = 0; i < sa.allnum; i++) assertEquals(0, sa.flag[i] & 2);     // 深さを超えても全部読む

        //  段階的な生成: 簡易生成に只の角取りと成り, どの手も1回だけ, 成らない歩は最後の全生成で
        pos("59OU28HI14FU00FU", "51OU24KA", "+");
        MakeSasite ms = new MakeSasite(b);
        sa = new Sasite();
        sa.Add(0, 0, 0);                                                        // 探索の入れたパス
        ms.Set(new BestData(), 1, sa, 1);
        ms.QuickSasite();
        // The rook takes the undefended bishop and the pawn promotes on 13; allnum 3 counts the
        // pass at index 0 too.
        assertEquals(28 * 128 + 24, sa.te[1]);
        assertEquals(0x8000 + 14 * 128 + 13, sa.te[2]);
        assertEquals(3, sa.allnum);
        ms.MakeTori(false);
        ms.BasicMove();
        int basic = sa.allnum;
        for (int i = 1; i < basic; i++) {
            assertNotEquals(14 * 128 + 13, sa.te[i]);
            // Bit 2 of flag is clear exactly for the bishop capture and the promoting moves, and
            // the unpromoted pawn move to 13 is held back from every earlier stage.
            assertEquals(sa.te[i] == 28 * 128 + 24 || sa.te[i] > 0x8000, (sa.flag[i] & 2) == 0);
        }
        // MakeAllSasite appends only what is still missing, here the one unpromoted pawn move, so
        // the sorted list equals all generated moves plus the pass.
        ma.MakeAllSasite(1, sa);
        assertEquals(basic + 1, sa.allnum);
        assertEquals(14 * 128 + 13, sa.te[basic]);
        n = b.GenerateMoves(1, out);
        expect = Arrays.copyOf(out, n + 1);
        expect[n] = 0;                                                          // パス
        Arrays.sort(expect);
        assertArrayEquals(expect, sorted(sa));
        //  ルートでは静かな手も深さ1で読む
        sa = new Sasite();
        // A last argument of 0 marks the root.
        ms.Set(new BestData(), 1, sa, 0);
        ms.BasicMove();
        for (int i = 0; i < sa.allnum; i++) assertEquals(0, sa.flag[i] & 2);
    }

    @Test
    public void legalMoveAtEveryLevelWithinItsTime() {
        for (int p = 0; p < 3; p++)
            for (int lv = 0; lv < 5; lv++) {
                int teban = 1;
                if (p == 0) b.BannSyoki(0);
                if (p == 1) pos("79OU78KI69KI77GI38GI88KA28HI89KE29KE99KY19KY97FU87FU76FU66FU56FU47FU37FU25FU17FU",
                        "22OU32KI43KI73GI33GI82HI81KE21KE91KY11KY93FU85FU74FU63FU53FU44FU34FU23FU13FU00KA", "+");
                if (p == 2) {
                    b.BannSyoki(4);                                             // 二枚落ち: 上手 (後手) から
                    teban = -1;
                }
                level(lv);
                long t = System.currentTimeMillis();
                int te = s.Start(teban, null, 0, true);
                assertTrue(System.currentTimeMillis() - t <= s.thinklimit);
                // The low 16 bits must hold a non-zero move that IsEnable accepts.
                assertTrue(p + " " + lv + " " + te, te != 0 && b.IsEnable(teban, te & 0xffff, true));
            }
    }

    @Test
    public void searchTakesAFreePieceSavesItsOwnAndMates() {
        level(1);
        pos("59OU28HI37FU", "51OU24KA", "+");
        // With -1 to move in the next position, the rook on 82 takes the bishop on 86 instead.
        assertEquals(28 * 128 + 24, s.Start(1, null, 0, true));
        pos("59OU86KA", "51OU82HI", "-");
        assertEquals(82 * 128 + 86, s.Start(-1, null, 0, true));
        //  歩に当たった銀は取られない所へ
        pos("59OU55GI77FU", "51OU54FU53KI", "+");
        int te = s.Start(1, null, 0, true);
        // OXY and NXY give the move's source and destination; the silver must leave 55 for a
        // square where getallkikinum(1, ...) counts zero.
        assertEquals(55, BannData.OXY(te));
        assertEquals(0, b.getallkikinum(1, BannData.NXY(te)));
        //  頭金の1手詰め (一番弱いレベルでも), 詰んだ側には指す手が無い
        level(0);
        pos("59OU53FU00KI", "51OU", "+");
        // The gold dropped on 52 mates, after which Start for -1 finds no move and returns 0.
        te = s.Start(1, null, 0, true) & 0xffff;
        assertEquals(4 * 128 + 52, te);
        b.Susumeru(1, te);
        assertEquals(0, s.Start(-1, null, 0, true));
        //  玉が片方だけの問題: 飛で金を取って成る
        pos("55HI", "53KI11OU", "+");
        s.setThinkParamAndroid(-1, 0, 2);
        assertEquals(0x8000 + 55 * 128 + 53, s.StartProblem(1));
    }

    @Test
    public void bookKeyAndBookMoveOfAReversedRecord() {
        Jyouseki j = new Jyouseki();
        k.WriteKihu(77 * 128 + 76, 0);
        b.Susumeru(1, 77 * 128 + 76);
        k.nowtesuu = k.maxtesuu = 1;
        k.teban = -1;
        // teban*isrev is the side to move as seen on an unrotated board.
        j.getHash(k.teban * k.isrev, b);
        String key = j.hashstring, board = j.subhashstring[0], camp = j.subhashstring[1];
        j.getHash(1, b);
        assertNotEquals(key, j.hashstring);                                     // 手番が違う
        b.ReverseBann();                                                        // 回した局面は別の局面
        j.getHash(1, b);
        assertNotEquals(board.substring(1), j.subhashstring[0].substring(1));
        b.ReverseBann();
        //  後手を下にした棋譜でも, ComSearchTask のように向きを戻せば同じキー
        k.ReverseKihu();
        // ReverseKihu flips teban to 1 and isrev to -1, so teban*isrev stays -1; rotating the
        // board back just for the hash then reproduces all three strings.
        assertEquals(1, k.teban);
        b.ReverseBann();
        j.getHash(k.teban * k.isrev, b);
        b.ReverseBann();
        assertEquals(key, j.hashstring);
        assertEquals(board, j.subhashstring[0]);
        assertEquals(camp, j.subhashstring[1]);
        //  定跡 (正しい向き) を回した盤の手にして, 出現数の多い手を指す
        JyousekiData jd = new JyousekiData();
        jd.s = new String[]{"8384FU", "3334FU"};
        jd.c = new int[]{1, 9};
        jd.t = new int[]{1, 1};
        jd.match = 1;
        // Reverse turns the book moves into moves on the rotated board, so Start must return the
        // rotated 33 to 34 pawn push, whose count 9 beats 1; getTotal sums 1+9.
        jd.Reverse();
        level(1);
        assertEquals(b.ReverseSasite(33 * 128 + 34), s.Start(k.teban, jd, 0, true));
        assertEquals(10, jd.getTotal());
    }
}
