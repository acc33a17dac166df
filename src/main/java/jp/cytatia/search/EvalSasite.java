/*
 * Holds a bonus for each root move, indexed directly by the move's 16-bit code. Init and
 * SetNonJyouseki clear the table, and SetPart adds book bonuses on top. SetNonJyouseki fills
 * development bonuses for the moves that GenerateMoves lists for side 1.
 */
package jp.cytatia.search;

import java.util.Arrays;

/**
 * ルートの指し手ごとの評価値の加点 (eval[指し手])。その手の下の末端の評価値すべてに足される (中盤の評価のときだけ)。
 * 定跡のある局面では SetPart の小さな加点 (定跡の手), 定跡の無い序盤では駒組みの小さな加点。
 */
public class EvalSasite {
    public int[] eval = new int[65536];
    private final BannData bann;
    private final KihuList kihu;
    private final int[] moves = new int[1024];

    public EvalSasite(BannData bann, KihuList kihu) {
        this.bann = bann;
        this.kihu = kihu;
    }

    //  読みの開始: 加点を消す
    public void Init(int maxdepth) {
        Arrays.fill(eval, 0);
    }

    //  定跡を引いた後: SetPart の加点をそのまま使う
    public void Normal(boolean reverse) {
    }

    //  定跡が無い: 探索側 (先手にした盤) の駒を取らない手に駒組みの加点をする。
    //  金銀が前へ +5 (後ろへ -5), 玉は中央の筋から離れれば +5 (近づけば -10), 端歩 -5, 桂 -15, 香 -30,
    //  前の自分の手で動かした駒を元の升へ戻す手 -10 (reverse: 盤を回して探索している)
    public void SetNonJyouseki(boolean reverse) {
        Arrays.fill(eval, 0);
        // kihu[nowtesuu-1] is this side's own previous move; it is used only once at least two
        // moves exist.
        int last = kihu.nowtesuu >= 2 ? kihu.kihu[kihu.nowtesuu - 1] : 0;
        if (reverse) last = bann.ReverseSasite(last);
        int n = bann.GenerateMoves(1, moves);
        for (int i = 0; i < n; i++) {
            int te = moves[i], from = (te & 0x7fff) >> 7, to = te & 0x7f;
            // Drops (origin below 11) and captures get no bonus.
            if (from < 11 || bann.bann[to] != 0) continue;
            int k = bann.bann[from];
            // A silver or gold earns signum(from%10 - to%10)*5, so a move from 47 to 46 gives +5.
            eval[te] = k == 4 || k == 13 ? Integer.signum(from % 10 - to % 10) * 5 : k == 3 ? -15 : k == 2 ? -30
                    : k == 1 && (to / 10 == 1 || to / 10 == 9) ? -5
                    : k == 14 ? (Math.abs(to / 10 - 5) > Math.abs(from / 10 - 5) ? 5 : -10) : 0;
            // A move from the last move's destination back to its origin loses a further 10.
            if (from == (last & 0x7f) && to == (last & 0x7fff) >> 7) eval[te] -= 10;
        }
    }

    //  定跡の手 te に value を加点する
    public void SetPart(int te, int value) {
        eval[te] += value;
    }
}
