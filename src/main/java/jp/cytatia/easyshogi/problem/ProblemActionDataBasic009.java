/*
 * Judges a one-move problem: at nowtesuu 1, IsOute(-1) decides between CLEAR and MISS, and
 * getComSasite always returns 0.
 */
package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataBasic009 extends ProblemActionData{
	public ProblemActionDataBasic009(GameActivity mainactivity) {
		super(mainactivity);
		resourceText = "problem_basic_009";
		headerText = "１手で王手をかけろ";
	}

	@Override
	public void drawGraphics(Canvas cv, Paint p, Bitmap bm) {
	}

	@Override
	public int judge() {
		// Any other move count, including zero before the player moves, falls through to NOT_END,
		// so the result stays undecided.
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
