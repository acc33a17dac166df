package jp.cytatia.search;

// SKELETON: signatures only, to be replaced by the real class.

public class EvalJ {
    public int exchange;
    public EvalJ(BannData bann) {}
    public int Eval(int teban) { return 0; }
    public int GetAtariPoint(int teban, int exchange) { return 0; }
}
