/*
 * Builds one black overlay panel and reuses it for every in-game dialog: choosing a problem
 * number, picking players for a rematch, naming and saving a KIF file, the end-of-game result, and
 * the yes/no prompt from showNariMessage. Each display or show method first calls invisibleControl
 * to hide every widget. It then sets dialogMode, the message and the labels of the few buttons it
 * needs, and makes the panel visible. Clicks come back through onClick, which dispatches on the
 * button instance and then, in the helper methods, on dialogMode, so one button means different
 * things in different dialogs. The handlers act by writing into the hosting GameActivity and its
 * gameview, most often fetch.status, and by hiding the panel again. Two inner view classes can
 * draw turned 180 degrees, so a prompt reads correctly for the player on the far side of the
 * board.
 */
package jp.cytatia.easyshogi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.cytatia.ad.AdEndGame;
import jp.cytatia.search.BannData;
import jp.cytatia.search.KihuList;

import net.simonvt.numberpicker.NumberPicker;

/**
 * The class is both the click listener and the spinner listener, so every button and both spinners
 * report to this one object, and onClick tells them apart by comparing references with the stored
 * fields.
 */
public class ResultLayout extends LinearLayout implements View.OnClickListener,
															AdapterView.OnItemSelectedListener {
	private LinearLayout background=null;
	private GameActivity context=null; 
	private TextView resultText = null;
	private RTextView resultText2 = null;
	private Spinner spinner1=null;
	private Spinner spinner2=null;
	private TextView listText1=null;
	private TextView listText2=null;
	private ImageButton button_min=null;
	/**
	 * Both arrays are indexed by the INPUT_ constants, so of the LAST_MENU_ID (8) slots only
	 * indexes 2 to 7 are filled and 0 and 1 stay null; button_nari fills only INPUT_TOP01 and
	 * INPUT_TOP02.
	 */
	private Button[] button_menu=null;
	private RButton[] button_nari=null;
	private EditText editText=null;
	/**
	 * Package-private, unlike the other widgets, and taken from the numberpicker library rather
	 * than the framework.
	 */
	NumberPicker numpicker=null;

	/**
	 * Holds one of the MODE_ constants and tells the click helpers what each shared button means.
	 * Its starting value 0 matches no constant, so until a display method sets it, clicks fall
	 * into the helpers' final else branches.
	 */
	private int dialogMode=0;
	/**
	 * Set by showNariMessage; true when the prompt is drawn upside down, which swaps which of the
	 * two button_nari entries carries the yes answer.
	 */
	private boolean isRev=false;
	/**
	 * Set by minimizeLayout, cleared by restoreLayout, read through isMinimize.
	 */
	private boolean bMinimize=false;
	/**
	 * The constructor replaces this with the left margin of the first button's freshly built
	 * layout params, so 44 only holds before that point. invisibleControl and the margin setters
	 * use it for the sides of the dialog buttons.
	 */
	private int defaultMargin = 44;

	public AdEndGame adEnd = null;
	/**
	 * Dialogs pad the panel by 5% of this width on each side; e.g. 1080 pixels gives 54.
	 */
	private int widthPixel;

	/**
	 * Values for dialogMode. showEndMessage chooses among the END_GAME_ variants from
	 * fetch.tumeflag, fetch.problemflag and isClear.
	 */
	public static final int MODE_PROBLEM_SELECT = 1;		//問題選択
	public static final int MODE_END_GAME = 2;	 			//対局終了
	public static final int MODE_END_GAME_TUME = 3;			//詰将棋
	public static final int MODE_END_GAME_PROBLEM_CLEAR = 4; //問題集クリア
	public static final int MODE_END_GAME_PROBLEM_MISS = 5; 	//問題集ミス
	public static final int MODE_SAVE_KIFU = 6;	 			//棋譜保存
	public static final int MODE_SAVE_KIFU_CONFIRM_OVERWRITE = 7;	//棋譜上書確認
	public static final int MODE_SAVE_KIFU_CONFIRM_DELETE = 8;		//棋譜削除確認
	public static final int MODE_RESTART_GAME = 9;		//再対局

	/**
	 * Slots in button_menu and button_nari. The TOP buttons share the row under the spinners, the
	 * BOTTOM buttons the row below that, and LAST_MENU_ID is the array length, one past the
	 * highest slot.
	 */
	public static final int INPUT_TOP01=2;
	public static final int INPUT_TOP02=3;
	public static final int INPUT_TOP03=4;
	public static final int INPUT_BOTTOM01=5;
	public static final int INPUT_BOTTOM02=6;
	public static final int INPUT_BOTTOM03=7;
	public static final int LAST_MENU_ID=8;	

	/**
	 * Passed to setTextSize(float), which the framework reads as scaled pixels.
	 */
	private static final float normalTextSize=15.0f;
	private static final float normalResultTextSize=30.0f;
	private static final float smallResultTextSize=20.0f;

	/**
	 * Builds the whole widget tree once; later dialogs only change visibility, text and margins.
	 * The context must be a GameActivity whose gameview and config already exist, since it is cast
	 * and read here. Rows are added to background from top to bottom: minimize row, message,
	 * picker and edit row, two player rows, top buttons, bottom buttons, reversed message.
	 */
	public ResultLayout(Context context,AttributeSet attrs,int width) {
		super(context,attrs);
		this.widthPixel = width;
		this.context = (GameActivity)context;

		int wrapHeight = LayoutParams.WRAP_CONTENT;		

		button_menu = new Button[LAST_MENU_ID];
		button_nari = new RButton[LAST_MENU_ID];

		bMinimize = false;
		// Used only for the bottom-row icons. twsize is 15 times this value, so a scaledDensity of
		// 2.0 gives 15 * 3.0 = 45 pixels.
		float scaledDensity =  getContext().getResources().getDisplayMetrics().scaledDensity *1.5f;

		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,wrapHeight));
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);

		background=new LinearLayout(context);
		background.setLayoutParams(new LayoutParams(width,wrapHeight));
		background.setGravity(Gravity.CENTER);
		background.setBackgroundColor(Color.BLACK);
		background.setOrientation(VERTICAL);


		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,wrapHeight));
		layout.setBackgroundColor(Color.BLACK);
		layout.setOrientation(HORIZONTAL);

		// An empty weight-1 spacer that pushes the minimize button to the right end of its row.
		LinearLayout layoutSub1 = new LinearLayout(context);
		layoutSub1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,wrapHeight,1.0f));
		layoutSub1.setBackgroundColor(Color.BLACK);
		layout.addView(layoutSub1);


		Resources r = context.getResources();
		Bitmap img = null;    

		// RGB_565 stores two bytes per pixel and no alpha, which keeps the decoded icon small.
		BitmapFactory.Options opt = new BitmapFactory.Options();  
		opt.inPreferredConfig = Bitmap.Config.RGB_565;  
		img = BitmapFactory.decodeResource(r,R.drawable.minimize,opt);

		button_min = new ImageButton(context);
		button_min.setScaleType(ImageView.ScaleType.FIT_CENTER);
		button_min.setImageBitmap(img);
		button_min.setLayoutParams(new LayoutParams(
				   (int)convertDpToPixel(context, 20),
				   (int)convertDpToPixel(context, 20) ));
		button_min.setPadding(1, 1, 1, 1);
		button_min.setBackgroundDrawable(null);
		button_min.setOnClickListener(this);		
		layout.addView(button_min);

		background.addView(layout);

		resultText=new TextView(context);
		resultText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,wrapHeight));
		resultText.setGravity(Gravity.CENTER);
		resultText.setBackgroundColor(Color.BLACK);
		resultText.setTextColor(Color.WHITE);
		resultText.setTextSize(normalResultTextSize);
		resultText.setText("問題番号を選択してください");
		background.addView(resultText);

		// The number picker and the edit field share this row between two weight-1 spacers. No
		// dialog shows both at once, so only one of them takes space.
		LinearLayout layoutN = new LinearLayout(context);
		layoutN.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,wrapHeight));
		layoutN.setBackgroundColor(Color.BLACK);
		layoutN.setOrientation(HORIZONTAL);

		LinearLayout layoutSubN1 = new LinearLayout(context);
		layoutSubN1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,wrapHeight,1.0f));
		layoutSubN1.setBackgroundColor(Color.BLACK);
		layoutN.addView(layoutSubN1);

		numpicker=new NumberPicker(context);
		// Half the panel width.
		numpicker.setLayoutParams(new android.widget.LinearLayout.LayoutParams(width/2,LayoutParams.WRAP_CONTENT));
		numpicker.setPadding(5, 10, 5, 20);

		layoutN.addView(numpicker);

		editText=new EditText(context);
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		// Names typed for a saved record are capped at 32 characters.
		editText.setFilters(new InputFilter[] {new LengthFilter(32) });
		editText.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,wrapHeight));
		layoutN.addView(editText);

		LinearLayout layoutSubN2 = new LinearLayout(context);
		layoutSubN2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,wrapHeight,1.0f));
		layoutSubN2.setBackgroundColor(Color.BLACK);
		layoutN.addView(layoutSubN2);

		background.addView(layoutN);


		LinearLayout layoutS1 = new LinearLayout(context);
		layoutS1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,wrapHeight));
		layoutS1.setBackgroundColor(Color.BLACK);		
		layoutS1.setOrientation(HORIZONTAL);

		listText1 = new TextView(context);
		listText1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,wrapHeight));
		listText1.setGravity(Gravity.LEFT);
		listText1.setBackgroundColor(Color.BLACK);
		listText1.setTextColor(Color.WHITE);
		listText1.setTextSize(smallResultTextSize);
		listText1.setText("先手：");
		layoutS1.addView(listText1);

		// Both spinners list the same three entries in the same order. NAME_PLAYER_MAN comes
		// first, so it is also what setSpinnerSelection falls back to at index 0.
		spinner1 = new Spinner(context);
		spinner1.setLayoutParams(new LayoutParams(0,wrapHeight,1.0f));
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item);
		adapter1.add(KihuList.NAME_PLAYER_MAN);
		adapter1.add(KihuList.NAME_COMPUTER_EASYRANDOM);
		adapter1.add(KihuList.NAME_COMPUTER_EASYNORMAL);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter1);
		spinner1.setOnItemSelectedListener(this);

		layoutS1.addView(spinner1);
		background.addView(layoutS1);


		LinearLayout layoutS2 = new LinearLayout(context);
		layoutS2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,wrapHeight));
		layoutS2.setBackgroundColor(Color.BLACK);		
		layoutS2.setOrientation(HORIZONTAL);

		listText2 = new TextView(context);
		listText2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,wrapHeight));
		listText2.setGravity(Gravity.LEFT);
		listText2.setBackgroundColor(Color.BLACK);
		listText2.setTextColor(Color.WHITE);
		listText2.setTextSize(smallResultTextSize);
		listText2.setText("後手：");
		layoutS2.addView(listText2);

		spinner2 = new Spinner(context);
		spinner2.setLayoutParams(new LayoutParams(0,wrapHeight,1.0f));
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item);
		adapter2.add(KihuList.NAME_PLAYER_MAN);
		adapter2.add(KihuList.NAME_COMPUTER_EASYRANDOM);
		adapter2.add(KihuList.NAME_COMPUTER_EASYNORMAL);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(adapter2);
		spinner2.setOnItemSelectedListener(this);
		layoutS2.addView(spinner2);

		background.addView(layoutS2);

		LinearLayout layout2 = new LinearLayout(context);
		layout2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,wrapHeight));
		layout2.setBackgroundColor(Color.BLACK);		
		layout2.setOrientation(HORIZONTAL);

		// The plain and the rotatable variant of each top button sit side by side in this row.
		// invisibleControl hides both sets and each dialog shows only one set, so they never
		// appear together.
		button_menu[INPUT_TOP01]=new Button(context);
		button_menu[INPUT_TOP01].setTextSize(normalTextSize);
		button_menu[INPUT_TOP01].setText("決定");
		button_menu[INPUT_TOP01].setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f));
		button_menu[INPUT_TOP01].setOnClickListener(this);		
		layout2.addView(button_menu[INPUT_TOP01]);

		// This is read after setLayoutParams, so it is the margin of the params just assigned, and
		// it becomes the baseline that every dialog resets to.
		defaultMargin = ((MarginLayoutParams)button_menu[INPUT_TOP01].getLayoutParams()).leftMargin;

		button_nari[INPUT_TOP01]=new RButton(context);
		button_nari[INPUT_TOP01].setTextSize(normalTextSize);
		button_nari[INPUT_TOP01].setText("決定");
		button_nari[INPUT_TOP01].setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f));
		button_nari[INPUT_TOP01].setOnClickListener(this);		
		layout2.addView(button_nari[INPUT_TOP01]);

		button_menu[INPUT_TOP02]=new Button(context);
		button_menu[INPUT_TOP02].setTextSize(normalTextSize);
		button_menu[INPUT_TOP02].setText("中止");
		button_menu[INPUT_TOP02].setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f));
		button_menu[INPUT_TOP02].setOnClickListener(this);		
		layout2.addView(button_menu[INPUT_TOP02]);

		button_nari[INPUT_TOP02]=new RButton(context);
		button_nari[INPUT_TOP02].setTextSize(normalTextSize);
		button_nari[INPUT_TOP02].setText("中止");
		button_nari[INPUT_TOP02].setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f));
		button_nari[INPUT_TOP02].setOnClickListener(this);		
		layout2.addView(button_nari[INPUT_TOP02]);


		button_menu[INPUT_TOP03]=new Button(context);
		button_menu[INPUT_TOP03].setTextSize(normalTextSize);
		button_menu[INPUT_TOP03].setText("棋譜再生");
		button_menu[INPUT_TOP03].setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f));
		button_menu[INPUT_TOP03].setOnClickListener(this);		

		layout2.addView(button_menu[INPUT_TOP03]);
		

		
		background.addView(layout2);		

		LinearLayout layout3 = new LinearLayout(context);
		layout3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,wrapHeight));
		layout3.setBackgroundColor(Color.BLACK);		
		layout3.setOrientation(HORIZONTAL);

		// Bounds are set by hand because setCompoundDrawables draws with the drawable's current
		// bounds, unlike the WithIntrinsicBounds variant.
		Drawable iconTwitter =  getContext().getResources().getDrawable(R.drawable.twitter);
		int twsize = (int)( normalTextSize * scaledDensity);
		iconTwitter.setBounds(0, 0,twsize ,twsize );

		button_menu[INPUT_BOTTOM01]=new Button(context);
		button_menu[INPUT_BOTTOM01].setCompoundDrawables(iconTwitter, null, null, null);
		button_menu[INPUT_BOTTOM01].setTextSize(normalTextSize);
		button_menu[INPUT_BOTTOM01].setText("Twitter");
		button_menu[INPUT_BOTTOM01].setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f));
		button_menu[INPUT_BOTTOM01].setOnClickListener(this);			
		layout3.addView(button_menu[INPUT_BOTTOM01]);

		// Added between BOTTOM01 and BOTTOM02, so the middle slot of the bottom row on screen is
		// BOTTOM03. Its text is set per dialog.
		button_menu[INPUT_BOTTOM03]=new Button(context);
		button_menu[INPUT_BOTTOM03].setTextSize(normalTextSize);
		button_menu[INPUT_BOTTOM03].setText("");
		button_menu[INPUT_BOTTOM03].setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f));
		button_menu[INPUT_BOTTOM03].setOnClickListener(this);	
		layout3.addView(button_menu[INPUT_BOTTOM03]);

		Drawable iconDL = getContext().getResources().getDrawable(R.drawable.download);
		iconDL.setBounds(0, 0,twsize ,twsize );

		button_menu[INPUT_BOTTOM02]=new Button(context);
		button_menu[INPUT_BOTTOM02].setTextSize(normalTextSize);
		button_menu[INPUT_BOTTOM02].setText("他アプリ");
		button_menu[INPUT_BOTTOM02].setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f));
		button_menu[INPUT_BOTTOM02].setCompoundDrawables(iconDL, null, null, null);
		button_menu[INPUT_BOTTOM02].setOnClickListener(this);
		layout3.addView(button_menu[INPUT_BOTTOM02]);

		
		background.addView(layout3);

		// Comes after every other row, so a message for the far-side player appears at the bottom
		// edge of the panel, drawn turned when setRev(true) is set.
		resultText2=new RTextView(context);
		resultText2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,wrapHeight));
		resultText2.setGravity(Gravity.CENTER);
		resultText2.setBackgroundColor(Color.BLACK);
		resultText2.setTextColor(Color.WHITE);
		resultText2.setTextSize(normalResultTextSize);
		resultText2.setText("問題番号を選択してください");
		background.addView(resultText2);

		// No ad is built on Kindle, so adEnd stays null there. invisibleControl, minimizeLayout
		// and restoreLayout test for null, while showEndMessage tests isKindle instead.
		if(!GameActivity.isKindle) {
			adEnd = new AdEndGame((Activity) context);
    		adEnd.setAdInfo(this.context.gameview.config.adTypeEndGameJSON);
			adEnd.make();
		}

		addView(background);
		// Starts with every child hidden. The panel's own visibility is left for callers to set.
		invisibleControl();
	}
	
	/**
	 * Detaches all children and drops the references to the widgets and the activity. After this,
	 * any show, display or click method would throw NullPointerException, because each one
	 * dereferences these fields.
	 */
	public void clear() {
		this.removeAllViews();
		
		for(int i=0;i<LAST_MENU_ID;i++) {
			button_menu[i] = null;
			button_nari[i] = null;
		} 
		
		this.context = null;
		this.resultText = null;
		this.resultText2 = null;
		this.button_menu = null;
		this.button_nari = null;
		this.button_min = null;		
		this.numpicker = null;
}

	public boolean isMinimize() {
		return bMinimize;
	}

	/**
	 * Keeps at least one side human: choosing a computer in one spinner forces the other to
	 * NAME_PLAYER_MAN. E.g. picking the normal computer for the first player sets the second to
	 * the human entry. If that change is reported back here, spinner2 now holds the human entry,
	 * so nothing more changes and the two spinners do not bounce.
	 */
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		if(spinner1==parent) {
			if(!((String)(spinner1.getSelectedItem())).equals(KihuList.NAME_PLAYER_MAN))
				setSpinnerSelection(spinner2,KihuList.NAME_PLAYER_MAN);		
		}
		if(spinner2==parent) {
			if(!((String)(spinner2.getSelectedItem())).equals(KihuList.NAME_PLAYER_MAN))
				setSpinnerSelection(spinner1,KihuList.NAME_PLAYER_MAN);		
		}
	}

	/**
	 * Nothing to adjust when a selection is cleared.
	 */
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Searches the adapter in order for an entry equal to item and selects it; when nothing
	 * matches, it selects index 0.
	 */
	public void setSpinnerSelection(Spinner spinner,String item) {
		SpinnerAdapter sa = spinner.getAdapter();
		int j,select=0;
		for(j=0;j<sa.getCount();j++) {
			if (sa.getItem(j).equals(item)) {
				select=j;
				break;
			}
		}
		spinner.setSelection(select);
	}

	/**
	 * The four dialog-dependent buttons go to helpers that branch on dialogMode; the minimize,
	 * share, other-apps and yes/no buttons act directly here.
	 */
	public void onClick(View view) {
		if(view==button_menu[INPUT_TOP01]) {
			clickButtonTOP01(view);
		}else if(view==button_menu[INPUT_TOP02]) {
			clickButtonTOP02(view);
		}else if(view==button_menu[INPUT_TOP03]) {
			clickButtonTOP03(view);
		}else if(view==button_menu[INPUT_BOTTOM01]) {
			context.onTweetProc();
		}else if(view==button_menu[INPUT_BOTTOM02]){
			// On Kindle this opens a fixed web address in a viewing activity. Otherwise the
			// address is opened only when the SDK level, parsed from the Build.VERSION.SDK string,
			// is below 9, and on later levels this branch does nothing. Any exception from
			// starting the activity is swallowed.
			if(GameActivity.isKindle) {
	    		try {
	    			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://apps.example/adlink/link_and_easy.html"));
	    			context.startActivity(intent);
	    			context.overridePendingTransition(0,0);
	    		} catch (Exception e) {}
			} else {
				if(Integer.parseInt(Build.VERSION.SDK)<9) {
		    		try {
		    			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://apps.example/adlink/link_and_easy.html"));
		    			context.startActivity(intent);
		    			context.overridePendingTransition(0,0);
		    		} catch (Exception e) {}
				}
			}
		}else if(view==button_menu[INPUT_BOTTOM03]) {
			clickButtonBOTTOM03(view);
		}else if(view==button_min) {
			minimizeLayout();
		}else if(view==button_nari[INPUT_TOP01]) {
			// When the prompt is upright this button is labelled yes and adds 0x8000 to fetch.te.
			// When reversed it is labelled no and leaves te alone. Either way the panel closes and
			// play continues through Proceed(false).
			if(!isRev) {
				context.gameview.fetch.te += 0x8000;
			}

			invisibleControl();
			this.setVisibility(GONE);
			context.gameview.Proceed(false);
		}else if(view==button_nari[INPUT_TOP02]) {
			// Mirror of the branch above: this button carries the yes label only when the prompt
			// is reversed, so only then is 0x8000 added.
			if(isRev) {
				context.gameview.fetch.te += 0x8000;
			}

			invisibleControl();
			this.setVisibility(GONE);
			context.gameview.Proceed(false);
		}
	}

	/**
	 * Confirm action of the first top button. Any mode not tested by name, including the three
	 * end-of-game modes, falls to the last branch, which ends the session and finishes the
	 * activity.
	 */
	private void clickButtonTOP01(View view) {
		if( dialogMode==MODE_PROBLEM_SELECT ) {
			context.gameview.fetch.status = 1;
			invisibleControl();
			this.setVisibility(GONE);
			// The picker is 1-based and the stored number 0-based, so choosing 3 stores 2.
			int ans = numpicker.getValue();

			context.gameview.result.setNumber(context.gameMode, ans-1);
			// fetch.tumeflag decides which kind of problem the chosen number starts.
			if(context.gameview.fetch.tumeflag) {
				context.gameview.startTumeShogi(true);
			} else {
				context.gameview.startProblem(true);
			}
		} else if (dialogMode==MODE_SAVE_KIFU_CONFIRM_DELETE) {	//棋譜削除確認
			// Over the file limit this opens the record list in delete-only mode. Its result
			// returns to the activity under the ACTIVITY_KIHULOAD request code.
			Intent intent = new Intent(context, KihuLoadActivity.class);
			intent.putExtra("KEY",KihuLoadActivity.DELETEONLY);
	        context.startActivityForResult(intent,MenuListActivity.ACTIVITY_KIHULOAD);
			context.overridePendingTransition(0,0);
			
		} else if ( (dialogMode==MODE_SAVE_KIFU) || (dialogMode==MODE_SAVE_KIFU_CONFIRM_OVERWRITE) ) {	//棋譜保存確認
			String save_name = editText.getText().toString();
			if((save_name==null) || (save_name.length()==0)) {
				Toast.makeText(context, "ファイル名を入力してください。", Toast.LENGTH_SHORT).show();
				return;
			}
			// Rejects any name that contains a backslash, slash, colon, asterisk, question mark,
			// double quote, angle bracket or vertical bar; e.g. "game:1" is refused and "game1"
			// passes.
			Pattern myPattern = Pattern.compile("^.*[\\\\|/|:|\\*|?|\"|<|>|\\|].*$");
			Matcher m = myPattern.matcher(save_name);
			if (m.matches()) {
				Toast.makeText(context, "使用できない記号があります", Toast.LENGTH_SHORT).show();		
				return;
			}
			
			InputMethodManager imeManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imeManager!=null) {
				imeManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// ソフトキーボードを非表示にする
			}
				
			// In MODE_SAVE_KIFU an existing file makes saveKIFtoSDCard return the overwrite code
			// without writing. The confirm dialog then switches dialogMode, so the next press here
			// skips the check and overwrites. editText keeps its text while hidden, so the same
			// name is used again.
			int ret = saveKIFtoSDCard();
			if (ret==RET_SAVE_KIFU_CONFIRM_OVERWRITE) {	// 同名ファイル存在
				displayKIFSaveConfirmDialog();
			}
		} else if (dialogMode==MODE_RESTART_GAME) {	//再対局
			invisibleControl();
			this.setVisibility(GONE);
			// The spinner labels are passed as they are, so restartGame receives one of the three
			// KihuList name constants for each side.
			context.restartGame((String)(spinner1.getSelectedItem()),(String)(spinner2.getSelectedItem()));
		} else {	//終了確認
			// A cleared tume or problem advances the stored number so the next session starts at
			// the following problem, but never past the last index; with getMaxNumber() 100,
			// number 99 stays 99.
			if((dialogMode==MODE_END_GAME_TUME) || (dialogMode==MODE_END_GAME_PROBLEM_CLEAR)) {
				if( context.gameview.result.getNumber(context.gameMode) < (context.gameview.getMaxNumber()-1) ) {
					context.gameview.result.incNumber(context.gameMode);
				}
			}
			
			GameView.isresume = false;
			context.gameview.fetch.status = 0;

			context.finish();
			context.overridePendingTransition(0,0);
		}
	}

	/**
	 * Cancel action of the second top button. In the end-of-game modes it takes moves back and
	 * returns to play.
	 */
	private void clickButtonTOP02(View view) {
		if( dialogMode==MODE_PROBLEM_SELECT ) {
			context.gameview.fetch.status = 1;
			invisibleControl();
			this.setVisibility(GONE);
		} else if ( (dialogMode==MODE_SAVE_KIFU) ||
				(dialogMode==MODE_SAVE_KIFU_CONFIRM_DELETE) ||
				(dialogMode==MODE_SAVE_KIFU_CONFIRM_OVERWRITE) ) {	// 上書確認
			// ソフトキーボードを非表示にする
			InputMethodManager imeManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imeManager!=null) {
				imeManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

			invisibleControl();
			this.setVisibility(GONE);
			return;
		} else if (dialogMode==MODE_RESTART_GAME) {	//再対局キャンセル
			invisibleControl();
			this.setVisibility(GONE);
		} else {	//終了確認
			// A player value of 0 is the human entry, as displayRestartGameDialog maps it. If the
			// side at kihu.teban is not human, one move is taken back; otherwise two.
			int player = context.gameview.kihu.player[BannData.POS(context.gameview.kihu.teban)];
			if(  player != 0  ) {
				context.gameview.kihu.Matta(1);
			} else {
				context.gameview.kihu.Matta(2);
			}
			// The board buffer is rebuilt and the surface redrawn after the take-back, so the
			// display matches the shortened record before the game is marked as playing again.
			context.gameview.setBannBuffer();
			context.gameview.invalidateSurface();
			context.gameStatus  =  GameActivity.GAME_PLAYING;
			context.gameview.fetch.status = 1;

			invisibleControl();
			this.setVisibility(GONE);
		}
	}
	
	/**
	 * The third top button starts review in a normal game and next or retry in tume and problem
	 * modes. The number-picker dialog never shows it, so that mode just returns.
	 */
	private void clickButtonTOP03(View view) {
		if( dialogMode==MODE_PROBLEM_SELECT ) {
			return;
		} else if( dialogMode==MODE_END_GAME ) {
			invisibleControl();
			this.setVisibility(GONE);

			// fetch.status and the activity's menu state are both set to 7 so they agree.
			context.gameview.fetch.status = 7;		// 再検討
			context.setMenuState(7);

		} else {
			invisibleControl();
			this.setVisibility(GONE);		// GONE,VISIBLE

			// After a miss, or on the last problem, the number is not advanced, so nextProblem
			// loads the same problem again.
			if(dialogMode!=MODE_END_GAME_PROBLEM_MISS && context.gameview.result.getNumber(context.gameMode) < (context.gameview.getMaxNumber()-1))
				context.gameview.result.incNumber(context.gameMode);

			context.gameview.nextProblem();
		}
	}

	/**
	 * The middle bottom button. In tume mode it replays from the first move, and with answerMode
	 * it also starts a background search; in other modes it opens the commentary, but only when
	 * the problem has one.
	 */
	private void clickButtonBOTTOM03(View view) {
		if(dialogMode==MODE_END_GAME_TUME) {
			if(context.gameview.config.answerMode) {
				invisibleControl();
				this.setVisibility(GONE);
				context.gameview.kihu.First();
				context.gameview.fetch.status = 7;		// 再検討
				context.gameview.fetch.ansflag = true;
				context.setMenuState(7);
				context.gameview.setBannBuffer();
				context.gameview.invalidateSurface();
				Toast.makeText(context,"次へをタップして1手進めるか、自分で王手(又は王手回避)を指してください",Toast.LENGTH_LONG).show();
				// This overwrites fetch.status from 7 to 5, so 5 is the value in place when the
				// ComSearchTask starts. The task runs on the shared thread-pool executor with the
				// single argument 4.
				context.gameview.fetch.status = 5;
				ComSearchTask comSearch = new ComSearchTask(context);
				comSearch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Long[]{4L});
			} else {
				// Without answerMode the button only rewinds to the first move and enters state 7,
				// with no search.
				invisibleControl();
				this.setVisibility(GONE);		// GONE,VISIBLE
				context.gameview.kihu.First();
				context.gameview.fetch.status = 7;		// 再検討
				context.setMenuState(7);
				context.gameview.setBannBuffer();
				context.gameview.invalidateSurface();			
			}
		} else {
			if(context.prob.isComment()) {
		    	//解説
		    	Intent intent = new Intent(context,TutorialActivity.class);
		    	intent.putExtra("KEY",context.prob.getResourceText());
				context.startActivity(intent);
			}
		}	
	}

	/**
	 * Opens the problem-number dialog and sets fetch.status to 5 while it is shown. Its decide and
	 * cancel paths in the click helpers set it back to 1.
	 */
	public void displayNumberPicker() {
		invisibleControl();
		background.setPadding((int)(widthPixel*0.05), 0, (int)(widthPixel*0.05), 0);

		dialogMode=MODE_PROBLEM_SELECT;
		resultText.setTextSize(normalResultTextSize);
		resultText.setText("問題番号の入力");
		resultText.setPadding(5, 10, 5, 10);
		resultText.setVisibility(VISIBLE);
		numpicker.setVisibility(VISIBLE);

		button_menu[INPUT_TOP01].setText("決定");
		button_menu[INPUT_TOP01].setVisibility(VISIBLE);
		button_menu[INPUT_TOP02].setText("中止");
		button_menu[INPUT_TOP02].setVisibility(VISIBLE);

		this.setVisibility(VISIBLE);
		// The range is set before the value, so setValue lands inside it. A stored number of 0
		// appears as 1, the inverse of the -1 in clickButtonTOP01.
		numpicker.setMinValue(1);
		numpicker.setMaxValue(context.gameview.getMaxNumber());
		numpicker.setValue(context.gameview.result.getNumber(context.gameMode)+1);
		context.gameview.fetch.status = 5;
	}

	/**
	 * Opens the rematch dialog with the current players preselected.
	 */
	public void displayRestartGameDialog() {
		invisibleControl();
		background.setPadding((int)(widthPixel*0.05), 0, (int)(widthPixel*0.05), 0);

		dialogMode=MODE_RESTART_GAME;
		resultText.setTextSize(smallResultTextSize);
		resultText.setText("対局相手を入力してください");
		resultText.setPadding(5, 20, 5, 20);
		resultText.setVisibility(VISIBLE);

		spinner1.setVisibility(VISIBLE);
		listText1.setVisibility(VISIBLE);
		spinner2.setVisibility(VISIBLE);
		listText2.setVisibility(VISIBLE);

		int sente;
		int gote;
		// kihu.player is indexed by side, and init_teban decides which index is the first player:
		// when it is 1, index 0 is sente; otherwise index 1 is.
		if(context.gameview.kihu.init_teban==1) {
			sente = context.gameview.kihu.player[0];
			gote = context.gameview.kihu.player[1];
		} else {
			sente = context.gameview.kihu.player[1];
			gote = context.gameview.kihu.player[0];
		}
		// 0 maps to the human entry and any other value to the normal computer, so the random
		// computer is never preselected. onItemSelected may then adjust the other spinner.
		if( sente == 0 ) {
			setSpinnerSelection(spinner1,KihuList.NAME_PLAYER_MAN);
		} else {
			setSpinnerSelection(spinner1,KihuList.NAME_COMPUTER_EASYNORMAL);
		}
		if( gote == 0 ) {
			setSpinnerSelection(spinner2,KihuList.NAME_PLAYER_MAN);
		} else {
			setSpinnerSelection(spinner2,KihuList.NAME_COMPUTER_EASYNORMAL);
		}

		button_menu[INPUT_TOP01].setText("対局");
		button_menu[INPUT_TOP01].setVisibility(VISIBLE);

		button_menu[INPUT_TOP02].setText("キャンセル");
		button_menu[INPUT_TOP02].setVisibility(VISIBLE);

		// Gives the two buttons a 10 dp top margin; the next invisibleControl resets it.
		setOKCancelButtonMargin();
		this.setVisibility(VISIBLE);
	}

	
	//--------------------------------------------------------------------------------
	//  棋譜保存 custom dialog
	//--------------------------------------------------------------------------------
	public void displayKIFSaveDialog() {
		// Entry point of the save dialog. It checks the file-count limit first and shows the
		// delete-confirm dialog when the limit is exceeded. Otherwise it prefills editText with
		// the name getOutputKIFName suggests and gives the field a 10 dp top margin, with
		// defaultMargin on the other sides.
		int dp = (int)convertDpToPixel(context,10);
		background.setPadding((int)(widthPixel*0.05), 0, (int)(widthPixel*0.05), 0);

		KIFFileIO kifFileIO = new KIFFileIO(context);
		if (kifFileIO.isFileNumOverLimit()) {
			displayKIFDeleteConfirmDialog();
			return;
		}

		invisibleControl();
		dialogMode=MODE_SAVE_KIFU;
		resultText.setTextSize(smallResultTextSize);
		resultText.setText("ファイル名を入力してください");
		resultText.setPadding(5, 20, 5, 0);
		resultText.setVisibility(VISIBLE);

		editText.setVisibility(VISIBLE);
		
		String file_name = kifFileIO.getOutputKIFName(context);
		editText.setText(file_name);
		((MarginLayoutParams)(editText.getLayoutParams())).setMargins(defaultMargin,dp,defaultMargin,defaultMargin);

		button_menu[INPUT_TOP01].setText("保存");
		button_menu[INPUT_TOP01].setVisibility(VISIBLE);

		button_menu[INPUT_TOP02].setText("キャンセル");
		button_menu[INPUT_TOP02].setVisibility(VISIBLE);

		setOKCancelButtonMargin();
		this.setVisibility(VISIBLE);
	}

	
	//--------------------------------------------------------------------------------
	//  棋譜ファイル削除確認
	//--------------------------------------------------------------------------------
	private void displayKIFDeleteConfirmDialog() {
		// Shown when the file count is over the limit. Yes opens the delete-only list; no just
		// closes the panel.
		invisibleControl();
		dialogMode=MODE_SAVE_KIFU_CONFIRM_DELETE;
		background.setPadding((int)(widthPixel*0.05), 0, (int)(widthPixel*0.05), 0);

		resultText.setTextSize(smallResultTextSize);
		resultText.setText("ファイル数の上限を超えています。\n既存のファイルを削除しますか？");
		resultText.setPadding(5, 10, 5, 10);
		resultText.setVisibility(VISIBLE);

		button_menu[INPUT_TOP01].setText("はい");
		button_menu[INPUT_TOP01].setVisibility(VISIBLE);
		button_menu[INPUT_TOP02].setText("いいえ");
		button_menu[INPUT_TOP02].setVisibility(VISIBLE);

		setOKCancelButtonMargin();
		this.setVisibility(VISIBLE);
	}


	//--------------------------------------------------------------------------------
	//  棋譜保存確認 custom dialog
	//--------------------------------------------------------------------------------
	private void displayKIFSaveConfirmDialog() {
		// Shown after a save finds a file with the same name. Switching dialogMode to the
		// overwrite mode is what lets the next save skip the exists check; no closes without
		// writing.
		invisibleControl();
		dialogMode=MODE_SAVE_KIFU_CONFIRM_OVERWRITE;
		background.setPadding((int)(widthPixel*0.05), 0, (int)(widthPixel*0.05), 0);

		resultText.setTextSize(smallResultTextSize);
		resultText.setText("同名のファイルが存在します。\n上書きしますか？");
		resultText.setPadding(5, 10, 5, 10);
		resultText.setVisibility(VISIBLE);

		button_menu[INPUT_TOP01].setText("はい");
		button_menu[INPUT_TOP01].setVisibility(VISIBLE);
		button_menu[INPUT_TOP02].setText("いいえ");
		button_menu[INPUT_TOP02].setVisibility(VISIBLE);

		setOKCancelButtonMargin();
		this.setVisibility(VISIBLE);
	}


	//--------------------------------------------------------------------------------
	//  SDカードへ棋譜保存
	//--------------------------------------------------------------------------------
	private final int RET_SAVE_KIFU_OK = 0;
	/**
	 * Return codes of saveKIFtoSDCard; clickButtonTOP01 acts only on the overwrite code.
	 */
	private final int RET_SAVE_KIFU_NG = 1;
	private final int RET_SAVE_KIFU_CONFIRM_OVERWRITE = 2;
	/**
	 * Writes the current record as KIF text under the name in editText. The panel is hidden before
	 * any check, so a failure leaves it closed with only a toast shown, and on the overwrite code
	 * the caller reopens it. The exists check appends .kif, while makeFile gets the bare name.
	 */
	public int saveKIFtoSDCard() {
		KihuList kihu_list =  context.gameview.kihu;
		
		String file_name = editText.getText().toString();
		String kif_string = kihu_list.getKIFString(0);
		KIFFileIO kifFileIO = new KIFFileIO(context);

		invisibleControl();
		this.setVisibility(GONE);

		// SDカードに書き込めるか？
	    if( !kifFileIO.isExternalStorageWritable() ) {
	    	Toast.makeText(context, "【失敗】書き込み可能なストレージがありません。", Toast.LENGTH_SHORT).show();
	    	return RET_SAVE_KIFU_NG;
		}
		    
		//------------------------------------------
		//	同名のファイルが存在しないか確認
		//------------------------------------------
		if ( dialogMode==MODE_SAVE_KIFU ) {
			// Only the first attempt checks for an existing file. In
			// MODE_SAVE_KIFU_CONFIRM_OVERWRITE this is skipped and makeFile writes over the file.
			if( kifFileIO.isExistsFile(file_name+".kif")) {
				return RET_SAVE_KIFU_CONFIRM_OVERWRITE;
			}
		}
			
		// ファイル作成
		if(!kifFileIO.makeFile(file_name,kif_string)) {
	    	Toast.makeText(context, "ファイルの保存に失敗しました", Toast.LENGTH_LONG).show();
	    	return RET_SAVE_KIFU_NG;
	    }

    	Toast.makeText(context, "保存しました。保存した棋譜はメインメニューから開くことができます", Toast.LENGTH_LONG).show();
    	return RET_SAVE_KIFU_OK;
	}


	/**
	 * Opens the result panel at full width and counts one more finished game in config.gameCount.
	 * Tume takes precedence over problem, and problem over a normal game. isClear matters only in
	 * problem mode and isLast only in tume mode; problem mode asks context.prob.isLast() instead.
	 */
	public void showEndMessage(String message,boolean isLast,boolean isClear) {
		background.setPadding((int)(widthPixel*0.0), 0, (int)(widthPixel*0.0), 0);

		context.gameview.config.gameCount++;

		if(context.gameview.fetch.tumeflag) {
			dialogMode=MODE_END_GAME_TUME;
		} else if (context.gameview.fetch.problemflag) {
			if(isClear) {
				dialogMode = MODE_END_GAME_PROBLEM_CLEAR;
			}else{
				dialogMode = MODE_END_GAME_PROBLEM_MISS;
			}
		} else {
			dialogMode=MODE_END_GAME;
		}

	    invisibleControl();
	    // Of all the dialogs, only this one shows the minimize button.
	    button_min.setVisibility(VISIBLE);

		resultText.setTextSize(normalResultTextSize);
		resultText.setText(message);
		resultText.setPadding(5, 10, 5, 10);
		resultText.setVisibility(VISIBLE);

		if (context.gameview.fetch.tumeflag) {
			button_menu[INPUT_TOP01].setText("終了");
			button_menu[INPUT_TOP01].setVisibility(VISIBLE);

			button_menu[INPUT_TOP02].setText("待った");
			button_menu[INPUT_TOP02].setVisibility(VISIBLE);

			// On the last tume problem the next button is made INVISIBLE rather than GONE, so its
			// weight still holds the slot and the other two top buttons keep a third of the row
			// each.
			if(isLast) {
				button_menu[INPUT_TOP03].setVisibility(INVISIBLE);
			} else {
				button_menu[INPUT_TOP03].setText("次の問題");
				button_menu[INPUT_TOP03].setVisibility(VISIBLE);
			}

			button_menu[INPUT_BOTTOM01].setVisibility(VISIBLE);		
			
			// The same in the bottom row: the empty slot keeps its space, so the other bottom
			// buttons keep their widths and positions.
			button_menu[INPUT_BOTTOM02].setVisibility(INVISIBLE);
			button_menu[INPUT_BOTTOM03].setVisibility(VISIBLE);
			if(context.gameview.config.answerMode) {
				button_menu[INPUT_BOTTOM03].setText("解答モード");
			} else {
				button_menu[INPUT_BOTTOM03].setText("棋譜再生");
			}
		} else if (context.gameview.fetch.problemflag) {
			button_menu[INPUT_TOP01].setText("終了");
			button_menu[INPUT_TOP01].setVisibility(VISIBLE);

			button_menu[INPUT_TOP02].setText("待った");
			button_menu[INPUT_TOP02].setVisibility(VISIBLE);

			// A cleared problem offers the next one unless it is the last, where the same button
			// becomes retry. A miss always offers retry, and clickButtonTOP03 does not advance the
			// number after a miss, so the same problem reloads.
			if(isClear) {
				if(!context.prob.isLast()) {
					button_menu[INPUT_TOP03].setText("次の問題");
					button_menu[INPUT_TOP03].setVisibility(VISIBLE);				
				} else {
					button_menu[INPUT_TOP03].setText("やり直し");
					button_menu[INPUT_TOP03].setVisibility(VISIBLE);
				}
			}else{
				button_menu[INPUT_TOP03].setText("やり直し");
				button_menu[INPUT_TOP03].setVisibility(VISIBLE);
			}

			button_menu[INPUT_BOTTOM01].setVisibility(VISIBLE);		

			button_menu[INPUT_BOTTOM02].setVisibility(INVISIBLE);		

			if(context.prob.isComment()) {
				button_menu[INPUT_BOTTOM03].setVisibility(VISIBLE);
				button_menu[INPUT_BOTTOM03].setText("解説");
			} else {
				button_menu[INPUT_BOTTOM03].setVisibility(INVISIBLE);
			}
		} else {
			button_menu[INPUT_TOP01].setText("終了");
			button_menu[INPUT_TOP01].setVisibility(VISIBLE);
			button_menu[INPUT_TOP02].setText("待った");
			button_menu[INPUT_TOP02].setVisibility(VISIBLE);
			button_menu[INPUT_TOP03].setText("棋譜再生");
			button_menu[INPUT_TOP03].setVisibility(VISIBLE);

			button_menu[INPUT_BOTTOM01].setVisibility(VISIBLE);		
			button_menu[INPUT_BOTTOM02].setVisibility(INVISIBLE);		
			button_menu[INPUT_BOTTOM03].setVisibility(INVISIBLE);
		}
		
		if(!GameActivity.isKindle) {
			adEnd.show();
		}
		this.setVisibility(VISIBLE);
		// The same status 5 that displayNumberPicker sets while its dialog is up.
		context.gameview.fetch.status = 5;
	}

	/**
	 * Shows the yes/no prompt. With isRev the message goes to the turned resultText2 at the
	 * bottom, and both buttons are drawn turned with their labels swapped. For a player facing the
	 * other way, the button on their left is then still yes.
	 */
	public void showNariMessage(String message,boolean isRev) {
		invisibleControl();
		background.setPadding((int)(widthPixel*0.05), 0, (int)(widthPixel*0.05), 0);

		this.isRev=isRev;

		if( isRev ) {
			resultText2.setPadding(5, 10, 5, 10);
			resultText2.setTextSize(normalResultTextSize);
			resultText2.setText(message);
			resultText2.setRev(true);
			resultText2.setVisibility(VISIBLE);
		} else {
			resultText.setPadding(5, 10, 5, 10);
			resultText.setTextSize(normalResultTextSize);
			resultText.setText(message);
			resultText.setVisibility(VISIBLE);
		}

		if(!this.isRev) {
			button_nari[INPUT_TOP01].setText("はい");
		} else {
			button_nari[INPUT_TOP01].setText("いいえ");
		}
		button_nari[INPUT_TOP01].setRev(isRev);
		button_nari[INPUT_TOP01].setVisibility(VISIBLE);
		button_nari[INPUT_TOP01].invalidate();

		if(!this.isRev) {
			button_nari[INPUT_TOP02].setText("いいえ");
		} else {
			button_nari[INPUT_TOP02].setText("はい");
		}
		button_nari[INPUT_TOP02].setRev(isRev);
		button_nari[INPUT_TOP02].setVisibility(VISIBLE);

		this.setVisibility(VISIBLE);
	}

	/**
	 * Sets a 10 dp top margin on the two top buttons and keeps defaultMargin on the other sides;
	 * e.g. at 320 dpi, 10 dp is 20 pixels.
	 */
	public void setOKCancelButtonMargin() {
		int dp = (int)convertDpToPixel(context,10);
		((MarginLayoutParams)(button_menu[INPUT_TOP01].getLayoutParams())).setMargins(defaultMargin, dp, defaultMargin, defaultMargin);
		((MarginLayoutParams)(button_menu[INPUT_TOP02].getLayoutParams())).setMargins(defaultMargin, dp, defaultMargin, defaultMargin);
	}

	/**
	 * The common reset run before every dialog. It hides each child widget and both button sets,
	 * restores the top buttons' margins to defaultMargin on all four sides, and hides the ad. It
	 * does not change the panel's own visibility or dialogMode.
	 */
	public void invisibleControl() {
		button_min.setVisibility(GONE);

		resultText.setVisibility(GONE);
		resultText2.setVisibility(GONE);
		numpicker.setVisibility(GONE);
		editText.setVisibility(GONE);

		spinner1.setVisibility(GONE);
		listText1.setVisibility(GONE);
		spinner2.setVisibility(GONE);
		listText2.setVisibility(GONE);

		button_menu[INPUT_TOP01].setVisibility(GONE);
		((MarginLayoutParams)(button_menu[INPUT_TOP01].getLayoutParams())).setMargins(defaultMargin, defaultMargin, defaultMargin, defaultMargin);

		button_menu[INPUT_TOP02].setVisibility(GONE);
		((MarginLayoutParams)(button_menu[INPUT_TOP02].getLayoutParams())).setMargins(defaultMargin, defaultMargin, defaultMargin, defaultMargin);

		button_nari[INPUT_TOP01].setVisibility(GONE);
		button_menu[INPUT_TOP02].setVisibility(GONE);
		button_nari[INPUT_TOP02].setVisibility(GONE);
		button_menu[INPUT_TOP03].setVisibility(GONE);
		button_menu[INPUT_BOTTOM01].setVisibility(GONE);		
		button_menu[INPUT_BOTTOM02].setVisibility(GONE);		
		button_menu[INPUT_BOTTOM03].setVisibility(GONE);

		if(adEnd!=null) {
			adEnd.hide();
		}
	}

	//----------------------------------------------------------------------
	//最小化
	//----------------------------------------------------------------------
	public void minimizeLayout() {
		// Hides the panel and the ad but keeps dialogMode and every widget as they were, so
		// restoreLayout brings back the same dialog. Invalidating the surface asks the game view
		// to redraw without the panel.
		if(adEnd!=null) {
			adEnd.hide();
		}
		this.setVisibility(GONE);
		bMinimize = true;
		context.gameview.invalidateSurface();
	}
	
	//----------------------------------------------------------------------
	//復元
	//----------------------------------------------------------------------
	public void restoreLayout() {
		// The reverse of minimizeLayout. adEnd is shown again only when it exists, so on Kindle no
		// ad comes back.
		if(adEnd!=null) {
			adEnd.show();
		}
		this.setVisibility(VISIBLE);
		bMinimize = false;		
		context.gameview.invalidateSurface();
	}
	
	//------------------------------------------------------------------
	//  dpからpxに変換
	//------------------------------------------------------------------		
	public static float convertDpToPixel( Context context, float dp ) {
		// Scales by densityDpi / 160, where 160 dpi is one pixel per dp; 20 dp at 480 dpi gives 60
		// pixels, and at 160 dpi it stays 20.
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();

		return dp * ( metrics.densityDpi / 160f );
	}

	/**
	 * A TextView that can draw itself turned 180 degrees about its centre. Only the drawing turns;
	 * its layout bounds stay where they are. sWidth and sHeight hold the last size passed to
	 * onSizeChanged.
	 */
	public class RTextView extends TextView {
		public float degrees;  
		public float sWidth;  
		public float sHeight; 

		private boolean isRev;
		
		public RTextView(Context context) {
			super(context);
		}
		
		public void setRev(boolean isRev) {
			this.isRev = isRev;
		}
		
		@Override  
		protected void onDraw(Canvas canvas) {  
			// save and restore bracket the rotation, so it does not carry over to anything drawn
			// on this canvas afterwards.
			canvas.save();  
	  
			if(isRev) {
				canvas.rotate(180, getWidth()/2, getHeight()/2);  
			}

			super.onDraw(canvas);  
			canvas.restore();  
		}  
	      
		@Override  
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {  
			super.onSizeChanged(w, h, oldw, oldh);  
			sWidth = w;
			sHeight = h;

		}  

	}

	/**
	 * The same 180-degree drawing as RTextView, used for the two buttons of the yes/no prompt.
	 */
	public class RButton extends Button {
		public float degrees;  
		public float sWidth;  
		public float sHeight; 

		private boolean isRev;
		
		public RButton(Context context) {
			super(context);
		}
		
		public void setRev(boolean isRev) {
			this.isRev = isRev;
		}
		
		@Override  
		protected void onDraw(Canvas canvas) {  
			// Only what super.onDraw paints, the label, is turned; the framework draws the button
			// background before onDraw is called.
			canvas.save();  
	  
			if(isRev) {
				canvas.rotate(180, getWidth()/2, getHeight()/2);  
			}

			super.onDraw(canvas);  
			canvas.restore();  
		}  
			   
		@Override  
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {  
			super.onSizeChanged(w, h, oldw, oldh);  
			sWidth = w;
			sHeight = h;

		}  
	}	

}
