/*
 * Runs one of several shogi move searches off the UI thread, chosen by the first Long given to
 * execute; doInBackground stores that choice in runType, and onPostExecute reads it again to
 * decide how the result is shown. The searches read and write state shared through the activity's
 * GameView (board, game record, fetch object) and leave the chosen move in fetch.te, while text
 * for the Toast travels through outMsg. onPreExecute shows a non-cancellable, undimmed progress
 * dialog only when fetch.ansflag is set; onPostExecute or the NullPointerException handler
 * dismisses it. Several searches sleep so they last at least about 500 ms.
 */
package jp.cytatia.easyshogi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.HashMap;

import jp.cytatia.search.BannData;
import jp.cytatia.search.Fetch;
import jp.cytatia.search.Jyouseki;
import jp.cytatia.search.JyousekiData;
import jp.cytatia.search.JyousekiDataV2;
import jp.cytatia.search.KihuList;
import jp.cytatia.search.MakeAll;
import jp.cytatia.search.MakeDef;
import jp.cytatia.search.Sasite;
import jp.cytatia.search.Search;

import net.arnx.jsonic.JSON;

/* 非同期処理を行うAsyncTaskを継承したクラスを作ります */
public class ComSearchTask extends AsyncTask<Long, Long, Long> {
	private GameActivity cytatia = null;
	private ProgressDialog dialog = null;
	private boolean bcorrect; // 詰め探索の正誤
	private int runType; // 通常探索:0, 詰め探索:1, ヒント:2, コンピュータ思考:3, 解答:4, ランダム:5, 問題の手:6
	private String outMsg; // 画面表示用のメッセージを合成しておく
	public static final int TYPE_RANDOM_MOVE = 5; // 対戦用 CPUランダム
	public static final int TYPE_PROBLEM_MOVE = 6; // 対戦用 問題の指し手

	public ComSearchTask(Activity activity) {
		this.cytatia = (GameActivity) activity;
	}

	@Override
	protected void onPreExecute() {
		// With ansflag false, dialog stays null and both dismissal blocks skip it.
		if (cytatia.gameview.fetch.ansflag) {
			// 待ち表示を行う
			dialog = ProgressDialog.show(cytatia, "", "", true, false);
			// キャンセル不可にし、背景の暗転を外す
			dialog.setCancelable(false);
			dialog.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.setContentView(R.layout.custom_progress);
		}
	}

	@Override
	protected Long doInBackground(Long... lparam) {
		// runType is set here on the worker thread and read again in onPostExecute, so each task
		// instance serves a single run.
		runType = (int) lparam[0].longValue();
		try {
			switch (runType) {
			case 0:
				normalSearch();
				break;
			case 1:
				tumeSearch();
				break;
			case 2:
				hintSearch();
				break;
			case 4:
				answerSearch();
				break;
			case 3:
				GameView gameview = cytatia.gameview;
				BannData bann = gameview.bann;
				Fetch fetch = gameview.fetch;
				KihuList kihu = gameview.kihu;
				// 王手を掛けられている場合は王手を掛けている駒への対応を優先する
				if (bann.IsOute(-kihu.teban)) {
					int xy = bann.getkomap(BannData.POS(-kihu.teban), 14, 0);
					if (bann.getkikinum(BannData.RPOS(-kihu.teban), xy) > 0) {
						// A move packs its source as the high part and its target in the low 7
						// bits: a source of 55 with xy 51 gives 55*128+51 = 7091.
						fetch.te = (bann.getkikiplace(BannData.RPOS(-kihu.teban), xy, 0) * 128) + xy;
					} else {
						// Falls back to the second attack table; if both counts are zero, fetch.te
						// keeps whatever value it already held.
						if (bann.getkikinum2(BannData.RPOS(-kihu.teban), xy) > 0) {
							int id = bann.getkikiplace2(BannData.RPOS(-kihu.teban), xy, 0);
							fetch.te = (id * 128) + xy;
						}
					}
					String mstr = kihu.WriteKihu(fetch.te & 0xffff, 1);
					outMsg = mstr + "の手がいいかも";
					gameview.setArrowTe(1, fetch.te & 0xffff);
					// Returning here skips normalSearch, but onPostExecute case 3 still shows
					// outMsg and clears the progress bar.
					return (long) 0;
				}
				normalSearch();
				break;
			case TYPE_RANDOM_MOVE:
				randomSearch();
				break;
			case TYPE_PROBLEM_MOVE:
				// A zero move from the problem is turned into a pass in onPostExecute.
				cytatia.gameview.fetch.te = cytatia.prob.getComSasite();
				break;
			default:
				break;
			}
		} catch (NullPointerException npe) {
			// プログレスダイアログを解放
			try {
				if (null != dialog) {
					if (dialog.isShowing()) {
						dialog.dismiss();
						dialog = null;
					}
				}
			} catch (Exception de) {
			}
			// 処理をキャンセルする
			cancel(true);
		}
		return (long) 0;
	}

