/*
 * Base class for a shogi problem. The constructor takes the board, game record and search engine
 * from the activity's game view. Subclasses override judge to report CLEAR, MISS or NOT_END,
 * getComSasite to pick the computer's reply through one of the search helpers, and drawGraphics to
 * draw an overlay. The defaults miss every judgment, reply -1 and draw nothing.
 */
package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;
import jp.cytatia.search.BannData;
import jp.cytatia.search.KihuList;
import jp.cytatia.search.Search;

public class ProblemActionData {

    public static final int NOT_END = 2;
	public static final int CLEAR   = 0;
	public static final int MISS    = 1;
	
	public  GameActivity activity;
	public  BannData bann;
	public  KihuList kihu;
	public  Search   search;
	public  String headerText;
	public  String resourceText;
	public  boolean  comment;
	public  int      searchDepth;

	ProblemActionData(GameActivity _activity){
		activity= _activity;
		bann   = activity.gameview.bann;
		kihu   = activity.gameview.kihu;
		search = activity.gameview.search;
		comment = true;
		searchDepth = 2;
	}
	
	// 初手局面と最終局面の評価値の差で駒得を判定する
	protected boolean isKomadoku(int sign){
		kihu.First();
		int eval1 = search.evalj.Eval(kihu.teban);
		kihu.Last();
		int eval2 = search.evalj.Eval(kihu.teban);
		// Example: eval1 100 and eval2 115 give 15 with sign 1 (true) but -15 with sign -1
		// (false); a gain of exactly 10 fails.
		int toku = (eval2-eval1)*sign;
		return (toku > 10);
	}
	
	public int judge(){
		return MISS;
	}
	protected int problemSearch(){
		// The depth comes from searchDepth, which is 2 unless a subclass raises it.
		search.setThinkParamAndroid(-1, 0, searchDepth);
		return search.StartProblem(kihu.teban);
	}
	protected int normalSearch(){
		search.setThinkParamAndroid(0, 0, 2);
		return search.Start(kihu.teban,null,0,true);
	}
	protected int tumeSearch(){
		search.tume.Init();
		search.tume.setParam(1000000L, 0L);
		return search.tume.TumeSearchMain(kihu.teban,1000,10,true,false,null);
	}
	public int getComSasite(){
		return -1;
	}
	
	public void drawGraphics(Canvas canvas, Paint paint, Bitmap bitmap){
		
	}
}
