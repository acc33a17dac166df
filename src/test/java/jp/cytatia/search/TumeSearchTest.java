/*
 * Checks the mate solver TumeSearch on small CSA positions: TumeSearchMain finds the attacker's
 * first mating move or 0, TumeSearchCom picks the defender's longest-lasting reply and says
 * whether it still loses, and the flag helpers carry mate results from a node to its child. The
 * last test runs Search itself, whose root result adds TUMI_COMPLETE to a mating move, and the
 * threat search that raises a move's score.
 */
package jp.cytatia.search;

import static org.junit.Assert.*;

import org.junit.Test;

public class TumeSearchTest {
    private final BannData b = new BannData();
    private final KihuList k = new KihuList(b);
    private final TumeSearch t = new TumeSearch(b, null, null, 0x10000, 1000);

    //  P+/P- の配置 (xyKK, 00KK は持ち駒) と手番で局面を作る
    private void pos(String sente, String gote, String teban) {
        k.LoadBoardCSA("P+" + sente + "P-" + gote + teban);
    }

    /**
     * Returns the first move of a mate for the first player, or 0; a drop carries a small number
     * as its source, as 4*128+52 for the gold in the first case.
     */
    private int mate(String sente, String gote) {
        pos(sente, gote, "+");
        t.Init();
        return t.TumeSearchMain(1, 1000, 10, true, false, null);
    }

    @Test
    public void mateInOneThreeFiveFound() {
        assertEquals(4 * 128 + 52, mate("53FU00KI", "51OU"));                  //  ５二金打 (1手詰)
        assertEquals(43 * 128 + 73, mate("43RY00KI00KI", "71OU"));             //  ７三龍 (3手詰)
        pos("31RY00KA00KI", "12OU", "+");                                       //  ３四角打 (5手詰)
        int[] line = new int[8];
        // Given an array, the solver also writes the whole sequence: five moves at indexes 0 to 4,
        // then 0.
        assertEquals(5 * 128 + 34, t.TumeSearchMain(1, 1000, 10, true, false, line));
        assertEquals(4 * 128 + 25, line[4]);                                    //  ..２五金打まで
        assertEquals(0, line[5]);
    }

    @Test
    public void noMateWhenKingEscapesInterposesOrOnlyPawnDropMates() {
        assertEquals(0, mate("53FU00GI", "51OU"));                              //  ５二銀打には４二・６二へ逃げる
        assertEquals(0, mate("00HI", "51FQ00ML25FC44AA74BY79RY"));              //  飛車打ちに５二歩の合駒
        assertNotEquals(0, mate("00HI", "51QW83SX45PA07JH51FX"));               //  合駒が無ければ詰み
        assertEquals(0, mate("53KI00FU", "51QW83SX45PA07JH51FX"));              //  ５二歩打は打ち歩詰め
        // The lance drop on 52 comes back as 128+52.
        assertEquals(128 + 52, mate("53KI00KY", "51QW83SX45PA07JH51FX"));       //  香なら詰み
        assertEquals(0, mate("53KI00KY", ""));                                  //  玉の無い局面
    }

    @Test
    public void defenderPlaysTheLongestReplyAndTellsIfItStillMates() {
        Fetch f = new Fetch();
        pos("32RY00KA00KI", "12OU00FU", "-");   //  １三玉は5手, ２二歩合は3手, ２一玉は1手で詰む
        // f.te receives the chosen reply; true means that reply still gets mated.
        assertTrue(t.TumeSearchCom(-1, f, 30, true));
        assertEquals(12 * 128 + 13, f.te);
        pos("31RY34KA00KI", "12OU00FU", "-");   //  １三玉と２三歩合はどちらも3手: 取られるだけの合駒はしない
        assertTrue(t.TumeSearchCom(-1, f, 30, true));
        assertEquals(12 * 128 + 13, f.te);
        pos("59HI00KA", "51FQ00ML25FC44AA74BY79RY", "-");   //  ５二歩合だけが詰みを逃れる
        // The pawn interposition on 52 comes back as plain 52, with false because it escapes mate.
        assertFalse(t.TumeSearchCom(-1, f, 30, true));
        assertEquals(52, f.te);
        pos("52KI53FU", "51OU", "-");           //  もう詰んでいる
        assertTrue(t.TumeSearchCom(-1, f, 30, true));
        // A side already mated has no reply: true with f.te 0.
        assertEquals(0, f.te);
    }

