package jp.cytatia.search;

/**
 * 詰みを考慮した評価値 (Search が作るだけで, 今の探索では使わない)。
 */
public class EvalStudy {
    public EvalStudy(BannData bann) {
    }
}
