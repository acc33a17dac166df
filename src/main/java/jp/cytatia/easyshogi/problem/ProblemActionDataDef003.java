package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataDef003 extends ProblemActionData{
	public ProblemActionDataDef003(GameActivity mainactivity) {
		super(mainactivity);
		resourceText = "problem_def_003";
		headerText = "桂と金を取られないように指せ";
	}

	@Override
	public void drawGraphics(Canvas cv, Paint p, Bitmap bm) {
	}

	@Override
	public int judge() {
		// Same rule as Def002: an early MISS at move 2, then isKomadoku(1) at move 3 decides between
		// CLEAR and MISS.
		if((kihu.nowtesuu == 2) && (isKomadoku(-1) == true)){
			return MISS;
		}
		if(kihu.nowtesuu==3){
			if(isKomadoku(1) == true){
				return CLEAR;
			}
			return MISS;
		}
		return NOT_END;
	}

	@Override
	public int getComSasite() {
		if(bann.getbann(59) == 0){
			// searchDepth is a field, so the value 1 stays set for later calls. The other branch
			// always returns the fixed 44219.
			searchDepth = 1;
			return problemSearch();
		}
		else{
			return 44219;
		}
	}

}
