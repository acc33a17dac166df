/*
 * Only the static kyokumen counter holds state: Init zeroes it, and setOutput and Update do
 * nothing.
 */
package jp.cytatia.search;

/**
 * 読みのデバッグ出力。出力先は無く, 読んだ局面の数 kyokumen だけを数える。
 */
public class Debug {
    public static final int debugon2 = 2;
    public static long kyokumen;

    //  読みの開始: 局面数を数え直す
    public void Init(boolean reverse) {
        kyokumen = 0;
    }

    public void setOutput(int mode) {
    }

    public void Update(int te) {
    }
}
