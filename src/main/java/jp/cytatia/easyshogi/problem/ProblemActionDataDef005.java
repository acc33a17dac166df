package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataDef005 extends ProblemActionData{
	public ProblemActionDataDef005(GameActivity mainactivity) {
		super(mainactivity);
		resourceText = "problem_def_005";
		headerText = "△８六歩で飛車先の歩が交換されるのを防げ";
	}

	@Override
	public void drawGraphics(Canvas cv, Paint p, Bitmap bm) {
	}

	@Override
	public int judge() {
		// Reads only kihu.kihu[1], never nowtesuu, so it yields CLEAR only for the value 11341 and
		// never returns NOT_END.
		if(kihu.kihu[1] == 11341){
			return CLEAR;
		}
		return MISS;
	}

	@Override
	public int getComSasite() {
		return problemSearch();
	}

}
