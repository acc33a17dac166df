package jp.cytatia.search;

/**
 * 定跡の1局面分 (JSON から作る): 候補手 s (CSA 形式 "7776FU"), 出現数 c, 作戦のビット t,
 * 一致の種類 match (0 なし, 1 局面が一致, 2 部分一致)。
 */
public class JyousekiData {
    public String[] s;
    public int[] c, t;
    public int match;

    //  盤を回したときの指し手にする (升目 xy → (10-x)(10-y), 打つ手の 00 はそのまま, 先頭の +/- は入れ替える)
    public void Reverse() {
        for (int i = 0; i < s.length; i++) {
            String m = s[i];
            int p = m.charAt(0) == '+' || m.charAt(0) == '-' ? 1 : 0;
            s[i] = (p == 0 ? "" : m.charAt(0) == '+' ? "-" : "+") + Turn(m.substring(p, p + 2)) + Turn(m.substring(p + 2, p + 4)) + m.substring(p + 4);
        }
    }

    private static String Turn(String sq) {
        return sq.equals("00") ? sq : "" + (char) ('0' + 10 - (sq.charAt(0) - '0')) + (char) ('0' + 10 - (sq.charAt(1) - '0'));
    }

    //  出現数の多い順に並べ替える (s, c, t を一緒に)
    public void SortDown() {
        for (int i = 1; i < c.length; i++)
            for (int j = i; j > 0 && c[j - 1] < c[j]; j--) {
                String a = s[j]; s[j] = s[j - 1]; s[j - 1] = a;
                int b = c[j]; c[j] = c[j - 1]; c[j - 1] = b;
                b = t[j]; t[j] = t[j - 1]; t[j - 1] = b;
            }
    }

    //  出現数の合計
    public int getTotal() {
        int n = 0;
        for (int x : c) n += x;
        return n;
    }
}
