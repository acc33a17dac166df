package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataDef011 extends ProblemActionData{
	public ProblemActionDataDef011(GameActivity mainactivity) {
		super(mainactivity);
		resourceText = "problem_def_011";
		headerText = "詰みを回避しろ";
	}

	@Override
	public void drawGraphics(Canvas cv, Paint p, Bitmap bm) {
	}

	@Override
	public int judge() {
		// Same rule as Def006: after one move, a nonzero tumeSearch() gives 2 and zero gives 0.
		// Other move counts give 1.
		if(kihu.nowtesuu == 1){
			if(tumeSearch() != 0){
				return 2;
			}
			return 0;
		}
		return 1;
	}

	@Override
	public int getComSasite() {
		return tumeSearch();
	}

}
