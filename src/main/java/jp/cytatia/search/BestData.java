package jp.cytatia.search;

// SKELETON: signatures only, to be replaced by the real class.

public class BestData {
    public int alpha, beta, maxdepth, threshold;
    public int[] te = new int[16], flag = new int[16], koma = new int[16], tori = new int[16],
            depth = new int[16], eval = new int[16], tumi = new int[16], makeperm = new int[16],
            enabnum = new int[34];
    public void Reset() {}
}
