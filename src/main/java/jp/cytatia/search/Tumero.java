package jp.cytatia.search;

// SKELETON: signatures only, to be replaced by the real class.

public class Tumero {
    public Tumero(BannData bann, Search search, Debug debug) {}
    public void setParam(int a, int b) {}
    public void ThinkTumero(BestData best, int teban) {}
}
