/*
 * Raises the root move scores (search.evalte.eval) of moves that threaten mate. ThinkTumero plays
 * each candidate that lands near the opponent's king, lets the opponent pass, and asks the shared
 * mate search whether the mover then mates. setParam must run first, and node 0 turns the search
 * off. Each Susumeru is undone by Modosu, so the board is left as it was found.
 */
package jp.cytatia.search;

/**
 * 詰めろ探索: 指した後に相手が何もしなければ (パス) 詰ませられる手を探し,
 * ルートの指し手評価 (search.evalte.eval[手]) に加点して読みで選ばれやすくする。
 */
public class Tumero {
    private final BannData bann;
    private final Search search;
    private int node, bonus;
    private final int[] moves = new int[1024];

    public Tumero(BannData bann, Search search, Debug debug) {
        this.bann = bann;
        this.search = search;
    }

    //  node: 1手ごとの詰み探索の局面数 (0 なら詰めろ探索をしない), bonus: 詰めろになる手への加点
    public void setParam(int node, int bonus) {
        this.node = node;
        this.bonus = bonus;
    }

    //  相手玉の近く (2升以内) に指す王手でない手のうち, 5手以内の詰めろになる手に加点する (詰み探索は合わせて node*20 局面, 思考時間の1割まで)
    public void ThinkTumero(BestData best, int teban) {
        int s = BannData.POS(-teban);
        // The search is skipped when it is off, when there is no search or root evaluation, when
        // the opponent has no piece of kind 14 (whose first square is the target k), or when
        // IsOute(teban) reports check.
        if (node == 0 || search == null || search.evalte == null || bann.getkomanum(s, 14) == 0 || bann.IsOute(teban))
            return;
        int k = bann.komain[s].komapos[14][0];
        // The budget counts positions the mate search visits across all candidates, e.g. node 1000
        // allows 20000 more.
        int n = bann.GenerateMoves(teban, moves), end = search.tume.tumekyokumen + node * 20;
        long limit = System.currentTimeMillis() + search.thinklimit / 10;
        for (int i = 0; i < n && search.tume.tumekyokumen < end && System.currentTimeMillis() < limit; i++) {
            int te = moves[i], to = te & 0x7f;
            // Squares are tens-and-units numbers: with k=51, to=33 gives gaps 2 and 2 and is kept,
            // while to=76 gives a units gap of 5 and is skipped.
            if (Math.abs(to / 10 - k / 10) > 2 || Math.abs(to % 10 - k % 10) > 2) continue;
            bann.Susumeru(teban, te);
            if (!bann.IsOute(teban) && !bann.IsOute(-teban)) {
                // Move 0 is a pass for the opponent, so Mate asks whether the mover mates if left
                // alone.
                bann.Susumeru(-teban, 0);
                if (search.tume.Mate(teban, TumeSearch.THREAT_DEPTH, node) != 0) search.evalte.eval[te] += bonus;
                bann.Modosu();
            }
            bann.Modosu();
        }
    }
}
