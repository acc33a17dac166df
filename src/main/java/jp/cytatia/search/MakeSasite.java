/*
 * Splits MakeAll's work into stages. Each stage regenerates all moves, skips those already in the
 * list, and appends the moves that pass its own filter, sorted by priority. Set must run first,
 * because every stage reads teban, sa and ply from the fields.
 */
package jp.cytatia.search;

/**
 * 探索の段階的な指し手生成。Set で局面 (手番, Sasite, 手数) を決め, 次の順に末尾へ加える
 * (前の段階や探索が入れた手は加えない; 各段階の中では有望な順):
 *   QuickSasite  簡易生成: 得な取り (只の駒か高い駒を取る), 成る手 (銀成を除く), 逃げ場所を無くす王手
 *   MakeTori     取る手の残り
 *   BasicMove    残りの普通の手 (成れるのに成らない歩角飛と, 2段目へ成らずに行く香は MakeAllSasite に残す)
 * ルート (手数 0) の手には静かな手の印 2 を付けない (深さ 1 でも全部読む)。
 */
public class MakeSasite extends MakeAll {
    private static final int QUICK = 0, TORI = 1, BASIC = 2;
    private int teban, ply;
    private Sasite sa;
    private final int[] tb = new int[1024], fb = new int[1024], pb = new int[1024];

    public MakeSasite(BannData bann) {
        super(bann);
    }

    public void Set(BestData route, int teban, Sasite sa, int route_pos) {
        this.teban = teban;
        this.sa = sa;
        this.ply = route_pos;
    }

    public void QuickSasite() {
        Make(QUICK);
    }

    //  flag は呼び出し側がいつも false (取る手をすべて)
    public void MakeTori(boolean flag) {
        Make(TORI);
    }

    public void BasicMove() {
        Make(BASIC);
    }

    private void Make(int stage) {
        int n = bann.GenerateMoves(teban, buf), m = 0;
        Begin(sa);
        for (int i = 0; i < n; i++) {
            int te = buf[i];
            boolean tori = bann.bann[te & 0x7f] != 0;
            // TORI keeps only captures and BASIC drops the Odd moves. When QUICK runs first, TORI
            // adds only the captures that QUICK turned down.
            if (Has(te) || stage == TORI && !tori || stage == BASIC && Odd(te)) continue;
            Atari(teban, te);
            // QUICK keeps a capture only without bit 8 (not a losing capture). It keeps a
            // non-capture only without bit 2, which means a promotion of a kind other than 4 or a
            // check that leaves no escape.
            if (stage == QUICK && !(tori ? (tempflag & 8) == 0 : (tempflag & 2) == 0))
                continue;
            //  優先度の高い順に挿入する
            int p = Priority(teban, te, tempflag), j = m++;
            // The strict < keeps equal priorities in generation order; e.g. priorities 50, 300, 50
            // end as 300, 50, 50, with the two 50s in their first order.
            for (; j > 0 && pb[j - 1] < p; j--) {
                tb[j] = tb[j - 1];
                fb[j] = fb[j - 1];
                pb[j] = pb[j - 1];
            }
            tb[j] = te;
            fb[j] = ply == 0 ? tempflag & ~2 : tempflag;
            pb[j] = p;
        }
        for (int i = 0; i < m; i++) Put(sa, tb[i], fb[i], pb[i]);
    }

    //  成れるのに成らない歩角飛, 2段目へ成らずに行く香
    private boolean Odd(int te) {
        int from = (te & 0x7fff) >> 7, to = te & 0x7f;
        if (from < 11 || (te & 0x8000) != 0) return false;
        int k = bann.bann[from] * teban;
        // Example for teban 1: kind 1 moving from 24 to 23 without promoting is odd because 23 is
        // rank 3; kind 2 moving to 42 without promoting is odd because 42 is rank 2.
        return (k == 1 || k == 5 || k == 6) && (Rank(from) <= 3 || Rank(to) <= 3) || k == 2 && Rank(to) == 2;
    }

    //  手番側から見た段
    private int Rank(int pos) {
        // For teban 1 the rank is the units digit, and for the other side it is mirrored, so 53 is
        // rank 3 for teban 1 and rank 7 for the other side.
        return teban == 1 ? pos % 10 : 10 - pos % 10;
    }
}
