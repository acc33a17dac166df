/*
 * Runs one shogi game screen. It builds the view tree in code: a header with move text and a
 * spinner, an optional ad strip, the board GameView and a menu grid, with popup, hint, move-list
 * and result layers laid over them. It also loads three puzzle sets from raw JSON resources. The
 * mode from the launching intent and gameStatus decide what clickGameStart starts or resumes. The
 * board record is packed into a parcelable on save and read back in onCreate, so a recreated
 * activity resumes the same position. Dialogs confirm exiting, switching to replay, editing and
 * tweeting.
 */
package jp.cytatia.easyshogi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.cytatia.ad.AdBannerWithLayout;
import jp.cytatia.ad.AdBase;
import jp.cytatia.search.BannData;
import jp.cytatia.search.KihuList;

import net.arnx.jsonic.JSON;

public class GameActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "GameActivity";
	public MenuGridView grid = null;
	/**
	 * Zero-height placeholder kept as the first child of layout_main; onDestroy reuses it as the
	 * sole content view once everything else is detached.
	 */
	public SurfaceView dummy = null;
	public GameView gameview = null;
	public  View popupView = null;
	public  View popupView2 = null;
	public  LinearLayout layout_main = null;
	public  ResultLayout layout_result = null;
	public  LinearLayout layout_header = null;
	public  ProgressBar progressBar = null;
	public  FontFitTextView leftText = null;
	public  TextView rightText = null;
	public  KihuListLayout layout_kihu = null;
	// The board server; the system property easyshogi.board points it elsewhere (e.g. the stand-in on this machine).
	public final static String TWEET_HOST = System.getProperty("easyshogi.board", "https://shogi-board.example");
	/**
	 * The string ends in an empty key parameter, so a key value has to be appended before the
	 * address is usable.
	 */
	public final static String TWEET_VIEW_URL 
	= TWEET_HOST + "/bbs/board/?key=";
	public final static String TWEET_REGIST_URL
	= TWEET_HOST + "/misc/regist_tweet.php";

	/**
	 * Values held by gameStatus. GAME_PLAYKIHU is written only into saved state; clickGameStart
	 * turns it back into GAME_END with replay turned on.
	 */
	public  static int GAME_INIT = 1;
	public  static int GAME_PLAYING  = 2;
	public  static int GAME_END = 3;
	public  static int GAME_PLAYKIHU = 4;

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		try {
			// A finished game in replay (fetch.status 7, as set by changeSaiseiMode) or a game
			// being analysed is saved as GAME_PLAYKIHU, so the recreated activity reopens in
			// replay instead of showing the end message again.
			if((gameStatus==GAME_END && gameview.fetch.status == 7) || gameview.fetch.analyzeflag ) {
				this.percelable.gameStatus = GAME_PLAYKIHU;
			} else {
				this.percelable.gameStatus = gameStatus;
			}
			this.percelable.gameMode = gameMode;
			this.percelable.dlgString = dlgString;
			// These record fields from gameview.kihu are what resumeGame(percelable) in
			// clickGameStart uses to rebuild the position after recreation.
			this.percelable.kihu= gameview.kihu.kihu;
			this.percelable.player = gameview.kihu.player;
			this.percelable.nowtesuu = gameview.kihu.nowtesuu;
			this.percelable.maxtesuu = gameview.kihu.maxtesuu;
			this.percelable.init_teban = gameview.kihu.init_teban;
			this.percelable.isrev = gameview.kihu.isrev;
			this.percelable.teai = gameview.kihu.teai;
			this.percelable.init_bann = gameview.kihu.init_bann;
			this.percelable.init_motidata0 = gameview.kihu.init_motidata[0];
			this.percelable.init_motidata1 = gameview.kihu.init_motidata[1];
			// The key must match the one read in onCreate. If any step above throws, nothing is
			// stored and onCreate falls back to a fresh GAME_INIT from the intent.
			outState.putParcelable("GameActivity",this.percelable);

		} catch (Exception e) {

		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Result and config files are written on every pause, so progress survives the process
		// being killed; failures are only logged.
		try{
			if(gameview!=null){
				gameview.result.writeResultFile(this);
				gameview.config.writeConfigFile(this);
			}
		}catch(Exception e){
			Log.e("TAG" , "Exception:onPause");
			Log.e("TAG" , e.toString());
		}

		// Catches Error rather than Exception, because failures of native methods such as link
		// errors are Errors and would otherwise crash the pause.
		try{
			freeNDK();
		}catch(java.lang.Error er){
			Log.e("TAG" , "Eroor:onPause");
			Log.e("TAG" , er.toString());			
		}
	}

	@Override
	public void onDestroy() {

		try{

			// clickGameStart treats isInit true as a board not yet set up, so Gc only runs for a
			// board that went through InitInstance.
			if(this.gameview.isInit==false)this.gameview.Gc();
			gameview = null;
			// layout_main must drop its children before the setContentView(dummy) below. dummy is
			// one of those children, and a view that still has a parent cannot be set as content.
			layout_header.removeAllViews();
			layout_main.removeAllViews();
			layout_result.clear();
			layout_kihu.clear();
			
			ImobileSdkAd.activityDestory();

			if(adBanner!=null)adBanner.release();
			if(layout_result.adEnd != null)layout_result.adEnd.release();

			setContentView(dummy);

			activity=null;
			grid = null;
			dummy = null;
			popupView = null;
			popupView2 = null;
			layout_main = null;
			layout_result = null;
			layout_kihu = null;
			mGestureDetector = null;
			progressBar = null;
			layout_header= null;
			leftText = null;
			rightText = null;

			json_b = null;
			json_1te = null;
			json_p = null;
			prob = null;

			// Everything sits in one try: the first exception skips the remaining cleanup, but
			// super.onDestroy still runs after the catch.
			System.gc();

		}catch(Exception e){
			Log.e("TAG" , "Exception:onDestroy");
			Log.e("TAG" , e.toString());
		}
		super.onDestroy();
	}

	/**
	 * Children handle the touch first. In replay (status 7), analysis or answer mode, the gesture
	 * detector's result is returned instead, so horizontal flings can open or close the move list.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {

		final boolean ret = super.dispatchTouchEvent(event);

		if(gameview!= null && gameview.fetch != null && (
				gameview.fetch.status == 7 
				|| gameview.fetch.analyzeflag || gameview.fetch.ansflag  
				)){
			return mGestureDetector.onTouchEvent(event);
		}
		return ret;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		activity = this;

		Display disp = this.getWindowManager().getDefaultDisplay();
		int popLayoutWidth;

		// Popups are 4 inches wide, capped at the screen width (see getPixelfromInch).
		popLayoutWidth = getPixelfromInch(4);

		DisplayMetrics disMetrix = new DisplayMetrics();
		disp.getMetrics(disMetrix);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// KEY carries the mode number as a decimal string; it is parsed only when no saved state
		// exists.
		String str_mode = extras.getString("KEY");

		// A saved parcelable wins over the intent, so a recreated activity keeps its mode, status
		// and end message.
		if(savedInstanceState!=null){
			this.percelable = savedInstanceState.getParcelable("GameActivity");
		}
		if(this.percelable !=null){
			gameMode = this.percelable.gameMode;
			gameStatus = this.percelable.gameStatus;
			dlgString = this.percelable.dlgString;
		}else{
			this.percelable = new GamePercelable();
			gameStatus = GAME_INIT;
			gameMode = Integer.valueOf(str_mode);
		}

		mGestureDetector = new GestureDetector(this, mOnGestureListener);
		layout_main = new LinearLayout(this);
		layout_main.setOrientation( android.widget.LinearLayout.VERTICAL);

		// The cast requires R.drawable.image to be a bitmap; it is tiled in both directions to
		// fill the whole layout.
		Drawable d = getResources().getDrawable( R.drawable.image);

		((BitmapDrawable)d).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

		layout_main.setBackgroundDrawable(d);

		layout_header = new LinearLayout(this);
		layout_header.setBackgroundColor(Color.BLACK);
		layout_header.setOrientation(LinearLayout.HORIZONTAL);

		// Displays of 7 inches or more get a header font 1.5 times larger: 14 becomes 21. The
		// field is static, so the choice is shared by every instance.
		if(TutorialActivity.getDisplayInch(disMetrix)>=7){
			FONT_SIZE_HEADER_USE = (int)(FONT_SIZE_HEADER_BASE * 1.5f);
		}else{
			FONT_SIZE_HEADER_USE = FONT_SIZE_HEADER_BASE;
		}

		// Weight 1 lets leftText take all width left over after rightText and the spinner, which
		// only wrap their content.
		LinearLayout.LayoutParams headerparams = new LinearLayout.LayoutParams
		(LinearLayout.LayoutParams.WRAP_CONTENT,
		LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);

		leftText = new FontFitTextView(this);
		leftText.setBackgroundColor(Color.BLACK);
		leftText.setTextColor(Color.WHITE);
		leftText.setTextSize(FONT_SIZE_HEADER_USE);
		leftText.setLines(1);
		leftText.setText("");
		
		layout_header.addView(leftText, headerparams);

		rightText = new TextView(this);
		rightText.setBackgroundColor(Color.BLACK);
		rightText.setTextColor(Color.WHITE);
		rightText.setTextSize(FONT_SIZE_HEADER_USE);
		rightText.setText(" ");

		layout_header.addView(rightText);

		// The spinner is made square, with its side equal to the header font size converted from
		// dp to pixels, so it matches the text height.
		int _mysize = (int)ResultLayout.convertDpToPixel(this, FONT_SIZE_HEADER_USE);

		// プログレスバー
		progressBar = new ProgressBar(this,null,android.R.attr.progressBarStyle);
		progressBar.setIndeterminate(true);
		progressBar.setBackgroundColor(Color.BLACK);

		LinearLayout.LayoutParams p_params = new LinearLayout.LayoutParams(_mysize, _mysize);
		p_params.gravity = Gravity.CENTER_VERTICAL;
		progressBar.setLayoutParams(p_params);

		layout_header.addView(progressBar);
		progressBar.setVisibility(View.GONE);


		gameview = new GameView(this);
		gameview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,100,100));
		gameview.setDensity(disMetrix.scaledDensity);
		if(Build.VERSION.SDK_INT < 30){
			gameview.setWillNotDraw(false);
		}

		// A 50 dp banner row goes above the board only when isKindle is false and the screen is
		// not small. getHeaderHeight adds the same 50 dp whenever adBanner exists, so both sizes
		// must change together.
		if(!isKindle){
			if(!AdBase.isSmallScreen(this) ){
				LinearLayout linear = new LinearLayout(this);

				linear.setGravity(Gravity.CENTER_HORIZONTAL);
				LinearLayout.LayoutParams params2
				= new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 
						(int)ResultLayout.convertDpToPixel(this, 50));
				linear.setLayoutParams(params2);

				adBanner = new AdBannerWithLayout(this);
				adBanner.setAdInfo(gameview.config.adTypeGameJSON);
				adBanner.make(linear);
				adBanner.show();

				layout_main.addView(linear);
			}
		}
		// The grid is its own item-click, long-click and touch listener; it is attached to
		// layout_main later, in clickGameStart.
		grid = new MenuGridView(this);
		grid.setBackgroundColor( Color.argb(180, 0, 0, 0) );
		grid.setGravity(Gravity.CENTER);
		grid.setOnItemClickListener(grid);
		grid.setOnItemLongClickListener(grid);
		grid.setOnTouchListener(grid);

		dummy = new SurfaceView(this);
		dummy.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT , 0));
		layout_main.addView(dummy);


		// The main layout must be set before the overlays are added with addContentView and before
		// the findViewById calls below, which only find views already in the window.
		setContentView(layout_main);

		LayoutInflater inflator =(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = inflator.inflate(R.layout.popup_explain,null);
		LinearLayout.LayoutParams attachParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addContentView(this.popupView  , new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		popupView2 = inflator.inflate(R.layout.popup_hint,null);
		popupView2.setVisibility(View.GONE);
		addContentView(this.popupView2  , attachParam);

		layout_kihu = new KihuListLayout(this, null, disMetrix.density);
		layout_kihu.setVisibility(View.GONE);
		addContentView(layout_kihu , new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));


		// Both popup panels, explanation and hint, are narrowed to the same inch-based width.
		LinearLayout linear_popup = (LinearLayout)findViewById(R.id.popuplayout);
		linear_popup.setLayoutParams(new LinearLayout.LayoutParams(popLayoutWidth, LayoutParams.WRAP_CONTENT));
		linear_popup = (LinearLayout)findViewById(R.id.popuplayout2);
		linear_popup.setLayoutParams(new LinearLayout.LayoutParams(popLayoutWidth, LayoutParams.WRAP_CONTENT));

		TextView popupText = (TextView)findViewById(R.id.popupText);

		// Picks the explanation text from the mode. MODE_KIHU_LOAD has no case, so the layout's
		// own text stays.
		switch(gameMode){
			case MODE_EASY1:
				popupText.setText(getString(R.string.popup_taikyoku1));
				break;
			case MODE_EASY2:
				popupText.setText(getString(R.string.popup_taikyoku2));
				break;
			case MODE_RANDOM:
				popupText.setText(getString(R.string.popup_taikyoku6));
				break;
			case MODE_TEN:
			case MODE_EIGHT:
			case MODE_SIX:
			case MODE_FOUR:
			case MODE_TWO:
			case MODE_HI:
			case MODE_KA:
				popupText.setText(getString(R.string.popup_taikyoku3));
				break;
			case MODE_SENTE:
				popupText.setText(getString(R.string.popup_taikyoku4));
				break;
			case MODE_GOTE:
				popupText.setText(getString(R.string.popup_taikyoku5));
				break;
			case MODE_TUME_BASIC:
			case MODE_TUME_APP:
				popupText.setText(getString(R.string.popup_tume));
				break;
			case MODE_PROBLEM_BASIC:
			case MODE_PROBLEM_ATK:
			case MODE_PROBLEM_DEF:
				popupText.setText(getString(R.string.popup_problem));
				break;
			case MODE_TUME_1TE:
				popupText.setText(getString(R.string.popup_tume_1te));
				break;
			case MODE_TAISEN_HIRATE:
			case MODE_TAISEN_KA:
			case MODE_TAISEN_HI:
			case MODE_TAISEN_TWO:
			case MODE_TAISEN_FOUR:
			case MODE_TAISEN_SIX:
			case MODE_TAISEN_EIGHT:
			case MODE_TAISEN_TEN:
				popupText.setText(getString(R.string.popup_taisen));
		}

		// Must come after grid and layout_kihu exist, since setMenuState touches both.
		setMenuState(POUP_HIDE);

		// Added last so the result layer draws above the board and the other overlays.
		layout_result = new ResultLayout(this, null, popLayoutWidth);
		layout_result.setVisibility(View.GONE);
		addContentView(layout_result, attachParam);

		Button button = (Button)findViewById(R.id.startbutton);
		Button buttons = (Button)findViewById(R.id.sentebutton);
		Button buttong = (Button)findViewById(R.id.gotebutton);

		// Two-player modes replace the single start button with two side buttons: sentebutton
		// starts with clickGameStart(true), gotebutton with false. Even-game mode labels them
		// 先手/後手 and handicap modes 上手/下手.
		if(isTaisen()){
			buttons.setVisibility(View.VISIBLE);
			buttong.setVisibility(View.VISIBLE);
			if(this.gameMode==MODE_TAISEN_HIRATE){
				buttons.setText("先手");
				buttong.setText("後手");
			}else {
				buttons.setText("上手");
				buttong.setText("下手");
			}
			button.setVisibility(View.GONE);
			buttons.setOnClickListener(this);
			buttong.setOnClickListener(this);
		} else {
			buttons.setVisibility(View.GONE);
			buttons.setVisibility(View.GONE);

			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(this);

		}

		// 詰将棋
		StringBuffer prob_buf = new StringBuffer();
		String prob_str;
		BufferedReader rd_assets = null;
		Resources r = this.getResources();
		// Each puzzle file is read line by line and joined without newlines, which JSON decoding
		// tolerates. A read or decode failure leaves its json field null, and tume modes then
		// refuse to start.
		try {
			InputStream inStream_a = r.openRawResource(R.raw.problem);
			rd_assets = new BufferedReader(new InputStreamReader(inStream_a,"UTF-8"));

			while ((prob_str = rd_assets.readLine()) != null) {
				prob_buf.append(prob_str);
			}
			rd_assets.close();
		} catch (Exception e) {
		}

		// Decoded with JSONIC into TumeEasyJSON; the two blocks below repeat this for problem2
		// into json_b and problem1te into json_1te.
		try{
			if(prob_buf!=null) {
				json_p = JSON.decode(prob_buf.toString(),TumeEasyJSON.class);
			}
		}catch(Exception e){
		}

		StringBuffer prob_buf_b = new StringBuffer();

		try {
			InputStream inStream_a = r.openRawResource(R.raw.problem2);
			rd_assets = new BufferedReader(new InputStreamReader(inStream_a,"UTF-8"));

			while ((prob_str = rd_assets.readLine()) != null) {
				prob_buf_b.append(prob_str);
			}
			rd_assets.close();
		} catch (Exception e) {
		}

		try{
			if(prob_buf_b!=null) {
				json_b = JSON.decode(prob_buf_b.toString(),TumeEasyJSON.class);
			}
		}catch(Exception e){
		}

		StringBuffer prob_buf_1te = new StringBuffer();

		try {
			InputStream inStream_a = r.openRawResource(R.raw.problem1te);
			rd_assets = new BufferedReader(new InputStreamReader(inStream_a,"UTF-8"));

			while ((prob_str = rd_assets.readLine()) != null) {
				prob_buf_1te.append(prob_str);
			}
			rd_assets.close();
		} catch (Exception e) {
		}

		try{
			if(prob_buf_1te!=null) {
				json_1te = JSON.decode(prob_buf_1te.toString(),TumeEasyJSON.class);
			}
		}catch(Exception e){
		}

		prob = new ProblemActionController(this);

		// A fresh start of any mode other than KIF loading waits for a start button, with menus
		// hidden. Restored sessions and KIF loads start at once.
		if( this.gameStatus == GAME_INIT && this.gameMode != MODE_KIHU_LOAD){

			// メニューを隠す
			hideAllMenu = true;

		} else {


			clickGameStart(false);
			
		}

	}


	@Override
	public void onClick(View  v) {
		Button button = (Button)findViewById(R.id.startbutton);
		Button buttons = (Button)findViewById(R.id.sentebutton);
		Button buttong = (Button)findViewById(R.id.gotebutton);
		Button button2 = (Button)findViewById(R.id.startbutton2);

		// gameStatus is set only after clickGameStart, so that call still sees GAME_INIT and
		// starts a new game rather than resuming. When the game is not in GAME_INIT, the start
		// button only dismisses the overlays.
		if (v == button) {
			hideAllMenu = false;
			if(gameStatus == GAME_INIT) { 
				clickGameStart(false);
				gameStatus = GAME_PLAYING;
			} else {
				cleanUpView();
			}
		} else if(v == buttons ){
			hideAllMenu = false;
			clickGameStart(true);
			gameStatus = GAME_PLAYING;

		} else if(v == buttong ){
			hideAllMenu = false;
			clickGameStart(false);
			gameStatus = GAME_PLAYING;

		}else if(v == button2 ){
			hideAllMenu = false;
			cleanUpView();
		}
	}

	/**
	 * Only POUP_SHOW_LEAGUE_END is treated specially by setMenuState; every other value selects
	 * the normal grid adapter.
	 */
	private static final int POUP_HIDE = 0;
	private static final int POUP_SHOW_LEAGUE_END = 7;

	/**
	 * Always hides the move list first. During analysis a request for the end menu leaves the grid
	 * adapter as it is.
	 */
	public void setMenuState(int state) {

		layout_kihu.setVisibility(View.GONE);	
		if(state == POUP_SHOW_LEAGUE_END && this.gameview!=null){
			if(this.gameview.fetch!=null && this.gameview.fetch.analyzeflag){
				return;
			}
		}
		if(state == POUP_SHOW_LEAGUE_END){
			this.grid.setAdapter(3);
		}else
			this.grid.setAdapter(2);

	}

	/**
	 * True only for the two easy modes, values 0 and 1.
	 */
	public boolean isPassGameMode(){
		return (this.gameMode == MODE_EASY1 || this.gameMode == MODE_EASY2);
	}

	/**
	 * Shows the hint for the current puzzle number from the result data. For example, number 3
	 * shows the fourth hint.
	 */
	public void setTextLayout(){

		int num = gameview.result.getNumber(gameMode);

		final String hint_b[] = {
				"相手玉の逃げ道をふさぐように駒を動かしましょう。",
				"相手玉の逃げ道をふさぐように駒を打ちましょう。",
				"駒を動かした後に角の利きが変わることに気をつけて。",
				"駒を打った後に角の利きが変わることに気をつけて。",
				"馬をつかって相手玉の逃げ道をふさぎましょう。",
				"合い駒を打たれないように香車を打ちましょう。",
				"相手側の銀は動けませんよね。だとすると・・・？",
				"相手側の銀は動けませんよね。だとすると・・・？",
				"2枚の駒で同時に王手をかければ、王は逃げられません。",
				"3手の読みが必要です。自分が王手をして、相手が○○に逃げたら××で詰みと頭の中で駒を動かしましょう。",
				"角のにらみを生かして攻めてください。",
				"金でとどめを刺します。",
				"大事な駒でも時には大胆に捨ててください。",
				"桂馬と金のコンビネーションで攻めましょう。",
				"相手の馬を動かしたい。",
				"相手玉を２五に移動させてはいけません。",
				"自分の龍がなければ▲２六桂で詰みですよね？",
				"最後は両王手で決めます。",
				"４六の龍を動かします。",
				"難問の3手詰めです。全ての王手パターンを頭の中で動かしてみるとよいかも。",
		};

		cleanUpView();
		
		popupView2.setVisibility(View.VISIBLE);
		TextView hintText = (TextView)findViewById(R.id.popupText2);
		((Button)findViewById(R.id.startbutton2)).setOnClickListener(this);

		// The array holds 20 hints; for numbers 20 and above, the text view keeps whatever it
		// showed before.
		if(num < hint_b.length){
			hintText.setText(hint_b[num]);
		}

	}

	/**
	 * Hides the result, explanation and hint layers but not the move list, which setMenuState and
	 * flings control.
	 */
	public void cleanUpView(){
		layout_result.setVisibility(View.GONE);
		popupView.setVisibility(View.GONE);
		popupView2.setVisibility(View.GONE);
	}

	/**
	 * Asks for confirmation. On yes, TweetTask runs on the thread pool so the network work stays
	 * off the UI thread.
	 */
	public void onTweetProc(){

		String mes = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("確認");
		mes = "棋譜をツイートしますか？" + 
		"\n [はい]をタップすると、棋譜リンクを含んだテキストをダウンロードします。Twitterアプリがインストールされていれば、アプリで開いてツイートする事ができます(本アプリはTwitterアプリを起動するところまでを行います)";  
		builder.setMessage(mes);
		builder.setCancelable(false);

		this.activity = GameActivity.this;

		builder.setPositiveButton("はい", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// The task receives the activity field reassigned just above, not the anonymous
				// listener.
				TweetTask _tweetTask = new TweetTask(GameActivity.this.activity);
				_tweetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0L);
			}
		});

		builder.setNegativeButton("いいえ", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		if(Build.VERSION.SDK_INT >= 28)
		{
			AlertDialog alert = builder.create();
			FixAlertDialogButton(alert);
			alert.show();
		}else
		{
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Starts or resumes play according to gameMode first and gameStatus second.
	 */
	public void clickGameStart(boolean isSente){

		cleanUpView();

		// The first call initialises the engine, starts loading on a worker thread, and appends
		// header, board and grid below the banner and dummy, in that order. The isInit check is
		// what keeps these views from being added twice.
		if(gameview.isInit){
			gameview.InitInstance(1, false);
			new ComSearchTaskDeflate(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1L); // 定跡の読み込み
			layout_main.addView(layout_header);
			layout_main.addView(gameview);
			layout_main.addView(grid);
		}

		// Mode checks come before status checks, so a restored puzzle or KIF session starts fresh.
		// For example, MODE_TUME_BASIC with GAME_PLAYING still calls startTumeShogi(true). All
		// three puzzle sets must have loaded, even though each mode uses one.
		if(gameMode == MODE_TUME_BASIC || gameMode == MODE_TUME_APP || gameMode == MODE_TUME_1TE){
			if(json_p == null || json_b == null || json_1te == null){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setCancelable(false);
				builder.setTitle("エラー");
				builder.setMessage("データの読み込みに失敗しましたアプリケーションを一旦終了して再起動してください。");
				builder.setPositiveButton("OK", new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
						overridePendingTransition(0, 0);
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
				return;
			}
			gameview.startTumeShogi(true);
		}else if(gameMode == MODE_PROBLEM_BASIC || gameMode == MODE_PROBLEM_ATK || gameMode == MODE_PROBLEM_DEF){
			gameview.startProblem(true);
		}else if(gameMode == MODE_KIHU_LOAD){
			// The KIF file name comes from the FILE extra of the launching intent.
			String fileName = getIntent().getExtras().getString("FILE");
			gameview.loadKIF(fileName);
		}else if(gameStatus == GAME_INIT){
			gameview.startShogi(isSente);
		}else if(gameStatus == GAME_PLAYING){
			gameview.resumeGame(percelable);
		}else if(gameStatus == GAME_END){
			gameview.resumeGame(percelable);
			layout_result.showEndMessage(dlgString, false, true);
		}else if(gameStatus == GAME_PLAYKIHU){
			gameStatus = GAME_END;
			gameview.resumeGame(percelable);
			gameview.fetch.status = 7;
			setMenuState(POUP_SHOW_LEAGUE_END);
		}
	}

	static final private int FONT_SIZE_HEADER_BASE = 14;
	static private int FONT_SIZE_HEADER_USE = FONT_SIZE_HEADER_BASE;

	public String dlgString;

	/**
	 * Mode numbers: 100s are games against the computer, 200s puzzles and problems, 300s
	 * two-player games and 400 KIF loading.
	 */
	public  static final int MODE_TEN = 100;
	public  static final int MODE_EIGHT = 101;
	public  static final int MODE_SIX = 102;
	public  static final int MODE_FOUR = 103;
	public  static final int MODE_TWO = 104;
	public  static final int MODE_HI = 105;
	public  static final int MODE_KA = 106;
	public  static final int MODE_SENTE = 107;
	public  static final int MODE_GOTE = 108;
	public static final int MODE_TUME_BASIC = 200;
	public static final int MODE_TUME_APP = 201;
	public static final int MODE_TUME_1TE = 205;
	public static final int MODE_KIHU_LOAD = 400;

	/**
	 * isTaisen relies on these values being contiguous from 300 to 307; a new two-player mode must
	 * stay inside that range.
	 */
	public static final int MODE_TAISEN_HIRATE = 300;
	public static final int MODE_TAISEN_KA = 301;
	public static final int MODE_TAISEN_HI = 302;
	public static final int MODE_TAISEN_TWO = 303;
	public static final int MODE_TAISEN_FOUR = 304;
	public static final int MODE_TAISEN_SIX = 305;
	public static final int MODE_TAISEN_EIGHT = 306;
	public static final int MODE_TAISEN_TEN = 307;

	/**
	 * Random and the two easy modes use the low values 0 to 2, which isPassGameMode and
	 * restartGame select.
	 */
	public static final int MODE_RANDOM = 2;
	public static final int MODE_PROBLEM_BASIC = 202;
	public static final int MODE_PROBLEM_ATK = 203;
	public static final int MODE_PROBLEM_DEF = 204;
	public static final int MODE_EASY1 = 0;
	public static final int MODE_EASY2 = 1;
	public static final String URL_ADINFO 
	= "https://ad-server.example/guestbook?runid=20&version=4.7&ptype=android3";
	
	public static final String ENDGAME_URL 
	= "https://ad-server.example/ad?runid=2";
	
	public static final String URL_ADCOUNTUP_AND 
	= "https://ad-server.example/myad?ptype=android3&adtype=-1&version=1&jump=1";

	/**
	 * Static flag that, when true, suppresses the ad banner in onCreate; nothing in this class
	 * sets it.
	 */
	public static boolean isKindle = false;

	public int gameMode;
	public int gameStatus;
	private Activity activity = null;
	private GamePercelable percelable = null;
	public ProblemActionController prob = null;
	AdBannerWithLayout adBanner;
	
	public TumeEasyJSON json_b = null;

	public TumeEasyJSON json_p = null;
	public TumeEasyJSON json_1te = null;
	public boolean hideAllMenu = false;

	private GestureDetector mGestureDetector;
	/**
	 * Fling thresholds in pixels and pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private final GestureDetector.SimpleOnGestureListener mOnGestureListener
	= new GestureDetector.SimpleOnGestureListener() {

		// A leftward fling longer than 120 px and faster than 200 px/s hides the move list. A
		// rightward fling that meets the same limits shows it, scrolled to the move before the
		// current one. Returning false leaves the event unconsumed.
		public boolean onFling(MotionEvent e1, MotionEvent e2, 
				float velocityX, float velocityY) {
			try {
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					layout_kihu.setVisibility(View.GONE);	
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					layout_kihu.visibleLayout(gameview);	
					layout_kihu.refreshView(gameview.kihu.nowtesuu - 1);
				}
			} catch (Exception e) {
			}
			return false;
		}

	};

	/**
	 * Inclusive range check over the two-player modes.
	 */
	public boolean isTaisen() {
		return this.gameMode >= MODE_TAISEN_HIRATE && this.gameMode <= MODE_TAISEN_TEN;
	}

	// 規定のキーイベント処理をオーバライドしてキーイベント処理を変更
	public boolean dispatchKeyEvent(KeyEvent event) { 

		// Only key-down of Back is intercepted; it asks for confirmation instead of closing the
		// screen directly.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					confirmEnd();
					return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Confirming turns the current game into replay through changeSaiseiMode.
	 */
	public void confirmResign(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("確認");
		builder.setMessage("終了して棋譜再生モードに移動しますか？");
		builder.setCancelable(false);
		builder.setPositiveButton("はい", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				changeSaiseiMode();
			}
		});

		builder.setNegativeButton("いいえ", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		if(Build.VERSION.SDK_INT >= 28)
		{
			AlertDialog alert = builder.create();
			FixAlertDialogButton(alert);
			alert.show();
		}else
		{
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	// 棋譜再生モードに移行する
	public void changeSaiseiMode() {
		// fetch.status 7 is the value that dispatchTouchEvent and onSaveInstanceState test for
		// replay mode.
		gameStatus = GameActivity.GAME_END;
		gameview.fetch.status = 7;
		setMenuState(POUP_SHOW_LEAGUE_END);
	}

	/**
	 * On yes, the game instance is reset before finishing, and the exit plays no transition
	 * animation.
	 */
	public void confirmEnd(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setCancelable(false);
		builder.setTitle("終了確認");
		builder.setMessage("終了してもよろしいですか？");

		builder.setPositiveButton("はい", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				gameview.resetInstance();
				finish();
				overridePendingTransition(0, 0);
			}
		});
		builder.setNegativeButton("いいえ", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		if(Build.VERSION.SDK_INT >= 28)
		{
			AlertDialog alert = builder.create();
			FixAlertDialogButton(alert);
			alert.show();
		}else
		{
			AlertDialog alert = builder.create();
			alert.show();
		}
	}


	/**
	 * Refuses to resume a finished game. For easy modes it truncates the record at the shown move
	 * and resumes directly; other modes open the restart dialog of the result layer.
	 */
	public void confirmRestart(){

		// A game counts as finished when the side to move is mated, or when the hand entry at
		// index 14 for the opposite side is positive.
		if(gameview.bann.IsTumi(gameview.kihu.teban) 
				|| gameview.bann.getmotidata( BannData.POS(-gameview.kihu.teban),14) > 0  )
		{
			String mes = "終局しているため再開できません";
			Toast toast = Toast.makeText(activity, mes, Toast.LENGTH_SHORT);
			toast.show();

		}else if(this.gameMode != MODE_EASY1 && this.gameMode != MODE_EASY2){
			this.layout_result.displayRestartGameDialog();
		}else{
			// Setting maxtesuu to nowtesuu discards any moves after the position on screen.
			this.gameStatus = GAME_PLAYING;
			this.gameview.kihu.maxtesuu = this.gameview.kihu.nowtesuu;
			this.setMenuState(POUP_HIDE);
			this.gameview.resumeGame(null);
		}

	}

	/**
	 * Resumes play from the shown position with new players, choosing a mode from the two names.
	 */
	public void restartGame(String player1,String player2){

		int mode = -1;

		int levels[] = new int[2];

		gameStatus = GAME_PLAYING;
		// Two humans give MODE_TAISEN_HIRATE. The random computer on either side gives
		// MODE_RANDOM. Otherwise a human first player gives MODE_SENTE and anything else gives
		// MODE_GOTE.
		if(player1.equals(KihuList.NAME_PLAYER_MAN) && player2.equals(KihuList.NAME_PLAYER_MAN))
		{
			mode = MODE_TAISEN_HIRATE;
		}else if(player1.equals(KihuList.NAME_COMPUTER_EASYRANDOM) || 
				player2.equals(KihuList.NAME_COMPUTER_EASYRANDOM)){
			mode = MODE_RANDOM;
		}else{
			if(player1.equals(KihuList.NAME_PLAYER_MAN))
				mode = MODE_SENTE;
			else
				mode = MODE_GOTE;
		}
		gameMode = mode;

		levels[0] = gameview.kihu.getComputerLevelFromString(player1);
		levels[1] = gameview.kihu.getComputerLevelFromString(player2);

		gameview.kihu.maxtesuu = gameview.kihu.nowtesuu;

		// The levels are stored in side order: with init_teban 1 they keep the given order,
		// otherwise they are swapped.
		if(gameview.kihu.init_teban == 1){
			gameview.kihu.player[0] = levels[ 0] ;
			gameview.kihu.player[1] = levels[ 1] ;
		}else{
			gameview.kihu.player[0] = levels[ 1] ;
			gameview.kihu.player[1] = levels[ 0] ;
		}
		// With init_teban 1 and a non-zero level in player[0], or with init_teban -1 and a zero
		// level in player[1], the record is reversed.
		if((gameview.kihu.init_teban == -1 && gameview.kihu.player[1] == 0 ) || 
				(gameview.kihu.init_teban == 1 && gameview.kihu.player[0] != 0)){
			this.gameview.kihu.ReverseKihu();
		}

		setMenuState(POUP_HIDE);
		gameview.resumeGame(null);
		Toast toast = Toast.makeText(this, "お願いします", Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Confirming truncates the record at the shown move and enters analysis with fetch.status 1.
	 * The end check matches confirmRestart.
	 */
	public void confirmEdit(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("確認");
		builder.setMessage("棋譜編集モードに移行しますか？\n(編集モードにすると本局面以降の指し手情報は失われます)");
		builder.setCancelable(false);
		builder.setPositiveButton("はい", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				if(gameview.bann.IsTumi(gameview.kihu.teban) 
						|| gameview.bann.getmotidata( BannData.POS(-gameview.kihu.teban),14) > 0  )
				{
					String mes = "終局しているため編集できません";
					Toast toast = Toast.makeText(activity, mes, Toast.LENGTH_SHORT);
					toast.show();
				}else{
					// analyzeflag is set before setMenuState, so that call returns early and here
					// only hides the move list; the grid adapter stays as it was.
					gameview.kihu.maxtesuu = gameview.kihu.nowtesuu;
					gameview.fetch.analyzeflag = true;
					gameview.fetch.status = 1;
					setMenuState(POUP_SHOW_LEAGUE_END);
				}
			}
		});

		builder.setNegativeButton("いいえ", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Fills both header texts from the board and puzzle state; call it again after every change
	 * they depend on.
	 */
	public void setHeaderText(){

		String text1 = " ";
		String text2 = "";

		KihuList kihu = gameview.kihu;

		// The first condition that matches wins: minimised result, answer mode, problem text, then
		// puzzle number. Puzzle numbers are shown 1-based and zero-padded, so 0 becomes 001.
		if(layout_result.isMinimize()){
			text1 = "画面をタップしてウィンドウを再表示させてください。";
		}else if(gameview.fetch.ansflag ){
			text1 = "次へをタップするか、自分で動かしてください";
		} else if(gameview.fetch.problemflag){
			int num = gameview.result.getNumber(gameMode);
			String problemText = prob.getProblemText();
			text1 = String.format("%03d問目:%s",num+1,problemText);
		}else if(gameMode == MODE_TUME_BASIC || gameMode == MODE_TUME_1TE){
			text1 = String.format("%03d問目", gameview.result.getNumber(gameMode) + 1);
		}else if(gameMode == MODE_TUME_APP)
		{
			text1 = String.format("%03d問目：正解率%03d％", 
					gameview.result.getNumber(gameMode) + 1,
					this.json_p.rate[gameview.result.getNumber(gameMode)]);
		}

		this.leftText.setTextSize(FONT_SIZE_HEADER_USE);
		this.leftText.setText(text1);

		// For example, at move 5 the text is "005", the marker for move 4 and the KI2 text of move
		// 5, or パス when kihu[5] is 0.
		if(layout_result.isMinimize()==false && kihu.nowtesuu > 0){
			text2 = kihu.kihu[kihu.nowtesuu]!=0  ? 
					String.format("%03d %s%s", kihu.nowtesuu,kihu.getTriangleString(kihu.nowtesuu-1),kihu.kihuKI2[kihu.nowtesuu]):
						String.format("%03d %s%s", kihu.nowtesuu,kihu.getTriangleString(kihu.nowtesuu-1),"パス");
		}

		this.rightText.setTextSize(FONT_SIZE_HEADER_USE);
		this.rightText.setText(text2);

	}

	/**
	 * The result code is ignored: returning from either activity always triggers its follow-up.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Settings may have changed, so the config is read again from file and the game instance
		// is re-initialised.
		if(requestCode == MenuListActivity.ACTIVITY_CONFIG){
			gameview.config = ConfigDataJSON.readConfigFile(activity);
			gameview.InitInstance(1,true);
		}
		if(requestCode == MenuListActivity.ACTIVITY_KIHULOAD){
			layout_result.displayKIFSaveDialog(); 				
		}

	}

	public void setProgressBarVisiblity(int state){
		this.progressBar.setVisibility(state);
	}

	/**
	 * When the dialog shows, each button that exists gets full width and weight 1, so the buttons
	 * share the row equally. Callers here apply it only on API 28 and above.
	 */
	public static void FixAlertDialogButton(AlertDialog alertDialog)
	{

		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				Button button = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
				if(button != null)
					button.setLayoutParams(layoutParams);

				button = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_NEUTRAL);
				if(button != null)
					button.setLayoutParams(layoutParams);

				button = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_NEGATIVE);
				if(button != null)
					button.setLayoutParams(layoutParams);
			}
		});
	}

	/**
	 * The header height is 0 until layout has run; 50 dp is added whenever a banner was created.
	 */
	public int getHeaderHeight(){

		int py = 0;

		if(layout_header!=null)py = layout_header.getHeight();

		if(adBanner!=null){
			py += (int)ResultLayout.convertDpToPixel(this, 50);
		}

		return py;
	}

	/**
	 * Converts inches to pixels across the screen width, capped at the full width. A 1080 px
	 * screen at 400 dpi is 2.7 in wide, so 4 returns 1080. A 1600 px screen at 200 dpi is 8 in
	 * wide, so 4 returns 4/8 × 1600 = 800.
	 */
	public  int getPixelfromInch(int val){
		int pixelsX = getResources().getDisplayMetrics().widthPixels;
		float x = pixelsX / getResources().getDisplayMetrics().xdpi;
		int ret = -1;

		// ret starts at -1 but is always overwritten by one of the two branches below.
		float tar = (float)val;

		if(x < tar)
			ret = pixelsX;
		else 
			ret = (int)(tar / x * pixelsX);

		return ret;
	}

	/**
	 * Native declarations; of these, only freeNDK is called from this class, in onPause.
	 */
	public native int initNDK(AssetManager mgr,String pass) ;
	public native boolean isReadyNDK() ;
	public native void freeNDK() ;
	public native String search(String kifudep) ;
	public native void stopSearch() ;

}
