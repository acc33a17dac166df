package jp.cytatia.search;

// SKELETON: signatures only, to be replaced by the real class.

public class HashContents {
    public int[] bestte, flag, koma, tumi, evalvalue, enablenum;
    public HashContents(BannData bann, int hashsize) {}
    public void Reset() {}
    public int GetHashContents(int teban, long code, long codemoti, boolean dummy) { return -1; }
    public void SetHashContents(BestData best, int teban, int route_pos, int eval) {}
}
