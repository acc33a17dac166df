package jp.cytatia.search;

/**
 * 画面と思考の間で受け渡す状態: status, 選択中の駒 index (-1 なし), 思考の指し手 te,
 * 定跡の一致種別 count, 思考時間 qnum (ms), 各モードのフラグ。
 */
public class Fetch {
    public int status, te, index, count, qnum;
    public boolean analyzeflag, ansflag, problemflag, tumeflag, instflag, tume_result;
}
