package jp.cytatia.search;

// SKELETON: signatures only, to be replaced by the real class.

public class Debug {
    public static final int debugon2 = 2;
    public static long kyokumen;
    public void Init(boolean reverse) {}
    public void setOutput(int mode) {}
    public void Update(int te) {}
}
