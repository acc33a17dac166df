/*
 * Three-move problem with replies from problemSearch; judge decides only at exactly move 3 and
 * accepts either of two outcomes.
 */
package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataAtk014 extends ProblemActionData {

	public ProblemActionDataAtk014(GameActivity activity) {
		super(activity);
		resourceText = "problem_atk_014";
		headerText = "３手で勝つか駒得になれ";
	}
	public int getComSasite(){
		return problemSearch();
	}
	public int judge(){
		if(kihu.nowtesuu==3){
			int ans = MISS;
			// A mate (IsTumi(-1)) or a material gain (isKomadoku(1)) clears.
			if(bann.IsTumi(-1) || isKomadoku(1)){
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
