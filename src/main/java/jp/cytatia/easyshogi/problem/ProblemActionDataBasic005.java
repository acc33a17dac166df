package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataBasic005 extends ProblemActionData{
	public ProblemActionDataBasic005(GameActivity mainactivity) {
		super(mainactivity);
		resourceText = "problem_basic_005";
		headerText = "１１手で盤上にある全ての駒を成れ";
		comment = false;
	}

	@Override
	public void drawGraphics(Canvas cv, Paint p, Bitmap bm) {
	}

	@Override
	public int judge() {
		// Decided only once nowtesuu reaches 11; every earlier call returns NOT_END. Then any
		// positive getkomanum(0, i) for i 1 to 6 gives MISS, none gives CLEAR.
		int i;
		if(kihu.nowtesuu == 11){
			for(i=1;i<=6;i++){
				if(bann.getkomanum(0, i) > 0){
					return MISS;
				}
			}
			return CLEAR;
		}
		return NOT_END;
	}

	@Override
	public int getComSasite() {
		return 0;
	}

}
