/*
 * Three-move problem whose replies come from normalSearch at fixed depth 2 rather than
 * problemSearch; from move 3 onward judge needs two counts to be positive.
 */
package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataAtk015 extends ProblemActionData {

	public ProblemActionDataAtk015(GameActivity activity) {
		super(activity);
		resourceText = "problem_atk_015";
		headerText = "３手で敵陣を突き破れ";
	}
	public int getComSasite(){
		return normalSearch();
	}
	public int judge(){
		if(kihu.nowtesuu>=3){
			int ans = MISS;
			// Both must be positive. Example: getmotidata(0,4) at 1 with getmotidata(0,13) at 0
			// gives MISS.
			if(bann.getmotidata(0,4)>0 &&
			   bann.getmotidata(0,13)>0   ){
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
