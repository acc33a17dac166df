/*
 * Draws the board, the hands, the last-move square, move hints and the computer's arrow, and runs
 * play for every game mode. InitInstance(…, false) must come first: it creates the board, record,
 * selection and engine that all other methods use. Gc nulls them again, so onDraw, onTouchEvent
 * and the delayed computer move check for null. A tap goes through getSquare and the rectangles
 * from setKomaRect to moveTo, which tests legality by making and unmaking the move. Proceed then
 * plays the move and, by the fetch flags, ends the game, waits for input (fetch.status 1) or
 * starts a search (status 5), whose move returns through animationStart.
 */
package jp.cytatia.easyshogi;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Arrays;
import java.util.HashMap;

import jp.cytatia.easyshogi.problem.ProblemActionData;
import jp.cytatia.search.BannData;
import jp.cytatia.search.Debug;
import jp.cytatia.search.Fetch;
import jp.cytatia.search.KihuList;
import jp.cytatia.search.Search;

//対局用の将棋盤描画クラス（描画は TutorialView と同じ方式）

public class GameView extends View {

    /**
     * Owner activity: its game mode, status and popups steer input, and the view calls back into
     * it for header text, menus and end messages.
     */
    GameActivity    // 親アクティビティ
            context;

    public ConfigDataJSON config;

    public ResultJSON result;

    /**
     * Null until InitInstance(…, false) runs, and null again after Gc.
     */
    public BannData bann = null;

    public KihuList kihu = null;

    public Fetch fetch = null;

    public Search search = null;

    /**
     * Opening book (hash string → JSON of JyousekiData). Static, because the book loader runs
     * without a GameView; it stays null until the loader has filled it. ComSearchTask waits for it
     * while jhash_wait is set.
     */
    public static HashMap<String, String> jhash = null;

    public static boolean jhash_wait = false;

    /**
     * Set while a game has been started or resumed; cleared when the screen is left.
     */
    public static boolean isresume = false;

    /**
     * True until the first InitInstance(1, false), which creates the model and the images.
     */
    public boolean isInit = true;

    // 探索テーブルの大きさ（ハッシュの項目数、詰み探索の項目数、詰み探索の節点数）
    private static final int HASH_SIZE = 0x10000, TUME_SIZE = 0x10000, TUME_NODE = 1000;

    // コンピュータの指し手を矢印で見せてから指すまでの時間 [ms]
    private static final int ANIMATION_TIME = 500;

    /**
     * Image-pixel sizes of the board picture and of one square, as in TutorialView. BANN_LEFT,
     * BANN_TOP and BANN_BOTTOM are screen pixels set by setZoom.
     */
    private static final int // 盤のサイズ
            BANN_WIDTH = 814,
            BANN_HEIGHT = 907,
            BANN_LEFT_MARGIN = 25,
            BANN_TOP_MARGIN = 25,
            KOMA_WIDTH = 85,
            KOMA_HEIGHT = 95;

    /**
     * Screen pixels of the board picture's left edge, of its top (one scaled piece height down,
     * leaving room for the upper hand) and of its bottom, where the lower hand starts.
     */
    private int BANN_LEFT, BANN_TOP, BANN_BOTTOM;

    /**
     * Screen pixels per board-image pixel; setZoom keeps both values equal.
     */
    private double MUL_WIDTH = 1.0, MUL_HEIGHT = 1.0; // 拡大倍率

    private static final int // 段・筋表示のリソースインデックス
            GRA_NUMBER_ROW_NORMAL = 0,
            GRA_NUMBER_ROW_REV = 1,
            GRA_NUMBER_COL_NORMAL = 2,
            GRA_NUMBER_COL_REV = 3;

    private Bitmap  // リソース
            gracircle = null,
            grabann = null,
            gramasu = null,
            gramasu2 = null,
            gragreen = null,
            grakoma[] = null,
            granumber[] = null,
            gracheck = null;

    /**
     * -1 matches no type, so the first setKomaType always loads images.
     */
    private int nkomatype = -1; // 現在の表示コマのタイプ

    /**
     * One entry per piece on the board or in a hand, in draw order (setKomaRect). x is the board
     * pos or the hand index, y the signed kind. fetch.index points into these arrays.
     */
    private Rect[] komarect = null;
    private Point[] komakind = null;
    private int komaCount = 0;

    /**
     * Indexed by pos = file * 10 + rank (11 to 99), the same numbering that getSquare and
     * komakind.x use.
     */
    private int[] bann_buffer = new int[128]; // 現在の盤面データのキャッシュ
    /**
     * [0] is drawn below the board as sente's hand and [1] above as gote's; kinds 1 to 14 are
     * counted.
     */
    private int[][] motidata_buffer = new int[2][16]; // 現在の持ち駒のキャッシュ
    /**
     * Set by setMovable with the same indexing as bann_buffer, and drawn as circles.
     */
    private boolean[] movable = new boolean[128]; // 駒を移動可能な場所

    // 矢印で示す指し手（別スレッドから書かれるので値の保存だけ）
    private volatile int arrowTe = 0, arrowTeban = 1;

    /**
     * Scales the arrow's head and stroke in drawArrow.
     */
    private float density = 1.0f;

    /**
     * Recorded on ACTION_DOWN and compared on ACTION_UP to tell a tap from a swipe.
     */
    private int downX, downY; // タップ判定用

    /**
     * Kept so that resetInstance and Gc can cancel a computer move that is still waiting to be
     * played.
     */
    private Runnable comMove = null; // 矢印表示後にコンピュータの手を指す

    Paint gpaint = new Paint();

    /**
     * Indexed by hand kind 1 to 14, the hand index of that kind (inverse of the drop table
     * {1,2,3,4,13,5,6}).
     */
    private int[] revdata = {
            0, 0, 1, 2, 3, 5, 6, 0, 0, 0, 0, 0, 0, 4, 0, // 持ち駒の駒種に対応する値
    };

    /**
     * Settings and results are read here once; InitInstance uses this config for the images and
     * the screen flag.
     */
    public GameView(GameActivity context) {
        super(context);

        this.context = context;
        this.config = ConfigDataJSON.readConfigFile(context);
        this.result = ResultJSON.readResultFile(context);
    }

