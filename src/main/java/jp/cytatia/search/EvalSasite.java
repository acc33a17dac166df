package jp.cytatia.search;

// SKELETON: signatures only, to be replaced by the real class.

public class EvalSasite {
    public int[] eval = new int[65536];
    public EvalSasite(BannData bann, KihuList kihu) {}
    public void Init(int maxdepth) {}
    public void Normal(boolean reverse) {}
    public void SetNonJyouseki(boolean reverse) {}
    public void SetPart(int te, int value) {}
}
