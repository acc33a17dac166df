package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataDef009 extends ProblemActionData{
	public ProblemActionDataDef009(GameActivity mainactivity) {
		super(mainactivity);
		resourceText = "problem_def_009";
		headerText = "金取りを避けながら相手の銀を取れ";
	}

	@Override
	public void drawGraphics(Canvas cv, Paint p, Bitmap bm) {
	}

	@Override
	public int judge() {
		// Ends with MISS at move 2 when isKomadoku(-1) holds. At move 3 a nonzero getmotidata(0, 4)
		// gives CLEAR, zero gives MISS.
		if((kihu.nowtesuu == 2) && (isKomadoku(-1) == true)){
			return MISS;
		}
		if(kihu.nowtesuu==3){
			if(bann.getmotidata(0, 4) != 0){
				return CLEAR;
			}
			return MISS;
		}
		return NOT_END;
	}

	@Override
	public int getComSasite() {
		return problemSearch();
	}

}
