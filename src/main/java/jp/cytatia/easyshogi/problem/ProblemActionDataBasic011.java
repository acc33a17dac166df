package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataBasic011 extends ProblemActionData{
	public ProblemActionDataBasic011(GameActivity mainactivity) {
		super(mainactivity);
		resourceText = "problem_basic_011";
		headerText = "王手を回避しろ";
	}

	@Override
	public void drawGraphics(Canvas cv, Paint p, Bitmap bm) {
	}

	@Override
	public int judge() {
		// Returns CLEAR on every call, whatever nowtesuu or the board holds. getComSasite likewise
		// always returns 0.
		return CLEAR;
	}

	@Override
	public int getComSasite() {
		return 0;
	}

}
