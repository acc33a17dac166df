package jp.cytatia.search;

/**
 * ネイティブの思考に渡す定跡 (JSON にする): match, submatch, 指し手 s (CSA), tactics t, 出現数 ci, ch, w。
 */
public class JyousekiDataV2 {
    public int match, submatch;
    public String[] s;
    public int[] t, ci, ch, w;
}
