/*
 * Adds the moves that IsEnable accepts with its third argument true, skipping those already in the
 * list; the stored flags never carry bit 2.
 */
package jp.cytatia.search;

/**
 * 受け手の生成: 王手を掛けられた局面で, 王手を外す合法手をすべて加える (打ち歩詰めも除く)。
 * 深さを超えても読むよう, 静かな手の印 2 は付けない。
 */
public class MakeDef extends MakeAll {
    public MakeDef(BannData bann) {
        super(bann);
    }

    public void Make(int teban, Sasite sa) {
        int n = bann.GenerateMoves(teban, buf);
        Begin(sa);
        for (int i = 0; i < n; i++)
            if (!Has(buf[i]) && bann.IsEnable(teban, buf[i], true)) {
                Atari(teban, buf[i]);
                // Priority gets the unmasked flag, so a check that leaves an escape still scores
                // +50, not +300.
                Put(sa, buf[i], tempflag & ~2, Priority(teban, buf[i], tempflag));
            }
    }
}
