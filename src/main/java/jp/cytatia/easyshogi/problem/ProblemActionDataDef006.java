package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataDef006 extends ProblemActionData{
	public ProblemActionDataDef006(GameActivity mainactivity) {
		super(mainactivity);
		resourceText = "problem_def_006";
		headerText = "詰みを回避しろ";
	}

	@Override
	public void drawGraphics(Canvas cv, Paint p, Bitmap bm) {
	}

	@Override
	public int judge() {
		// After one move, a nonzero tumeSearch() gives NOT_END and zero CLEAR. getComSasite replies
		// with the same search, so both must agree.
		if(kihu.nowtesuu == 1){
			if(tumeSearch() != 0){
				return NOT_END;
			}
			return CLEAR;
		}
		return MISS;
	}

	@Override
	public int getComSasite() {
		return tumeSearch();
	}

}
