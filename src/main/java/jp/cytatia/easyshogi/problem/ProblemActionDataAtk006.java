/*
 * Three-move problem with replies from problemSearch; judge keeps checking from move 3 onward, so
 * the result can stay open past that move.
 */
package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataAtk006 extends ProblemActionData {

	public ProblemActionDataAtk006(GameActivity activity) {
		super(activity);
		resourceText = "problem_atk_006";
		headerText = "３手で龍を作れ(取られるのはＮＧ)";
	}
	public int getComSasite(){
		return problemSearch();
	}
	public int judge(){
		if(kihu.nowtesuu>=3){
			// Loss of the piece (count zero or below) is final; otherwise only the square from
			// getkomap(0, 12, 0) is tested against getallkikinum(1, place).
			if(bann.getkomanum(0,12)<=0){
				return MISS;
			}
			int place = bann.getkomap(0, 12, 0);
			if(bann.getallkikinum(1, place) == 0){
				return CLEAR;
			}
			// 利きがある間は判定を続ける
		}
		return NOT_END;
	}

	public void drawGraphics(Canvas canvas, Paint paint, Bitmap bitmap){
		
	}
}