	// 処理中の途中経過
	@Override
	protected void onProgressUpdate(Long... progress) {
	}

	/**
	 * Stores the mate-search verdict in bcorrect; onPostExecute case 1 copies it into
	 * fetch.tume_result.
	 */
	private void tumeSearch() {
		GameView gameview = cytatia.gameview;
		Search search = gameview.search;
		Fetch fetch = gameview.fetch;
		KihuList kihu = gameview.kihu;
		long starttime = System.currentTimeMillis(); // 開始時刻
		bcorrect = search.tume.TumeSearchCom(kihu.teban, fetch, 30, true);
		// ５００ｍｓ経過するまで待つ
		long endtime = System.currentTimeMillis();
		long ptime = endtime - starttime; // 処理時間
		// Pads short runs to 500 ms: a search that took 120 ms sleeps 380 ms more, while 0 ms or
		// anything at or above 500 ms causes no sleep.
		if (0 < ptime && ptime < 500) {
			try {
				Thread.sleep(500 - ptime);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Resets the mate searcher and asks TumeSearchMain for a first mating move; a result of 0
	 * means no mate was found, and fetch.te is left unchanged in both cases.
	 */
	private void hintSearch() {
		GameView gameview = cytatia.gameview;
		Search search = gameview.search;
		KihuList kihu = gameview.kihu;
		// 詰め探索実行
		int teban = kihu.teban;
		search.tume.Init();
		search.tume.setParam(1000000, 0);
		int mate;
		// 詰み手順検索
		mate = search.tume.TumeSearchMain(teban, 4000, 30, true, false, null);
		if (mate == 0) {
			outMsg = "もう詰まないようです";
		} else {
			String mstr = kihu.WriteKihu(mate, 1);
			outMsg = mstr + "の手に詰み手順があります";
			// The arrow is always drawn for side 1, whichever side is to move.
			gameview.setArrowTe(1, mate);
		}
		return;
	}

	/***
	 * 詰み手順を探索し、次の一手を矢印で示す
	 ***/
	private void answerSearch() {
		GameView gameview = cytatia.gameview;
		Search serch = gameview.search;
		KihuList kihu = gameview.kihu;
		Fetch fetch = gameview.fetch;
		// 先手
		outMsg = "";
		if (kihu.teban == 1) {
			serch.tume.Init();
			serch.tume.setParam(1000000, 0);
			// 詰み手順検索
			fetch.te = serch.tume.TumeSearchMain(kihu.teban, 4000, 30, true, false, null);
			if (fetch.te == 0) {
				outMsg = "もう詰まないようです";
			}
		} else {
			serch.tume.TumeSearchCom(kihu.teban, fetch, 30, true);
		}
		gameview.setArrowTe(kihu.teban, fetch.te);
		return;
	}

	private void normalSearch() {
		GameView gameview = cytatia.gameview;
		BannData bann = gameview.bann;
		Search search = gameview.search;
		Fetch fetch = gameview.fetch;
		KihuList kihu = gameview.kihu;
		HashMap jhash = gameview.jhash;
		Jyouseki jyouseki = new Jyouseki();
		JyousekiData jdata = null;
		long starttime = System.currentTimeMillis(); // 開始時刻
		int level = 0;
		boolean isNDKError;

        // The CPU-thinking request uses level 5 through the native path; any java.lang.Error
        // thrown while initNDK loads evalTable.bin drops it to level 2 and the Java search
        // instead.
        if(runType == 3) {
            try {
                if(cytatia.isReadyNDK() == false) {
                    AssetManager am = cytatia.getAssets();
                    cytatia.initNDK(am, "evalTable.bin");
                }
                level = 5;
                isNDKError = false;
            }catch(java.lang.Error e) {
                level = 2;
                isNDKError = true;
                Log.e("TAG", "initNDK Error");
            }
        }else {
            level = kihu.player[1];
            isNDKError = false;
        }

		// レベルごとの思考パラメータ設定
		if (level == -1) {
			search.setThinkParamAndroid(-1, 0, 1);
		} else if (level == 1) {
			search.setThinkParamAndroid(0, 0, 2);
		} else if (level == 2) {
			search.setThinkParamAndroid(1, 0, 3);
		} else if (level == 3) {
			search.setThinkParamAndroid(1, 0, 4);
		} else {
			search.setThinkParam(2, 0, true);
		}
		// リバース局面計算考慮
		if (kihu.isrev == -1) {
			bann.ReverseBann();
		}
		jyouseki.getHash(kihu.teban * kihu.isrev, bann);
		// リバースリセット
		if (kihu.isrev == -1) {
			bann.ReverseBann();
		}
		int wait_count;
		// Polls every 100 ms while the book is still loading; after 30 polls (about 3 s) it clears
		// the static jhash_wait, so later searches stop waiting at all.
		if (jhash == null) {
			// 定跡ロード終了を待つ
			wait_count = 0;
			while (gameview.jhash == null && GameView.jhash_wait == true) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
				jhash = gameview.jhash;
				wait_count++;
				if (wait_count >= 30) {
					GameView.jhash_wait = false;
				}
			}
		}
		if (jhash != null) {
			// Lookup order is the exact hash (match 1), then the two sub-hashes in turn (match 2);
			// the first hit wins.
			String jstr = (String) jhash.get(jyouseki.hashstring);
			if (jstr != null) {
				jdata = JSON.decode(jstr, JyousekiData.class);
				jdata.match = 1;
			}
			if (jdata == null) {
				jstr = (String) jhash.get(jyouseki.subhashstring[0]);
				if (jstr != null) {
					jdata = JSON.decode(jstr, JyousekiData.class);
					jdata.match = 2;
				}
			}
			if (jdata == null) {
				jstr = (String) jhash.get(jyouseki.subhashstring[1]);
				if (jstr != null) {
					jdata = JSON.decode(jstr, JyousekiData.class);
					jdata.match = 2;
				}
			}
			if (jdata != null) {
                if(kihu.isrev == -1) {
                    // リバース局面用に定跡を変換しておく
                    jdata.Reverse();
                }
            }
		}

		// fetch.count is -1 when no book entry was found, otherwise the match kind 1 or 2.
		if (jdata == null) {
			fetch.count = -1;
		} else {
			fetch.count = jdata.match;
		}
		// The native search runs only for the CPU-thinking request when initialization succeeded;
		// every other case goes through Search.Start.
		if (runType == 3 && isNDKError == false) {
		    // NDK探索で良い
            // 定跡をV2形式に変換する
            fetch.te = ndkSearch(level, kihu.teban, convertJdataV2(jdata));
        }else {
            fetch.te = search.Start(kihu.teban, jdata, 0, true);
        }
		long endtime = System.currentTimeMillis();
		long ptime = endtime - starttime; // 処理時間
		// qnum records the elapsed time before the padding sleep, so it holds the real search
		// time.
		cytatia.gameview.fetch.qnum = (int) ptime;
		if (0 < ptime && ptime < 500) {
			try {
				Thread.sleep(500 - ptime);
			} catch (Exception e) {
			}
		}
		// Only the CPU-thinking request builds a message; for runType 0 outMsg stays unset and
		// onPostExecute just animates.
		if (runType == 3) {
			if (fetch.te == 0) {
				outMsg = "負け確定？";
			} else {
				String mstr = kihu.WriteKihu(fetch.te & 0xffff, 1);
				outMsg = mstr + "の手がいいかも";
				gameview.setArrowTe(1, fetch.te & 0xffff);
			}
		}
	}

	/**
	 * Builds one '@'-separated request: a leading 1, the side to move, 89 values from getbann for
	 * indices 11 through 99, 28 hand counts (2 sides times 14 kinds), the V2 book as JSON or an
	 * empty field, a 0, the level minus one, then countSen followed by each listSen entry.
	 */
	private int ndkSearch(int level, int teban, JyousekiDataV2 jdataV2) {
	    int id, koma_id, rl;
	    StringBuffer server_string;
	    BannData bann = cytatia.gameview.bann;
	    KihuList kihu =  cytatia.gameview.kihu;
	    server_string = new StringBuffer();

        server_string.append("1@");
        server_string.append(String.format("%d@", teban));
        for(rl = 11; rl <= 99; rl++) {
            // 盤上の駒
            server_string.append(String.format("%d@", bann.getbann(rl)));
        }
        for(id = 0; id <= 1; id++){
            for(koma_id = 1; koma_id <= 14; koma_id++){
                // 持ち駒の情報
                server_string.append(String.format("%d@", bann.getmotidata(id, koma_id)));
            }
        }
        // V2形式の定跡データ
        if(jdataV2 != null) {
            server_string.append(String.format("%s@", JSON.encode(jdataV2)));
        }else {
            // 空文字
            server_string.append("@");
        }
        server_string.append(String.format("%d@", 0));
        server_string.append(String.format("%d@", (level - 1))); // 思考レベルを1引く
        server_string.append(String.format("%d@", kihu.countSen));
        for (int i = 0; i < kihu.countSen; i++) {
            server_string.append(String.format("%d@", kihu.listSen[i]));
        }
        // The reply is split on commas and its second field is parsed as the move, so "x,9932"
        // yields 9932.
        String ret = cytatia.search(server_string.toString());
        String[] parts = ret.split(",");
        return Integer.valueOf(parts[1]);
    }

	/**
	 * Returns null when there is no book entry; otherwise match, s and c are carried over (s and
	 * ci share the source arrays), submatch is 0, and t, ch and w are zero-filled arrays of the
	 * same length as s.
	 */
	JyousekiDataV2 convertJdataV2(JyousekiData  jd) {
	    JyousekiDataV2 jdv = new JyousekiDataV2();
        if(jd == null) {
            return null;
        }
        jdv.match = jd.match;
        jdv.submatch = 0;
        int len = jd.s.length;
        jdv.s = jd.s;
        jdv.t = new int[len];
        jdv.ci = jd.c;
        jdv.ch = new int[len];
        jdv.w = new int[len];
        return jdv;
    }

	private void taisenSearch() {
		GameView gameview = cytatia.gameview;
		Fetch fetch = gameview.fetch;
		KihuList kihu = gameview.kihu;
		Search serch = gameview.search;
		BannData bann = gameview.bann;
	}

	/**
	 * Picks a legal move for the side to move: evasions when in check, otherwise all moves. A move
	 * whose target matches the record's move at nowtesuu is taken at once; failing that, a random
	 * surviving candidate is chosen. If none survives, fetch.te stays 0.
	 */
	private void randomSearch() {
		GameView gameview = cytatia.gameview;
		BannData bann = gameview.bann;
		Fetch fetch = gameview.fetch;
		KihuList kihu = gameview.kihu;
		MakeDef makedef = new MakeDef(bann);
		MakeAll makeall = new MakeAll(bann);
		Sasite sasite = new Sasite();
		long starttime = System.currentTimeMillis(); // 開始時刻

		fetch.te = 0;

		if (bann.IsOute(kihu.teban)) {
			makedef.Make(kihu.teban, sasite);
		} else {
			makeall.MakeAllSasite(kihu.teban, sasite);
		}
		// Each slot keeps the move at the same index if it survived, or 0 if it was rejected or
		// not enabled.
		int not_avoid[] = new int[sasite.allnum];
		for (int i = 0; i < sasite.allnum; i++) {
			// 着手可能チェックを入れる
			int te = sasite.te[i];
			if (bann.IsEnable(kihu.teban, te, true)) {
				bann.Susumeru(kihu.teban, sasite.te[i]);
				boolean living = false;
				if (bann.IsOute(kihu.teban) == true) {
					// 自玉が王手される手は除外
					living = false;
				} else {
					if (bann.IsTumi(-kihu.teban)) {
						// 相手が詰む場合はOXYが0の手を除外
						if (BannData.OXY(te) == 0) {
							living = false;
						} else {
							living = true;
						}
					} else {
						living = true;
					}
				}
				// Modosu undoes the Susumeru on every path before the possible break, so the board
				// is restored.
				bann.Modosu();
				if (living) {
					// 棋譜の手と移動先が同じ手があればそれを選ぶ
					if (BannData.NXY(kihu.kihu[kihu.nowtesuu]) == BannData.NXY(te)) {
						fetch.te = te;
						break;
					}
					not_avoid[i] = te;
				}
			}
		}
		if (fetch.te == 0) {
			// 候補からランダムに選ぶ
			shuffle(not_avoid);
			// The whole array is shuffled, zeros included, so this scan skips the rejected slots.
			for (int i = 0; i < sasite.allnum; i++) {
				if (not_avoid[i] != 0) {
					fetch.te = not_avoid[i];
					break;
				}
			}
        }
        long endtime = System.currentTimeMillis();
        long ptime = endtime - starttime; // 処理時間
        cytatia.gameview.fetch.qnum = (int) ptime;
        if (0 < ptime && ptime < 500) {
            try {
                Thread.sleep(500 - ptime);
            } catch (Exception e) {
            }
        }
    }

	/**
	 * Fisher-Yates shuffle: at i, r falls in 0..i, so for length 3 the first swap picks from slots
	 * 0 to 2 and the second from 0 to 1.
	 */
	private void shuffle(int[] array) {
		for (int i = array.length - 1; i > 0; i--) {
			int r = (int) (Math.random() * (i + 1));
			int tmp = array[i];
			array[i] = array[r];
			array[r] = tmp;
		}
	}

	// 処理後
	@Override
	protected void onPostExecute(Long result) {
		// プログレスダイアログを解放
		try {
			if (null != dialog) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
			}
		} catch (Exception de) {
		}
		// runType 0, 1 and the random move start the move animation; 2 and 3 show outMsg; 4
		// commits the answer move to the record.
		switch (runType) {
		case 0:
			cytatia.gameview.animationStart(); // 対CPU戦：相手の手を表示する
			break;
		case 2:
		case 3: // コンピュータの思考
			// ProgressBarの非表示
			if (runType == 3) {
				cytatia.setProgressBarVisiblity(ProgressBar.GONE);
			}
			Toast.makeText(cytatia, outMsg, Toast.LENGTH_SHORT).show(); // 結果を表示する
			// Sets status back to 1 and redraws to remove the waiting message.
			cytatia.gameview.fetch.status = 1;
			cytatia.gameview.invalidateSurface(); // 待ちメッセージを消す
			break;
		case 1:
			cytatia.gameview.animationStart(); // 着手の疑似アニメーション表示を開始する
			cytatia.gameview.fetch.tume_result = bcorrect;
			break;
		case 4:
			if (outMsg.length() > 0) {
				Toast.makeText(cytatia, outMsg, Toast.LENGTH_SHORT).show();
			}
			// 次の手を現在の棋譜に反映させる(このとき最大手数が変化する)
			if (cytatia.gameview.fetch.te != 0) {
				// The returned text is ignored here, unlike the mode-1 calls that build message
				// strings; maxtesuu then becomes one past nowtesuu, for example 8 when nowtesuu is
				// 7.
				cytatia.gameview.kihu.WriteKihu(
						cytatia.gameview.fetch.te, 0);
				cytatia.gameview.kihu.maxtesuu = cytatia.gameview.kihu.nowtesuu + 1;
			}
			cytatia.gameview.fetch.status = 1;
			cytatia.gameview.invalidateSurface(); // 待ちメッセージを消す
			break;
		case TYPE_RANDOM_MOVE:
			cytatia.gameview.animationStart();
			break;
		case TYPE_PROBLEM_MOVE:
			// A zero move from the problem means it has no reply at this point.
			if (cytatia.gameview.fetch.te == 0) {
				// 指し手が無いのでパスする
				cytatia.gameview.animationPass();
			} else {
				cytatia.gameview.animationStart();
			}
			break;
		}
	}
}
