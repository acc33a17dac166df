package jp.cytatia.easyshogi;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Tutorial screen that walks through Scene constants by ordinal and shows the chapter and figure
 * position in headerText.
 */
public class TutorialActivity extends Activity implements AdapterView.OnItemClickListener {

    private TutorialView view;
    private TextView headerText = null;

    /**
     * Ordinal into Scene.values(); reordering the enum changes what every stored index means.
     */
    private int scene_index = 0;
    /**
     * Ordinals of the START and END markers of the current problem's comment scenes, set in
     * setProblemCommentScene.
     */
    private int scene_lower, scene_upper;

    public String scene_name;
    /**
     * 0 means no figure is shown, and setWindowTitle relies on this.
     */
    public int figureId = 0;
    public int figureIdPos = 0;
    public int figureIdUpper = 0;

    /**
     * Figure state is cleared before the redraw so the previous scene's figure position does not
     * carry into the new scene. i must be a valid Scene ordinal, or indexing values() throws
     * ArrayIndexOutOfBoundsException.
     */
    private void changeScene(int i) {
        scene_index = i;
        figureId = 0;
        figureIdPos = 0;
        screenUpdate(Scene.values()[scene_index]);
    }

    private void changeFigure() {
        view.viewUpdate(Scene.values()[scene_index], figureId, figureIdPos);
    }

    /**
     * Each chapter's counter counts the Scene constants strictly between its START and END
     * markers. The chapter must therefore be declared contiguously and in order in Scene. Adding
     * or moving a constant outside the markers shifts every number. With START at ordinal 10 and
     * END at 15, scene_index 11 shows "(1/4)" and 14 shows "(4/4)". scene_name must be non-null
     * here, because a switch on a null String throws NullPointerException.
     */
    private void setWindowTitle() {
        String title;
        // 章名と、その章の中での現在位置/総数
        switch (scene_name) {
            case "基本的な守り方":
                // valueOf throws IllegalArgumentException if a marker constant is renamed, so
                // these names must match Scene exactly.
                title = String.format("%s (%d/%d)", "基本的な守り方",
                        scene_index - Scene.valueOf("SCENE004_START").ordinal(),
                        Scene.valueOf("SCENE004_END").ordinal() - Scene.valueOf("SCENE004_START").ordinal() - 1);
                break;
            case "基本的な指し方":
                title = String.format("%s (%d/%d)", "基本的な指し方",
                        scene_index - Scene.valueOf("SCENE002_START").ordinal(),
                        Scene.valueOf("SCENE002_END").ordinal() - Scene.valueOf("SCENE002_START").ordinal() - 1);
                break;
            case "基本的な攻め方":
                title = String.format("%s (%d/%d)", "基本的な攻め方",
                        scene_index - Scene.valueOf("SCENE003_START").ordinal(),
                        Scene.valueOf("SCENE003_END").ordinal() - Scene.valueOf("SCENE003_START").ordinal() - 1);
                break;
            case "解説１局目":
                title = String.format("棋譜解説 (%d/%d)",
                        scene_index - Scene.valueOf("REVIEW001_START").ordinal(),
                        Scene.valueOf("REVIEW001_END").ordinal() - Scene.valueOf("REVIEW001_START").ordinal() - 1);
                break;
            case "解説２局目":
                title = String.format("棋譜解説 (%d/%d)",
                        scene_index - Scene.valueOf("REVIEW002_START").ordinal(),
                        Scene.valueOf("REVIEW002_END").ordinal() - Scene.valueOf("REVIEW002_START").ordinal() - 1);
                break;
            case "駒組み":
                title = String.format("%s (%d/%d)", "駒組み",
                        scene_index - Scene.valueOf("SCENE005_START").ordinal(),
                        Scene.valueOf("SCENE005_END").ordinal() - Scene.valueOf("SCENE005_START").ordinal() - 1);
                break;
            // Problem comment scenes show a fixed title with no position counter.
            case "問題集の解説用":
                title = "解説";
                break;
            case "将棋のルール(1)":
                title = String.format("%s (%d/%d)", "将棋のルール(1)",
                        scene_index - Scene.valueOf("SCENE001_START").ordinal(),
                        Scene.valueOf("SCENE001_END").ordinal() - Scene.valueOf("SCENE001_START").ordinal() - 1);
                break;
            case "将棋のルール(2)":
                title = String.format("%s (%d/%d)", "将棋のルール(2)",
                        scene_index - Scene.valueOf("SCENE006_START").ordinal(),
                        Scene.valueOf("SCENE006_END").ordinal() - Scene.valueOf("SCENE006_START").ordinal() - 1);
                break;
            // Unknown chapter names get an empty title, though a figure suffix can still be
            // appended.
            default:
                title = "";
        }

        // A figureId of 0 means no figure, so no suffix is added. figureIdPos and figureIdUpper
        // are zero-based and shown one-based: figureIdPos 0 with figureIdUpper 2 reads "(1/3)".
        if (figureId != 0)
            title = String.format("%s  図%d(%d/%d)", title, figureId, figureIdPos + 1, figureIdUpper + 1);

        headerText.setText(title);
    }

