package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataBasic006 extends ProblemActionData{
	public ProblemActionDataBasic006(GameActivity mainactivity) {
		super(mainactivity);
		resourceText = "problem_basic_006";
		headerText = "１手で相手の駒を取れ";
		comment = false;
	}

	@Override
	public void drawGraphics(Canvas cv, Paint p, Bitmap bm) {
	}

	@Override
	public int judge() {
		// After exactly one move, any positive getmotidata(0, i) for i 1 to 14 gives CLEAR, all zero
		// gives MISS. Other move counts give NOT_END.
		int i;
		if(kihu.nowtesuu==1){
			for(i=1;i<=14;i++){
				if(bann.getmotidata(0, i) > 0){
					return CLEAR;
				}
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
