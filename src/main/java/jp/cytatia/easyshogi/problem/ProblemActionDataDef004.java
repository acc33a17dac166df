package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataDef004 extends ProblemActionData{
	public ProblemActionDataDef004(GameActivity mainactivity) {
		super(mainactivity);
		resourceText = "problem_def_004";
		headerText = "飛車を追い払え";
	}

	@Override
	public void drawGraphics(Canvas cv, Paint p, Bitmap bm) {
	}

	@Override
	public int judge() {
		// Reads only kihu.kihu[1], never nowtesuu, so the result is CLEAR or MISS at any move count and
		// never NOT_END.
		if(kihu.kihu[1] == 87){
			return CLEAR;
		}
		return MISS;
	}

	@Override
	public int getComSasite() {
		return problemSearch();
	}

}
