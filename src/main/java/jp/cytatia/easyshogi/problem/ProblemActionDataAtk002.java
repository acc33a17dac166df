/*
 * Three-move problem whose replies come from problemSearch; judge checks a single count, and only
 * when the record is at exactly move 3.
 */
package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataAtk002 extends ProblemActionData {

	public ProblemActionDataAtk002(GameActivity activity) {
		super(activity);
		resourceText = "problem_atk_002";
		headerText = "３手で金を取れ";
	}
	public int getComSasite(){
		return problemSearch();
	}
	public int judge(){
		if(kihu.nowtesuu==3){
			int ans = MISS;
			// Only getmotidata(0,13) is read: any nonzero value clears and zero misses; every
			// other move count stays NOT_END.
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
