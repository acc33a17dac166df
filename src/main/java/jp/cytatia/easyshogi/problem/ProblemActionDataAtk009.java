/*
 * Three-move material-gain problem at the default search depth of 2, with replies from
 * problemSearch; judge gives its answer from move 3 onward.
 */
package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataAtk009 extends ProblemActionData {

	public ProblemActionDataAtk009(GameActivity activity) {
		super(activity);
		resourceText = "problem_atk_009";
		headerText = "３手で駒得になれ";
	}
	public int getComSasite(){
		return problemSearch();
	}
	public int judge(){
		// From move 3 on the answer is final: an evaluation rise above 10 clears, and any smaller
		// rise or a fall misses.
		if(kihu.nowtesuu>=3){
			// sign 1 measures the evaluation gain from the first to the last position.
			return isKomadoku(1) ? CLEAR : MISS;
		}
		else{
			return NOT_END;
		}
	}

	public void drawGraphics(Canvas canvas, Paint paint, Bitmap bitmap){
		
	}
}
