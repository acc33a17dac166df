package jp.cytatia.search;

// SKELETON: signatures only, to be replaced by the real class.

public class JyousekiDataV2 {
    public int match, submatch;
    public String[] s;
    public int[] t, ci, ch, w;
}