    /**
     * doing false (first call, type 1 from every caller) creates the board, record, selection and
     * engine; true only reloads the images and settings after the settings screen.
     */
    public void InitInstance(int type, boolean doing) {

        int i;

        // 初回のみ実行
        if (!doing) {

            // bann comes first because the record and the engine are built on it.
            this.bann = new BannData(); // 盤データ
            this.kihu = new KihuList(this.bann); // 棋譜リスト
            this.fetch = new Fetch(); // 駒選択データ
            this.search = new Search(this.bann, new Debug(), this.kihu, HASH_SIZE, TUME_SIZE, TUME_NODE);

            // -1 means no piece is selected.
            this.fetch.index = -1;
            this.fetch.status = 0;

            // Teai 0, the even-game setup that startShogi also uses.
            this.bann.BannSyoki(0);           //盤の初期化
            this.kihu.teban = 1;
            this.kihu.init_teban = 1;

            // 29 slots: 0 is unused, 1 to 14 hold sente's kinds and 15 to 28 gote's, the mapping
            // drawGraphics uses.
            this.grakoma = new Bitmap[29]; //駒画像
            // 50 slots cover all 40 shogi pieces, whether on the board or in a hand.
            this.komarect = new Rect[50]; //盤上と駒台の駒
            this.komakind = new Point[50];
            for (i = 0; i < 50; i++) {
                this.komarect[i] = new Rect();
                this.komakind[i] = new Point();
            }
            this.isInit = false;
        }

        // Reloads the piece images only when the type has changed.
        this.setKomaType(this.config.komatype);

        Resources r = this.context.getResources();

        //盤の画像
        switch (this.config.boardtype) {
            case 0:
                grabann = BitmapFactory.decodeResource(r, R.drawable.gohan);
                break;
            case 1:
                grabann = BitmapFactory.decodeResource(r, R.drawable.gohan2);
                break;
            case 2:
                grabann = BitmapFactory.decodeResource(r, R.drawable.gohan3);
                break;
            case 3:
                grabann = BitmapFactory.decodeResource(r, R.drawable.gohan4);
                break;
            // Any boardtype outside 0 to 3, including 4, gets the fifth board.
            default:
                grabann = BitmapFactory.decodeResource(r, R.drawable.gohan5);
        }

        gramasu = BitmapFactory.decodeResource(r, R.drawable.masu);//通常
        gramasu2 = BitmapFactory.decodeResource(r, R.drawable.masu2);//動かした後
        gracircle = BitmapFactory.decodeResource(r, R.drawable.circle);
        gracheck = BitmapFactory.decodeResource(r, R.drawable.check);

        granumber = new Bitmap[4];
        granumber[GRA_NUMBER_ROW_NORMAL] = BitmapFactory.decodeResource(r, R.drawable.numberrow);
        granumber[GRA_NUMBER_ROW_REV] = BitmapFactory.decodeResource(r, R.drawable.numberrowrev);
        granumber[GRA_NUMBER_COL_NORMAL] = BitmapFactory.decodeResource(r, R.drawable.numbercol);
        granumber[GRA_NUMBER_COL_REV] = BitmapFactory.decodeResource(r, R.drawable.numbercolrev);

        // 問題集の緑マス（半透明の緑一色）
        gragreen = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // A 1×1 half-transparent green pixel; drawBitmap stretches it over each target square.
        gragreen.eraseColor(Color.argb(128, 0, 255, 0));

        // 盤面データをキャッシュに反映
        this.setBannBuffer();

        // 表示品質調整
        this.gpaint.setAntiAlias(true);
        this.gpaint.setFilterBitmap(true);

        // Set or cleared on every call, so switching the setting off takes effect on the next
        // call.
        if (this.config.backlight_always_on) {
            this.context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // スリープ抑止
        } else {
            this.context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // スリープ許可
        }
        this.invalidateSurface();
    }

    /**
     * Loads the 28 piece images by resource name, as TutorialView.setKomaType does.
     */
    public void setKomaType(int newType) {
        if (this.nkomatype == newType) {
            return;
        }
        String komaname[] = {
                "", "sfu", "skyo", "skei", "sgin", "skaku", "shi", "sto", // 先手駒
                "snkyo", "snkei", "sngin", "suma", "sryu", "skin", "sou", //
                "gfu", "gkyo", "gkei", "ggin", "gkaku", "ghi", "gto", // 後手駒
                "gnkyo", "gnkei", "gngin", "guma", "gryu", "gkin", "gou", //
        };
        // Resource names are the kind prefix plus the folder, e.g. sfu + s95 → sfus95; types 1 to
        // 3 and any other value use s95.
        String komafolder = "s95"; // default
        if (newType == 0) {
            komafolder = "1s95";
        } else if (newType == 4) {
            komafolder = "genbe95";
        } else if (newType == 5) {
            komafolder = "ryoko";
        } else if (newType == 6) {
            komafolder = "eng";
        }
        this.nkomatype = newType;

        // Index 0 of komaname is empty and is never loaded.
        for (int i = 1; i <= 28; ++i) {
            int komaid = this.getResources().getIdentifier(komaname[i] + komafolder, "drawable", this.context.getPackageName());
            this.grakoma[i] = BitmapFactory.decodeResource(this.getResources(), komaid);
        }
    }

    public void setDensity(float density) {
        this.density = density;
    }

    //画面サイズに合わせて倍率と盤の位置を決める
    public void setZoom() {
        // Example, 1080 × 1920 at rate 100: the width gives 1080/814 ≈ 1.327 and the height
        // 1920/(907 + 190) ≈ 1.750, so mul ≈ 1.327, BANN_LEFT is 0, BANN_TOP is 126 and
        // BANN_BOTTOM is 126 + 1203 = 1329.
        int w = this.getWidth();
        int h = this.getHeight();
        // 盤の幅は画面幅の screenWidthRate %（ConfigActivity と同じく範囲外は 100）
        int rate = this.config.screenWidthRate;
        if (rate < 90 || rate > 100) {
            rate = 100;
        }
        // 上下に駒台分の高さを空ける
        double mul = Math.min((double) w * rate / 100 / BANN_WIDTH, (double) h / (BANN_HEIGHT + KOMA_HEIGHT * 2));
        MUL_HEIGHT = mul;
        MUL_WIDTH = mul;
        BANN_LEFT = (int) (w - (double) BANN_WIDTH * MUL_WIDTH) / 2;
        BANN_TOP = (int) ((double) KOMA_HEIGHT * mul);
        BANN_BOTTOM = BANN_TOP + (int) ((double) BANN_HEIGHT * mul);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing can be drawn before InitInstance or after Gc.
        if (this.kihu == null || this.grabann == null) {
            return;
        }
        // Layout is redone on every frame, so a size change or a new hand count is picked up
        // without extra calls.
        this.setZoom();
        this.setKomaRect();
        this.drawGraphics(canvas);
    }