    public boolean loadBoardFilefromReosource(String filename, boolean isCsa) {
        // 読み込みファイルオープン
        StringBuffer strFile = new StringBuffer();
        Resources r = getResources();

        try {
            // getIdentifier returns 0 for a missing raw resource. openRawResource then throws
            // Resources.NotFoundException, which the catch below turns into false.
            int id = r.getIdentifier(filename, "raw", getPackageName());
            InputStream inputStream = r.openRawResource(id);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            String line;
            while ((line = reader.readLine()) != null) {
                // CSA text reaches the parser as one string with line breaks dropped, while KIF
                // keeps a newline after every line.
                if (isCsa)
                    strFile.append(line);
                else
                    strFile.append(line + "\n");
            }
            reader.close();

            if (isCsa)
                view.kihu.LoadBoardCSA(strFile.toString());
            else
                view.kihu.LoadKIF(null, null, strFile.toString(), false);

            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 画面の対角サイズ(インチ値)を取得する
     */
    public static double getDisplayInch(DisplayMetrics metrics) {
        int heightPixels = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;
        float xdpi = metrics.xdpi;
        float ydpi = metrics.ydpi;

        // Pixels divided by dots per inch give inches per side. A 1080 by 1920 screen at 480 dpi
        // on both axes is 2.25 by 4.0 inches, about 4.59 inches diagonal. A zero dpi gives an
        // infinite result through float division rather than an exception.
        float wi = (float) widthPixels / (float) xdpi;
        float hi = (float) heightPixels / (float) ydpi;
        double result = Math.sqrt(wi * wi + hi * hi);
        return result;
    }

    /**
     * Every problem id needs three Scene constants, _START, _001 and _END. The _001 scene is shown
     * first, and the markers are kept in scene_lower and scene_upper as the range bounds. An id
     * with no case leaves scene_index and both bounds as they were, and a null id throws
     * NullPointerException. This only sets fields; nothing is redrawn here.
     */
    private void setProblemCommentScene(String problemId) {
        switch (problemId) {
            case "problem_atk_001":
                scene_index = Scene.valueOf("COMMENT_ATK001_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_ATK001_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_ATK001_END").ordinal();
                break;
            case "problem_atk_002":
                scene_index = Scene.valueOf("COMMENT_ATK002_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_ATK002_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_ATK002_END").ordinal();
                break;
            case "problem_atk_003":
                scene_index = Scene.valueOf("COMMENT_ATK003_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_ATK003_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_ATK003_END").ordinal();
                break;
            case "problem_atk_004":
                scene_index = Scene.valueOf("COMMENT_ATK004_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_ATK004_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_ATK004_END").ordinal();
                break;
            case "problem_atk_005":
                scene_index = Scene.valueOf("COMMENT_ATK005_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_ATK005_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_ATK005_END").ordinal();
                break;
            case "problem_atk_006":
                scene_index = Scene.valueOf("COMMENT_ATK006_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_ATK006_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_ATK006_END").ordinal();
                break;
            case "problem_atk_007":
                scene_index = Scene.valueOf("COMMENT_ATK007_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_ATK007_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_ATK007_END").ordinal();
                break;
            case "problem_atk_008":
                scene_index = Scene.valueOf("COMMENT_ATK008_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_ATK008_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_ATK008_END").ordinal();
                break;
            case "problem_atk_009":
                scene_index = Scene.valueOf("COMMENT_ATK009_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_ATK009_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_ATK009_END").ordinal();
                break;
            case "problem_atk_010":
                scene_index = Scene.valueOf("COMMENT_ATK010_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_ATK010_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_ATK010_END").ordinal();
                break;
            case "problem_atk_011":
                scene_index = Scene.valueOf("COMMENT_ATK011_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_ATK011_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_ATK011_END").ordinal();
                break;
            case "problem_atk_012":
                scene_index = Scene.valueOf("COMMENT_ATK012_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_ATK012_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_ATK012_END").ordinal();
                break;
            case "problem_atk_013":
                scene_index = Scene.valueOf("COMMENT_ATK013_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_ATK013_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_ATK013_END").ordinal();
                break;
            case "problem_atk_014":
                scene_index = Scene.valueOf("COMMENT_ATK014_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_ATK014_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_ATK014_END").ordinal();
                break;
            case "problem_atk_015":
                scene_index = Scene.valueOf("COMMENT_ATK015_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_ATK015_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_ATK015_END").ordinal();
                break;
            case "problem_atk_016":
                scene_index = Scene.valueOf("COMMENT_ATK016_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_ATK016_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_ATK016_END").ordinal();
                break;
            case "problem_def_001":
                scene_index = Scene.valueOf("COMMENT_DEF001_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_DEF001_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_DEF001_END").ordinal();
                break;
            case "problem_def_002":
                scene_index = Scene.valueOf("COMMENT_DEF002_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_DEF002_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_DEF002_END").ordinal();
                break;
            case "problem_def_003":
                scene_index = Scene.valueOf("COMMENT_DEF003_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_DEF003_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_DEF003_END").ordinal();
                break;
            case "problem_def_004":
                scene_index = Scene.valueOf("COMMENT_DEF004_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_DEF004_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_DEF004_END").ordinal();
                break;
            case "problem_def_005":
                scene_index = Scene.valueOf("COMMENT_DEF005_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_DEF005_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_DEF005_END").ordinal();
                break;
            case "problem_def_006":
                scene_index = Scene.valueOf("COMMENT_DEF006_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_DEF006_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_DEF006_END").ordinal();
                break;
            case "problem_def_007":
                scene_index = Scene.valueOf("COMMENT_DEF007_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_DEF007_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_DEF007_END").ordinal();
                break;
            case "problem_def_008":
                scene_index = Scene.valueOf("COMMENT_DEF008_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_DEF008_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_DEF008_END").ordinal();
                break;
            case "problem_def_009":
                scene_index = Scene.valueOf("COMMENT_DEF009_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_DEF009_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_DEF009_END").ordinal();
                break;
            case "problem_def_010":
                scene_index = Scene.valueOf("COMMENT_DEF010_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_DEF010_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_DEF010_END").ordinal();
                break;
            case "problem_def_011":
                scene_index = Scene.valueOf("COMMENT_DEF011_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_DEF011_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_DEF011_END").ordinal();
                break;
            case "problem_basic_004":
                scene_index = Scene.valueOf("COMMENT_BASIC004_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_BASIC004_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_BASIC004_END").ordinal();
                break;
            case "problem_basic_008":
                scene_index = Scene.valueOf("COMMENT_BASIC008_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_BASIC008_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_BASIC008_END").ordinal();
                break;
            case "problem_basic_009":
                scene_index = Scene.valueOf("COMMENT_BASIC009_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_BASIC009_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_BASIC009_END").ordinal();
                break;
            case "problem_basic_010":
                scene_index = Scene.valueOf("COMMENT_BASIC010_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_BASIC010_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_BASIC010_END").ordinal();
                break;
            case "problem_basic_011":
                scene_index = Scene.valueOf("COMMENT_BASIC011_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_BASIC011_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_BASIC011_END").ordinal();
                break;
            case "problem_basic_012":
                scene_index = Scene.valueOf("COMMENT_BASIC012_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_BASIC012_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_BASIC012_END").ordinal();
                break;
            case "problem_basic_013":
                scene_index = Scene.valueOf("COMMENT_BASIC013_001").ordinal();
                scene_lower = Scene.valueOf("COMMENT_BASIC013_START").ordinal();
                scene_upper = Scene.valueOf("COMMENT_BASIC013_END").ordinal();
        }
    }
}
