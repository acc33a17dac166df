/*
 * Loads a problem for GameActivity. setProblemID turns a mode and a zero-based index into an
 * instance of one ProblemActionData subclass, created by reflection, and loadProblem reads that
 * problem's raw resource into the activity's kihu through LoadBoardCSA. The remaining methods
 * forward to the chosen ProblemActionData, so setProblemID must succeed before any of them is
 * called, or they throw NullPointerException on the null pdata.
 */
package jp.cytatia.easyshogi;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;

import jp.cytatia.easyshogi.problem.ProblemActionData;

public class ProblemActionController {

    /**
     * Counts of the class names listed for each mode in setProblemID; isLast is set by comparing
     * the index against them, so a count and its list must change together.
     */
    public static final int NUM_BASIC_PROBLEM = 13;
    public static final int NUM_ATK_PROBLEM   = 15;
    public static final int NUM_DEF_PROBLEM   = 10;

    private GameActivity activity = null;
    /**
     * True only when the latest setProblemID index is the final one of its mode; reset to false at
     * the start of each call.
     */
    private boolean isLast;
    /**
     * Null until setProblemID first succeeds; a failed setProblemID keeps the previous instance.
     */
    private ProblemActionData pdata;

    ProblemActionController(GameActivity activity)
    {
        this.activity = activity;
    }

    /**
     * type indexes the list for mode: MODE_PROBLEM_BASIC uses the first list, MODE_PROBLEM_ATK the
     * second and every other mode the third. Index i maps to the i-th name, not to the number in
     * the class name; for example, a mode that is neither basic nor atk with type 1 loads
     * ProblemActionDataDef009.
     */
    public void setProblemID(int mode, int type)
    {
        isLast = false;
        int totalnum = 0;
        String ProblemClassName[] = {
                "jp.cytatia.easyshogi.problem.ProblemActionDataBasic001",
                "jp.cytatia.easyshogi.problem.ProblemActionDataBasic002",
                "jp.cytatia.easyshogi.problem.ProblemActionDataBasic003",
                "jp.cytatia.easyshogi.problem.ProblemActionDataBasic004",
                "jp.cytatia.easyshogi.problem.ProblemActionDataBasic005",
                "jp.cytatia.easyshogi.problem.ProblemActionDataBasic006",
                "jp.cytatia.easyshogi.problem.ProblemActionDataBasic007",
                "jp.cytatia.easyshogi.problem.ProblemActionDataBasic008",
                "jp.cytatia.easyshogi.problem.ProblemActionDataBasic009",
                "jp.cytatia.easyshogi.problem.ProblemActionDataBasic010",
                "jp.cytatia.easyshogi.problem.ProblemActionDataBasic011",
                "jp.cytatia.easyshogi.problem.ProblemActionDataBasic012",
                "jp.cytatia.easyshogi.problem.ProblemActionDataBasic013"
        };
        String ProblemClassName2[] = {
                "jp.cytatia.easyshogi.problem.ProblemActionDataAtk001",
                "jp.cytatia.easyshogi.problem.ProblemActionDataAtk002",
                "jp.cytatia.easyshogi.problem.ProblemActionDataAtk003",
                "jp.cytatia.easyshogi.problem.ProblemActionDataAtk004",
                "jp.cytatia.easyshogi.problem.ProblemActionDataAtk005",
                "jp.cytatia.easyshogi.problem.ProblemActionDataAtk006",
                "jp.cytatia.easyshogi.problem.ProblemActionDataAtk007",
                "jp.cytatia.easyshogi.problem.ProblemActionDataAtk008",
                "jp.cytatia.easyshogi.problem.ProblemActionDataAtk009",
                "jp.cytatia.easyshogi.problem.ProblemActionDataAtk010",
                "jp.cytatia.easyshogi.problem.ProblemActionDataAtk011",
                "jp.cytatia.easyshogi.problem.ProblemActionDataAtk012",
                "jp.cytatia.easyshogi.problem.ProblemActionDataAtk013",
                "jp.cytatia.easyshogi.problem.ProblemActionDataAtk014",
                "jp.cytatia.easyshogi.problem.ProblemActionDataAtk015"
        };
        String ProblemClassName3[] = {
                "jp.cytatia.easyshogi.problem.ProblemActionDataDef001",
                "jp.cytatia.easyshogi.problem.ProblemActionDataDef009",
                "jp.cytatia.easyshogi.problem.ProblemActionDataDef002",
                "jp.cytatia.easyshogi.problem.ProblemActionDataDef010",
                "jp.cytatia.easyshogi.problem.ProblemActionDataDef004",
                "jp.cytatia.easyshogi.problem.ProblemActionDataDef005",
                "jp.cytatia.easyshogi.problem.ProblemActionDataDef003",
                "jp.cytatia.easyshogi.problem.ProblemActionDataDef006",
                "jp.cytatia.easyshogi.problem.ProblemActionDataDef007",
                "jp.cytatia.easyshogi.problem.ProblemActionDataDef011"
        };
        if(mode == GameActivity.MODE_PROBLEM_BASIC)
        {
            totalnum = NUM_BASIC_PROBLEM;
        }
        else if(mode == GameActivity.MODE_PROBLEM_ATK)
        {
            totalnum = NUM_ATK_PROBLEM;
            ProblemClassName = ProblemClassName2;
        }
        else
        {
            totalnum = NUM_DEF_PROBLEM;
            ProblemClassName = ProblemClassName3;
        }
        //リフレクションでインスタンスを作る
        try {
            Class<?> problemClass = Class.forName(ProblemClassName[type]);
            Constructor<?> ctor = problemClass.getConstructor(GameActivity.class);
            pdata = (ProblemActionData) ctor.newInstance(activity);
        }catch(Exception e)
        {
            // Any failure, including a type outside the list, a class that does not exist or a
            // class without a public GameActivity constructor, is only logged, and pdata keeps its
            // old value.
            Log.e("ERROR", e.toString());
        }

        // isLast is computed even when loading failed; with 13 basic problems, type 12 sets it.
        if(type == totalnum-1)
        {
            isLast = true;
        }
    }

    /**
     * Returns false on any exception, such as a null pdata or a resource name that is not found
     * (getIdentifier returns 0 and openRawResource throws), and true once LoadBoardCSA returns.
     */
    public boolean loadProblem()
    {
        StringBuffer strbuf = new StringBuffer();
        String readText;
        Resources r = activity.getResources();

        try {
            String fileName = pdata.resourceText;
            // resourceText is used as the raw resource's name and looked up in this app's package.
            int id = r.getIdentifier(fileName, "raw", activity.getPackageName());
            InputStream is = r.openRawResource(id);
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            // readLine strips line endings, so the lines reach LoadBoardCSA joined with no
            // separator.
            while ((readText = br.readLine()) != null) {
                strbuf.append( readText);
            }
            br.close();
            //CSAを読込み
            activity.gameview.kihu.LoadBoardCSA(strbuf.toString());
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public String getProblemText()
    {
        return pdata.headerText;
    }

    public String getResourceText()
    {
        return pdata.resourceText;
    }

    public boolean isLast()
    {
        return isLast;
    }

    public boolean isComment()
    {
        return pdata.comment;
    }

    public int getComSasite()
    {
        return pdata.getComSasite();
    }

    public int judge(){
        return pdata.judge();
    }

    public void drawGraphics(Canvas mCanvas, Paint mPatintBanka, Bitmap mBitmapGrad)
    {
        pdata.drawGraphics(mCanvas, mPatintBanka, mBitmapGrad);
    }
}
