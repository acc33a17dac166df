/*
 * Scores a position from the first player's side. It sums the material difference of board pieces
 * and hand pieces, adds each side's king-neighbourhood score, and adds the largest capture threat.
 * King and GetAtariPoint read piece lists and attack counts from the shared BannData. Worth gives
 * GetAtariPoint the combined board and hand value that one capture shifts. EvalS reuses all of
 * this and changes only the guard and near weights.
 */
package jp.cytatia.search;

/**
 * 中盤の評価関数: 駒の価値 (盤上と持ち駒) と玉の安全度。値は先手から見た点数 (歩 = 100)。
 */
public class EvalJ {
    //  駒の価値 (歩香桂銀角飛 と 成香 成桂 成銀 馬 龍 金 玉), 玉は駒得の計算には入れない
    static final int[] VALUE = {0, 100, 300, 350, 500, 800, 1000, 520, 520, 520, 540, 1050, 1250, 550, 10000};
    //  持ち駒の価値 (盤上より少し高い)
    static final int[] HAND = {0, 115, 330, 385, 550, 900, 1100, 0, 0, 0, 0, 0, 0, 600, 0};
    //  1: 利きのある駒を安い駒で取られる損も当たりに数える, 0: 只で取られる駒だけ
    public int exchange = 1;
    protected final BannData bann;
    //  玉の隣の金銀 1枚の点, 相手の利く玉の隣 1升の点 (中盤は小さく: 駒得の判定 (問題) を動かさない)
    protected int guard = 4, near = 3;

    public EvalJ(BannData bann) {
        this.bann = bann;
    }

    //  局面の評価値 (先手が良ければ +)
    public int Eval(int teban) {
        int e = 0;
        for (int k = 1; k <= 13; k++)
            e += (bann.getkomanum(0, k) - bann.getkomanum(1, k)) * VALUE[k]
                    + (bann.getmotidata(0, k) - bann.getmotidata(1, k)) * HAND[k];
        // The threat is measured against -teban's pieces, and its sign follows teban.
        return e + King(0) - King(1) + teban * GetAtariPoint(-teban, exchange);
    }

    //  side の玉の安全度: 隣の金銀 (成駒) と, 相手の利いている隣の升
    protected int King(int side) {
        if (bann.getkomanum(side, 14) == 0) return 0;
        int king = bann.getkomap(side, 14, 0), sg = side == 0 ? 1 : -1, r = 0;
        for (int d : BannData.DIRS) {
            int q = king + d;
            if (!BannData.ON[q]) continue;
            int p = bann.bann[q] * sg;
            // After the sign flip, own pieces are positive, so this counts own silvers (4), golds
            // (13) and promoted kinds 7 to 10 as guards.
            if (p == 4 || p == 13 || p >= 7 && p <= 10) r += guard;
            if (bann.getallkikinum(1 - side, q) > 0) r -= near;
        }
        return r;
    }

    //  teban 側の駒で相手に取られると損になるものの中で, 最も大きな損 (取られた駒が相手の持ち駒になる分も含む)
    public int GetAtariPoint(int teban, int exchange) {
        int s = BannData.POS(teban), o = 1 - s, r = 0;
        for (int k = 1; k <= 13; k++)
            for (int j = 0; j < bann.getkomanum(s, k); j++) {
                int p = bann.getkomap(s, k, j);
                if (bann.getallkikinum(o, p) == 0) continue;
                int loss = Worth(k);
                if (bann.getallkikinum(s, p) > 0) {
                    if (exchange == 0) continue;
                    //  取り返せるので, 一番安い相手の駒との差だけが損
                    int m = 100000;
                    // getkikiplace and getkikiplace2 list attackers until they return 0. The
                    // cheapest attacker's Worth is subtracted, so a guarded silver attacked by a
                    // pawn loses 1050-215=835.
                    for (int n = 0, q; (q = bann.getkikiplace(o, p, n)) != 0; n++)
                        m = Math.min(m, Worth(Math.abs(bann.bann[q])));
                    for (int n = 0, q; (q = bann.getkikiplace2(o, p, n)) != 0; n++)
                        m = Math.min(m, Worth(Math.abs(bann.bann[q])));
                    loss -= m;
                }
                if (loss > r) r = loss;
            }
        return r;
    }

    //  駒を取られたときの評価値の動き (盤上の価値と, 相手の持ち駒になる価値)
    static int Worth(int k) {
        // Promoted kinds 7..12 map back to their hand kind k-6, so a captured dragon (12) is worth
        // 1250+1100=2350.
        return VALUE[k] + HAND[k >= 7 && k <= 12 ? k - 6 : k];
    }
}
