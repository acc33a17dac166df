/*
 * Draws a shogi board tutorial screen on an Android View and turns tutorial scene steps into board
 * positions. The hosting TutorialActivity calls InitInstance once to create the board, move record
 * and selection data and to load bitmaps, then calls viewUpdate for each step. viewUpdate clears
 * the display caches and picks one scene handler from the activity's scene_name. The handler
 * builds a position in BannData or writes squares straight into the cache, adds arrows, movable
 * circles and check marks, and the view is invalidated. onDraw rescales with setZoom and paints
 * from those caches, recording piece and button rectangles that onTouchEvent hit-tests to call
 * back into the activity. Squares are numbered file * 10 + rank, and second-player pieces are
 * negative.
 */
package jp.cytatia.easyshogi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import jp.cytatia.search.BannData;
import jp.cytatia.search.Fetch;
import jp.cytatia.search.KihuList;

//将棋盤描画クラス

public class TutorialView extends View {

    /**
     * Host activity, cast from the constructor's Context, so constructing this view from any other
     * Context type throws ClassCastException. Drawing reads its figure counters and scene name,
     * and taps call its tap handlers.
     */
    TutorialActivity    // 親アクティビティ
            context;

    /**
     * Settings read once in the constructor and not reread here. InitInstance takes the piece set,
     * board image and screen-on choice from it.
     */
    ConfigDataJSON config;

    /**
     * Button size and gap in dp. drawGraphics and setZoom convert them to pixels through
     * ResultLayout.convertDpToPixel on every run.
     */
    private static final float BUTTON_SIZE_DP   = 45.0F, // ボタンの大きさ [dp]
            BUTTON_SEPARATOR_DP = 5.0F; // ボタンの間の幅 [dp]

    /**
     * BANN_WIDTH, BANN_HEIGHT, KOMA_* and the margins are sizes in the board bitmap's own pixels.
     * BANN_LEFT, BANN_TOP and BANN_BOTTOM are screen positions written by setZoom. All are static,
     * so every instance shares the layout last computed by any of them.
     */
    private static int // 盤のサイズ
            BANN_WIDTH = 814,
            BANN_HEIGHT = 907,
            BANN_LEFT,
            BANN_TOP,
            BANN_BOTTOM,
            BANN_LEFT_MARGIN = 25,
            BANN_TOP_MARGIN = 25,
            KOMA_WIDTH = 85,
            KOMA_HEIGHT = 95;

    /**
     * Scale from board-bitmap pixels to screen pixels. setZoom writes the same value to both, so
     * the starting 1.1 and 1.2 only matter for drawing done before its first run.
     */
    private static double // 拡大倍率
            MUL_WIDTH = 1.1,
            MUL_HEIGHT = 1.2;

    /**
     * Indices into granumber. The _REV images are drawn when kihu.isrev is not 1.
     */
    private static final int // 段・筋表示のリソースインデックス
            GRA_NUMBER_ROW_NORMAL = 0,
            GRA_NUMBER_ROW_REV = 1,
            GRA_NUMBER_COL_NORMAL = 2,
            GRA_NUMBER_COL_REV = 3;

    /**
     * Bitmaps decoded in InitInstance. grakoma is indexed by piece image number 1..28 and
     * granumber by the GRA_NUMBER_ constants.
     */
    private Bitmap  // リソース
            gracircle = null,
            graback = null,
            grabann = null,
            gramasu = null,
            gramasu2 = null,
            grakoma[] = null,
            granumber[] = null,
            grateban[] = null,
            gracheck = null;

    /**
     * Figure button images. grafig[1] and grafig[2] are drawn for the activity's figureNum and
     * grafig[0] when figureId is above 0. The other two are the step arrows drawn at the board's
     * bottom edge.
     */
    private Bitmap  // リソース
            grafig[] = null, grafignext = null, grafigprev = null;

    /**
     * Piece set currently loaded into grakoma. The starting -1 matches no set, so the first
     * setKomaType call always decodes.
     */
    private int  // 現在の表示コマのタイプ
            nkomatype = -1;

    /**
     * Screen rectangle of each drawn piece in draw order: board pieces rank by rank, then hand
     * pieces. It runs parallel to komakind. drawKoma and getBannEdgeRect read entries by this
     * index, and fetch.index refers to the same numbering.
     */
    private Rect[] // 駒が配置される矩形
            komarect = null;

    /**
     * For each komarect entry, x is the square (file * 10 + rank) for a board piece, or
     * revdata[piece] (0..6) for a hand piece. y is the signed piece value, negative for the second
     * player.
     */
    private Point[] // 駒の位置と種類
            komakind = null;

    /**
     * Copy of the board that drawGraphics paints, indexed by file * 10 + rank, with 11..99 in use.
     * setBannBuffer fills it from bann. Scene handlers may also write squares here directly,
     * leaving bann unchanged.
     */
    private int[] bann_buffer = new int[128]; // 現在の盤面データのキャッシュ
    /**
     * Hand piece counts. Row [0] is the first player, drawn below the board, and row [1] the
     * second player, drawn above it. The second index is the piece number 1..14.
     */
    private int[][] motidata_buffer = new int[2][16]; // 現在の持ち駒のキャッシュ
    /**
     * Indexed like bann_buffer. A true entry draws gracircle over that square. setMovable sets
     * entries and clearKoma resets squares 11..99.
     */
    private boolean[] movable = null; // 駒を移動可能な場所
    /**
     * Indexed like bann_buffer. A true entry draws gracheck beneath the piece on that square.
     * Scene handlers set entries and clearKoma resets them.
     */
    private boolean[] check = null; // 特別に表示したい場所

    /**
     * Arrows in file/rank units, with left/top as the start and right/bottom as the end. A file
     * value f lands on the centre of file f + 0.5. A rank value r lands on the centre of rank r -
     * 0.5, so (4.5, 5.5) is the middle of square 55.
     */
    private RectF[] // 矢印配置場所
            arrow = new RectF[8];

    /**
     * Number of arrow entries in use. viewUpdate resets it to 0 and each added arrow
     * post-increments it, so at most 8 fit in one scene step.
     */
    private int // 現在の矢印配置数
            count_arrow = 0;

    /**
     * Hit areas for the three figure buttons, rebuilt on every draw. A hidden button gets Rect(-1,
     * -1, -1, -1), which is empty, so Rect.contains never matches it. Entries are null until the
     * first draw, hence the null checks in onTouchEvent.
     */
    private Rect[] // 図面ボタン
            grafigRect = null;

    /**
     * Hit area for the next-step arrow, set on each draw. It is the empty Rect(-1, -1, -1, -1)
     * when the arrow is hidden.
     */
    private Rect //  次の局面ボタン
            granextRect = null;

    /**
     * Hit area for the previous-step arrow, set on each draw. It is empty when the arrow is
     * hidden.
     */
    private Rect //  前の局面ボタン
            graprevRect = null;

    /**
     * Position that scene handlers change through BannSyoki and Susumeru. It is created in
     * InitInstance on the first call and copied to the caches by setBannBuffer.
     */
    public BannData bann = null;

    /**
     * Selection state. drawKoma highlights the piece whose komarect index equals fetch.index, and
     * InitInstance starts it at -1 so no piece is highlighted.
     */
    public Fetch fetch = null;

    /**
     * Move record built on bann. drawGraphics reads nowtesuu, kihu[] and isrev from it, and
     * Proceed, First and Direct move through it.
     */
    public KihuList kihu = null;

    /**
     * Paint shared by every bitmap draw. InitInstance turns on antialiasing and bitmap filtering
     * for the stretched images.
     */
    Paint gpaint = new Paint();

    /**
     * Maps a hand piece number to the index whose dropkind entry in setMovable is that same piece,
     * e.g. revdata[13] = 4 and dropkind[4] = 13. drawGraphics stores it in komakind.x, so hand
     * entries hold values below 11 and getBannEdgeRect takes its hand branch for them.
     */
    private int[] revdata = {
            0, 0, 1, 2, 3, 5, 6, 0, 0, 0, 0, 0, 0, 4, 0, // 持ち駒の駒種に対応する値
    };

    /**
     * Sets a background colour and reads the config. No bitmaps or board data exist until
     * InitInstance runs, and drawGraphics needs both.
     */
    public TutorialView(Context context) {
        super(context);

        this.setBackgroundColor(Color.GREEN);

        // The cast ties the view to TutorialActivity, whose fields and callbacks the rest of the
        // class uses.
        this.context = (TutorialActivity) context;
        this.config = ConfigDataJSON.readConfigFile(this.context);
    }

    /**
     * Rescales on focus changes so the static layout values follow the view's current width and
     * height.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.setZoom();
    }

    /**
     * With doing false (the first call) it creates bann, kihu, fetch, the mark arrays and grakoma,
     * and sets the starting position with side 1 to move. With doing true it keeps that data,
     * reloads images, rebuilds komarect and komakind and refreshes the cache. The first call must
     * pass false, because setKomaType and setBannBuffer need the arrays and bann it creates.
     */
    public void InitInstance(boolean doing) {

        int i;
        BitmapFactory.Options options = new BitmapFactory.Options();

        // 初回のみ実行
        if (!doing) {

            // kihu is built over this bann, so moves replayed through kihu act on the same board.
            this.bann = new BannData(); // 盤データ
            this.kihu = new KihuList(this.bann); // 棋譜リスト
            this.fetch = new Fetch(); // 駒選択データ

            // -1 matches no komarect index, so no piece starts highlighted.
            this.fetch.index = -1;
            this.fetch.status = 0;

            // 使用領域を確保

            this.movable = new boolean[128];
            this.check = new boolean[128];

            // Resets bann to its starting position; setBannBuffer copies it into the cache further
            // down.
            this.bann.BannSyoki(0);           //盤の初期化
            // Side 1 moves first, both now and when kihu returns to its initial state.
            this.kihu.teban = 1;
            this.kihu.init_teban = 1;
        }

        // grakoma has to exist before setKomaType fills it. A repeated call keeps the array, and
        // because nkomatype already equals the configured set, those images are not decoded again.
        if (!doing) {
            grakoma = new Bitmap[40]; //駒画像
        }

        this.setKomaType(this.config.komatype);

        Resources r = this.context.getResources();

        //盤の画像
        switch (this.config.boardtype) {
            // boardtype 0 to 3 each pick their own board image; any other value falls through to
            // the default image.
            case 0:
                grabann = BitmapFactory.decodeResource(r, R.drawable.gohan, options);
                break;
            case 1:
                grabann = BitmapFactory.decodeResource(r, R.drawable.gohan2, options);
                break;
            case 2:
                grabann = BitmapFactory.decodeResource(r, R.drawable.gohan3, options);
                break;
            case 3:
                grabann = BitmapFactory.decodeResource(r, R.drawable.gohan4, options);
                break;
            default:
                grabann = BitmapFactory.decodeResource(r, R.drawable.gohan5, options);
        }

        // The background image is stretched over the whole view in drawGraphics, whatever its own
        // size.
        graback = BitmapFactory.decodeResource(r, R.drawable.image);
        gramasu = BitmapFactory.decodeResource( r, R.drawable.masu);//通常
        gramasu2 = BitmapFactory.decodeResource( r, R.drawable.masu2);//動かした後
        gracircle = BitmapFactory.decodeResource(r, R.drawable.circle);


        // Filled in GRA_NUMBER_ order so each constant indexes its matching image.
        granumber = new Bitmap[4];
        granumber[GRA_NUMBER_ROW_NORMAL] = BitmapFactory.decodeResource(r, R.drawable.numberrow);
        granumber[GRA_NUMBER_ROW_REV] = BitmapFactory.decodeResource(r, R.drawable.numberrowrev);
        granumber[GRA_NUMBER_COL_NORMAL] = BitmapFactory.decodeResource(r, R.drawable.numbercol);
        granumber[GRA_NUMBER_COL_REV] = BitmapFactory.decodeResource(r, R.drawable.numbercolrev);

        // Four images for the two sides, loaded here and kept with the other bitmaps.
        this.grateban = new Bitmap[4];
        this.grateban[0] = BitmapFactory.decodeResource(r, R.drawable.sente_grays95);
        this.grateban[1] = BitmapFactory.decodeResource(r, R.drawable.sente_reds95);
        this.grateban[2] = BitmapFactory.decodeResource(r, R.drawable.gote_grays95);
        this.grateban[3] = BitmapFactory.decodeResource(r, R.drawable.gote_reds95);

        // Index 0 is the button shown for an active figureId, and indices 1 and 2 are the numbered
        // figure buttons.
        this.grafig = new Bitmap[3];
        this.grafig[0] = BitmapFactory.decodeResource(r, R.drawable.figback);
        this.grafig[1] = BitmapFactory.decodeResource(r, R.drawable.fig1);
        this.grafig[2] = BitmapFactory.decodeResource(r, R.drawable.fig2);
        this.grafignext = BitmapFactory.decodeResource(r, R.drawable.arrow_right3);
        this.grafigprev = BitmapFactory.decodeResource(r, R.drawable.arrow_left3);

        // Drawn under pieces on squares whose check entry is true.
        this.gracheck = BitmapFactory.decodeResource(r, R.drawable.check);

        //図面
        this.grafigRect = new Rect[3];

        // Both arrays are replaced with fresh zeroed entries on every call. Their contents only
        // become screen rectangles on the next onDraw.
        this.komarect = new Rect[50]; //盤上と駒台の駒
        this.komakind = new Point[50]; //盤上と駒台の駒
        for (i = 0; i < 50; i++) {
            this.komarect[i] = new Rect();
            this.komakind[i] = new Point();
        }

        // 盤面データをキャッシュに反映
        this.setBannBuffer();

        // 表示品質調整
        this.gpaint.setAntiAlias(true);
        // Filtering smooths the bitmaps, which drawGraphics stretches by a non-integer scale.
        this.gpaint.setFilterBitmap(true);

        // The screen-on window flag is set or cleared on every call, so a changed setting takes
        // effect the next time InitInstance runs.
        if (this.config.backlight_always_on) {
            this.context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // スリープ抑止
        } else {
            this.context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // スリープ許可
        }
    }

