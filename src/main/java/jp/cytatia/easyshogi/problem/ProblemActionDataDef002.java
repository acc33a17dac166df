package jp.cytatia.easyshogi.problem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.cytatia.easyshogi.GameActivity;

public class ProblemActionDataDef002 extends ProblemActionData{
	public ProblemActionDataDef002(GameActivity mainactivity) {
		super(mainactivity);
		resourceText = "problem_def_002";
		headerText = "△５七桂成(又は不成)の攻撃を防げ";
	}

	@Override
	public void drawGraphics(Canvas cv, Paint p, Bitmap bm) {
	}

	@Override
	public int judge() {
		// Ends with MISS at move 2 when isKomadoku(-1) holds. Otherwise move 3 decides: isKomadoku(1)
		// gives CLEAR, else MISS. Earlier moves give NOT_END.
		if((kihu.nowtesuu == 2) && (isKomadoku(-1) == true)){
			return MISS;
		}
		if(kihu.nowtesuu==3){
			if(isKomadoku(1) == true){
				return CLEAR;
			}
			return MISS;
		}
		return NOT_END;
	}

	@Override
	public int getComSasite() {
		if(isKomadoku(-1) == true){
 			return normalSearch();
		}
		else{
			// Fixed reply returned whenever isKomadoku(-1) is false.
			return 41145;
		}
	}

}
