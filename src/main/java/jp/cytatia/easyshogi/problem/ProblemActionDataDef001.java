package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataDef001 extends ProblemActionData{
	public ProblemActionDataDef001(GameActivity mainactivity) {
		super(mainactivity);
		resourceText = "problem_def_001";
		headerText = "駒が取られるのを防げ";
	}

	@Override
	public void drawGraphics(Canvas cv, Paint p, Bitmap bm) {
	}

	@Override
	public int judge() {
		int komap;
		// Only after one move. Index 6 is checked before 12, so 12 is ignored while 6 is present.
		// With zero getallkikinum the result is CLEAR, otherwise NOT_END. Anything else MISS.
		if(kihu.nowtesuu == 1){
			if(bann.getkomanum(0, 6) > 0){
				komap = bann.getkomap(0, 6, 0);
				if(bann.getallkikinum(1, komap) == 0){
					return CLEAR;
				}
				return NOT_END;
			}
			if(bann.getkomanum(0, 12) > 0){
				komap = bann.getkomap(0, 12, 0);
				if(bann.getallkikinum(1, komap) == 0){
					return CLEAR;
				}
				return NOT_END;
			}
		}
		return MISS;
	}

	@Override
	public int getComSasite() {
		return problemSearch();
	}

}
