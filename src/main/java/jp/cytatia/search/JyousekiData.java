package jp.cytatia.search;

// SKELETON: signatures only, to be replaced by the real class.

public class JyousekiData {
    public String[] s;
    public int[] c, t;
    public int match;
    public void Reverse() {}
    public void SortDown() {}
    public int getTotal() { return 0; }
}
