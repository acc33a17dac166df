/*
 * Three-move problem with replies from problemSearch; from move 3 onward judge always decides, so
 * it never returns NOT_END after that point.
 */
package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataAtk004 extends ProblemActionData {

	public ProblemActionDataAtk004(GameActivity activity) {
		super(activity);
		resourceText = "problem_atk_004";
		headerText = "３手で銀を取れ";
	}
	public int getComSasite(){
		return problemSearch();
	}
	public int judge(){
		if(kihu.nowtesuu>=3){
			int ans = MISS;
			// getmotidata(0,4) must be positive: zero or a negative value gives MISS.
			if(bann.getmotidata(0,4)>0){
				ans = CLEAR;
			}
			else{
				ans = MISS;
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
