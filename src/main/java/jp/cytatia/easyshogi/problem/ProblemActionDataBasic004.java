/*
 * Five-move problem that, unlike the other movement problems, leaves comment at its default of
 * true. getComSasite returns 0 without searching, judge reads one square at exactly move 5, and
 * drawGraphics marks the target.
 */
package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataBasic004 extends ProblemActionData {

	public ProblemActionDataBasic004(GameActivity activity) {
		super(activity);
		resourceText = "problem_basic_004";
		headerText = "５手で飛車を緑マスに移動せよ";
	}
	/**
	 * Returns 0 directly, so no search engine runs for the computer's side in this problem.
	 */
	public int getComSasite(){
		return 0;
	}
	public int judge(){
		// Any move count other than exactly 5, before or after it, returns NOT_END.
		if(kihu.nowtesuu==5){
			int ans = MISS;
			// Either value 6 or 12 on square 23 counts as clear. Any other value, including
			// empty, is a miss.
			if(bann.getbann(23)==6 || bann.getbann(23)==12 ){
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
		// getBannEdgeRect returns for (-1, 2, 3).
		Rect calc = activity.gameview.getBannEdgeRect(-1, 2, 3);
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), calc, paint);
	}
}
