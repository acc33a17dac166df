package jp.cytatia.search;

// SKELETON: signatures only, to be replaced by the real class.

public class MakeDef {
    public MakeDef(BannData bann) {}
    public void Make(int teban, Sasite sa) {}
}
