package jp.cytatia.search;

// SKELETON: signatures only, to be replaced by the real class.

public class MakeAll {
    public int tempflag;
    public MakeAll(BannData bann) {}
    public void MakeAllSasite(int teban, Sasite sa) {}
    public void Atari(int teban, int te) {}
}
