package jp.cytatia.search;

// SKELETON: signatures only, to be replaced by the real class.

public class MakeSasite {
    public int tempflag;
    public MakeSasite(BannData bann) {}
    public void Set(BestData route, int teban, Sasite sa, int route_pos) {}
    public void QuickSasite() {}
    public void MakeTori(boolean flag) {}
    public void BasicMove() {}
    public void Atari(int teban, int te) {}
}