    @Test
    public void flagsCarryTheMateLogFromNodeToChild() {
        pos("59OU17FU", "51OU57FU00KI", "+");   //  先手がパスすれば ５八金打 で詰む
        BestData best = new BestData();
        best.tumi[0] = TumeSearch.AddFlagNonLogSearch(TumeSearch.AddFlagSearchMyKing(0));
        // Afterwards SearchedMyKing is set and the log flag holds for index 1 but not for index 0.
        assertTrue(t.TumeSyougiInside(best, 1, 0, 0));     //  自玉に詰めろ
        assertTrue(TumeSearch.GetFlagSearchedMyKing(best.tumi[0]));
        assertTrue(TumeSearch.GetFlagLogSearch(1, best.tumi[0]));
        assertFalse(TumeSearch.GetFlagLogSearch(0, best.tumi[0]));
        //  子局面は局面ごとの4つのフラグを除いて引き継ぐ (Search.Best と同じ手順)
        b.Susumeru(1, 17 * 128 + 16);
        int c = best.tumi[0];
        c = TumeSearch.RemoveFlagSearched(c);
        c = TumeSearch.RemoveFlagSearchedMyKing(c);
        c = TumeSearch.RemoveFlagNonLogSearch(c);
        // Removing the four per-node flags leaves the low byte zero here, so the child inherits
        // only the logged result.
        best.tumi[1] = TumeSearch.RemoveFlagSearchMyKing(c);
        assertEquals(0, best.tumi[1] & 0xff);
        // The logged mate gives the second player the gold drop on 58 at ply 1.
        assertTrue(t.TumeSearchUseLog(best, -1, 1));
        assertEquals(4 * 128 + 58, best.te[1]);
        //  手番側 (後手) が今詰ませられる: 詰みと探索済みのフラグ
        assertTrue(t.TumeSyougiInside(best, -1, 1, 1));
        assertTrue(TumeSearch.GetFlagIsTumi(1, best.tumi[1]) && TumeSearch.GetFlagSearched(best.tumi[1]));
        //  ハッシュとの合流 (hash | node & 0xff) は保存された結果を保ち, 局面ごとのフラグだけ足す
        int merged = best.tumi[1] | TumeSearch.AddFlagSearchMyKing(best.tumi[0]) & 0xff;
        assertTrue(TumeSearch.GetFlagIsTumi(1, merged));
        assertEquals(TumeSearch.GetFlagTumeIndex(1, best.tumi[1]), TumeSearch.GetFlagTumeIndex(1, merged));
        assertFalse(TumeSearch.GetFlagIsTumi(0, merged));
        //  子で見つかった詰みのログを親に写す
        t.AdjustTumeLog(1, best, 0);
        assertEquals(TumeSearch.GetFlagTumeIndex(1, best.tumi[1]), TumeSearch.GetFlagTumeIndex(1, best.tumi[0]));
    }

    @Test
    public void searchReturnsTheRootMateWithTheMateBitAndTumeroMarksAThreat() {
        Search s = new Search(b, new Debug(), k, 0x10000, 0x10000, 1000);
        s.setThinkParamAndroid(1, 0, 3);
        pos("59OU", "51OU57FU00KI", "-");       //  後手番: ５八金打で詰み (盤を回して読む)
        assertEquals(Search.TUMI_COMPLETE + 4 * 128 + 58, s.Start(-1, null, 0, true));
        pos("54FU00KI", "51OU", "+");           //  ５三歩は ５二金打 の詰めろ
        s.tumero.setParam(300, 10);
        int e = s.evalte.eval[54 * 128 + 53];
        s.tumero.ThinkTumero(s.best, 1);
        // The move 54 to 53, which threatens mate, gains exactly the second setParam argument, 10.
        assertEquals(e + 10, s.evalte.eval[54 * 128 + 53]);
    }
}
