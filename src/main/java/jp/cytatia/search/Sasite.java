/*
 * Holds one position's moves in four parallel arrays that always move together: move, flag,
 * priority and prob. Add appends at allnum with no bounds check, so at most MAX entries fit. Reset
 * only zeroes the counters and leaves the array contents in place.
 */
package jp.cytatia.search;

/**
 * 指し手リスト (1局面分)。allnum = 生成した手の数, num = 今読む手の数。
 * prob は読みの深さの増分 (既定 -1.0, 取り返しは -0.5 など)。
 */
public class Sasite {
    public static final int MAX = 1024;
    public int[] te = new int[MAX], flag = new int[MAX], priority = new int[MAX];
    public double[] prob = new double[MAX];
    public int num, allnum, index;

    //  末尾 (allnum) に追加し num も増やす
    public void Add(int te, int flag, int priority) {
        this.te[allnum] = te;
        this.flag[allnum] = flag;
        this.priority[allnum] = priority;
        this.prob[allnum] = -1.0;
        allnum++;
        num++;
    }

    //  priority の大きい順に並べ替える (同じ値は元の順, 全配列を一緒に動かす)
    public void PrioritySortDown() {
        for (int i = 1; i < allnum; i++) {
            int t = te[i], f = flag[i], p = priority[i];
            double b = prob[i];
            int j = i - 1;
            // The strict < makes the sort stable, and the sort covers all allnum entries, not only
            // the first num.
            for (; j >= 0 && priority[j] < p; j--) {
                te[j + 1] = te[j];
                flag[j + 1] = flag[j];
                priority[j + 1] = priority[j];
                prob[j + 1] = prob[j];
            }
            te[j + 1] = t;
            flag[j + 1] = f;
            priority[j + 1] = p;
            prob[j + 1] = b;
        }
    }

    public void Reset() {
        num = 0;
        allnum = 0;
        index = 0;
    }
}
