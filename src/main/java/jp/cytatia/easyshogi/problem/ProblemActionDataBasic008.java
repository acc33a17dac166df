package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataBasic008 extends ProblemActionData{
	public ProblemActionDataBasic008(GameActivity mainactivity) {
		super(mainactivity);
		resourceText = "problem_basic_008";
		headerText = "１手で王手をかけろ";
	}

	@Override
	public void drawGraphics(Canvas cv, Paint p, Bitmap bm) {
	}

	@Override
	public int judge() {
		// After exactly one move, IsOute(-1) true gives CLEAR and false MISS. Every other move
		// count gives NOT_END.
		if(kihu.nowtesuu==1){
			if(bann.IsOute(-1) == true){
				return CLEAR;
			}
			return MISS;
		}
		return NOT_END;
	}

	@Override
	public int getComSasite() {
		return 0;
	}

}
