/*
 * SetHashContents combines the shared board's two hash codes with the side to move into a key,
 * reduces the key to one slot, and stores the route entry's move, flags and branch total there.
 * GetHashContents recomputes the same key and returns the slot only when the slot is marked used
 * and its stored key matches. Reset clears only the used marks, so old field values stay in the
 * arrays but can no longer be reached.
 */
package jp.cytatia.search;

import java.util.Arrays;

/**
 * トランスポジションテーブル: 局面 (盤と持ち駒のハッシュ, 手番) ごとに最善手と読みの結果を覚える。
 * 1局面 1枠, 同じ枠に来た別の局面は上書きする。
 */
public class HashContents {
    public int[] bestte, flag, koma, tumi, evalvalue, enablenum;
    private final long[] key;
    private final boolean[] used;
    private final BannData bann;

    public HashContents(BannData bann, int hashsize) {
        this.bann = bann;
        bestte = new int[hashsize];
        flag = new int[hashsize];
        koma = new int[hashsize];
        tumi = new int[hashsize];
        evalvalue = new int[hashsize];
        enablenum = new int[hashsize];
        key = new long[hashsize];
        used = new boolean[hashsize];
    }

    public void Reset() {
        Arrays.fill(used, false);
    }

    //  局面の枠番号 (無ければ -1)
    public int GetHashContents(int teban, long code, long codemoti, boolean dummy) {
        long k = Key(teban, code, codemoti);
        int i = Slot(k);
        // Comparing the full key rejects a different position that happens to land in the same
        // slot.
        return used[i] && key[i] == k ? i : -1;
    }

    //  今の局面 (手数 route_pos) の読みの結果を覚える
    public void SetHashContents(BestData best, int teban, int route_pos, int eval) {
        long k = Key(teban, bann.hashcodebann, bann.hashcodemoti);
        int i = Slot(k);
        used[i] = true;
        key[i] = k;
        bestte[i] = best.te[route_pos];
        flag[i] = best.flag[route_pos];
        koma[i] = best.koma[route_pos];
        tumi[i] = best.tumi[route_pos];
        evalvalue[i] = eval;
        // Stores the branch count for this ply summed over both sides.
        enablenum[i] = best.enabnum[route_pos * 2] + best.enabnum[route_pos * 2 + 1];
    }

    private static long Key(int teban, long code, long codemoti) {
        return code ^ codemoti * 0x9E3779B97F4A7C15L ^ (teban == 1 ? 0 : 0x5BD1E9955BD1E995L);
    }

    private int Slot(long k) {
        return (int) Long.remainderUnsigned(k ^ k >>> 29, key.length);
    }
}
