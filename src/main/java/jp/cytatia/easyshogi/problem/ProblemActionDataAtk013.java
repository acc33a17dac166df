package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataAtk013 extends ProblemActionData {

	public ProblemActionDataAtk013(GameActivity activity) {
		super(activity);
		resourceText = "problem_atk_013";
		headerText = "３手でと金を作れ（駒損になるのはＮＧ）";
	}
	public int getComSasite(){
		return problemSearch();
	}
	public int judge(){
		if(kihu.nowtesuu>=3){
			// With no piece of kind 7, or with one present but no gain, the result is a miss.
			if((bann.getkomanum(0,7)<=0)){
				return MISS;
			}
			else if(isKomadoku(1)){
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
