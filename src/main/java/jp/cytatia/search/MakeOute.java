/*
 * Adds to the sasite field only the direct checks after which Tight finds no escape square; sasite
 * must be set before MakeTumi runs.
 */
package jp.cytatia.search;

/**
 * 詰みに関わる王手の生成: 相手玉の逃げ場所を無くす王手を sasite (Search が渡す) に加える。
 */
public class MakeOute extends MakeAll {
    public Sasite sasite;

    public MakeOute(BannData bann) {
        super(bann);
    }

    //  angle (TumeSearch.GetEscapeAngle: 今の玉の逃げ場所) は使わない: 逃げ場所は王手の後の盤で調べる
    public void MakeTumi(int teban, int angle) {
        int n = bann.GenerateMoves(teban, buf);
        Begin(sasite);
        for (int i = 0; i < n; i++)
            if (!Has(buf[i]) && IsCheck(teban, buf[i]) && Tight(teban, buf[i])) {
                Atari(teban, buf[i]);
                Put(sasite, buf[i], tempflag, Priority(teban, buf[i], tempflag));
            }
    }
}