    /**
     * 盤上の駒と持ち駒の矩形を描画順に求める（盤は段ごと、持ち駒は駒種ごと。下＞先手、上＞後手）
     */
    private void setKomaRect() {
        int x, y, pos, piece, i, count = 0;
        int komagap_down = 0, komagap_up = 0, komamax_down = 0, komamax_up = 0, offset_down = 0, offset_up = 0;
        int kw = (int) ((double) KOMA_WIDTH * MUL_WIDTH), kh = (int) ((double) KOMA_HEIGHT * MUL_HEIGHT);

        for (y = 1; y <= 9; y++) {
            for (x = 1; x <= 9; x++) {
                // e.g. file 7, rank 6 → 76; the loop order takes rank 1 first, with files 1 to 9
                // within each rank.
                pos = x * 10 + y;
                if (this.bann_buffer[pos] != 0) {
                    // File 9 is leftmost: x = 9 gives the margin alone, while x = 1 gives 8 × 85 +
                    // 25 = 705 image pixels.
                    int left = (int) (((9 - x) * KOMA_WIDTH + BANN_LEFT_MARGIN) * MUL_WIDTH) + BANN_LEFT;
                    int top = (int) (((y - 1) * KOMA_HEIGHT + BANN_TOP_MARGIN) * MUL_HEIGHT) + BANN_TOP;
                    this.komarect[count].set(left, top, left + kw, top + kh);
                    this.komakind[count].set(pos, this.bann_buffer[pos]);
                    count++;
                }
            }
        }
        // 駒の間隔計算（盤の幅に収める）
        for (piece = 1; piece <= 14; piece++) {
            // Total pieces per hand, used below to space them.
            komamax_down += this.motidata_buffer[0][piece];
            komamax_up += this.motidata_buffer[1][piece];
        }
        if (komamax_down > 0) {
            // Pieces share the board width less one piece, with steps capped at one piece width.
            // With 1080 px and 112 px pieces, 10 pieces get (1080 − 112)/10 = 96 px steps and
            // overlap, while 3 pieces get 112.
            komagap_down = Math.min(kw, ((int) ((double) BANN_WIDTH * MUL_WIDTH) - kw) / komamax_down);
        }
        if (komamax_up > 0) {
            komagap_up = Math.min(kw, ((int) ((double) BANN_WIDTH * MUL_WIDTH) - kw) / komamax_up);
        }
        for (piece = 1; piece <= 14; ++piece) {
            for (i = 0; i < this.motidata_buffer[0][piece]; i++) { // 先手
                // Sente's hand runs right from BANN_LEFT below the board; gote's runs along the
                // strip at the top of the view.
                this.komarect[count].set(BANN_LEFT + offset_down, BANN_BOTTOM, BANN_LEFT + offset_down + kw, BANN_BOTTOM + kh);
                // x is the hand index from revdata, always below 11, so it never equals a board
                // pos.
                this.komakind[count].set(this.revdata[piece], piece);
                count++;
                offset_down += komagap_down;
            }
            for (i = 0; i < this.motidata_buffer[1][piece]; i++) { // 後手
                this.komarect[count].set(BANN_LEFT + offset_up, 0, BANN_LEFT + offset_up + kw, kh);
                this.komakind[count].set(this.revdata[piece], -piece);
                count++;
                offset_up += komagap_up;
            }
        }
        // Only the first komaCount entries are valid; the rest keep old values.
        this.komaCount = count;
    }