    /**
     * Loads the 28 piece images for a set into grakoma[1..28]. Indices 1..14 are first-player
     * pieces and 15..28 the second player's, matching the +14 offset in drawGraphics. If the set
     * is already loaded it returns at once.
     */
    public void setKomaType(int newType) {
        // Skipping an unchanged set avoids decoding 28 bitmaps again on each InitInstance call.
        if (this.nkomatype == newType) {
            return;
        }

        // 駒画像ファイル名の基本名
        String komaname[] = {
                "", "sfu", "skyo", "skei", "sgin", "skaku", "shi", "sto", // 先手駒
                "snkyo", "snkei", "sngin", "suma", "sryu", "skin", "sou", //
                "gfu", "gkyo", "gkei", "ggin", "gkaku", "ghi", "gto", // 後手駒
                "gnkyo", "gnkei", "gngin", "guma", "gryu", "gkin", "gou", //
        };

        // 駒画像名の接尾辞
        String komafolder = "s95"; // default

        // Suffix by set: 0 uses "1s95", 4, 5 and 6 use their own suffixes, and 1, 2, 3 or any
        // other value keep "s95". For set 0 and index 1 the looked-up name is "sfu" + "1s95".
        if (newType == 0) {
            komafolder = "1s95";
        } else if (newType != 1) {
            if (newType == 4) {
                komafolder = "genbe95";
            } else if (newType == 5) {
                komafolder = "ryoko";
            } else if (newType == 6) {
                komafolder = "eng";
            }
        }

        this.nkomatype = newType;

        // Index 0 is left untouched, since board value 0 is an empty square and is never drawn.
        for (int i = 1; i <= 28; ++i) {
            // getIdentifier looks the name up at run time and returns 0 when no drawable of that
            // name exists in this package, so every prefix and suffix pair needs a matching
            // resource.
            int komaid = this.getResources().getIdentifier(komaname[i] + komafolder, "drawable", this.context.getPackageName());
            this.grakoma[i] = BitmapFactory.decodeResource(this.getResources(), komaid);
        }
    }

    /**
     * Hit-tests ACTION_DOWN against the button rectangles saved by the last draw and forwards a
     * match to the activity; other actions do nothing. It returns true for every event, so the
     * view keeps receiving the rest of each gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {

        // Touch coordinates are in view pixels, the same space as the rectangles drawGraphics
        // records.
        int x = (int) motionevent.getX();
        int y = (int) motionevent.getY();

        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A match here does not break, so the tests below still run for the same point.
                // Every later match ends the switch.
                if (this.grafigRect[0] != null && this.grafigRect[0].contains(x, y)) {
                    this.context.tapFigureButton(0);
                }
                if (this.grafigRect[1] != null && this.grafigRect[1].contains(x, y)) {
                    this.context.tapFigureButton(1);
                    break;
                }
                if (this.grafigRect[2] != null && this.grafigRect[2].contains(x, y)) {
                    this.context.tapFigureButton(2);
                    break;
                }
                // The next arrow's rectangle is non-empty only while the activity has a later
                // step.
                if (this.granextRect != null && this.granextRect.contains(x, y)) {
                    this.context.tapFigureNextButton();
                    break;
                }
                // The previous arrow's rectangle is non-empty only while figureIdPos is above 0.
                if (this.graprevRect != null && this.graprevRect.contains(x, y)) {
                    this.context.tapFigurePrevButton();
                    break;
                }

                break;
        }
        return true;
    }

    /**
     * Rescales first so the drawing and the hit rectangles it records fit the current view size.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // setZoom reads getWidth and getHeight, so a size change is picked up on the next frame.
        this.setZoom();

        this.drawGraphics(canvas, -1);
    }

    /******************************************************************************
     * 描画処理
     *
     *	(1) 背景 → 将棋盤 → 段・筋
     *	(2) 直前の手のマスを着色
     *	(3) 図面ボタン・局面送りボタン
     *	(4) 盤上の駒、チェック、移動可能な場所
     *	(5) 持ち駒(下＞先手、上＞後手)
     *	(6) 矢印
     *
     * @param	canvas	描画先
     * @param	mouse	未使用
     ******************************************************************************/
    private void drawGraphics(Canvas canvas, int mouse) {
        int i;
        int j;
        int piece, x, y, pos, left, top, count;
        int komagap_up, komamax_up, komagap_down, komamax_down;
        int offset_up, offset_down;
        int button_size, button_sep, button_left, button_right, button_top;
        // Source rectangle for every piece bitmap, fixed at KOMA_WIDTH by KOMA_HEIGHT. koma_to is
        // reused for each movable square.
        Rect koma_from = new Rect(0, 0, KOMA_WIDTH, KOMA_HEIGHT);
        Rect koma_to = new Rect(), r;

        // 背景
        canvas.drawBitmap(
                this.graback,
                new Rect(0, 0, this.graback.getWidth(), this.graback.getHeight()),
                new Rect(0, 0, this.getWidth(), this.getHeight()),
                gpaint);

        // 将棋盤
        canvas.drawBitmap(
                this.grabann,
                new Rect(0, 0, BANN_WIDTH, BANN_HEIGHT),
                new Rect(
                        BANN_LEFT,
                        BANN_TOP,
                        BANN_LEFT + (int) (BANN_WIDTH * MUL_WIDTH),
                        BANN_TOP + (int) (BANN_HEIGHT * MUL_HEIGHT)),
                this.gpaint);

        //段・筋の表示
        if (this.kihu.isrev == 1) {
            // With isrev 1 the normal file labels go along the board's top edge and the rank
            // labels down its right edge. Otherwise the reversed file strip ends at the board's
            // bottom and the reversed rank strip sits at the right.
            canvas.drawBitmap(
                    this.granumber[GRA_NUMBER_COL_NORMAL],
                    new Rect(0, 0, this.granumber[GRA_NUMBER_COL_NORMAL].getWidth(), this.granumber[GRA_NUMBER_COL_NORMAL].getHeight()),
                    new Rect(BANN_LEFT, BANN_TOP, BANN_LEFT + (int) (BANN_WIDTH * MUL_WIDTH), BANN_TOP + (int) (this.granumber[GRA_NUMBER_COL_NORMAL].getHeight() * MUL_HEIGHT)),
                    this.gpaint);
            canvas.drawBitmap(
                    this.granumber[GRA_NUMBER_ROW_NORMAL],
                    new Rect(
                            0, 0,
                            this.granumber[GRA_NUMBER_ROW_NORMAL].getWidth(),
                            this.granumber[GRA_NUMBER_ROW_NORMAL].getHeight()),
                    new Rect(
                            BANN_LEFT + (int) (BANN_WIDTH * MUL_WIDTH) - (int) (this.granumber[GRA_NUMBER_ROW_NORMAL].getWidth() * MUL_WIDTH),
                            BANN_TOP,
                            BANN_LEFT + (int) (BANN_WIDTH * MUL_WIDTH),
                            BANN_TOP + (int) (BANN_HEIGHT * MUL_HEIGHT)),
                    this.gpaint);
        } else {
            canvas.drawBitmap(
                    this.granumber[GRA_NUMBER_COL_REV],
                    new Rect(0, 0, this.granumber[GRA_NUMBER_COL_NORMAL].getWidth(), this.granumber[GRA_NUMBER_COL_NORMAL].getHeight()),
                    new Rect(
                            BANN_LEFT,
                            BANN_TOP + (int) (BANN_HEIGHT * MUL_HEIGHT) - (int) (this.granumber[GRA_NUMBER_COL_NORMAL].getHeight() * MUL_HEIGHT),
                            BANN_LEFT + (int) (BANN_WIDTH * MUL_WIDTH),
                            BANN_TOP + (int) (BANN_HEIGHT * MUL_HEIGHT)),
                    this.gpaint);

            canvas.drawBitmap(
                    this.granumber[GRA_NUMBER_ROW_REV],
                    new Rect(
                            0, 0,
                            this.granumber[GRA_NUMBER_ROW_REV].getWidth(),
                            this.granumber[GRA_NUMBER_ROW_REV].getHeight()),
                    new Rect(
                            BANN_LEFT + (int) (BANN_WIDTH * MUL_WIDTH) - (int) (this.granumber[GRA_NUMBER_ROW_REV].getWidth() * MUL_WIDTH),
                            BANN_TOP,
                            BANN_LEFT + (int) (BANN_WIDTH * MUL_WIDTH),
                            BANN_TOP + (int) (BANN_HEIGHT * MUL_HEIGHT)),
                    this.gpaint);
        }

        if (this.kihu.nowtesuu > 0 && this.kihu.kihu[this.kihu.nowtesuu] != 0) { // 一手でも指されているなら直前の手のマスを着色
            // NXY of the latest recorded move gives a square number, which getbannx and getbanny
            // split into file and rank. getBannEdgeRect with index -1 then turns those into the
            // square's screen rectangle.
            r = this.getBannEdgeRect(-1, this.bann.getbannx(BannData.NXY(this.kihu.kihu[this.kihu.nowtesuu])), this.bann.getbanny(BannData.NXY(this.kihu.kihu[this.kihu.nowtesuu])));
            // The highlight bitmap depends on the side to move: gramasu2 when it is side 1,
            // gramasu otherwise.
            canvas.drawBitmap(
                    this.kihu.teban == 1 ? this.gramasu2 : this.gramasu, //色を逆で
                    new Rect(0, 0, this.gramasu2.getWidth(), this.gramasu2.getHeight()),
                    r,
                    this.gpaint);
        }

        // 図面ボタン（盤の左）と局面送りボタン
        button_size = (int) ResultLayout.convertDpToPixel(this.context, BUTTON_SIZE_DP);
        button_sep = (int) ResultLayout.convertDpToPixel(this.context, BUTTON_SEPARATOR_DP);
        // button_left centres a button in the gap left of the board; with BANN_LEFT 135 and
        // button_size 135 it is 0. button_right centres one in the gap between the board's right
        // edge and the view's right edge.
        button_left = (BANN_LEFT - button_size) / 2;
        button_right = BANN_LEFT + (int) (BANN_WIDTH * MUL_WIDTH)
                + (this.getWidth() - (BANN_LEFT + (int) (BANN_WIDTH * MUL_WIDTH)) - button_size) / 2;

        // Buttons stack downward from the top left: figure 1, then figure 2, then the figureId
        // button, with button_top tracking the next free slot. A button that is not shown gets an
        // empty rectangle, so a rectangle from an earlier frame cannot catch taps.
        if (this.context.figureNum > 0) {
            r = new Rect(button_left, 0, button_left + button_size, button_size);
            canvas.drawBitmap(this.grafig[1], new Rect(0, 0, this.grafig[1].getWidth(), this.grafig[1].getHeight()), r, this.gpaint);
            button_top = button_size + button_sep;
            this.grafigRect[1] = r;
        } else {
            this.grafigRect[1] = new Rect(-1, -1, -1, -1);
            button_top = 0;
        }
        // Figure 2 goes below figure 1 when both exist, or at the top when figureNum is 1 or less.
        if (this.context.figureNum > 1) {
            r = new Rect(button_left, button_top, button_left + button_size, button_top + button_size);
            canvas.drawBitmap(this.grafig[2], new Rect(0, 0, this.grafig[2].getWidth(), this.grafig[2].getHeight()), r, this.gpaint);
            this.grafigRect[2] = r;
            button_top += button_sep + button_size;
        } else {
            this.grafigRect[2] = new Rect(-1, -1, -1, -1);
        }
        // The figureId button goes into the next free slot after the figure buttons.
        if (this.context.figureId > 0) {
            r = new Rect(button_left, button_top, button_left + button_size, button_top + button_size);
            canvas.drawBitmap(this.grafig[0], new Rect(0, 0, this.grafig[0].getWidth(), this.grafig[0].getHeight()), r, this.gpaint);
            this.grafigRect[0] = r;
        } else {
            this.grafigRect[0] = new Rect(-1, -1, -1, -1);
        }
        // Step arrows sit on the board's bottom edge: next on the right while figureIdPos is below
        // figureIdUpper, previous on the left while figureIdPos is above 0. Both need an active
        // figureId.
        if (this.context.figureId > 0 && this.context.figureIdPos < this.context.figureIdUpper) {
            r = new Rect(button_right, BANN_BOTTOM - button_size, button_right + button_size, BANN_BOTTOM);
            canvas.drawBitmap(this.grafignext, new Rect(0, 0, this.grafignext.getWidth(), this.grafignext.getHeight()), r, this.gpaint);
            this.granextRect = r;
        } else {
            this.granextRect = new Rect(-1, -1, -1, -1);
        }
        // The source rectangle comes from grafignext's size, although grafigprev is drawn.
        if (this.context.figureId > 0 && this.context.figureIdPos > 0) {
            r = new Rect(button_left, BANN_BOTTOM - button_size, button_left + button_size, BANN_BOTTOM);
            canvas.drawBitmap(this.grafigprev, new Rect(0, 0, this.grafignext.getWidth(), this.grafignext.getHeight()), r, this.gpaint);
            this.graprevRect = r;
        } else {
            this.graprevRect = new Rect(-1, -1, -1, -1);
        }

        // 盤上の駒
        count = 0;
        // Scans ranks 1..9 and, inside each, files 1..9. count numbers the drawn pieces in this
        // order, so komarect indices shift with the position.
        for (y = 1; y <= 9; y++) {
            for (x = 1; x <= 9; x++) {
                pos = x * 10 + y;
                piece = this.bann_buffer[pos];
                // Second-player values -1..-14 map to image indices 15..28: -1 gives 15 and -14
                // gives 28.
                if (piece < 0) {
                    piece = -piece + 14; // 後手の駒画像
                }
                // The check mark is drawn before the piece, so the piece appears on top of it.
                if (this.check[pos]) {
                    r = this.getBannEdgeRect(-1, x, y);
                    canvas.drawBitmap(this.gracheck, new Rect(0, 0, this.gracheck.getWidth(), this.gracheck.getHeight()), r,
                            this.gpaint);
                }
                // Empty squares (0) add no komarect entry, so count ends equal to the number of
                // pieces on the board.
                if (piece != 0) {
                    // File 9 is leftmost. With scale 1 and BANN_LEFT 0, file 9 gives left 25 and
                    // file 1 gives 8 * 85 + 25 = 705; rank 1 gives top 25.
                    left = (int) (((9 - x) * KOMA_WIDTH + BANN_LEFT_MARGIN) * MUL_WIDTH) + BANN_LEFT;
                    top = (int) (((y - 1) * KOMA_HEIGHT + BANN_TOP_MARGIN) * MUL_HEIGHT) + BANN_TOP;
                    this.komarect[count].left = left;
                    this.komarect[count].top = top;
                    this.komarect[count].right = left + (int) (KOMA_WIDTH * MUL_WIDTH);
                    this.komarect[count].bottom = top + (int) (KOMA_HEIGHT * MUL_HEIGHT);
                    // Keeping the square and signed value lets getBannEdgeRect and selection code
                    // map this entry back to the board.
                    this.komakind[count].x = pos;
                    this.komakind[count].y = this.bann_buffer[pos];
                    this.drawKoma(canvas, pos, koma_from, piece, count);
                    count++;
                }
                // Circles are drawn after the piece, so they overlay it. A movable empty square
                // gets only the circle.
                if (this.movable[pos]) {
                    left = (int) (((9 - x) * KOMA_WIDTH + BANN_LEFT_MARGIN) * MUL_WIDTH) + BANN_LEFT;
                    top = (int) (((y - 1) * KOMA_HEIGHT + BANN_TOP_MARGIN) * MUL_HEIGHT) + BANN_TOP;
                    koma_to.left = left;
                    koma_to.top = top;
                    koma_to.right = left + (int) (KOMA_WIDTH * MUL_WIDTH);
                    koma_to.bottom = top + (int) (KOMA_HEIGHT * MUL_HEIGHT);
                    this.drawMovable(canvas, koma_to);
                }
            }
        }

        // 持ち駒の枚数
        komamax_down = 0; // 先手（盤の下）
        // Totals per side decide the spacing computed below.
        komamax_up = 0;   // 後手（盤の上）
        for (piece = 1; piece <= 14; piece++) {
            komamax_down += this.motidata_buffer[0][piece];
            komamax_up += this.motidata_buffer[1][piece];
        }
        // 駒の間隔計算（盤の幅に収める）
        if (komamax_down > 0) {
            // Spacing is one piece width, shrunk when the row would run past the board. With scale
            // 1 the limit is (814 - 85) / n = 729 / n, so 5 pieces stay 85 apart while 10 overlap
            // at 72.
            komagap_down = Math.min(
                    (int) (KOMA_WIDTH * MUL_WIDTH), // 1駒の大きさ
                    (((int) (BANN_WIDTH * MUL_WIDTH)) - // 盤の大きさ
                            (int) (KOMA_WIDTH * MUL_WIDTH)) // 1駒の大きさ
                            / komamax_down);
        } else {
            // With no pieces in hand the gap is never used, and 0 avoids dividing by zero.
            komagap_down = 0;
        }
        if (komamax_up > 0) {
            komagap_up = Math.min(
                    (int) (KOMA_WIDTH * MUL_WIDTH), // 1駒の大きさ
                    (((int) (BANN_WIDTH * MUL_WIDTH)) - // 盤の大きさ
                            (int) (KOMA_WIDTH * MUL_WIDTH)) // 1駒の大きさ
                            / komamax_up);
        } else {
            komagap_up = 0;
        }

        // 駒台の駒を描く
        offset_down = 0;
        offset_up = 0;
        // Hand pieces are laid out in piece-number order: the first player from BANN_LEFT along
        // BANN_BOTTOM, the second player from BANN_LEFT along the top edge, which setZoom leaves
        // one piece high.
        for (piece = 1; piece <= 14; ++piece) {
            // 先手
            for (i = 0; i < this.motidata_buffer[0][piece]; i++) {
                // offset_down grows by the gap after each piece, so equal pieces sit side by side
                // rather than showing a count.
                this.komarect[count].left = BANN_LEFT + offset_down;
                this.komarect[count].top = BANN_BOTTOM;
                this.komarect[count].right = this.komarect[count].left + (int) (KOMA_WIDTH * MUL_WIDTH);
                this.komarect[count].bottom = this.komarect[count].top + (int) (KOMA_HEIGHT * MUL_HEIGHT);
                // revdata gives a value below 11, which marks this entry as a hand piece for
                // getBannEdgeRect.
                this.komakind[count].x = this.revdata[piece];
                this.komakind[count].y = piece;
                this.drawKoma(
                        canvas,
                        0, koma_from,
                        piece, // 駒の種類
                        count // komarectのインデックス
                );

                count++;
                offset_down += komagap_down;
            }

            // 後手
            for (j = 0; j < this.motidata_buffer[1][piece]; ++j) {
                // Second-player hand pieces start at the view's top edge, inside the band setZoom
                // leaves above the board.
                this.komarect[count].left = offset_up + BANN_LEFT;
                this.komarect[count].top = 0;
                this.komarect[count].right = this.komarect[count].left + (int) (KOMA_WIDTH * MUL_WIDTH);
                this.komarect[count].bottom = this.komarect[count].top + (int) (KOMA_HEIGHT * MUL_HEIGHT);
                this.komakind[count].x = this.revdata[piece];
                // A negative y marks a second-player hand piece, as negative values do on the
                // board.
                this.komakind[count].y = -piece;
                // Adding 14 picks the second player's image of the same piece.
                this.drawKoma(
                        canvas,
                        0, koma_from,
                        piece + 14, // 駒の種類(後手側)
                        count // komarectのインデックス
                );

                count++;
                // Uses the second player's own gap, so the two rows can be spaced differently.
                offset_up += komagap_up;
            }
        }
        // 使われていない駒の矩形を無効化
        for (; count < 40; count++) {
            // Slots from count up to 39 get -1 coordinates so rectangles from an earlier, fuller
            // draw do not linger; slots 40..49 are not touched here.
            this.komarect[count].bottom = -1;
            this.komarect[count].right = -1;
            this.komarect[count].top = -1;
            this.komarect[count].left = -1;
        }

        // 矢印
        for (j = 0; j < this.count_arrow; ++j) {
            // Arrow ends use the piece-grid formula with fractional values. stackArrow(4, 5, 4, 6)
            // stores 3.5 for the file, giving x = BANN_LEFT + ((9 - 3.5) * 85 + 25) * scale, which
            // is half a square right of file 4's left edge.
            this.drawArrow(
                    canvas,
                    BANN_LEFT + (int) (((9.0F - this.arrow[j].left) * KOMA_WIDTH + BANN_LEFT_MARGIN) * MUL_WIDTH),
                    BANN_TOP + (int) (((this.arrow[j].top - 1.0F) * KOMA_HEIGHT + BANN_TOP_MARGIN) * MUL_HEIGHT),
                    BANN_LEFT + (int) (((9.0F - this.arrow[j].right) * KOMA_WIDTH + BANN_LEFT_MARGIN) * MUL_WIDTH),
                    BANN_TOP + (int) (((this.arrow[j].bottom - 1.0F) * KOMA_HEIGHT + BANN_TOP_MARGIN) * MUL_HEIGHT));
        }
    }

