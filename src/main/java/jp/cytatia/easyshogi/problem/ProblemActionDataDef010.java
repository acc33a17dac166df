/*
 * Judges a three-move problem: judge returns NOT_END until nowtesuu reaches 3, then isKomadoku(1)
 * decides between CLEAR and MISS.
 */
package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataDef010 extends ProblemActionData{
	public ProblemActionDataDef010(GameActivity mainactivity) {
		super(mainactivity);
		resourceText = "problem_def_010";
		headerText = "△８七歩成を防げ";
	}

	@Override
	public void drawGraphics(Canvas cv, Paint p, Bitmap bm) {
	}

	@Override
	public int judge() {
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
		// The reply is one fixed encoded move, returned the same whatever the board holds or how
		// many moves have been made.
		return 43863;
	}

}
