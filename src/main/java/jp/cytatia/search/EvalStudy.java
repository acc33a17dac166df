package jp.cytatia.search;

// SKELETON: signatures only, to be replaced by the real class.

public class EvalStudy {
    public EvalStudy(BannData bann) {}
}