    /******************************************************************************
     * テキストを描く
     *
     * @param	canvas	画面を描く為の道具
     * @param	paint	テキスト用描画道具
     * @param	x, y	座標
     * @param	size	テキストのサイズ
     * @param	com	テキスト
     ******************************************************************************/
    private void drawText(Canvas canvas, Paint paint, int x, int y, float size, String com) {
        // Overwrites typeface, alignment, size, colour, stroke width and style on the Paint passed
        // in, so those settings remain on the caller's Paint after the call.
        paint.setTypeface(Typeface.DEFAULT_BOLD); //太字
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(size);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(com, x, y, paint);
    }

    //駒を描く
    private void drawKoma(Canvas canvas, int pos, Rect from, int piece, int index) {
        // Draws grakoma[piece] into komarect[index], which the caller fills first. If index is the
        // selected piece (fetch.index), gramasu is drawn underneath as a highlight.
        Rect r = null;

        //選択中の駒の場所を着色
        if (fetch.index == index) {

            r = new Rect();
            // The highlight is inset at the top and left by the scale rounded up, e.g. 1 pixel at
            // scale 0.995 and 2 pixels at 1.5.
            r.left = komarect[index].left + (int) Math.ceil(MUL_WIDTH);
            r.right = komarect[index].right;
            r.top = komarect[index].top + (int) Math.ceil(MUL_HEIGHT);
            r.bottom = komarect[index].bottom;
            canvas.drawBitmap(gramasu, from, r, this.gpaint);
        }

        //駒
        canvas.drawBitmap(this.grakoma[piece], from, komarect[index], this.gpaint);
    }

    //盤面と持ち駒をキャッシュに写す
    public void setBannBuffer() {
        // Copies all 128 board slots and 2 x 16 hand counts from bann, replacing any squares a
        // scene handler wrote before. movable, check and arrows are left alone. Code that reads
        // the cache, such as setMovable, has to run after this.
        int i, j;
        // 盤

        for (i = 0; i < 128; ++i) {
            // Every slot is copied, including ones outside 11..99, so the cache matches bann
            // exactly.
            this.bann_buffer[i] = this.bann.getbann(i);
        }

        // 持ち駒
        for (j = 0; j < 2; ++j) {
            for (i = 0; i < 16; ++i) {
                // Row 0 becomes the hand drawn below the board and row 1 the hand drawn above.
                this.motidata_buffer[j][i] = this.bann.getmotidata(j, i);
            }
        }
    }

    /*
     * 駒を移動できる場所を丸で囲う
     */
    private void drawMovable(Canvas canvas, Rect r) {
        // Stretches the whole circle bitmap over the square's rectangle.
        canvas.drawBitmap(
                this.gracircle,
                new Rect(0, 0, this.gracircle.getWidth(), this.gracircle.getHeight()),
                r,
                this.gpaint);
    }

    //画面サイズに合わせて倍率と盤の位置を決める
    public void setZoom() {

        // Scale is the smaller of two fits: the width left after two button widths divided by
        // BANN_WIDTH, and the height divided by the board plus one piece row above and one below.
        // With w 1080, h 1920 and 270 pixels for the buttons: min(810 / 814, 1920 / 1097) = 0.995.
        int w = this.getWidth();
        int h = this.getHeight();

        // 左右にボタン分の幅を空け、上下に駒台分の高さを空ける
        double mul = Math.min(
                (double) (w - (int) ResultLayout.convertDpToPixel(this.context, BUTTON_SIZE_DP * 2.0F)) / BANN_WIDTH,
                (double) h / (BANN_HEIGHT + KOMA_HEIGHT * 2));
        // Both axes get the same scale, so the board keeps its proportions. A zero-sized view
        // gives a scale of 0 or below, so the results only mean something once the view has a
        // size.
        MUL_HEIGHT = mul;
        MUL_WIDTH = mul;

        // The cast applies before the division by 2. In the example, (int) (1080 - 810.0) / 2 =
        // 135 centres the board.
        BANN_LEFT = (int) (w - BANN_WIDTH * MUL_WIDTH) / 2;
        // BANN_TOP leaves one piece row for the second player's hand, 94 at scale 0.995.
        // BANN_BOTTOM = 94 + 902 = 996 is where the first player's hand starts.
        BANN_TOP = (int) (KOMA_HEIGHT * mul);
        BANN_BOTTOM = BANN_TOP + (int) (BANN_HEIGHT * mul);
    }

    /**
     * Rebuilds the display for one tutorial step. It clears the caches and marks, maps the
     * activity's scene_name to a handler that fills them, and then requests a redraw. An
     * unrecognised scene_name leaves an empty board.
     */
    public void viewUpdate(Scene menuNo, int figureId, int figureIdPos) {

        // The string cases must match scene_name exactly, since a String switch compares with
        // equals; a null scene_name throws NullPointerException.
        int scene = -1; // 現在のどのチュートリアルか
        // Clearing first means handlers that only place a few pieces show them on an otherwise
        // empty board.
        clearKoma();
        // Arrows are per step, so every handler adds its own from zero.
        count_arrow = 0;

        switch (this.context.scene_name) {
            case "基本的な守り方":
                scene = 0;
                break;
            case "基本的な指し方":
                scene = 1;
                break;
            case "基本的な攻め方":
                scene = 2;
                break;
            case "解説１局目":
                scene = 3;
                break;
            case "解説２局目":
                scene = 4;
                break;
            case "駒組み":
                scene = 5;
                break;
            case "問題集の解説用":
                scene = 6;
                break;
            case "将棋のルール(1)":
                scene = 7;
                break;
            case "将棋のルール(2)":
                scene = 8;
                break;
            default:
                scene = -1;
                break;
        }

        // Scene numbers do not follow the handler names: 7 goes to screenUpdateScene1, 0 to
        // Scene4, 8 to Scene6, 2 to Scene3, 1 to Scene2 and 5 to Scene5.
        switch (scene) {
            case 7:
                this.screenUpdateScene1(menuNo);
                break;
            case 0:
                this.screenUpdateScene4(menuNo, figureId, figureIdPos);
                break;
            case 8:
                this.screenUpdateScene6(menuNo, figureId, figureIdPos);
                break;
            case 2:
                this.screenUpdateScene3(menuNo, figureId, figureIdPos);
                break;
            case 1:
                this.screenUpdateScene2(menuNo, figureId, figureIdPos);
                break;
            case 6:
                this.screenUpdateProblemComment(menuNo, figureId, figureIdPos);
                break;
            case 3:
                this.screenUpdateReview1(menuNo, figureId, figureIdPos);
                break;
            case 4:
                this.screenUpdateReview2(menuNo, figureId, figureIdPos);
                break;
            case 5:
                this.screenUpdateScene5(menuNo, figureId, figureIdPos);
                break;
            default:
                break;
        }
        // invalidate schedules onDraw, which rescales and paints the caches just built.
        this.invalidate(); // 再描画
    }

