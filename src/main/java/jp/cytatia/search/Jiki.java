package jp.cytatia.search;

// SKELETON: signatures only, to be replaced by the real class.

public class Jiki {
    public int jiki;
    public Jiki(BannData bann) {}
    public void Reset() {}
    public void JikiHantei() {}
    public int GetJiki() { return jiki; }
}
