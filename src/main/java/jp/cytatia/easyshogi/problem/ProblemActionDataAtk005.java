/*
 * Three-move material-gain problem that raises searchDepth from 2 to 3, so problemSearch reads one
 * more ply when it picks the computer's reply.
 */
package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataAtk005 extends ProblemActionData {

	public ProblemActionDataAtk005(GameActivity activity) {
		super(activity);
		resourceText = "problem_atk_005";
		headerText = "３手で駒得になれ";
		searchDepth = 3;
	}
	public int getComSasite(){
		return problemSearch();
	}
	public int judge(){
		if(kihu.nowtesuu>=3){
			// From move 3 onward this is final: an evaluation rise above 10 clears, and anything
			// else misses.
			return isKomadoku(1) ? CLEAR : MISS;
		}
		else{
			return NOT_END;
		}
	}

	public void drawGraphics(Canvas canvas, Paint paint, Bitmap bitmap){
		
	}
}