    /**
     * Rules scenes. Steps that show the starting position reset bann and copy it. Other cases
     * write pieces straight into the cache viewUpdate has just cleared, leaving bann unchanged,
     * and mark moves with setMovable, which reads that cache.
     */
    void screenUpdateScene1(Scene menuNo) {// 将棋のルール(1)

        switch (menuNo) {
            case SCENE001_BASIC_001:
            case SCENE001_BASIC_002:
            case SCENE001_MOVE_UTI_001:
            case SCENE001_MOVE_UTI_002:
            case SCENE001_CONCLUSION:
                this.bann.BannSyoki(0);
                this.setBannBuffer();
                break;
            // ---------------------------------------------- 歩
            case SCENE001_MOVE_FU:
                // Pieces use 1..14 with negatives for the second player, as the case comments
                // show. For the pawn, durn's row holds the single offset -1, so square 54, one
                // rank toward rank 1, is marked if bann.isbangai accepts it.
                this.bann_buffer[55] = 1;
                this.setMovable(1, 55); // 座標55にある歩の移動できる場所を表示
                break;
            // ---------------------------------------------- 香
            case SCENE001_MOVE_KY:
                // The lances show the sliding rule. From 59 the scan marks 58, 57 and 56 and stops
                // before the own pawn on 55. From 99 it marks 98 to 96 and also 95, the second
                // player's pawn, then stops. From 19 it runs on to 11.
                this.bann_buffer[19] = 2;
                this.bann_buffer[59] = 2;
                this.bann_buffer[55] = 1;
                this.bann_buffer[99] = 2;
                this.bann_buffer[95] = -1;
                this.setMovable(1, 19);
                this.setMovable(1, 59);
                this.setMovable(1, 99);
                break;
            // ---------------------------------------------- 桂馬
            case SCENE001_MOVE_KE:
                // durn's row for piece 3 holds offsets 8 and -12, so the knight on 55 marks 63 and
                // 43.
                this.bann_buffer[55] = 3;
                this.setMovable(1, 55); // 座標55にある桂馬の移動できる場所を表示
                break;
            // ---------------------------------------------- 銀
            case SCENE001_MOVE_GI:
                this.bann_buffer[55] = 4;
                this.setMovable(1, 55); // 座標55にある銀の移動できる場所を表示
                break;
            // ---------------------------------------------- 金
            case SCENE001_MOVE_KI:
                this.bann_buffer[55] = 13;
                this.setMovable(1, 55); // 座標55にある金の移動できる場所を表示
                break;
            // ---------------------------------------------- 角
            case SCENE001_MOVE_KA:
                // With an own pawn on 73 and an opponent pawn on 33: along offset 9 the bishop
                // marks 64 and stops before 73; along -11 it marks 44 and 33, stopping on the
                // capture.
                this.bann_buffer[55] = 5;
                this.bann_buffer[33] = -1;
                this.bann_buffer[73] = 1;
                this.setMovable(1, 55); // 座標55にある角の移動できる場所を表示
                break;
            // ---------------------------------------------- 飛車
            case SCENE001_MOVE_HI:
                // Along -1 the rook marks 54 and then 53, where the opponent pawn ends the ray;
                // along +1 it marks 56 and stops before its own pawn on 57.
                this.bann_buffer[55] = 6;
                this.bann_buffer[53] = -1;
                this.bann_buffer[57] = 1;
                this.setMovable(1, 55); // 座標55にある飛車の移動できる場所を表示
                break;
            // ---------------------------------------------- 王
            case SCENE001_MOVE_OU:
                this.bann_buffer[55] = 14;
                this.setMovable(1, 55); // 座標55にある玉の移動できる場所を表示
                break;
            // ---------------------------------------------- 成り駒
            case SCENE001_MOVE_NARI_001:
                // Each arrow runs from the unpromoted piece to its promoted copy. The first goes
                // from the top edge of 55 (file 5, rank value 5.0) to the top edge of rank 4 on
                // file 6, just below 63.
                this.bann_buffer[55] = 3; // 桂馬
                this.bann_buffer[63] = 9; // 成桂
                this.arrow[this.count_arrow++] = new RectF(4.5f, 5.0f, 5.5f, 4.0f);
                this.bann_buffer[11] = 6; // 飛車
                this.bann_buffer[19] = 12; // 竜
                this.arrow[this.count_arrow++] = new RectF(0.5f, 2.0f, 0.5f, 9.0f);
                break;
            case SCENE001_MOVE_NARI_002:
                this.bann_buffer[45] = 13; // 金
                this.bann_buffer[65] = 14; // 玉
                break;
            case SCENE001_MOVE_NARI_003:
                this.bann_buffer[11] = 8; // 成香
                this.bann_buffer[52] = 9; // 成桂
                this.bann_buffer[91] = 7; // と
                break;
            // ---------------------------------------------- と
            case SCENE001_MOVE_TO:
                this.bann_buffer[55] = 7;
                this.setMovable(1, 55); // 座標55にあるとの移動できる場所を表示
                break;
            // ---------------------------------------------- 成香
            case SCENE001_MOVE_NY:
                this.bann_buffer[55] = 8;
                this.setMovable(1, 55); // 座標55にある成香の移動できる場所を表示
                break;
            // ---------------------------------------------- 成桂
            case SCENE001_MOVE_NK:
                this.bann_buffer[55] = 9;
                this.setMovable(1, 55); // 座標55にある成桂の移動できる場所を表示
                break;
            // ---------------------------------------------- 成銀
            case SCENE001_MOVE_NG:
                this.bann_buffer[55] = 10;
                this.setMovable(1, 55); // 座標55にある成銀の移動できる場所を表示
                break;
            // ---------------------------------------------- 馬
            case SCENE001_MOVE_UM:
                this.bann_buffer[55] = 11;
                this.bann_buffer[33] = -1;
                this.bann_buffer[73] = 1;
                this.setMovable(1, 55); // 座標55にある馬の移動できる場所を表示
                break;
            // ---------------------------------------------- 竜
            case SCENE001_MOVE_RY:
                this.bann_buffer[55] = 12;
                this.bann_buffer[53] = -1;
                this.bann_buffer[57] = 1;
                this.setMovable(1, 55); // 座標55にある竜の移動できる場所を表示
                break;
            // ---------------------------------------------- 駒を取る
            case SCENE001_MOVE_TORI_001:
                // The arrow ends at the top edge of 54, over the second player's gold the pawn
                // takes.
                this.bann_buffer[55] = 1;
                this.bann_buffer[54] = -13;
                this.arrow[this.count_arrow++] = new RectF(4.5f, 5.0f, 4.5f, 4.0f);
                break;
            // ---------------------------------------------- 打ちコマ
            case SCENE001_MOVE_UTI_003:
                this.bann_buffer[55] = 1;
                this.bann_buffer[54] = 1;
                break;
            case SCENE001_MOVE_UTI_004:
                this.bann_buffer[11] = 2;
                this.bann_buffer[52] = 3;
                this.bann_buffer[91] = 1;
                break;
            case SCENE001_MOVE_UTI_005:
                this.bann_buffer[11] = -14;
                this.bann_buffer[21] = -2;
                this.bann_buffer[22] = -1;
                this.bann_buffer[13] = 13;
                this.bann_buffer[12] = 1;
                break;
            // ---------------------------------------------- 王手
            case SCENE001_RULE_OUTE_001:
                // Second-player king on 51 and gold on 53. Step 002 adds an arrow from the centre
                // of 53 to the centre of 52, and 003 already has the gold on 52.
                this.bann_buffer[51] = -14;
                this.bann_buffer[53] = 13;
                break;
            case SCENE001_RULE_OUTE_002:
                this.bann_buffer[51] = -14;
                this.bann_buffer[53] = 13;
                this.arrow[this.count_arrow++] = new RectF(4.5f, 3.5f, 4.5f, 2.5f);
                break;
            case SCENE001_RULE_OUTE_003:
                this.bann_buffer[51] = -14;
                this.bann_buffer[52] = 13;
                this.arrow[this.count_arrow++] = new RectF(4.5f, 2.5f, 4.5f, 1.5f);
                break;
            // ---------------------------------------------- 詰み
            case SCENE001_RULE_TUMI_001:
                this.bann_buffer[51] = -14;
                this.bann_buffer[52] = 13;
                break;
            case SCENE001_RULE_TUMI_002:
                // Only the king is on the board. The gold is added to hand row 1, which is drawn
                // above the board.
                this.bann_buffer[52] = -14;
                this.motidata_buffer[1][13]++;
                break;
            case SCENE001_RULE_TUMI_003:
            case SCENE001_RULE_TUMI_004:
                this.bann_buffer[51] = -14;
                this.bann_buffer[52] = 13;
                this.bann_buffer[53] = 1;
                break;

            // Both steps use the same pieces: 001 gives the first player a gold in hand, and 002
            // shows it placed on 93 instead.
            case SCENE001_PRACTICE_001:
                this.bann_buffer[91] = -2;
                this.bann_buffer[92] = -14;
                this.bann_buffer[81] = -4;
                this.bann_buffer[83] = -1;
                this.bann_buffer[94] = -1;
                this.bann_buffer[71] = 5;
                this.motidata_buffer[0][13]++;
                break;
            case SCENE001_PRACTICE_002:
                this.bann_buffer[91] = -2;
                this.bann_buffer[92] = -14;
                this.bann_buffer[81] = -4;
                this.bann_buffer[83] = -1;
                this.bann_buffer[94] = -1;
                this.bann_buffer[71] = 5;
                this.bann_buffer[93] = 13;
                break;
            default:
                break;
        }
        return;
    }

