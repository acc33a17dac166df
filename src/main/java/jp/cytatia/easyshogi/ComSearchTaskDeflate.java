package jp.cytatia.easyshogi;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.zip.InflaterInputStream;

/**
 * 定跡 (res/raw/jyouseki.bin) を展開して GameView.jhash に読み込む。一度だけ読んで全対局で共有する:
 * 読み込み済み・読み込み中 (GameView.jhash_wait) なら何もしない。ComSearchTask は jhash_wait の間、読み込みを待つ。
 * 対局画面 (GameActivity.clickGameStart) が起動する。メニューからの起動は activity が null で、アプリは
 * ほかに Context を持たないのでリソースを開けない: 何もしない (対局画面が読む)。
 *
 * jyouseki.bin: UTF-8 の文字列を java.util.zip.Deflater (zlib 形式) で圧縮したもの。1行 1局面で
 * 「Jyouseki.getHash(手番, 盤) の hashstring (正しい向きの盤, 手番 +/-)」タブ「JyousekiData の JSON」、例:
 * {"s":["7776FU","2726FU"],"c":[11,2],"t":[3,1]} (s = CSA の指し手, c = 出現数, t = 作戦 1 居飛車 2 振り飛車 4 駒落ちの上手)。
 * 手順ごとに通る局面へ手を数えたもの: 平手の矢倉・角換わり・横歩取り・相掛かり・四間飛車 (先後)・中飛車の8手まで,
 * 角落ち〜十枚落ち (上手 = 後手が先に指す) の4手まで (89局面)。
 */
public class ComSearchTaskDeflate extends AsyncTask<Long, Long, Long> {
	private Activity activity;
	private Resources res = null; // 読み込むときだけ設定する

	public ComSearchTaskDeflate(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// UI スレッドで判定して待ちフラグを立てる (直後に始まる ComSearchTask が待てるように)
		if (activity != null && GameView.jhash == null && !GameView.jhash_wait) {
			GameView.jhash_wait = true;
			res = activity.getResources();
		}
	}

	@Override
	protected Long doInBackground(Long... lparam) {
		if (res == null) {
			return 0L;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				new InflaterInputStream(res.openRawResource(R.raw.jyouseki)), "UTF-8"))) {
			String line;
			while ((line = in.readLine()) != null) {
				int tab = line.indexOf('\t');
				if (tab > 0) {
					map.put(line.substring(0, tab), line.substring(tab + 1));
				}
			}
			GameView.jhash = map;
		} catch (Exception e) {
			Log.e("TAG", "jyouseki: " + e);
		}
		GameView.jhash_wait = false;
		return 0L;
	}
}
