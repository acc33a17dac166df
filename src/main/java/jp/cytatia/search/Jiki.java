/*
 * JikiHantei reads the shared BannData and sets jiki, which GetJiki returns. Reset puts it back to
 * the middle-game value 0.
 */
package jp.cytatia.search;

/**
 * 自玉の形判定: 中盤 (0, EvalJ) か終盤 (1, EvalS) かを局面から決める。
 * 探索は手番側を先手にしてから判定するので, 自玉は先手の玉。
 */
public class Jiki {
    public int jiki;
    private final BannData bann;

    public Jiki(BannData bann) {
        this.bann = bann;
    }

    public void Reset() {
        jiki = 0;
    }

    //  持ち駒の合計が大きいか (駒の交換が進んだ), 自玉の隣に相手の利きが3升以上あれば終盤
    public void JikiHantei() {
        int hand = 0, attacked = 0;
        for (int k = 1; k <= 13; k++)
            hand += (bann.getmotidata(0, k) + bann.getmotidata(1, k)) * EvalJ.VALUE[k];
        if (bann.getkomanum(0, 14) > 0)
            for (int d : BannData.DIRS)
                if (bann.getallkikinum(1, bann.getkomap(0, 14, 0) + d) > 0) attacked++;
        // Hand material is counted with board VALUE, so a rook and a bishop in hand (1000+800)
        // stay below 2500.
        jiki = hand >= 2500 || attacked >= 3 ? 1 : 0;
    }

    public int GetJiki() {
        return jiki;
    }
}