    /******************************************************************************
     * 描画処理
     *
     *	(1) 将棋盤 → 段・筋
     *	(2) 直前の手のマスを着色、問題集の緑マス
     *	(3) 駒（盤上・持ち駒）、移動可能な場所
     *	(4) 矢印
     ******************************************************************************/
    private void drawGraphics(Canvas canvas) {
        int i, x, y;
        Rect r;
        int bw = (int) ((double) BANN_WIDTH * MUL_WIDTH), bh = (int) ((double) BANN_HEIGHT * MUL_HEIGHT);

        // 将棋盤
        canvas.drawBitmap(this.grabann, new Rect(0, 0, BANN_WIDTH, BANN_HEIGHT),
                new Rect(BANN_LEFT, BANN_TOP, BANN_LEFT + bw, BANN_TOP + bh), this.gpaint);

        //段・筋の表示（反転した棋譜では逆向きの数字）
        Bitmap col = this.granumber[this.kihu.isrev == 1 ? GRA_NUMBER_COL_NORMAL : GRA_NUMBER_COL_REV];
        Bitmap row = this.granumber[this.kihu.isrev == 1 ? GRA_NUMBER_ROW_NORMAL : GRA_NUMBER_ROW_REV];
        int colh = (int) ((double) col.getHeight() * MUL_HEIGHT);
        // isrev 1 puts the column numbers above the board and any other value below it; the row
        // numbers stay at the right edge.
        canvas.drawBitmap(col, new Rect(0, 0, col.getWidth(), col.getHeight()),
                this.kihu.isrev == 1 ? new Rect(BANN_LEFT, BANN_TOP, BANN_LEFT + bw, BANN_TOP + colh)
                        : new Rect(BANN_LEFT, BANN_TOP + bh - colh, BANN_LEFT + bw, BANN_TOP + bh), this.gpaint);
        canvas.drawBitmap(row, new Rect(0, 0, row.getWidth(), row.getHeight()),
                new Rect(BANN_LEFT + bw - (int) ((double) row.getWidth() * MUL_WIDTH), BANN_TOP, BANN_LEFT + bw, BANN_TOP + bh), this.gpaint);

        // 一手でも指されているなら直前の手のマスを着色（手番は指した後なので色を逆で）
        if (this.kihu.nowtesuu > 0 && this.kihu.kihu[this.kihu.nowtesuu] != 0) {
            int to = BannData.NXY(this.kihu.kihu[this.kihu.nowtesuu]);
            // The destination square of the last record move, turned back into file and rank for
            // getBannEdgeRect.
            r = this.getBannEdgeRect(-1, this.bann.getbannx(to), this.bann.getbanny(to));
            // teban is already the next side here, so a sente move (teban now −1) gets masu and a
            // gote move gets masu2.
            Bitmap masu = this.kihu.teban == 1 ? this.gramasu2 : this.gramasu;
            canvas.drawBitmap(masu, new Rect(0, 0, masu.getWidth(), masu.getHeight()), r, this.gpaint);
        }

        // 問題集の目標マス
        if (this.fetch.problemflag && this.context.prob != null) {
            this.context.prob.drawGraphics(canvas, this.gpaint, this.gragreen);
        }

        // 駒（選択中の駒はマスを着色）
        for (i = 0; i < this.komaCount; i++) {
            // Maps a signed kind to an image index: 5 → 5, −5 → 19.
            int piece = this.komakind[i].y > 0 ? this.komakind[i].y : -this.komakind[i].y + 14;
            // The selected piece gets a square under it before the piece is drawn on top.
            if (this.fetch.index == i) {
                canvas.drawBitmap(this.gramasu, new Rect(0, 0, this.gramasu.getWidth(), this.gramasu.getHeight()), this.komarect[i], this.gpaint);
            }
            Bitmap b = this.grakoma[piece];
            canvas.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()), this.komarect[i], this.gpaint);
        }

        // 移動可能な場所
        for (y = 1; y <= 9; y++) {
            for (x = 1; x <= 9; x++) {
                if (this.movable[x * 10 + y]) {
                    canvas.drawBitmap(this.gracircle, new Rect(0, 0, this.gracircle.getWidth(), this.gracircle.getHeight()),
                            this.getBannEdgeRect(-1, x, y), this.gpaint);
                }
            }
        }

        // 矢印（駒打ちは駒台の駒から）
        int te = this.arrowTe;
        if (te != 0) {
            // A from below 11 is a hand index, i.e. a drop; 11 and up is a board square.
            int from = BannData.OXY(te), to = BannData.NXY(te);
            Rect rt = this.getBannEdgeRect(-1, this.bann.getbannx(to), this.bann.getbanny(to));
            Rect rf = null;
            if (from >= 11) {
                rf = this.getBannEdgeRect(-1, this.bann.getbannx(from), this.bann.getbanny(from));
            } else {
                // For a drop, the target square also gets the check mark.
                canvas.drawBitmap(this.gracheck, new Rect(0, 0, this.gracheck.getWidth(), this.gracheck.getHeight()), rt, this.gpaint);
                // The search runs from the last drawn piece, so the arrow starts at the topmost
                // piece with that hand index on the mover's side (the sign of arrowTeban).
                for (i = this.komaCount - 1; i >= 0; i--) {
                    if (this.komakind[i].x == from && this.komakind[i].x < 11 && this.komakind[i].y * this.arrowTeban > 0) {
                        rf = this.komarect[i];
                        break;
                    }
                }
            }
            // When no hand piece matches, only the mark is drawn, with no arrow.
            if (rf != null) {
                this.drawArrow(canvas, rf.centerX(), rf.centerY(), rt.centerX(), rt.centerY());
            }
        }
    }

    /**
     * Draws the shaft, then two head strokes from the end point at 45 degrees either side of the
     * reversed direction (as TutorialView.drawArrow, sized by the density).
     */
    private void drawArrow(Canvas canvas, int x0, int y0, int x1, int y1) {
        Paint paint = new Paint();
        // Head strokes are 10 dp long and the lines are 2 dp wide.
        float size = 10 * this.density;
        paint.setColor(0xffff0000);
        paint.setStrokeWidth(2 * this.density);
        // For a shaft pointing right (0 rad), the strokes end at (x1 − 0.71 s, y1 ± 0.71 s), with
        // s the size, behind the tip.
        double radians = Math.atan2(y1 - y0, x1 - x0);
        canvas.drawLine(x0, y0, x1, y1, paint);
        canvas.drawLine(x1, y1, x1 - (int) (size * Math.cos(radians - Math.PI / 4)), y1 - (int) (size * Math.sin(radians - Math.PI / 4)), paint);
        canvas.drawLine(x1, y1, x1 - (int) (size * Math.cos(radians + Math.PI / 4)), y1 - (int) (size * Math.sin(radians + Math.PI / 4)), paint);
    }

    //盤面と持ち駒をキャッシュに写す（選択と移動可能マークも消す）
    public void setBannBuffer() {
        int i, j;
        for (i = 0; i < 128; ++i) {
            this.bann_buffer[i] = this.bann.getbann(i);
        }
        for (j = 0; j < 2; ++j) {
            for (i = 0; i < 16; ++i) {
                this.motidata_buffer[j][i] = this.bann.getmotidata(j, i);
            }
        }
        // Selection and hints are cleared, because komakind indexes may now point at other pieces.
        this.fetch.index = -1;
        Arrays.fill(this.movable, false);
    }

    /**
     * Posts a redraw with the header text brought up to date. Safe from any thread.
     */
    public void invalidateSurface() {
        this.post(new Runnable() {
            public void run() {
                // Header text is updated only for the view the activity currently shows, and not
                // after Gc.
                if (context.gameview == GameView.this && kihu != null) {
                    context.setHeaderText();
                }
                invalidate();
            }
        });
    }

    /**
     * Stores the move to show with an arrow (0 clears it). Called from the search thread too, so
     * it only stores; the caller redraws.
     */
    public void setArrowTe(int teban, int te) {
        this.arrowTeban = teban;
        // Only the low 16 bits are kept, which drops higher bits such as the 0x10000 that
        // animationStart mentions.
        this.arrowTe = te & 0xffff;
    }

    public boolean isWindowPopUped() {
        // Any of the three overlays being visible blocks board input.
        return this.context.layout_result.getVisibility() == View.VISIBLE
                || this.context.popupView.getVisibility() == View.VISIBLE
                || this.context.popupView2.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the screen rectangle of one square (temp_index -1: file x, rank y) or of the piece
     * komakind[temp_index], as TutorialView.getBannEdgeRect.
     */
    public Rect getBannEdgeRect(int temp_index, int x, int y) {
        int pos;
        // Pairs of left and right edges per column, indexed (9 − file) × 2: file 9 spans 2 to 83.
        int[] BANN = { // 各筋の左端・右端（盤画像上の座標）
                2, 83, 86, 168, 171, 253, 256, 338, 341, 423, 426, 508, 511, 593, 596, 677, 681, 762,
        };
        int[] BARY = { // 各段の上端・下端（盤画像上の座標）
                2, 94, 97, 189, 192, 284, 287, 379, 382, 475, 477, 570, 573, 665, 668, 760, 763, 856,
        };
        Rect rect = new Rect();
        // With a piece index, the square comes from komakind.x, so x and y are ignored.
        if (temp_index != -1) {
            pos = this.komakind[temp_index].x;
        } else {
            pos = x * 10 + y;
        }
        // A pos of 11 and above is a board square; smaller values are hand indexes, whose
        // rectangle comes from komarect.
        if (pos >= 11) {
            x = this.bann.getbannx(pos);
            y = this.bann.getbanny(pos);
            // floor on the near edge and ceil on the far edge make the rectangle cover the whole
            // square after scaling.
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

    // 画面座標のマス（盤外は 0）
    private int getSquare(int x, int y) {
        // A zero-sized view gives a scale of 0; no square can be found then.
        if (MUL_WIDTH <= 0) {
            return 0;
        }
        // Converts back to board-image pixels relative to the first square.
        double fx = (x - BANN_LEFT) / MUL_WIDTH - BANN_LEFT_MARGIN;
        double fy = (y - BANN_TOP) / MUL_HEIGHT - BANN_TOP_MARGIN;
        if (fx < 0 || fy < 0 || fx >= 9 * KOMA_WIDTH || fy >= 9 * KOMA_HEIGHT) {
            return 0;
        }
        // e.g. fx 100 and fy 200 give column 1 from the left and row 2, so (9 − 1) × 10 + 1 + 2 =
        // 83.
        return (9 - (int) (fx / KOMA_WIDTH)) * 10 + 1 + (int) (fy / KOMA_HEIGHT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // The view may still receive events after Gc.
        if (this.fetch == null) {
            return true;
        }
        // 棋譜再生中に盤をタップ（スワイプは除く）すると棋譜編集モードの確認
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // In replay mode, and not while solving, a tap that moved less than one scaled piece
            // width asks to switch to editing.
            if (this.fetch.status == 7 && !this.fetch.ansflag && !this.fetch.tumeflag && !this.isWindowPopUped()
                    && Math.abs(x - this.downX) + Math.abs(y - this.downY) < KOMA_WIDTH * MUL_WIDTH) {
                this.context.confirmEdit();
            }
            // Every ACTION_UP is consumed here; moves are made only on ACTION_DOWN.
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        this.downX = x;
        this.downY = y;
        // 最小化した終局ウィンドウはタップで再表示
        if (this.context.layout_result.isMinimize()) {
            this.context.layout_result.restoreLayout();
            return true;
        }
        // Moves are taken only while status is 1 (waiting for input); during a search (5) or
        // replay (7), taps are ignored.
        if (this.isWindowPopUped() || this.fetch.status != 1) {
            return true;
        }
        // 待った等でコンピュータの手番のまま止まっていれば指させる
        if (!this.fetch.analyzeflag && !this.fetch.ansflag && !this.fetch.instflag
                && this.kihu.player[BannData.POS(this.kihu.teban)] != 0) {
            // nextTurn sees that the computer is to move and starts its search.
            this.nextTurn();
            return true;
        }
        // Layout is recomputed so the hit tests match the current size before the next draw.
        this.setZoom();
        this.setKomaRect();

        // 手番側の駒（持ち駒は重なるので後から描いたものを優先）
        int sq = this.getSquare(x, y);
        int idx = -1;
        // Only the mover's pieces are considered. A board tap matches by square and a tap off the
        // board by hand rectangle; the search runs from the end so the uppermost overlapping hand
        // piece wins.
        for (int i = this.komaCount - 1; i >= 0; i--) {
            if (this.komakind[i].y * this.kihu.teban > 0
                    && (sq != 0 ? this.komakind[i].x == sq : this.komakind[i].x < 11 && this.komarect[i].contains(x, y))) {
                idx = i;
                break;
            }
        }
        // A tap on a square without an own piece while a piece is selected is a move attempt.
        if (idx == -1 && this.fetch.index != -1 && sq != 0) {
            this.moveTo(this.komakind[this.fetch.index].x, sq);
            return true;
        }
        // 選択（同じ駒をもう一度タップで解除）
        this.fetch.index = idx == this.fetch.index ? -1 : idx;
        this.setMovable();
        this.invalidateSurface();
        return true;
    }

    // 選択中の駒の動かせる場所（config.navi のとき）
    private void setMovable() {
        Arrays.fill(this.movable, false);
        if (this.fetch.index == -1 || !this.config.navi) {
            return;
        }
        int from = this.komakind[this.fetch.index].x;
        for (int to = 11; to <= 99; to++) {
            // The move code is from × 128 + to, plus 0x8000 to promote; e.g. 77 → 76 is 77 × 128 +
            // 76 = 9932. to % 10 == 0 skips 20, 30 and so on, which are not squares. Drops (from <
            // 11) try only the plain code.
            this.movable[to] = to % 10 != 0 && (this.isLegal(this.kihu.teban, from * 128 + to)
                    || from >= 11 && this.isLegal(this.kihu.teban, from * 128 + to + 0x8000));
        }
    }

    /**
     * IsEnable, then (as ComSearchTask.randomSearch) no move leaving the own king in check and no
     * pawn drop that mates.
     */
    private boolean isLegal(int teban, int te) {
        // Rejects moves the piece cannot make before the board is touched.
        if (!this.bann.IsEnable(teban, te, true)) {
            return false;
        }
        // Make, test, unmake: Modosu must follow every Susumeru so the real position is left as it
        // was.
        this.bann.Susumeru(teban, te);
        // Hand index 0 is the pawn (revdata[1] = 0), so OXY 0 marks a pawn drop, and a mate by one
        // is refused.
        boolean ok = !this.bann.IsOute(teban) && !(BannData.OXY(te) == 0 && this.bann.IsTumi(-teban));
        this.bann.Modosu();
        return ok;
    }

    // 選択した駒を動かす：成れるなら確認、成るしかないなら成る、指せない場所なら選択解除
    private void moveTo(int from, int to) {
        int te = from * 128 + to;
        // Promotion is tried only for board moves; drops never promote.
        boolean normal = this.isLegal(this.kihu.teban, te);
        boolean nari = from >= 11 && this.isLegal(this.kihu.teban, te + 0x8000);

        // The selection is cleared whatever follows.
        this.fetch.index = -1;
        this.setMovable();
        if (!normal && !nari) {
            this.invalidateSurface();
            return;
        }
        // With only one code legal, that one is played; with both legal, the plain code is stored
        // while the promotion dialog is shown.
        this.fetch.te = normal ? te : te + 0x8000;
        if (normal && nari) {
            // 対人対戦では上側の対局者向けに反転
            this.context.layout_result.showNariMessage("成りますか？",
                    this.context.isTaisen() && this.config.nariTaisen && this.kihu.teban == -1);
            // Waits for the dialog; no move is played yet.
            this.invalidateSurface();
            return;
        }
        this.Proceed(false);
    }

    // 棋譜に1手書き込んで盤を進める（以降の手は消える）
    private void playMove(int te) {
        // Written before the board moves and before teban flips, so the record and the move use
        // the side that is moving.
        this.kihu.WriteKihu(te, 0);
        this.bann.Susumeru(this.kihu.teban, te);
        this.kihu.maxtesuu = ++this.kihu.nowtesuu;
        this.kihu.teban *= -1;
    }

    /**
     * Plays fetch.te (0x8000 = promote; 0 = pass) for the side to move and goes on: false = the
     * player's move (also after the promotion dialog), true = the computer's move.
     */
    public void Proceed(boolean isCom) {
        // Saved before playMove flips teban; used for the end check and the instflag test.
        int mover = this.kihu.teban;

        // The arrow is cleared before the move lands.
        this.setArrowTe(1, 0);
        // 0 plays a pass: the record gets a 0, which drawGraphics skips when marking the last
        // move.
        this.playMove(this.fetch.te & 0xffff);
        // With instflag, the player also enters the computer's move; once that move is in, normal
        // play resumes.
        if (!isCom && this.fetch.instflag && this.kihu.player[BannData.POS(mover)] != 0) {
            this.fetch.instflag = false; // COMの指し手を指示し終えた
        }
        this.setBannBuffer();
        // The record list, if open, is refreshed and scrolled to the new move.
        if (this.context.layout_kihu.getVisibility() == View.VISIBLE) {
            this.context.layout_kihu.refreshData();
            this.context.layout_kihu.refreshView(this.kihu.nowtesuu - 1);
        }

        // The flags are checked in this order, and only the first one set applies.
        if (this.fetch.analyzeflag) {
            this.fetch.status = 1; // 棋譜編集：両方の手を指す
        } else if (this.fetch.ansflag) {
            // 解答モード：指した局面から次の手を探す
            if (this.bann.IsTumi(this.kihu.teban)) {
                Toast.makeText(this.context, "詰みです", Toast.LENGTH_SHORT).show();
                this.fetch.status = 1;
            } else {
                this.fetch.status = 5;
                // Type 4 finds the next answer move from the new position.
                new ComSearchTask(this.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 4L);
            }
        } else if (this.fetch.tumeflag) {
            if (isCom) {
                // 玉方の応手：もう詰まないなら設定により終了
                if (!this.fetch.tume_result && this.config.notTumiDisplay) {
                    // With the message setting on, a false tume_result after the defender's reply
                    // ends the game as failed.
                    this.gameEnd("もう詰まないようです", false);
                } else {
                    this.nextTurn();
                }
            } else if (this.bann.IsTumi(this.kihu.teban)) {
                this.gameEnd("詰みました。正解です", true);
            } else if (!this.bann.IsOute(this.kihu.teban)) {
                // In tsume every attacking move must give check; a quiet move ends the game as
                // failed.
                this.gameEnd("王手ではありません", false);
            } else {
                this.nextTurn();
            }
        } else if (this.fetch.problemflag) {
            // judge returns CLEAR, MISS or any other value for play to go on.
            int judge = this.context.prob.judge();
            this.setBannBuffer();
            if (judge == ProblemActionData.CLEAR) {
                this.gameEnd("正解です", true);
            } else if (judge == ProblemActionData.MISS) {
                this.gameEnd("不正解です", false);
            } else {
                this.nextTurn();
            }
        } else if (!this.isGameEnd(mover)) {
            // In normal games the next turn starts only when isGameEnd found no result.
            this.nextTurn();
        }
        this.invalidateSurface();
    }

    // 手番側が人間なら入力待ち(1)、コンピュータなら探索を始める(5)
    private void nextTurn() {
        // A player entry of 0 means a human holds that side; instflag lets the human play the
        // computer's side too.
        if (this.fetch.instflag || this.kihu.player[BannData.POS(this.kihu.teban)] == 0) {
            this.fetch.status = 1;
            return;
        }
        // Status 5 blocks board input until the result comes back.
        this.fetch.status = 5;
        // ずっとあなたの手番：パス（(2) では王手されたときだけ応手する）
        if (this.context.isPassGameMode()
                && !(this.context.gameMode == GameActivity.MODE_EASY2 && this.bann.IsOute(this.kihu.teban))) {
            // The pass goes straight through Proceed(true), with no search.
            this.animationPass();
            return;
        }
        // Search type: 1 for tsume replies, the problem or random type for those modes, and 0 for
        // a normal search.
        long runType = this.fetch.tumeflag ? 1
                : this.fetch.problemflag ? ComSearchTask.TYPE_PROBLEM_MOVE
                : this.context.gameMode == GameActivity.MODE_RANDOM ? ComSearchTask.TYPE_RANDOM_MOVE : 0;
        // Runs on the thread pool rather than the serial default, so it runs beside other tasks
        // such as the book loader.
        new ComSearchTask(this.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runType);
    }

    /**
     * Shows the computer's move (fetch.te, may carry 0x10000) with an arrow, then plays it. 0 = no
     * move: the computer resigns (the defender has no answer in tsume).
     */
    public void animationStart() {
        final int te = this.fetch.te & 0xffff;
        // No move came from the search: in tsume the defender is mated; otherwise the computer
        // gives up and the side not to move wins.
        if (te == 0) {
            this.gameEnd(this.fetch.tumeflag ? "詰みました。正解です" : this.winMessage(-this.kihu.teban), true);
            return;
        }
        // The mover's teban makes a drop arrow start from that side's hand.
        this.setArrowTe(this.kihu.teban, te);
        this.invalidateSurface();
        // Checks fetch because Gc may have run during the delay.
        this.comMove = new Runnable() {
            public void run() {
                if (fetch != null) {
                    // Restores the masked move before playing it.
                    fetch.te = te;
                    Proceed(true);
                }
            }
        };
        this.postDelayed(this.comMove, ANIMATION_TIME);
    }

    // コンピュータはパスする
    public void animationPass() {
        // Move 0 is a pass for Proceed.
        this.fetch.te = 0;
        this.Proceed(true);
    }

    // 詰み・指し手なし（ずっとあなたの手番では玉を取ったとき、応手で詰まされたとき）で終局
    private boolean isGameEnd(int mover) {
        // Pass modes end when the mover holds kind 14 in hand (a taken king) or a computer mover
        // gives mate. Other modes end on mate or when the opponent has no legal reply.
        boolean end = this.context.isPassGameMode()
                ? this.bann.getmotidata(BannData.POS(mover), 14) > 0
                || this.kihu.player[BannData.POS(mover)] != 0 && this.bann.IsTumi(-mover)
                : this.bann.IsTumi(-mover) || !this.hasLegalMove(-mover);
        if (end) {
            this.gameEnd(this.winMessage(mover), true);
        }
        return end;
    }

    private boolean hasLegalMove(int teban) {
        // Room for 1024 generated moves; each is tested with isLegal until one passes.
        int[] te = new int[1024];
        int n = this.bann.GenerateMoves(teban, te);
        for (int i = 0; i < n; i++) {
            if (this.isLegal(teban, te[i])) {
                return true;
            }
        }
        return false;
    }

    private String winMessage(int winner) {
        if (this.context.isTaisen()) {
            // winner × isrev == 1 means 先手: with a reversed record (isrev −1), a winner of −1 is
            // 先手.
            return (winner * this.kihu.isrev == 1 ? "先手" : "後手") + "の勝ちです";
        }
        // Otherwise the message depends on who holds the winning side: a player entry of 0 is the
        // human.
        return this.kihu.player[BannData.POS(winner)] == 0 ? "あなたの勝ちです" : "あなたの負けです";
    }

    private void gameEnd(String message, boolean isClear) {
        this.context.dlgString = message;
        this.context.gameStatus = GameActivity.GAME_END;
        // The second argument is true in tsume when the saved number is at the last problem.
        this.context.layout_result.showEndMessage(message,
                this.fetch.tumeflag && this.result.getNumber(this.context.gameMode) >= this.getMaxNumber() - 1, isClear);
        this.invalidateSurface();
    }

    private void resetFlags() {
        this.fetch.analyzeflag = false;
        this.fetch.ansflag = false;
        this.fetch.problemflag = false;
        this.fetch.tumeflag = false;
        this.fetch.instflag = false;
    }

    /**
     * Level of the standard computer opponent, looked up by its record name.
     */
    private int comLevel() {
        return this.kihu.getComputerLevelFromString(KihuList.NAME_COMPUTER_EASYNORMAL);
    }

    // 手合いの初期局面から新しい棋譜を始める
    private void newRecord(int teai, int teban, int isrev) {
        // The board is set up, reversed if needed, and only then copied to init_bann, so the
        // record starts from the position as displayed.
        this.bann.BannSyoki(teai);
        if (isrev == -1) {
            this.bann.ReverseBann();
        }
        this.kihu.teai = teai;
        this.kihu.isrev = isrev;
        this.kihu.teban = teban;
        this.kihu.init_teban = teban;
        // The new record starts with no moves.
        this.kihu.nowtesuu = 0;
        this.kihu.maxtesuu = 0;
        this.kihu.countSen = 0;
        for (int i = 0; i < 128; i++) {
            this.kihu.init_bann[i] = this.bann.getbann(i);
        }
        for (int j = 0; j < 2; j++) {
            for (int i = 0; i < 16; i++) {
                this.kihu.init_motidata[j][i] = this.bann.getmotidata(j, i);
            }
        }
    }

    /**
     * New game of the current mode: 0/1 the computer passes (1 answers checks), 2 random, 100-106
     * handicap with the computer as 上手, 107/108 even game as sente/gote, 300-307 two players
     * (isSente: the player at the bottom moves first).
     */
    public void startShogi(boolean isSente) {
        int mode = this.context.gameMode;
        // first and second are the player entries for the side that moves first and for the other
        // side: comLevel by default, 0 for a human.
        int teai = 0, first = 0, second = this.comLevel(); // 先に指す側・後に指す側
        if (mode >= GameActivity.MODE_TEN && mode <= GameActivity.MODE_KA) {
            teai = GameActivity.MODE_GOTE - mode; // 100 十枚落ち(8) … 106 角落ち(2)
            // Handicap: the computer is 上手 and moves first.
            first = second;
            second = 0;
        } else if (mode == GameActivity.MODE_GOTE) {
            first = second;
            second = 0;
        } else if (mode == GameActivity.MODE_RANDOM) {
            second = this.kihu.getComputerLevelFromString(KihuList.NAME_COMPUTER_EASYRANDOM);
        } else if (this.context.isTaisen()) {
            teai = mode == GameActivity.MODE_TAISEN_HIRATE ? 0 : mode - 299; // 301 角落ち(2) … 307 十枚落ち(8)
            // Two players: both entries are 0.
            second = 0;
        }
        this.resetFlags();
        // Handicap games start with teban −1 (上手), even games with 1.
        this.newRecord(teai, teai == 0 ? 1 : -1, 1);
        // player[] は先手・後手の側ごと。人間が下になるように反転（GameActivity.restartGame と同じ）
        this.kihu.player[BannData.POS(this.kihu.init_teban)] = first;
        this.kihu.player[BannData.RPOS(this.kihu.init_teban)] = second;
        // Reverses the record when the human would otherwise not sit at the bottom; in taisen, the
        // side isSente chooses is put at the bottom.
        if (this.context.isTaisen() ? isSente == (this.kihu.init_teban == -1)
                : (this.kihu.init_teban == -1 && this.kihu.player[1] == 0)
                || (this.kihu.init_teban == 1 && this.kihu.player[0] != 0)) {
            this.kihu.ReverseKihu();
        }
        // Marks a running game until resetInstance clears it.
        isresume = true;
        this.setArrowTe(1, 0);
        this.setBannBuffer();
        // May start the computer at once, e.g. as 上手 in a handicap game.
        this.nextTurn();
        this.invalidateSurface();
    }

    /**
     * Restores the game saved in the parcel (record, position, players), or with null goes on
     * from the current position after restartGame/confirmRestart. The computer moves if it is its
     * turn while gameStatus is GAME_PLAYING.
     */
    public void resumeGame(GamePercelable percelable) {
        this.resetFlags();
        if (percelable != null) {
            // The game is rebuilt by replaying every saved move from the saved start, then
            // stepping back to nowtesuu.
            this.newRecord(percelable.teai, percelable.init_teban, percelable.isrev);
            this.kihu.player[0] = percelable.player[0];
            this.kihu.player[1] = percelable.player[1];
            for (int i = 1; i <= percelable.maxtesuu; i++) {
                this.playMove(percelable.kihu[i]);
            }
            // Uses First for 0 and Direct(nowtesuu − 1) for any other earlier point.
            if (percelable.nowtesuu < percelable.maxtesuu) {
                if (percelable.nowtesuu == 0) {
                    this.kihu.First();
                } else {
                    this.kihu.Direct(percelable.nowtesuu - 1);
                }
            }
        }
        isresume = true;
        this.setArrowTe(1, 0);
        this.setBannBuffer();
        // No search is started for a finished game.
        if (this.context.gameStatus == GameActivity.GAME_PLAYING) {
            this.nextTurn();
        }
        this.invalidateSurface();
    }

    /**
     * Problem count of the current mode (tsume: the count of its JSON set).
     */
    public int getMaxNumber() {
        // Tsume counts come from the loaded JSON sets; problem counts are constants.
        switch (this.context.gameMode) {
            case GameActivity.MODE_TUME_BASIC:
                return this.context.json_b.count;
            case GameActivity.MODE_TUME_APP:
                return this.context.json_p.count;
            case GameActivity.MODE_TUME_1TE:
                return this.context.json_1te.count;
            case GameActivity.MODE_PROBLEM_BASIC:
                return ProblemActionController.NUM_BASIC_PROBLEM;
            case GameActivity.MODE_PROBLEM_ATK:
                return ProblemActionController.NUM_ATK_PROBLEM;
            case GameActivity.MODE_PROBLEM_DEF:
                return ProblemActionController.NUM_DEF_PROBLEM;
        }
        // Modes without numbered problems give 0.
        return 0;
    }

    // 保存された問題番号（範囲外なら最後の問題）
    private int problemNumber() {
        int mode = this.context.gameMode;
        // A saved number past the end is moved back: with 50 problems, 50 becomes 49.
        if (this.result.getNumber(mode) >= this.getMaxNumber()) {
            this.result.setNumber(mode, this.getMaxNumber() - 1);
        }
        return this.result.getNumber(mode);
    }

    // 問題の局面で解答者（先手・人間）と相手（コンピュータ）の対局を始める
    private void startProblemPlay() {
        // The solver plays entry 0 as a human, and the computer plays entry 1.
        this.kihu.player[0] = 0;
        this.kihu.player[1] = this.comLevel();
        this.context.gameStatus = GameActivity.GAME_PLAYING;
        this.context.setMenuState(0);
        this.setArrowTe(1, 0);
        this.setBannBuffer();
        this.nextTurn();
        this.invalidateSurface();
    }

    /**
     * Tsume modes 200/201/205: problem[n] of json_b/json_p/json_1te is a CSA position with its
     * line breaks removed, read by LoadBoardCSA. Callers pass true.
     */
    public void startTumeShogi(boolean isNew) {
        int mode = this.context.gameMode;
        TumeEasyJSON data = mode == GameActivity.MODE_TUME_BASIC ? this.context.json_b
                : mode == GameActivity.MODE_TUME_APP ? this.context.json_p : this.context.json_1te;
        this.resetFlags();
        this.fetch.tumeflag = true;
        // problemNumber clamps the saved number before it indexes the problem array.
        this.kihu.LoadBoardCSA(data.problem[this.problemNumber()]);
        this.startProblemPlay();
    }

    /**
     * Problem modes 202-204 through ProblemActionController. Callers pass true.
     */
    public void startProblem(boolean isNew) {
        this.resetFlags();
        this.fetch.problemflag = true;
        this.context.prob.setProblemID(this.context.gameMode, this.problemNumber());
        this.context.prob.loadProblem();
        this.startProblemPlay();
    }

    // 次の問題（番号は呼び出し側が進める）
    public void nextProblem() {
        if (this.fetch.tumeflag) {
            this.startTumeShogi(true);
        } else {
            this.startProblem(true);
        }
    }

    /**
     * Opens a saved record (name without ".kif") in replay (status 7) from its first position.
     */
    public void loadKIF(String fileName) {
        String text = new KIFFileIO(this.context).readFile(fileName);
        this.resetFlags();
        // A null text leaves the current record in place, which is still shown from its start.
        if (text != null) {
            this.kihu.LoadKIF(null, null, text, false);
        }
        this.kihu.First();
        this.setArrowTe(1, 0);
        this.setBannBuffer();
        // Status 7 is replay: board taps go to confirmEdit instead of making moves.
        this.fetch.status = 7;
        this.context.gameStatus = GameActivity.GAME_END;
        this.context.setMenuState(7);
        this.invalidateSurface();
    }

    // 指し手の助言（ComSearchTask 3、終了時にプログレスバーを消す）
    public void Hint() {
        // Status 5 blocks board input while the hint search runs.
        this.fetch.status = 5;
        new ComSearchTask(this.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 3L);
    }

    // 詰将棋の解答（ComSearchTask 2、詰み手順の初手を矢印で）
    public void HintTume() {
        this.fetch.status = 5;
        new ComSearchTask(this.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 2L);
    }

    // COMの指し手を自分で指示：自分の手の後、COMの手番の手も盤で指す
    public void ComIndicate() {
        // Only sets the flag; nextTurn and Proceed act on it.
        this.fetch.instflag = true;
        Toast.makeText(this.context, "自分の手を指した後、COMの指し手を指してください", Toast.LENGTH_SHORT).show();
    }

    // 終了確認の後（画面を閉じる前）
    public void resetInstance() {
        // Drops any pending computer move before the search is stopped.
        this.removeCallbacks(this.comMove);
        isresume = false;
        try {
            this.context.stopSearch();
        } catch (Throwable e) {
            // ネイティブライブラリが無い
        }
    }

    // onDestroy: 待ち処理を止めて参照を離す（動作中の探索は NullPointerException で取り消される）
    public void Gc() {
        // The pending computer move is removed first, because it would call Proceed on the nulled
        // objects.
        this.removeCallbacks(this.comMove);
        this.bann = null;
        this.kihu = null;
        this.fetch = null;
        this.search = null;
        this.grabann = null;
        this.grakoma = null;
        this.granumber = null;
        this.gramasu = null;
        this.gramasu2 = null;
        this.gracircle = null;
        this.gracheck = null;
        this.gragreen = null;
    }
}
