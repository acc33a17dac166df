/*
 * Three-move problem judged at exactly move 3; its replies come from normalSearch, which is fixed
 * at depth 2 with first parameter 0 instead of problemSearch's -1.
 */
package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataAtk008 extends ProblemActionData {

	public ProblemActionDataAtk008(GameActivity activity) {
		super(activity);
		resourceText = "problem_atk_008";
		headerText = "３手で金を取れ";
	}
	public int getComSasite(){
		return normalSearch();
	}
	public int judge(){
		if(kihu.nowtesuu==3){
			int ans = MISS;
			// Any nonzero getmotidata(0,13) clears and zero misses; every other move count stays
			// NOT_END.
			if(bann.getmotidata(0,13)!=0){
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