    /**
     * figureId selects a line of play and figureIdPos how many of its steps to show. Every check uses >=, so
     * step n replays all earlier steps from the reset position.
     */
    void screenUpdateScene2(Scene menuNo, int figureId, int figureIdPos) { // 基本的な指し方

        switch (menuNo) {
            case SCENE002_BASIC_001:
                this.bann.BannSyoki(0);
                this.setBannBuffer();
                break;
            // Five arrows over the starting position in file/rank units, e.g. (4.5, 7.0) to (4.5,
            // 3.0) runs along file 5 from the top of rank 7 to the top of rank 3.
            case SCENE002_BASIC_002:
            case SCENE002_BASIC_003:
                this.bann.BannSyoki(0);
                this.setBannBuffer();
                this.arrow[this.count_arrow++] = new RectF(4.5f, 7.0f, 4.5f, 3.0f);
                this.arrow[this.count_arrow++] = new RectF(7.5f, 7.0f, 7.5f, 4.0f);
                this.arrow[this.count_arrow++] = new RectF(7.5f, 3.5f, 5.0f, 2.0f);
                this.arrow[this.count_arrow++] = new RectF(1.5f, 7.0f, 1.5f, 4.0f);
                this.arrow[this.count_arrow++] = new RectF(1.5f, 3.5f, 4.0f, 2.0f);
                break;
            // Figure 2's first step plays three calls at once, the same ones figure 1 reaches by
            // its step 1, and continues from there.
            case SCENE002_BASIC_004:
                this.bann.BannSyoki(0);
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        // Move values go to BannData unchanged. Between two side-1 moves sits a
                        // side -1 call with move 0.
                        this.bann.Susumeru(1, 9932);
                    }
                    if (figureIdPos >= 1) {
                        this.bann.Susumeru(-1, 0);
                        this.bann.Susumeru(1, 44065);
                    }
                    // Because every check uses >=, step 2 also replays the moves of steps 0 and 1.
                    if (figureIdPos >= 2) {
                        this.bann.Susumeru(-1, 0);
                        this.bann.Susumeru(1, 4275);
                    }
                } else if (figureId == 2) {
                    if (figureIdPos >= 0) {
                        this.bann.Susumeru(1, 9932);
                        this.bann.Susumeru(-1, 0);
                        this.bann.Susumeru(1, 44065);
                    }
                    if (figureIdPos >= 1) {
                        this.bann.Susumeru(-1, 2721);
                    }
                }
                this.setBannBuffer();
                break;
            case SCENE002_BASIC_005:
                this.bann.BannSyoki(0);
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.bann.Susumeru(1, 3482);
                    }
                    if (figureIdPos >= 1) {
                        this.bann.Susumeru(-1, 0);
                        this.bann.Susumeru(1, 3353);
                    }
                    if (figureIdPos >= 2) {
                        this.bann.Susumeru(-1, 0);
                        this.bann.Susumeru(1, 3224);
                    }
                    if (figureIdPos >= 3) {
                        this.bann.Susumeru(-1, 0);
                        this.bann.Susumeru(1, 35863);
                    }
                    if (figureIdPos >= 4) {
                        this.bann.Susumeru(-1, 0);
                        this.bann.Susumeru(1, 2966);
                    }
                    if (figureIdPos >= 5) {
                        this.bann.Susumeru(-1, 0);
                        this.bann.Susumeru(1, 2847);
                    }
                } else if (figureId == 2) {
                    if (figureIdPos >= 0) {
                        // Figure 2 starts from a stored position that the activity loads after the
                        // reset.
                        this.context.loadBoardFilefromReosource("scene002_basic_005_002", true);
                    }
                    if (figureIdPos >= 1) {
                        // The side -1 move here is applied straight to the loaded position.
                        this.bann.Susumeru(-1, 6569);
                    }
                }
                this.setBannBuffer();
                break;
            case SCENE002_BASIC_006:
                this.bann.BannSyoki(0);
                // The stored position is loaded after the reset, so both figures start from it and
                // each step builds on the previous one.
                this.context.loadBoardFilefromReosource("scene002_basic_006", true);
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        // The first step pairs a side-1 move with a side -1 call using move 0, so
                        // the next side-1 move follows directly.
                        this.bann.Susumeru(1, 36373);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 1) {
                        this.bann.Susumeru(1, 4009);
                    }
                    if (figureIdPos >= 2) {
                        this.bann.Susumeru(-1, 6569);
                    }
                    if (figureIdPos >= 3) {
                        this.bann.Susumeru(1, 2729);
                    }
                } else if (figureId == 2) {
                    if (figureIdPos >= 0) {
                        this.bann.Susumeru(1, 36373);
                        this.bann.Susumeru(-1, 0);
                        this.bann.Susumeru(1, 4009);
                        this.bann.Susumeru(-1, 6590);
                    }
                    if (figureIdPos >= 1) {
                        this.bann.Susumeru(1, 2720);
                    }
                    if (figureIdPos >= 2) {
                        this.bann.Susumeru(-1, 7860);
                    }
                    if (figureIdPos >= 3) {
                        this.bann.Susumeru(1, 5290);
                    }
                    if (figureIdPos >= 4) {
                        this.bann.Susumeru(1, 5428);
                    }
                    if (figureIdPos >= 5) {
                        this.bann.Susumeru(-1, 0);
                        this.bann.Susumeru(-1, 8008);
                    }
                }
                this.setBannBuffer();
                break;
            case SCENE002_BASIC_007:
                // No reset here; the shown position comes from the stored resource.
                this.context.loadBoardFilefromReosource("scene002_basic_007", true);
                this.setBannBuffer();
                break;
            case SCENE002_BASIC_008:
            case SCENE002_CONCLUSION:
                this.context.loadBoardFilefromReosource("scene002_basic_008", true);
                this.setBannBuffer();
                break;
            default:
                break;
        }
        return;
    }

    /**
     * Attack scenes. Most cases reset or load a position, optionally replay a figure line, then
     * copy bann into the cache. The setMovable calls come after setBannBuffer because they read
     * the cache.
     */
    void screenUpdateScene3(Scene menuNo, int figureId, int figureIdPos) { // 基本的な攻め方

        switch (menuNo) {
            case SCENE003_BASIC_001:
            case SCENE003_BASIC_002:
            case SCENE003_ATKMOVE_001:
            case SCENE003_ATKTORI_001:
            case SCENE003_ATKTORI_002:
            case SCENE003_ATKTORI_006:
            case SCENE003_ATKTORI_008:
            case SCENE003_ATKTORI_013:
            case SCENE003_ATKUTI_001:
            case SCENE003_CONCLUSION:
                this.bann.BannSyoki(0);
                this.setBannBuffer();
                break;
            case SCENE003_ATKMOVE_002:
            case SCENE003_ATKMOVE_003:
                this.bann.BannSyoki(0);
                // Two arrows one rank forward, on files 2 and 7, from the centre of rank 7 to the
                // centre of rank 6.
                this.arrow[this.count_arrow++] = new RectF(1.5f, 7.5f, 1.5f, 6.5f);
                this.arrow[this.count_arrow++] = new RectF(6.5f, 7.5f, 6.5f, 6.5f);
                this.setBannBuffer();
                break;
            case SCENE003_ATKMOVE_004:
                this.bann.BannSyoki(0);
                // Both figures share their first two moves and split at step 2.
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.bann.Susumeru(1, 9932);
                    }
                    if (figureIdPos >= 1) {
                        // Moves alternate sides here with no move-0 calls in between.
                        this.bann.Susumeru(-1, 10708);
                    }
                    if (figureIdPos >= 2) {
                        this.bann.Susumeru(1, 9803);
                    }
                    if (figureIdPos >= 3) {
                        this.bann.Susumeru(-1, 4258);
                    }
                    if (figureIdPos >= 4) {
                        this.bann.Susumeru(1, 9674);
                    }
                    if (figureIdPos >= 5) {
                        this.bann.Susumeru(-1, 9418);
                    }
                }
                // A separate if rather than else; any figureId other than 1 or 2 shows the plain
                // starting position.
                if (figureId == 2) {
                    if (figureIdPos >= 0) {
                        this.bann.Susumeru(1, 9932);
                    }
                    if (figureIdPos >= 1) {
                        this.bann.Susumeru(-1, 10708);
                    }
                    if (figureIdPos >= 2) {
                        this.bann.Susumeru(1, 10180);
                    }
                    if (figureIdPos >= 3) {
                        this.bann.Susumeru(-1, 4258);
                    }
                    if (figureIdPos >= 4) {
                        this.bann.Susumeru(1, 8781);
                    }
                    if (figureIdPos >= 5) {
                        this.bann.Susumeru(-1, 9150);
                    }
                    if (figureIdPos >= 6) {
                        this.bann.Susumeru(1, 7352);
                    }
                    if (figureIdPos >= 7) {
                        this.bann.Susumeru(-1, 6838);
                    }
                    if (figureIdPos >= 8) {
                        this.bann.Susumeru(1, 5040);
                    }
                    if (figureIdPos >= 9) {
                        this.bann.Susumeru(-1, 4010);
                    }
                    if (figureIdPos >= 10) {
                        this.bann.Susumeru(1, 6330);
                    }
                    if (figureIdPos >= 11) {
                        this.bann.Susumeru(-1, 5280);
                    }
                    if (figureIdPos >= 12) {
                        this.bann.Susumeru(1, 8910);
                    }
                }
                this.setBannBuffer();
                break;
            case SCENE003_ATKMOVE_005:
                this.context.loadBoardFilefromReosource("scene003_atkmove_005", true);
                this.setBannBuffer();
                // Marks where the piece on square 25 of the loaded position can go, for side 1.
                this.setMovable(1, 25);
                break;
            case SCENE003_ATKMOVE_006:
            case SCENE003_ATKMOVE_007:
                this.context.loadBoardFilefromReosource("scene003_atkmove_006", true);
                this.setBannBuffer();
                this.setMovable(1, 24);
                break;
            case SCENE003_ATKTORI_003:
                this.context.loadBoardFilefromReosource("scene003_atktori_003", true);
                // The arrow is added before the copy, which does not affect it since setBannBuffer
                // only touches the board and hand caches.
                this.arrow[this.count_arrow++] = new RectF(4.5f, 6.5f, 4.5f, 5.0f); // 矢印
                this.setBannBuffer();
                this.setMovable(1, 56);
                break;
            case SCENE003_ATKTORI_004:
                this.context.loadBoardFilefromReosource("scene003_atktori_004", true);
                // Each branch copies the cache on its own. Any other value of figureId leaves the board
                // as cleared by viewUpdate.
                if (figureId == 0) {
                    this.arrow[this.count_arrow++] = new RectF(4.5f, 3.5f, 4.5f, 4.5f);
                    this.setBannBuffer();
                    this.setMovable(1, 56);
                }
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.bann.Susumeru(1, 7222);
                    }
                    if (figureIdPos >= 1) {
                        this.bann.Susumeru(-1, 6838);
                    }
                    this.setBannBuffer();
                }
                break;
            case SCENE003_ATKTORI_005:
                // Shows figure 1 of the previous case in full, from the same stored position.
                this.context.loadBoardFilefromReosource("scene003_atktori_004", true);
                this.bann.Susumeru(1, 7222);
                this.bann.Susumeru(-1, 6838);
                this.setBannBuffer();
                break;
            case SCENE003_ATKTORI_007:
                this.bann.BannSyoki(0);
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        // Step 0 pairs a side-1 move with a side -1 call using move 0.
                        this.bann.Susumeru(1, 12512);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 1) {
                        this.bann.Susumeru(1, 11361);
                    }
                    if (figureIdPos >= 2) {
                        this.bann.Susumeru(-1, 0);
                        this.bann.Susumeru(1, 45237);
                    }
                }
                if (figureId == 2) {
                    // Figure 2 loads a stored position over the reset; step 0 shows it unchanged.
                    this.context.loadBoardFilefromReosource("scene003_atktori_007", true);
                    if (figureIdPos >= 1) {
                        this.bann.Susumeru(1, 4781);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 2) {
                        this.bann.Susumeru(1, 38561);
                        this.bann.Susumeru(-1, 0);
                    }
                }
                this.setBannBuffer();
                break;
            case SCENE003_ATKTORI_009:
                this.context.loadBoardFilefromReosource("scene003_atktori_009", true);
                this.arrow[this.count_arrow++] = new RectF(4.5f, 3.5f, 3.5f, 1.5f);
                this.arrow[this.count_arrow++] = new RectF(4.5f, 3.5f, 5.5f, 1.5f);
                this.setBannBuffer();
                break;
            case SCENE003_ATKTORI_010:
                this.context.loadBoardFilefromReosource("scene003_atktori_010", true);
                this.arrow[this.count_arrow++] = new RectF(1.5f, 3.5f, 1.5f, 2.5f);
                this.arrow[this.count_arrow++] = new RectF(1.5f, 3.5f, 2.5f, 2.5f);
                this.setBannBuffer();
                break;
            case SCENE003_ATKTORI_011:
                this.context.loadBoardFilefromReosource("scene003_atktori_011", true);
                this.arrow[this.count_arrow++] = new RectF(1.5f, 5.5f, 1.5f, 2.5f);
                this.arrow[this.count_arrow++] = new RectF(1.5f, 5.5f, 5.5f, 5.5f);
                this.setBannBuffer();
                break;
            case SCENE003_ATKTORI_012:
                this.context.loadBoardFilefromReosource("scene003_atktori_012", true);
                // Only figure 1 plays a move and adds arrows; other figureId values show the
                // loaded position plain.
                if (figureId == 1) {
                    this.bann.Susumeru(1, 3234);
                    this.arrow[this.count_arrow++] = new RectF(2.5f, 4.5f, 2.5f, 3.5f);
                    this.arrow[this.count_arrow++] = new RectF(1.5f, 8.5f, 1.5f, 1.5f);
                }
                this.setBannBuffer();
                break;
            case SCENE003_ATKUTI_002:
                this.context.loadBoardFilefromReosource("scene003_atkuti_002", true);
                this.setBannBuffer();
                // pos 3 is below 11, so setMovable treats it as a hand piece. dropkind[3] is 4,
                // which has no rank limit, so every empty square from 11 to 99 is marked.
                this.setMovable(1, 3); // 持ち駒を打てる場所を表示
                break;
            case SCENE003_ATKUTI_003:
                // The figure branches load their own stored positions over this reset. Any other
                // figureId shows the starting position.
                this.bann.BannSyoki(0);
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.context.loadBoardFilefromReosource("scene003_atkuti_003_001", true);
                    }
                    if (figureIdPos >= 1) {
                        // Each step here is a side-1 move followed by a side -1 call with move 0.
                        this.bann.Susumeru(1, 799);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 2) {
                        this.bann.Susumeru(1, 36757);
                        this.bann.Susumeru(-1, 0);
                    }
                }
                if (figureId == 2) {
                    if (figureIdPos >= 0) {
                        this.context.loadBoardFilefromReosource("scene003_atkuti_003_002", true);
                    }
                    if (figureIdPos >= 1) {
                        this.bann.Susumeru(1, 664);
                    }
                    if (figureIdPos >= 2) {
                        this.bann.Susumeru(-1, 6590);
                    }
                    if (figureIdPos >= 3) {
                        this.bann.Susumeru(1, 3129);
                    }
                }
                this.setBannBuffer();
                break;
            default:
                break;
        }
        return;
    }

    /**
     * Defence scenes, built like the other handlers: a position is set in bann, the chosen
     * figure's steps are applied, and the board is copied to the cache. Arrows are independent of
     * that order.
     */
    void screenUpdateScene4(Scene menuNo, int figureId, int figureIdPos) { // 基本的な守り方
        switch (menuNo) {
            case SCENE004_BASIC_001:
            case SCENE004_BASIC_002:
            case SCENE004_CONCLUSION:
                this.bann.BannSyoki(0);
                this.setBannBuffer();
                break;
            case SCENE004_DEFMOVE_001:
                this.context.loadBoardFilefromReosource("scene004_defmove_001", true);
                this.arrow[this.count_arrow++] = new RectF(1.5f, 4.5f, 1.5f, 8.5f);
                this.setBannBuffer();
                break;

            case SCENE004_DEFSTOP_001:

                this.context.loadBoardFilefromReosource("scene004_defstop_001", true);
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.bann.Susumeru(1, 5956);
                    }
                    if (figureIdPos >= 1) {
                        this.bann.Susumeru(-1, 38193);
                    }
                }
                if (figureId == 2) {
                    if (figureIdPos >= 0) {
                        // Figure 2 has three steps against figure 1's two, with sides alternating
                        // from side 1.
                        this.bann.Susumeru(1, 7471);
                    }
                    if (figureIdPos >= 1) {
                        this.bann.Susumeru(-1, 5422);
                    }
                    if (figureIdPos >= 2) {
                        this.bann.Susumeru(1, 6062);
                    }
                }
                this.setBannBuffer();
                break;
            case SCENE004_DEFSTOP_002:
                this.context.loadBoardFilefromReosource("scene004_defstop_001", true);
                // Reuses the stored position of the previous case and plays one fixed side-1 move
                // on it.
                this.bann.Susumeru(1, 47);
                this.setBannBuffer();
                break;
            case SCENE004_DEFSTOP_003:
                this.context.loadBoardFilefromReosource("scene004_defstop_003", true);
                // Figure 0 draws the long diagonal from the centre of file 2, rank 2 to file 8,
                // rank 8. Figure 1 plays a move and draws a shorter arrow ending at file 6, rank
                // 6.
                if (figureId == 0) {
                    this.arrow[this.count_arrow++] = new RectF(1.5f, 2.5f, 7.5f, 8.5f);
                }
                if (figureId == 1) {
                    this.bann.Susumeru(1, 8642);
                    this.arrow[this.count_arrow++] = new RectF(1.5f, 2.5f, 5.5f, 6.5f);
                }
                this.setBannBuffer();
                break;
            case SCENE004_DEFCOUNTER_001:
                this.context.loadBoardFilefromReosource("scene004_defcounter_001", true);
                this.setBannBuffer();
                break;
            case SCENE004_DEFCOUNTER_002:
                this.context.loadBoardFilefromReosource("scene004_defcounter_001", true);
                // This move is always played before the figure steps, so step 0 already shows it
                // plus a side -1 reply.
                this.bann.Susumeru(1, 850);
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        // The figure starts with the second player's reply to the fixed move
                        // above.
                        this.bann.Susumeru(-1, 6580);
                    }
                    if (figureIdPos >= 1) {
                        this.bann.Susumeru(1, 43352);
                    }
                }
                this.setBannBuffer();
                break;
            default:
                break;
        }
        return;
    }

    /**
     * Castle scenes. Figure 0 loads the finished setup; figure 1 builds it one side-1 move per
     * step, each followed by a side -1 call with move 0.
     */
    void screenUpdateScene5(Scene menuNo, int figureId, int figureIdPos) {// 駒組み
        switch (menuNo) {
            case SCENE005_BASIC_001:
            case SCENE005_BASIC_002:
            case SCENE005_BASIC_003:
            case SCENE005_CONCLUSION:
                this.bann.BannSyoki(0);
                this.setBannBuffer();
                break;

            case SCENE005_YAGURA_001:
                // figureId == 0 shows the finished position from a resource. figureId == 1 rebuilds it from
                // the start, with figureIdPos steps counted cumulatively.
                if (figureId == 0) {
                    this.context.loadBoardFilefromReosource("scene005_yagura_001", true);
                }
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        // Step 0 is the starting position alone. Since every step uses >=, step 15
                        // replays all fifteen moves.
                        this.bann.BannSyoki(0);
                    }
                    if (figureIdPos >= 1) {
                        // The same side-1 move value may appear twice in a line, as at steps 2 and
                        // 13.
                        this.bann.Susumeru(1, 9932);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 2) {
                        this.bann.Susumeru(1, 10180);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 3) {
                        this.bann.Susumeru(1, 8781);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 4) {
                        this.bann.Susumeru(1, 3482);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 5) {
                        this.bann.Susumeru(1, 5040);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 6) {
                        this.bann.Susumeru(1, 8910);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 7) {
                        this.bann.Susumeru(1, 7621);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 8) {
                        this.bann.Susumeru(1, 7352);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 9) {
                        this.bann.Susumeru(1, 6330);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 10) {
                        this.bann.Susumeru(1, 11343);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 11) {
                        this.bann.Susumeru(1, 8642);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 12) {
                        this.bann.Susumeru(1, 7491);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 13) {
                        this.bann.Susumeru(1, 10180);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 14) {
                        this.bann.Susumeru(1, 8911);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 15) {
                        this.bann.Susumeru(1, 10200);
                        this.bann.Susumeru(-1, 0);
                    }
                }
                this.setBannBuffer();
                break;
            // Same pattern as the castle case above, with eleven moves.
            case SCENE005_MINO_001:
                if (figureId == 0) {
                    this.context.loadBoardFilefromReosource("scene005_mino_001", true);
                }
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.bann.BannSyoki(0);
                    }
                    if (figureIdPos >= 1) {
                        // Each step pairs a side-1 move with a side -1 call using move 0.
                        this.bann.Susumeru(1, 9932);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 2) {
                        this.bann.Susumeru(1, 8642);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 3) {
                        this.bann.Susumeru(1, 10190);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 4) {
                        this.bann.Susumeru(1, 11341);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 5) {
                        this.bann.Susumeru(1, 3652);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 6) {
                        this.bann.Susumeru(1, 7600);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 7) {
                        this.bann.Susumeru(1, 6182);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 8) {
                        this.bann.Susumeru(1, 4892);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 9) {
                        this.bann.Susumeru(1, 5030);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 10) {
                        this.bann.Susumeru(1, 8890);
                        this.bann.Susumeru(-1, 0);
                    }
                    if (figureIdPos >= 11) {
                        this.bann.Susumeru(1, 2192);
                        this.bann.Susumeru(-1, 0);
                    }
                }
                this.setBannBuffer();
                break;
            default:
                break;
        }
        return;
    }

    /**
     * Scenes of the second rules lesson, each built from a reset or a stored position, with arrows
     * added in file/rank units.
     */
    void screenUpdateScene6(Scene menuNo, int figureId, int figureIdPos) {// 将棋のルール(2)
        switch (menuNo) {
            case SCENE006_BASIC_001:
            case SCENE006_KIFU_001:
            case SCENE006_KIFU_002:
            case SCENE006_CONCLUSION:
                this.bann.BannSyoki(0);
                this.setBannBuffer();
                break;

            case SCENE006_KIFU_003:
                this.bann.BannSyoki(0);
                this.setBannBuffer();
                // Arrow from the centre of file 7, rank 7 to the centre of rank 6 on the same
                // file.
                this.arrow[this.count_arrow++] = new RectF(6.5f, 7.5f, 6.5f, 6.5f);
                break;

            case SCENE006_KIFU_004:
                this.bann.BannSyoki(0);
                // Two fixed moves, then an arrow along the diagonal from file 8, rank 8 to file 2,
                // rank 2.
                this.bann.Susumeru(1, 9932);
                this.bann.Susumeru(-1, 4258);
                this.setBannBuffer();
                this.arrow[this.count_arrow++] = new RectF(7.5f, 8.5f, 1.5f, 2.5f);
                break;

            case SCENE006_KIFU_005:
                this.bann.BannSyoki(0);
                // Two arrows meet at the centre of file 5, rank 8, starting from files 6 and 4 on
                // rank 9.
                this.arrow[this.count_arrow++] = new RectF(5.5f, 9.5f, 4.5f, 8.5f);
                this.arrow[this.count_arrow++] = new RectF(3.5f, 9.5f, 4.5f, 8.5f);
                this.setBannBuffer();
                break;

            case SCENE006_SEN_001:
                this.bann.BannSyoki(0);
                this.setBannBuffer();
                break;

            case SCENE006_SEN_002:
                // Figure 0 and step 0 of figure 1 show the same loaded position; later steps
                // alternate sides.
                if (figureId == 0) {
                    this.context.loadBoardFilefromReosource("scene006_sen_002", true);
                }
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.context.loadBoardFilefromReosource("scene006_sen_002", true);
                    }
                    if (figureIdPos >= 1) {
                        // Side 1 moves first from the loaded position, then the sides alternate.
                        this.bann.Susumeru(1, 9426);
                    }
                    if (figureIdPos >= 2) {
                        this.bann.Susumeru(-1, 11988);
                    }
                    if (figureIdPos >= 3) {
                        this.bann.Susumeru(1, 10569);
                    }
                    if (figureIdPos >= 4) {
                        this.bann.Susumeru(-1, 10845);
                    }
                }

                this.setBannBuffer();
                break;

            case SCENE006_JISYOUGI_001:
            case SCENE006_JISYOUGI_002:
                this.context.loadBoardFilefromReosource("scene006_jisyougi_001", true);
                this.setBannBuffer();
                break;
            default:
                break;
        }
        return;
    }


    /**
     * Commentary for the problem sets. Each case loads the problem's stored position, sometimes
     * plays fixed or figure-stepped moves, and may set check marks. The marks can be set before
     * setBannBuffer because that method does not touch check.
     */
    void screenUpdateProblemComment(Scene menuNo, int figureId, int figureIdPos) { // 問題集の解説用
        switch (menuNo) {
            case COMMENT_BASIC004_001: // 基本編問題４
                this.context.loadBoardFilefromReosource("problem_basic_004", true);
                this.setBannBuffer();
                break;
            case COMMENT_BASIC008_001: // 基本編問題８
                this.context.loadBoardFilefromReosource("problem_basic_008", true);
                this.setBannBuffer();
                break;
            case COMMENT_BASIC009_001: // 基本編問題９
                this.context.loadBoardFilefromReosource("problem_basic_009", true);
                this.setBannBuffer();
                break;
            case COMMENT_BASIC010_001: // 基本編問題１０
                this.context.loadBoardFilefromReosource("problem_basic_010", true);
                this.setBannBuffer();
                break;
            case COMMENT_BASIC011_001: // 基本編問題１１
                this.context.loadBoardFilefromReosource("problem_basic_011", true);
                this.setBannBuffer();
                break;
            case COMMENT_BASIC012_001: // 基本編問題１２
                this.context.loadBoardFilefromReosource("problem_basic_012", true);
                this.setBannBuffer();
                break;
            case COMMENT_BASIC013_001: // 基本編問題１３
                this.context.loadBoardFilefromReosource("problem_basic_013", true);
                this.setBannBuffer();
                break;

            case COMMENT_ATK001_001: // 攻め編問題１
                this.context.loadBoardFilefromReosource("problem_atk_001", true);
                // One fixed side-1 move is played on the stored problem position.
                this.bann.Susumeru(1, 425);
                this.setBannBuffer();
                break;
            case COMMENT_ATK002_001: // 攻め編問題２
                this.context.loadBoardFilefromReosource("problem_atk_002", true);
                this.setBannBuffer();
                break;
            case COMMENT_ATK003_001: // 攻め編問題３
                this.context.loadBoardFilefromReosource("problem_atk_003", true);
                // Highlights four squares on rank 3: files 2, 4, 5 and 6.
                this.check[23] = true;
                this.check[43] = true;
                this.check[53] = true;
                this.check[63] = true;
                this.setBannBuffer();
                break;
            case COMMENT_ATK003_002: // 攻め編問題３
                // The second part loads a different stored position and keeps two of the marks.
                this.context.loadBoardFilefromReosource("problem_atk_003_002", true);
                this.check[23] = true;
                this.check[63] = true;
                this.setBannBuffer();
                break;
            case COMMENT_ATK004_001: // 攻め編問題４
                this.context.loadBoardFilefromReosource("problem_atk_004", true);
                this.setBannBuffer();
                break;
            case COMMENT_ATK005_001: // 攻め編問題５
                this.context.loadBoardFilefromReosource("problem_atk_005", true);
                this.setBannBuffer();
                break;
            case COMMENT_ATK005_002: // 攻め編問題５
                this.context.loadBoardFilefromReosource("problem_atk_005", true);
                this.setBannBuffer();
                break;
            case COMMENT_ATK005_003: // 攻め編問題５
                this.context.loadBoardFilefromReosource("problem_atk_005", true);
                // A fixed side-1 move is played first; figure 1 then adds a side -1 reply and
                // another side-1 move.
                this.bann.Susumeru(1, 35873);
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.bann.Susumeru(-1, 2849);
                    }
                    if (figureIdPos >= 1) {
                        this.bann.Susumeru(1, 36373);
                    }
                }
                this.setBannBuffer();
                break;
            case COMMENT_ATK006_001: // 攻め編問題６
                this.context.loadBoardFilefromReosource("problem_atk_006", true);
                this.setBannBuffer();
                break;
            case COMMENT_ATK007_001: // 攻め編問題７
                this.context.loadBoardFilefromReosource("problem_atk_007", true);
                this.bann.Susumeru(1, 2445);
                this.setBannBuffer();
                break;
            case COMMENT_ATK008_001: // 攻め編問題８
                this.context.loadBoardFilefromReosource("problem_atk_008", true);
                this.bann.Susumeru(1, 5813);
                this.setBannBuffer();
                break;
            case COMMENT_ATK009_001: // 攻め編問題９
                this.context.loadBoardFilefromReosource("problem_atk_009", true);
                this.bann.Susumeru(1, 544);
                this.setBannBuffer();
                break;
            case COMMENT_ATK010_001: // 攻め編問題１０
                this.context.loadBoardFilefromReosource("problem_atk_010", true);
                this.bann.Susumeru(1, 330);
                this.setBannBuffer();
                break;
            case COMMENT_ATK010_002: // 攻め編問題１０
                this.context.loadBoardFilefromReosource("problem_atk_010", true);
                this.bann.Susumeru(1, 330);
                // The second part plays the same side-1 move as the first and adds a side -1
                // reply.
                this.bann.Susumeru(-1, 10588);
                this.setBannBuffer();
                break;
            case COMMENT_ATK011_001: // 攻め編問題１１
                this.context.loadBoardFilefromReosource("problem_atk_011", true);
                this.bann.Susumeru(1, 455);
                this.setBannBuffer();
                break;
            case COMMENT_ATK012_001: // 攻め編問題１２
                this.context.loadBoardFilefromReosource("problem_atk_012", true);
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        // The three steps alternate sides starting with side 1.
                        this.bann.Susumeru(1, 39604);
                    }
                    if (figureIdPos >= 1) {
                        this.bann.Susumeru(-1, 7879);
                    }
                    if (figureIdPos >= 2) {
                        this.bann.Susumeru(1, 6718);
                    }
                }
                this.setBannBuffer();
                break;
            case COMMENT_ATK013_001: // 攻め編問題１３
                this.context.loadBoardFilefromReosource("problem_atk_013", true);
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.bann.Susumeru(1, 23);
                    }
                    if (figureIdPos >= 1) {
                        this.bann.Susumeru(-1, 2847);
                    }
                }
                this.setBannBuffer();
                break;
            case COMMENT_ATK013_002: // 攻め編問題１３
                this.context.loadBoardFilefromReosource("problem_atk_013", true);
                // Plays a side-1 move and highlights file 2, rank 3.
                this.bann.Susumeru(1, 24);
                this.check[23] = true;
                this.setBannBuffer();
                break;
            case COMMENT_ATK014_001: // 攻め編問題１４
                this.context.loadBoardFilefromReosource("problem_atk_014", true);
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        // Figure 1 loads a second stored position in place of the first.
                        this.context.loadBoardFilefromReosource("problem_atk_014_001", true);
                    }
                }
                this.setBannBuffer();
                break;
            case COMMENT_ATK014_002: // 攻め編問題１４
                this.context.loadBoardFilefromReosource("problem_atk_014", true);
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.bann.Susumeru(1, 35636);
                    }
                    if (figureIdPos >= 1) {
                        this.bann.Susumeru(-1, 7860);
                    }
                    if (figureIdPos >= 2) {
                        this.bann.Susumeru(1, 594);
                    }
                }
                this.setBannBuffer();
                break;
            case COMMENT_ATK015_001: // 攻め編問題１５
                this.context.loadBoardFilefromReosource("problem_atk_015", true);
                this.setBannBuffer();
                break;

            case COMMENT_DEF001_001: // 守り編問題１
                this.context.loadBoardFilefromReosource("problem_def_001", true);
                this.setBannBuffer();
                break;
            case COMMENT_DEF002_001: // 守り編問題２
                this.context.loadBoardFilefromReosource("problem_def_002", true);
                this.check[57] = true;
                this.setBannBuffer();
                break;
            case COMMENT_DEF003_001: // 守り編問題３
                this.context.loadBoardFilefromReosource("problem_def_003", true);
                this.bann.Susumeru(1, 59);
                this.setBannBuffer();
                break;
            case COMMENT_DEF004_001: // 守り編問題４
                this.context.loadBoardFilefromReosource("problem_def_004", true);
                this.setBannBuffer();
                break;
            case COMMENT_DEF005_001: // 守り編問題５
                this.context.loadBoardFilefromReosource("problem_def_005", true);
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        // A side-1 call with move 0 precedes the side -1 move in step 0.
                        this.bann.Susumeru(1, 0);
                        this.bann.Susumeru(-1, 10966);
                    }
                    if (figureIdPos >= 1) {
                        this.bann.Susumeru(1, 11222);
                    }
                    if (figureIdPos >= 2) {
                        this.bann.Susumeru(-1, 10582);
                    }
                }
                this.setBannBuffer();
                break;
            case COMMENT_DEF006_001: // 守り編問題６
                this.context.loadBoardFilefromReosource("problem_def_006", true);
                this.setBannBuffer();
                break;
            case COMMENT_DEF007_001: // 守り編問題７
                this.context.loadBoardFilefromReosource("problem_def_007", true);
                this.setBannBuffer();
                break;
            case COMMENT_DEF009_001: // 守り編問題９
                this.context.loadBoardFilefromReosource("problem_def_009", true);
                this.bann.Susumeru(1, 7492);
                this.setBannBuffer();
                break;
            case COMMENT_DEF010_001: // 守り編問題１０
                this.context.loadBoardFilefromReosource("problem_def_010", true);
                // Highlights file 8, rank 7.
                this.check[87] = true;
                this.setBannBuffer();
                break;
            case COMMENT_DEF011_001: // 守り編問題１１
                this.context.loadBoardFilefromReosource("problem_def_011", true);
                this.setBannBuffer();
                break;
            default:
                break;
        }
        return;
    }

    /**
     * Commentary on the first recorded game. The record is loaded with false as the second
     * argument, kihu rewinds with First, and Direct moves to the position before the step's move
     * number. Branches step back further with Direct and continue with Proceed, which records
     * moves in kihu so the last-move highlight and side to move follow the board.
     */
    void screenUpdateReview1(Scene menuNo, int figureId, int figureIdPos) {// 解説１局目
        int tesuu;
        this.context.loadBoardFilefromReosource("review001", false);
        // Rewinding before Direct makes every step start from the same point, whatever the
        // previous step left.
        this.kihu.First();
        // シーン名(REVIEW001_NNN)の末尾3桁が手数
        tesuu = Integer.valueOf(menuNo.toString().substring(10, 13));
        // For REVIEW001_004 the substring at 10..12 is "004", so tesuu is 4 and Direct(3) runs. A
        // value of 0 skips Direct and stays at the start.
        if (tesuu >= 1) {
            this.kihu.Direct(tesuu - 1);  // 指定の局面まで進める
        }

        switch (menuNo) {
            case REVIEW001_004:
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        // Direct(tesuu - 2) lands one move before the main-line position above,
                        // and the figure's moves are recorded from there.
                        this.kihu.Direct(tesuu - 2);
                        this.Proceed(0);
                    }
                    if (figureIdPos >= 1) {
                        this.Proceed(3224);
                    }
                    if (figureIdPos >= 2) {
                        this.Proceed(2968);
                    }
                    if (figureIdPos >= 3) {
                        this.Proceed(3608);
                    }
                }
                break;
            case REVIEW001_021:
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        // Step 0 alone shows the position one move earlier, with nothing added.
                        this.kihu.Direct(tesuu - 2);
                    }
                    if (figureIdPos >= 1) {
                        this.Proceed(3622);
                    }
                }
                break;
            case REVIEW001_024:
                if (figureId == 1) {
                    // This case uses == rather than >=, so figureIdPos 0 and 1 show two separate lines,
                    // each starting from tesuu - 3.
                    if (figureIdPos == 0) {
                        this.kihu.Direct(tesuu - 3);
                        // Each alternative is played from the same earlier position, so switching
                        // steps never stacks the two moves.
                        this.Proceed(6062);
                    }
                    if (figureIdPos == 1) {
                        this.kihu.Direct(tesuu - 3);
                        this.Proceed(3622);
                    }
                }
                break;
            case REVIEW001_026:
                // Highlights file 3, rank 4.
                this.check[34] = true;
                break;
            case REVIEW001_027:
                if (figureId == 1) {
                    // This move is recorded on top of the main-line position, with no step back.
                    this.Proceed(5795);
                    this.arrow[this.count_arrow++] = new RectF(2.5f, 5.5f, 2.5f, 4.5f);
                }
                break;
            case REVIEW001_031:
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.kihu.Direct(tesuu - 2);
                        this.Proceed(3356);
                    }
                    // The second move needs figureIdPos to be exactly 1; larger values show only
                    // the first move.
                    if (figureIdPos == 1) {
                        this.Proceed(4514);
                    }
                    break;
                } else {
                    // Without figure 1, squares 66 and 67 are marked on the main-line position.
                    // Each branch ends in its own break.
                    this.check[66] = true;
                    this.check[67] = true;
                    break;
                }
            case REVIEW001_049:
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.kihu.Direct(tesuu - 2);
                    }
                    if (figureIdPos >= 1) {
                        // Steps add one recorded move each, with sides alternating through
                        // Proceed.
                        this.Proceed(42569);
                    }
                    if (figureIdPos >= 2) {
                        this.Proceed(10441);
                    }
                    if (figureIdPos >= 3) {
                        this.Proceed(839);
                    }
                }
                break;
            case REVIEW001_051:
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.kihu.Direct(tesuu - 2);
                    }
                    if (figureIdPos >= 1) {
                        this.Proceed(42303);
                    }
                    if (figureIdPos >= 2) {
                        this.Proceed(9164);
                    }
                }
                break;
            case REVIEW001_059:
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.kihu.Direct(tesuu - 2);
                        this.Proceed(829);
                        this.arrow[this.count_arrow++] = new RectF(5.5f, 1.5f, 3.5f, 1.5f);
                    }
                }
                break;
            case REVIEW001_061:
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.kihu.Direct(tesuu - 2);
                        this.Proceed(8117);
                    }
                    if (figureIdPos >= 1) {
                        // Two Proceed calls in one step, the first with move 0, so the second is
                        // recorded for the side after that.
                        this.Proceed(0);
                        this.Proceed(6836);
                    }
                }
                if (figureId == 2) {
                    if (figureIdPos >= 0) {
                        this.kihu.Direct(tesuu - 2);
                        this.Proceed(8117);
                    }
                    if (figureIdPos >= 1) {
                        this.Proceed(5429);
                    }
                    if (figureIdPos >= 2) {
                        this.Proceed(564);
                    }
                }
                break;
            case REVIEW001_069:
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        // Proceed(0) passes the side to move to the other player before the shown
                        // move.
                        this.Proceed(0);
                        this.Proceed(40639);
                    }
                }
                break;
            case REVIEW001_071:
                // Two arrows from the centre of file 6, rank 3: one to file 5, rank 2 and one to
                // file 7, rank 4.
                this.arrow[this.count_arrow++] = new RectF(5.5f, 3.5f, 4.5f, 2.5f);
                this.arrow[this.count_arrow++] = new RectF(5.5f, 3.5f, 6.5f, 4.5f);
                break;
            case REVIEW001_072:
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.Proceed(40906);
                    }
                    if (figureIdPos >= 1) {
                        this.Proceed(5548);
                    }
                }
                break;
            case REVIEW001_075:
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.Proceed(5538);
                    }
                    if (figureIdPos >= 1) {
                        this.Proceed(38698);
                    }
                }
                break;
            case REVIEW001_089:
                this.arrow[this.count_arrow++] = new RectF(1.5f, 5.5f, 0.5f, 6.5f);
                this.arrow[this.count_arrow++] = new RectF(1.5f, 5.5f, 2.5f, 4.5f);
                break;
            default:
                break;
        }
        // One copy at the end covers every case, including the default, so the cache always shows
        // the position built above.
        this.setBannBuffer();
        return;
    }

    /**
     * Same structure as the handler for the first game, using stackArrow for most arrows.
     */
    void screenUpdateReview2(Scene menuNo, int figureId, int figureIdPos) {// 解説２局目
        int tesuu;
        this.context.loadBoardFilefromReosource("review002", false);
        // false is passed as for the first game.
        this.kihu.First();
        // シーン名(REVIEW002_NNN)の末尾3桁が手数
        tesuu = Integer.valueOf(menuNo.toString().substring(10, 13));
        if (tesuu >= 1) {
            // Positions the board before the step's move; REVIEW002_009 gives tesuu 9 and
            // Direct(8).
            this.kihu.Direct(tesuu - 1);
        }
        switch (menuNo) {
            case REVIEW002_009:
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        // Goes to the same position as the Direct above, then records the figure's
                        // moves.
                        this.kihu.Direct(tesuu - 1);
                        this.Proceed(0);
                        this.Proceed(9674);
                    }
                    if (figureIdPos >= 1) {
                        this.Proceed(9418);
                    }
                    if (figureIdPos >= 2) {
                        this.Proceed(39890);
                    }
                }
                if (figureId == 2) {
                    if (figureIdPos >= 0) {
                        this.kihu.Direct(tesuu - 1);
                        this.Proceed(6838);
                    }
                    if (figureIdPos >= 1) {
                        this.Proceed(7086);
                    }
                    if (figureIdPos >= 2) {
                        this.Proceed(5677);
                    }
                }
                break;
            case REVIEW002_015:
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        // Steps back one move from the main line before recording the figure's
                        // line.
                        this.kihu.Direct(tesuu - 2);
                        this.Proceed(74);
                    }
                    if (figureIdPos >= 1) {
                        this.Proceed(9408);
                    }
                    if (figureIdPos >= 2) {
                        this.Proceed(7104);
                    }
                    if (figureIdPos >= 3) {
                        this.Proceed(8128);
                    }
                    if (figureIdPos >= 4) {
                        this.Proceed(457);
                    }
                }
                break;
            case REVIEW002_021:
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.kihu.Direct(tesuu - 2);
                    }
                    if (figureIdPos >= 1) {
                        this.Proceed(4892);
                    }
                    if (figureIdPos >= 2) {
                        this.Proceed(0);
                        this.Proceed(5030);
                    }
                }
                break;
            case REVIEW002_025:
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        // No step back: the figure's moves are recorded after the main-line
                        // position.
                        this.Proceed(1936);
                    }
                    if (figureIdPos >= 1) {
                        this.Proceed(2448);
                    }
                    if (figureIdPos >= 2) {
                        this.Proceed(1424);
                    }
                    if (figureIdPos >= 3) {
                        this.Proceed(9744);
                    }
                }
                break;
            case REVIEW002_035:
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.Proceed(8386);
                    }
                    if (figureIdPos >= 1) {
                        this.Proceed(5954);
                    }
                }
                break;
            case REVIEW002_040:
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.kihu.Direct(tesuu - 2);
                        this.Proceed(5677);
                        // stackArrow takes file and rank of both ends: (4, 5) to (4, 6) points one
                        // rank down on file 4, and (2, 2) to (9, 9) crosses the board diagonally.
                        this.stackArrow(4, 5, 4, 6);
                        this.stackArrow(2, 2, 9, 9);
                    }
                }
                break;
            case REVIEW002_041:
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        // Recorded after the main-line position; figure 2 instead steps back one
                        // move first.
                        this.Proceed(10558);
                    }
                    if (figureIdPos >= 1) {
                        this.Proceed(5954);
                    }
                    if (figureIdPos >= 2) {
                        this.Proceed(6709);
                        // Three arrows meet at the centre of file 6, rank 4, from 62, 73 and 53.
                        this.stackArrow(6, 2, 6, 4);
                        this.stackArrow(7, 3, 6, 4);
                        this.stackArrow(5, 3, 6, 4);
                    }
                }
                if (figureId == 2) {
                    if (figureIdPos >= 0) {
                        this.kihu.Direct(tesuu - 2);
                        this.Proceed(5964);
                    }
                }
                break;
            case REVIEW002_051:
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.kihu.Direct(tesuu - 2);
                        this.Proceed(10429);
                    }
                    if (figureIdPos >= 1) {
                        this.Proceed(6589);
                    }
                    if (figureIdPos >= 2) {
                        this.Proceed(11072);
                    }
                }
                break;
            case REVIEW002_067:
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.kihu.Direct(tesuu - 2);
                        this.Proceed(321);
                    }
                    if (figureIdPos >= 1) {
                        this.Proceed(6827);
                    }
                    if (figureIdPos >= 2) {
                        this.Proceed(42313);
                    }
                }
                break;
            case REVIEW002_076:
                // Arrow from file 2, rank 4 to file 1, rank 5, shown with no figure needed.
                this.stackArrow(2, 4, 1, 5);
                break;
            case REVIEW002_082:
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.Proceed(9406);
                    }
                    if (figureIdPos >= 1) {
                        this.Proceed(34321);
                    }
                }
                break;
            case REVIEW002_083:
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.Proceed(34321);
                    }
                    if (figureIdPos >= 1) {
                        this.Proceed(7987);
                    }
                    if (figureIdPos >= 2) {
                        this.Proceed(5299);
                    }
                    if (figureIdPos >= 3) {
                        this.Proceed(540);
                    }
                }
                break;
            case REVIEW002_089:
                // Highlights squares 38, 28 and 29.
                this.check[38] = true;
                this.check[28] = true;
                this.check[29] = true;
                break;

            case REVIEW002_099:
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        // Steps back one move and records a single alternative.
                        this.kihu.Direct(tesuu - 2);
                        this.Proceed(564);
                    }
                }
                break;
            case REVIEW002_103:
                if (figureId == 1) {
                    if (figureIdPos >= 0) {
                        this.kihu.Direct(tesuu - 2);
                        this.Proceed(9139);
                    }
                    if (figureIdPos >= 1) {
                        this.Proceed(5299);
                    }
                    if (figureIdPos >= 2) {
                        this.Proceed(564);
                    }
                }
                if (figureId == 2) {
                    if (figureIdPos >= 0) {
                        this.kihu.Direct(tesuu - 2);
                        this.Proceed(9139);
                    }
                    if (figureIdPos >= 1) {
                        this.Proceed(5280);
                    }

                }
                break;
            default:
                break;
        }
        // As for the first game, the copy runs after every case, including the default.
        this.setBannBuffer();
        return;

    }

    // 棋譜に1手書き込んで盤を進める
    private void Proceed(int move) {
        // Records move in kihu and plays it on bann for the side to move, then advances nowtesuu
        // and maxtesuu and flips teban between 1 and -1, so consecutive calls alternate sides.
        // Unlike calling bann.Susumeru directly, this keeps kihu's move count and side to move in
        // step with the board.
        this.kihu.WriteKihu(move, 0);
        // Uses kihu.teban, so the side that plays depends on where Direct or earlier Proceed calls
        // left the record.
        this.bann.Susumeru(this.kihu.teban, move);
        // drawGraphics reads kihu.kihu[nowtesuu] for the last-move highlight, so the count moves
        // with each recorded move.
        ++this.kihu.nowtesuu;
        ++this.kihu.maxtesuu;
        this.kihu.teban *= -1;
    }

    // 筋・段で指定した2マスの中心を結ぶ矢印を追加
    private void stackArrow(int x0, int y0, int x1, int y1) {
        // Converts squares to arrow units: file minus 0.5 and rank plus 0.5 land on the square
        // centre. (4, 5) becomes (3.5, 5.5), which drawGraphics places half a square inside file 4
        // and rank 5.
        this.arrow[this.count_arrow++] = new RectF(
                x0 - 0.5f, y0 + 0.5f,
                x1 - 0.5f, y1 + 0.5f);
    }

    /**
     * Marks in movable the squares a piece can reach, reading only bann_buffer. teban is 1 or -1
     * and flips every offset, so -1 (one rank toward rank 1 for side 1) becomes +1 for side -1.
     * pos below 11 means a hand piece indexed through dropkind; otherwise pos is a square expected
     * to hold a piece 1..14. Marks are only added; clearKoma removes them.
     */
    public void setMovable(int teban, int pos) {
        int d, to, kind, piece, dir, target;
        // Nine entries per piece number 1..14, read from (piece - 1) * 9 until a 0. On file * 10 +
        // rank, offset 9 = 10 - 1 means file + 1, rank - 1, and -11 means file - 1, rank - 1.
        int durn[]={  // 駒種類ごとの移動方向（1駒9要素、0で終端）
                -1, 0, 0, 0, 0, 0, 0, 0, 0,
                -1, 0, 0, 0, 0, 0, 0, 0, 0,
                8, -12, 0, 0, 0, 0, 0, 0, 0,
                9, -1, -11, 11, -9, 0, 0, 0, 0,
                9, -11, 11, -9, 0, 0, 0, 0, 0,
                -1, 10, -10, 1, 0, 0, 0, 0, 0,
                9, -1, -11, 10, -10, 1, 0, 0, 0,
                9, -1, -11, 10, -10, 1, 0, 0, 0,
                9, -1, -11, 10, -10, 1, 0, 0, 0,
                9, -1, -11, 10, -10, 1, 0, 0, 0,
                9, -11, 11, -9, -1, 1, 10, -10, 0,
                -1, 10, -10, 1, 9, -11, 11, -9, 0,
                9, -1, -11, 10, -10, 1, 0, 0, 0,
                9, -1, -11, 10, -10, 11, 1, -9, 0,
        };
        // Hand index 0..6 to piece number; revdata in this class gives the reverse mapping.
        int dropkind[] = {1, 2, 3, 4, 13, 5, 6}; // 持ち駒の番号に対応する駒種

        if (pos < 11) {
            // 持ち駒が選択されている場合：空いているマスに打てる
            // ただし歩・香・桂は最奥段、桂はその手前の段にも打てない
            kind = dropkind[pos];
            for (to = 11; to <= 99; to++) {
                // An empty square qualifies unless the dropped piece could never move. For side 1,
                // kinds 1..3 skip rank 1 and kind 3 also skips rank 2; side -1 uses ranks 9 and 8.
                // A teban other than 1 or -1 accepts every empty square. to also covers numbers
                // ending in 0, which the draw loop never reads.
                if (this.bann_buffer[to] == 0 && (teban != -1
                        ? teban != 1 || (kind > 3 || to % 10 != 1) && (kind != 3 || to % 10 != 2)
                        : (kind > 3 || to % 10 != 9) && (kind != 3 || to % 10 != 8))) {
                    this.movable[to] = true;
                }
            }
            return;
        }

        //	盤上の駒
        piece = Math.abs(this.bann_buffer[pos]);
        d = 0;
        // Pieces 2, 5, 6, 11 and 12 slide; every other piece takes one step per offset.
        if (piece != 2 && piece != 5 && piece != 6 && piece != 11 && piece != 12) {
            // 1マスずつ動く駒
            while (true) {
                // The 0 that ends each row stops the loop. Rows with eight offsets still end in 0
                // at their ninth entry.
                dir = durn[(piece - 1) * 9 + d];
                if (dir == 0) {
                    return;
                }
                to = dir * teban + pos;
                // A step is marked when bann.isbangai accepts the square and the square is empty
                // or holds an opponent piece, i.e. value times teban is not above 0.
                if (this.bann.isbangai(to) && this.bann_buffer[to] * teban <= 0) {
                    this.movable[to] = true;
                }
                d++;
            }
        }

        // 香・角・飛・馬・竜：最初の4方向は駒に当たるまで進める
        while (true) {
            dir = durn[(piece - 1) * 9 + d];
            if (dir == 0) {
                break;
            }
            // Walks while bann.isbangai accepts the square. An own piece ends the ray unmarked; an
            // opponent piece is marked and ends it.
            for (to = dir * teban + pos; this.bann.isbangai(to); to += dir * teban) {
                target = this.bann_buffer[to];
                if (target * teban > 0) {
                    break;    // 自分の駒があれば移動範囲外
                }
                this.movable[to] = true;
                // d > 3 limits the extra offsets of pieces 11 and 12 (entries 4..7) to a single
                // step. Piece 2 has only the one offset -1, so it slides along a single ray.
                if (target != 0 || d > 3) {
                    break;
                }
            }
            d++;
        }
    }

    //盤面・持ち駒・表示マークをクリア
    private void clearKoma() {
        // Resets the squares and piece numbers drawGraphics reads. Slots outside 11..99 and hand
        // indices 0 and 15 keep their values.
        int j;
        // movable and check are cleared here because setMovable and the scene handlers only ever
        // set them to true.
        for (j = 11; j <= 99; j++) {
            this.bann_buffer[j] = 0;
            this.movable[j] = false;
            this.check[j] = false;
        }
        // Hand counts go to zero for both sides, so a scene that places pieces by hand starts with
        // empty hands.
        for (j = 1; j <= 14; j++) {
            this.motidata_buffer[0][j] = 0;
            this.motidata_buffer[1][j] = 0;
        }
        return;
    }

    /**
     * Draws a red 4-pixel line from (x0, y0) to (x1, y1) and a two-stroke head at (x1, y1). Each
     * stroke is 20 pixels long at 45 degrees either side of the line, pointing back. For a
     * rightward arrow (angle 0) the strokes end at (x1 - 14, y1 + 14) and (x1 - 14, y1 - 14).
     */
    public void drawArrow(Canvas canvas, int x0, int y0, int x1, int y1) {
        Paint paint = new Paint();

        // The head length is fixed in pixels and does not follow the board scale.
        int size = 20;

        /** ペイントオブジェクトの設定 */
        paint.setColor(Color.RED);
        paint.setStrokeWidth(4.0f);

        // 矢印の方向
        double radians = Math.atan2(y1 - y0, x1 - x0);

        // 線の描画
        canvas.drawLine(x0, y0, x1, y1, paint);
        // 左側の線
        canvas.drawLine(
                x1,
                y1,
                x1 - (int) (size * Math.cos(radians - Math.PI / 4)),
                y1 - (int) (size * Math.sin(radians - Math.PI / 4)),
                paint);

        // 右側の線
        canvas.drawLine(
                x1,
                y1,
                x1 - (int) (size * Math.cos(radians + Math.PI / 4)),
                y1 - (int) (size * Math.sin(radians + Math.PI / 4)),
                paint);
        return;

    }

    /**
     * Returns the screen rectangle of a square or a hand piece. With temp_index -1 the square
     * comes from x and y; otherwise it comes from komakind[temp_index].x, which is below 11 for
     * hand pieces and sends them to the komarect branch.
     */
    public Rect getBannEdgeRect(int temp_index, int x, int y) {
        int pos;
        // Edges in board-bitmap pixels, two per file or rank, indexed from the left or top. They
        // differ slightly from the even 85 by 95 grid used for pieces.
        int[] BANN = { // 各筋の左端・右端（盤画像上の座標）
                2, 83, 86, 168, 171, 253, 256, 338, 341, 423, 426, 508, 511, 593, 596, 677, 681, 762,
        };
        int[] BARY = { // 各段の上端・下端（盤画像上の座標）
                2, 94, 97, 189, 192, 284, 287, 379, 382, 475, 477, 570, 573, 665, 668, 760, 763, 856,
        };

        Rect rect = new Rect();
        // An index other than -1 has to refer to an entry filled by the last draw.
        if (temp_index != -1) {
            pos = this.komakind[temp_index].x;
        } else {
            pos = x * 10 + y;
        }

        // Board squares are 11 or above, while hand entries carry revdata values of 6 or less.
        if (pos >= 11) {
            x = this.bann.getbannx(pos);
            y = this.bann.getbanny(pos);
            // File 9 is column 0. For file 5, rank 5 at scale 1: left 341 + 25, right 423 + 25,
            // top 382 + 25 and bottom 475 + 25, each plus the board offset. floor and ceil widen
            // the rectangle to whole pixels.
            rect.left = (int) Math.floor((BANN[(9 - x) * 2] + BANN_LEFT_MARGIN) * MUL_WIDTH) + BANN_LEFT;
            rect.right = (int) Math.ceil((BANN[(9 - x) * 2 + 1] + BANN_LEFT_MARGIN) * MUL_WIDTH) + BANN_LEFT;
            rect.top = (int) Math.floor((BARY[(y - 1) * 2] + BANN_TOP_MARGIN) * MUL_HEIGHT) + BANN_TOP;
            rect.bottom = (int) Math.ceil((BARY[(y - 1) * 2 + 1] + BANN_TOP_MARGIN) * MUL_HEIGHT) + BANN_TOP;
        } else {
            // 駒台の駒
            rect.left = this.komarect[temp_index].left + (int) Math.floor(MUL_WIDTH);
            rect.right = this.komarect[temp_index].right;
            rect.top = this.komarect[temp_index].top + (int) Math.floor(MUL_HEIGHT);
            rect.bottom = this.komarect[temp_index].bottom;
        }
        return rect;
    }

}
