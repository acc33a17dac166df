/*
 * Three-move problem whose computer replies come from problemSearch; judge gives its answer only
 * when the record stands at exactly move 3.
 */
package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataAtk001 extends ProblemActionData {

	public ProblemActionDataAtk001(GameActivity activity) {
		super(activity);
		resourceText = "problem_atk_001";
		headerText = "３手で金か飛車を取れ";
	}
	public int getComSasite(){
		return problemSearch();
	}
	public int judge(){
		if(kihu.nowtesuu==3){
			int ans = MISS;
			// MISS only when both counts are zero, so either nonzero count clears. Any other move
			// count, before or after 3, gives NOT_END.
			if(bann.getmotidata(0,13)==0 &&
					bann.getmotidata(0,6)==0){
				ans = MISS;
			}
			else{
				ans = CLEAR;
			}
			return ans;
		}
		else{
			return NOT_END;
		}
	}

	public void drawGraphics(Canvas canvas, Paint paint, Bitmap bitmap){
		
	}
}
