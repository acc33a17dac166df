/*
 * Five-move problem with replies from problemSearch; judge decides only at exactly move 5 and
 * needs an evaluation gain together with a nonzero count.
 */
package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataAtk016 extends ProblemActionData {

	public ProblemActionDataAtk016(GameActivity activity) {
		super(activity);
		resourceText = "problem_atk_016";
		headerText = "５手で銀を取って駒得になれ";
	}
	public int getComSasite(){
		return problemSearch();
	}
	public int judge(){
		if(kihu.nowtesuu==5){
			int ans = MISS;
			// A gain above 10 alone is not enough: with getmotidata(0,4) at 0 the answer is MISS.
			// Every move count other than 5 gives NOT_END.
			if(isKomadoku(1) && (bann.getmotidata(0,4)!=0)){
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
