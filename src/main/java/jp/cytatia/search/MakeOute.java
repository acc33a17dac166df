package jp.cytatia.search;

// SKELETON: signatures only, to be replaced by the real class.

public class MakeOute {
    public Sasite sasite;
    public MakeOute(BannData bann) {}
    public void MakeTumi(int teban, int angle) {}
}
