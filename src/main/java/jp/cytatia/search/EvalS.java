/*
 * Reuses EvalJ with heavier king terms: guard 20, attacked neighbour 35.
 */
package jp.cytatia.search;

/**
 * 終盤の評価関数: 駒の価値に加えて玉の周りの攻防を重く見る (先手から見た点数)。
 */
public class EvalS extends EvalJ {
    public EvalS(BannData bann) {
        super(bann);
        guard = 20;
        near = 35;
    }
}
