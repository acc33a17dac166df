/*
 * Three-move problem with replies from problemSearch; from move 3 onward judge needs both an
 * evaluation gain and a positive count.
 */
package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataAtk011 extends ProblemActionData {

	public ProblemActionDataAtk011(GameActivity activity) {
		super(activity);
		resourceText = "problem_atk_011";
		headerText = "３手で駒得かつ金をとれ";
	}
	public int getComSasite(){
		return problemSearch();
	}
	public int judge(){
		if(kihu.nowtesuu>=3){
			// Both must hold. Example: a gain of 15 with getmotidata(0,13) at 0 gives MISS, and so
			// does a count of 1 with a gain of only 10.
			if(isKomadoku(1) && (bann.getmotidata(0,13)>0)){
				return CLEAR;
			}
			else{
				return MISS;
			}
		}
		else{
			return NOT_END;
		}
	}

	public void drawGraphics(Canvas canvas, Paint paint, Bitmap bitmap){
		
	}
}
