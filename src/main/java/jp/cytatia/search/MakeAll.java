/*
 * Generates every move for the side to move and appends to a Sasite only those not already in it,
 * so it can finish a list that earlier stages began. GenerateMoves fills buf, Begin stamps the
 * moves already in the list, and each new move goes through Atari for its flag and then Priority
 * for its ordering key before Put stores it. Atari leaves its result in the shared field tempflag,
 * which the caller reads straight after. Tight plays the move and takes it back, so the board is
 * the same after every call.
 */
package jp.cytatia.search;

/**
 * 全指し手生成: 手番側の指し手を Sasite の末尾に加える (既に Sasite にある手は加えない)。
 * 自玉に王手が掛かったままになる手も含む (探索と ComSearchTask の側で除く)。
 * Atari は手のフラグ tempflag を決める:
 *   2      静かな手 (銀成も) と駒損の取り (読みの深さを超えたら読まない)
 *   0x4008 駒損の取り (相手の利きのある駒を高い駒で取る: 末端の取り合いの読みからも外す)
 *   0x20   王手 (相手玉の逃げ場所を無くす王手でなければ 2 も付く)
 */
public class MakeAll {
    public int tempflag;
    protected final BannData bann;
    /**
     * Raw output of GenerateMoves, shared with the subclasses, so each generation call overwrites
     * the moves of the previous one.
     */
    protected final int[] buf = new int[1024];
    //  Sasite に入っている手の印 (stamp と同じ値なら入っている)
    private final int[] mark = new int[65536];
    /**
     * Raised by each Begin, so marks left from earlier lists stop matching without clearing the
     * 65536-entry array.
     */
    private int stamp;

    public MakeAll(BannData bann) {
        this.bann = bann;
    }

    public void MakeAllSasite(int teban, Sasite sa) {
        int n = bann.GenerateMoves(teban, buf);
        Begin(sa);
        for (int i = 0; i < n; i++)
            if (!Has(buf[i])) {
                Atari(teban, buf[i]);
                Put(sa, buf[i], tempflag, Priority(teban, buf[i], tempflag));
            }
    }

    public void Atari(int teban, int te) {
        // tori is positive only when to holds an opponent piece, and is then that piece's kind as
        // seen from its own side.
        int to = te & 0x7f, from = (te & 0x7fff) >> 7, tori = bann.bann[to] * -teban;
        // A promotion starts at 0 unless the mover's kind is 4; every other move starts at 2.
        int f = (te & 0x8000) != 0 && bann.bann[from] * teban != 4 ? 0 : 2;
        if (tori > 0) {
            f = 0;
            // Any capture resets the flag to 0, but a capture by a higher-valued piece onto a
            // square the opponent attacks gets 0x400a, which is 0x4008 with bit 2 set as well.
            if (EvalJ.VALUE[bann.bann[from] * teban] > EvalJ.VALUE[tori]
                    && bann.getallkikinum(BannData.RPOS(teban), to) > 0) f = 0x400a;
        }
        if (IsCheck(teban, te)) {
            f |= 0x20;
            // Example: a plain check that leaves the king an escape ends as 0x22; a non-losing
            // capture that checks and leaves no escape ends as 0x20.
            if (Tight(teban, te)) f &= ~2;
        }
        tempflag = f;
    }

    //  並べる順の目安: 取る駒の価値 (駒損の取りは取る駒との差), 成り, 王手
    protected int Priority(int teban, int te, int f) {
        // k is the mover's kind from its own side, or 0 for a drop. A losing capture (bit 8)
        // scores 100 plus the captured value minus the capturer's value. A check adds 300 when
        // Tight cleared bit 2 and 50 otherwise.
        int to = te & 0x7f, from = (te & 0x7fff) >> 7, k = from < 11 ? 0 : bann.bann[from] * teban, p = 0;
        if (bann.bann[to] != 0)
            p = 100 + EvalJ.VALUE[Math.abs(bann.bann[to])] - ((f & 8) != 0 ? EvalJ.VALUE[k] : 0);
        if ((te & 0x8000) != 0) p += EvalJ.VALUE[k + 6] - EvalJ.VALUE[k];
        if ((f & 0x20) != 0) p += (f & 2) != 0 ? 50 : 300;
        return p;
    }

    //  te を指すと動いた (打った) 駒が相手玉に利くか (直接の王手)
    protected boolean IsCheck(int teban, int te) {
        int s = BannData.RPOS(teban);
        if (bann.getkomanum(s, 14) == 0) return false;
        int king = bann.komain[s].komapos[14][0], to = te & 0x7f, from = (te & 0x7fff) >> 7;
        // A promotion is tested with the promoted kind (k + 6), and only the moved or dropped
        // piece's reach counts, so a discovered check is not seen here.
        int k = from < 11 ? BannData.DROP_KIND[from] : bann.bann[from] * teban + ((te & 0x8000) != 0 ? 6 : 0);
        return bann.canReach(k, teban, to, king, from);
    }

    //  王手 te の後, 相手玉に逃げ場所 (自駒の無い, 手番側の利きの無い隣の升) が無いか
    protected boolean Tight(int teban, int te) {
        // Susumeru and Modosu must stay paired to restore the board. Only king steps count: a
        // neighbour is an escape when it is on the board, is empty or holds a checking-side piece,
        // and the checking side has no attack on it.
        bann.Susumeru(teban, te);
        int king = bann.komain[BannData.RPOS(teban)].komapos[14][0];
        boolean r = true;
        for (int i = 0; i < 8 && r; i++) {
            int q = king + BannData.DIRS[i];
            if (BannData.ON[q] && bann.bann[q] * teban >= 0 && bann.getallkikinum(BannData.POS(teban), q) == 0) r = false;
        }
        bann.Modosu();
        return r;
    }

    //  sa に入っている手に印を付ける
    protected void Begin(Sasite sa) {
        stamp++;
        // The index is masked with 0xffff, which keeps it inside mark.
        for (int i = 0; i < sa.allnum; i++) mark[sa.te[i] & 0xffff] = stamp;
    }

    protected boolean Has(int te) {
        return mark[te] == stamp;
    }

    protected void Put(Sasite sa, int te, int f, int priority) {
        // The move is marked as it is added, so a duplicate later in buf is skipped.
        mark[te] = stamp;
        sa.Add(te, f, priority);
    }
}
