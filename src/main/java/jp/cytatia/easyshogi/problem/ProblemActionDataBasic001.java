/*
 * Five-move movement problem with comment switched off; getComSasite returns 0 without calling any
 * search. judge checks one board square at exactly move 5, and drawGraphics marks the target.
 */
package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataBasic001 extends ProblemActionData {

	public ProblemActionDataBasic001(GameActivity activity) {
		super(activity);
		resourceText = "problem_basic_001";
		headerText = "５手で緑マスに移動せよ";
		comment = false;
	}
	/**
	 * Returns 0 directly, so no search engine runs for the computer's side in this problem.
	 */
	public int getComSasite(){
		return 0;
	}
	public int judge(){
		if(kihu.nowtesuu==5){
			int ans = MISS;
			// Clear when square 53 is not empty, whatever piece stands there.
			if((bann.getbann(53)!=0)){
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
		// The whole bitmap, from its full source rectangle, is stretched into the rectangle that
		// getBannEdgeRect returns for (-1, 5, 3).
		Rect calc = activity.gameview.getBannEdgeRect(-1, 5,3);
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), calc, paint);
	}
}
