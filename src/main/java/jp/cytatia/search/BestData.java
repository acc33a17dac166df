/*
 * Per-ply arrays for 16 plies hold the best line and the current route, and enabnum has 34 entries
 * indexed ply*2+side. Reset zeroes these nine arrays but leaves alpha, beta, maxdepth and
 * threshold as they are.
 */
package jp.cytatia.search;

import java.util.Arrays;

/**
 * 最善手順 (best) と探索中の読み筋 (route): 手数 0..15 ごとの指し手とその情報。
 * enabnum[手数*2+側] は読んだ枝の数。alpha は先手が打ち切る境界, beta は後手が打ち切る境界。
 */
public class BestData {
    public int alpha, beta, maxdepth, threshold;
    public int[] te = new int[16], flag = new int[16], koma = new int[16], tori = new int[16],
            depth = new int[16], eval = new int[16], tumi = new int[16], makeperm = new int[16],
            enabnum = new int[34];

    public void Reset() {
        for (int[] a : new int[][]{te, flag, koma, tori, depth, eval, tumi, makeperm, enabnum}) Arrays.fill(a, 0);
    }
}
