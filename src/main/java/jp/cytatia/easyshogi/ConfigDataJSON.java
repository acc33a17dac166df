package jp.cytatia.easyshogi;

import android.content.Context;

import java.io.Serializable;

import jp.cytatia.ad.AdIDCytaTia;

/**
 * 環境設定。アプリ専用領域のファイル "config.bin" に JSON で保存する(ResultJSON と同じ方式)。
 * 値はフィールドの初期値が既定値になる。
 */
public class ConfigDataJSON implements Serializable {
	private static final String PATH="config.bin";
	public int version = 1;

	// 画面の設定 (ConfigActivity)
	public int komatype = 1;				// 駒画像 0:1文字 1:2文字(1) 4,5,6:2文字(2)～(4)
	public int boardtype = 0;				// 盤画像 0～4
	public boolean navi = true;				// 駒の動かせる位置を表示
	public int soundV2 = 2;					// 効果音 1:ON 2:マナーモード時OFF 3:OFF
	public boolean nariTaisen = false;		// 対戦時、相手側の成り確認ダイアログを反転
	public boolean notTumiDisplay = true;	// 実戦詰将棋の不詰メッセージ
	public boolean answerMode = true;		// 実戦詰将棋の解答モード
	public boolean backlight_always_on = false;
	public int screenWidthRate = 100;		// 盤面の横幅(画面の90～100%)
	public boolean confirmEnd = true;		// 終了確認ダイアログ
	public boolean under_menu = false;

	// 全画面広告の表示間隔
	public int gameCount = 0;				// 前回の全画面広告からのゲーム回数
	public int gameCountThre = 3;			// 全画面広告を出すゲーム回数
	public int intervalThre = 5;			// 全画面広告の最短間隔(分)
	public int intervalThreBanner = 1;		// バナー更新間隔(分)
	public int lastShowMin = 0;				// 前回の全画面広告(1970年からの分)
	public boolean adDisplay = true;

	// 画面ごとの広告の読み込み順 (AdBase.setAdInfo の形式)
	public String adTypeTitleJSON = "[{\"type\":\"" + AdIDCytaTia.ID_GOOGLE_TITLE + "\"},{\"type\":\"" + AdIDCytaTia.ID_LINE_TITLE + "\"}]";
	public String adTypeGameJSON = "[{\"type\":\"" + AdIDCytaTia.ID_GOOGLE_GAME + "\"},{\"type\":\"" + AdIDCytaTia.ID_LINE_GAME + "\"}]";
	public String adTypeEndGameJSON = "[{\"type\":\"" + AdIDCytaTia.ID_GOOGLE_RECTANGLE_ENDGAME + "\"},{\"type\":\"" + AdIDCytaTia.ID_GOOGLE_BANNER_ENDGAME + "\"},{\"type\":\"i-mobile_banner\"}]";
	public String adTypeScreenJSON = "[{\"type\":\"" + AdIDCytaTia.ID_GOOGLE_INTERSTITIAL + "\"},{\"type\":\"easyshogiand_maio_interstitial\"},{\"type\":\"" + AdIDCytaTia.ID_LINE_INTERSTITIAL + "\"}]";

	public ConfigDataJSON() {
	}

	/**
	 * Never returns null: a missing or unreadable file gives the defaults.
	 */
	public static ConfigDataJSON readConfigFile(Context con) {
		ConfigDataJSON data = ResultJSON.readJSONFile(con, PATH, ConfigDataJSON.class);
		if(data==null){
			return new ConfigDataJSON();
		}else{
			return data;
		}
	}

	public void writeConfigFile(Context con){
		ResultJSON.writeJSONFile(con, PATH, this);
	}
}
