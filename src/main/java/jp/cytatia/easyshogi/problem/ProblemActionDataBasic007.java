package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataBasic007 extends ProblemActionData{
	public ProblemActionDataBasic007(GameActivity mainactivity) {
		super(mainactivity);
		resourceText = "problem_basic_007";
		headerText = "１手で駒を打て";
		comment = false;
	}

	@Override
	public void drawGraphics(Canvas cv, Paint p, Bitmap bm) {
	}

	@Override
	public int judge() {
		// Same scan as Basic006 with the results swapped: a positive getmotidata entry after one
		// move gives MISS, all zero gives CLEAR.
		int i;
		if(kihu.nowtesuu==1){
			for(i=1;i<=14;i++){
				if(bann.getmotidata(0, i) > 0){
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
