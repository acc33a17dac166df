/*
 * Runs a paged shogi lesson screen: an optional ad banner, a header with the chapter position, a
 * board view, a scrolling text pane and a three-button menu. onCreate turns the intent's "KEY"
 * string into a range of Scene ordinals. That range is a starting scene_index plus START and END
 * sentinels in scene_lower and scene_upper. onCreate then calls screenUpdate, which picks the text
 * by ordinal range, counts the scene's figures from figureList and asks the board view to draw.
 * The prev and next buttons move scene_index one step through changeScene, while the public
 * tapFigure methods change figureId and figureIdPos and redraw through changeFigure.
 * setWindowTitle reads scene_name, scene_index and the figure fields, so those must already hold
 * the new values when it runs.
 */
package jp.cytatia.easyshogi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.cytatia.ad.AdBannerWithLayout;
import jp.cytatia.ad.AdBase;

import yanzm.products.quickaction.lib.ActionItem;
import yanzm.products.quickaction.lib.QuickAction;

/**
 * Tutorial screen. The explanation text for each scene is chosen by screenUpdateBasic below.
 *
 * The activity also acts as the item click listener, so clicks from its AdapterView lists are
 * handled by this class itself.
 *
 * Tutorial screen that walks through Scene constants by ordinal and shows the chapter and figure
 * position in headerText.
 */
public class TutorialActivity extends Activity implements OnItemClickListener {
	/**
	 * Set in onCreate from the display's scaledDensity, which includes the user's font scale;
	 * being static, it holds the value written by the most recently created instance.
	 */
	public static double DENSITY = 1.0;
	private static final String TAG = "TutorialActivity";
	/**
	 * Ids of the three bottom menu actions; each BindDataActionMenu carries one and onItemClick
	 * switches on it, so the three values must stay distinct.
	 */
	public static final int MENU_PREV = 2;
	public static final int MENU_NEXT = 3;
	public static final int MENU_OTHER = 4;

	/**
	 * Text sizes in scaled pixels for the header and the explanation text; onCreate picks the
	 * larger one when getDisplayInch gives a diagonal of 7 inches or more, so a 10-inch tablet
	 * gets 21 and a 4.6-inch phone gets 14.
	 */
	private static int TEXT_SIZE_NORMAL = 14;
	private static int TEXT_SIZE_LARGE = 21;

	/**
	 * Board view that draws each scene; its config supplies the ad settings, is counted and
	 * written in onPause and is reloaded after settings, and its kihu receives the files read by
	 * loadBoardFilefromReosource.
	 */
	private TutorialView view;
	/**
	 * Bottom menu of LISTLEN cells laid out in one row, reporting clicks to this activity.
	 */
	private GridView grid = null;
	/**
	 * Black bar above the board that setWindowTitle rewrites with the chapter position and, while
	 * a figure is open, the figure step.
	 */
	private TextView headerText = null;
	/**
	 * White explanation pane inside a ScrollView; screenUpdate replaces its whole text on every
	 * scene change.
	 */
	private TextView text;
	private LinearLayout figureLayout;

	/**
	 * Ordinal into Scene.values() of the scene on screen; onCreate sets it from the intent or the
	 * saved state, and changeScene moves it one step at a time.
	 */
	private int scene_index = 0;
	/**
	 * Ordinal of the END sentinel of the active range; onItemClick refuses a forward step that
	 * would land on it.
	 */
	private int scene_upper;
	/**
	 * Ordinal of the START sentinel of the active range; onItemClick refuses a backward step that
	 * would land on it, so scene_index stays strictly between the two sentinels.
	 */
	private int scene_lower;
	/**
	 * True when the intent key matched no chapter and was taken as a problem id; it suppresses the
	 * ad banner, hides the settings and help items and changes the exit label.
	 */
	private boolean isProblemComment;
	/**
	 * Label that setWindowTitle switches on; it is the intent key for chapters and a fixed label
	 * for problem comments.
	 */
	public String scene_name;

	/**
	 * 0 shows the scene's main board; 1 or 2 selects the first or second figure column of the
	 * scene's figureList row.
	 */
	public int figureId = 0;
	/**
	 * Zero-based step inside the selected figure, passed to the board view and shown one-based in
	 * the header.
	 */
	public int figureIdPos = 0;
	/**
	 * Last step index of the selected figure, copied from figureList by tapFigureButton; the
	 * header shows it plus one as the step total.
	 */
	public int figureIdUpper = 0;
	/**
	 * Number of figures the current scene has, 0, 1 or 2, recomputed by screenUpdate from the
	 * figureList row of that scene.
	 */
	public int figureNum = 0;
	// Triples of: scene ordinal, first figure, second figure (-1 = none)
	private int[] figureList = {
			Scene.SCENE002_BASIC_004.ordinal(), 2, 1,
			Scene.SCENE002_BASIC_005.ordinal(), 5, 1,
			Scene.SCENE002_BASIC_006.ordinal(), 3, 5,
			Scene.SCENE003_ATKMOVE_004.ordinal(), 5, 12,
			Scene.SCENE003_ATKTORI_004.ordinal(), 1, -1,
			Scene.SCENE003_ATKTORI_007.ordinal(), 2, 2,
			Scene.SCENE003_ATKTORI_012.ordinal(), 0, -1,
			Scene.SCENE003_ATKUTI_003.ordinal(), 2, 3,
			Scene.SCENE004_DEFSTOP_001.ordinal(), 1, 2,
			Scene.SCENE005_YAGURA_001.ordinal(), 15, -1,
			Scene.SCENE005_MINO_001.ordinal(), 11, -1,
			Scene.SCENE004_DEFSTOP_003.ordinal(), 0, -1,
			Scene.SCENE004_DEFCOUNTER_002.ordinal(), 1, -1,
			Scene.SCENE006_SEN_002.ordinal(), 4, -1,
			Scene.COMMENT_ATK005_003.ordinal(), 1, -1,
			Scene.COMMENT_ATK012_001.ordinal(), 2, -1,
			Scene.COMMENT_ATK013_001.ordinal(), 1, -1,
			Scene.COMMENT_ATK014_001.ordinal(), 0, -1,
			Scene.COMMENT_ATK014_002.ordinal(), 2, -1,
			Scene.COMMENT_DEF005_001.ordinal(), 2, -1,
			Scene.REVIEW001_004.ordinal(), 3, -1,
			Scene.REVIEW001_021.ordinal(), 1, -1,
			Scene.REVIEW001_024.ordinal(), 1, -1,
			Scene.REVIEW001_027.ordinal(), 0, -1,
			Scene.REVIEW001_031.ordinal(), 1, -1,
			Scene.REVIEW001_049.ordinal(), 3, -1,
			Scene.REVIEW001_051.ordinal(), 2, -1,
			Scene.REVIEW001_059.ordinal(), 0, -1,
			Scene.REVIEW001_061.ordinal(), 1, 2,
			Scene.REVIEW001_069.ordinal(), 0, -1,
			Scene.REVIEW001_072.ordinal(), 1, -1,
			Scene.REVIEW001_075.ordinal(), 1, -1,
			Scene.REVIEW002_009.ordinal(), 2, 2,
			Scene.REVIEW002_015.ordinal(), 4, -1,
			Scene.REVIEW002_021.ordinal(), 2, -1,
			Scene.REVIEW002_025.ordinal(), 3, -1,
			Scene.REVIEW002_035.ordinal(), 1, -1,
			Scene.REVIEW002_040.ordinal(), 0, -1,
			Scene.REVIEW002_041.ordinal(), 2, 0,
			Scene.REVIEW002_051.ordinal(), 2, -1,
			Scene.REVIEW002_067.ordinal(), 2, -1,
			Scene.REVIEW002_082.ordinal(), 1, -1,
			Scene.REVIEW002_083.ordinal(), 3, -1,
			Scene.REVIEW002_099.ordinal(), 0, -1,
			Scene.REVIEW002_103.ordinal(), 2, 1, };

	/**
	 * Serves as the row stride of figureList (scene ordinal plus two figure columns) and also as
	 * the number of menu items and grid columns, so changing it affects both.
	 */
	private final int LISTLEN = 3;

	/**
	 * Saves only scene_index through the parcelable; figureId and figureIdPos are not kept, so a
	 * recreated screen reopens the scene on its main board.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		percelable.scene_index = scene_index;
		// Stored under the same key that onCreate reads back when savedInstanceState is non-null.
		outState.putParcelable("TutorialActivity", percelable);
	}

	/**
	 * The saved index is read in onCreate, where it is needed before the first screenUpdate, so
	 * this override only calls the superclass.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
	}

	/**
	 * Parcelable carrying the scene index across recreation; onCreate either restores it from the
	 * bundle or makes a new one, and onSaveInstanceState writes scene_index into it.
	 */
	private TutorialPercelable percelable = null;

	@Override
	protected void onPause() {
		super.onPause();
		// Every pause counts one use in the config's gameCount and writes the config file; the
		// view is null-checked and any exception is logged rather than rethrown, so pausing
		// carries on.
		try {
			if (view != null) {
				view.config.gameCount++;
				view.config.writeConfigFile(this);
			}
		} catch (Exception e) {
			Log.e("TAG", "Exception:onDestroy");
			Log.e("TAG", e.toString());
		}
	}

	@Override
	public void onDestroy() {
		// The banner exists only when onCreate built it, hence the null check; it is released
		// before the superclass tears the activity down.
		try {
			if (adBanner != null) {
				adBanner.release();
			}
		} catch (Exception e) {
			Log.e("TAG", "Exception:onDestroy");
			Log.e("TAG", e.toString());
		}
		super.onDestroy();
	}

	/**
	 * Created in onCreate only when the ad conditions hold; otherwise it stays null, which
	 * onDestroy checks before releasing.
	 */
	AdBannerWithLayout adBanner = null;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Root is a vertical LinearLayout; children stack in the order they are added below:
		// optional banner, header, board, text pane, then menu.
		LinearLayout layout = new LinearLayout(this);

		// Extras must be present and hold "KEY"; the value is either a chapter name matched below
		// or a problem id handed to setProblemCommentScene.
		String scene = this.getIntent().getExtras().getString("KEY");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		DENSITY = dm.scaledDensity;

		// Must run before setContentView, which happens near the end of this method; Android
		// rejects window feature requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Tiled background image
		BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(
				R.drawable.image);
		// REPEAT on both axes tiles the bitmap across the whole layout instead of stretching one
		// copy.
		d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		layout.setBackgroundDrawable(d);

		scene_name = scene;
		// Cleared here and set true only in the fallback branch below, so every chapter match
		// leaves it false.
		this.isProblemComment = false;

		// Each chapter name sets the first scene shown and the START and END sentinels around that
		// chapter; the rule and lesson chapters start at a *_BASIC_001 scene and the two reviews
		// at their *_000 scene.
		if (scene.equals("\u5c06\u68cb\u306e\u30eb\u30fc\u30eb(1)")) {
			scene_index = Scene.valueOf("SCENE001_BASIC_001").ordinal();
			scene_lower = Scene.valueOf("SCENE001_START").ordinal();
			scene_upper = Scene.valueOf("SCENE001_END").ordinal();
		} else if (scene.equals("\u57fa\u672c\u7684\u306a\u6307\u3057\u65b9")) {
			scene_index = Scene.valueOf("SCENE002_BASIC_001").ordinal();
			scene_lower = Scene.valueOf("SCENE002_START").ordinal();
			scene_upper = Scene.valueOf("SCENE002_END").ordinal();
		} else if (scene.equals("\u57fa\u672c\u7684\u306a\u653b\u3081\u65b9")) {
			scene_index = Scene.valueOf("SCENE003_BASIC_001").ordinal();
			scene_lower = Scene.valueOf("SCENE003_START").ordinal();
			scene_upper = Scene.valueOf("SCENE003_END").ordinal();
		} else if (scene.equals("\u99d2\u7d44\u307f")) {
			scene_index = Scene.valueOf("SCENE005_BASIC_001").ordinal();
			scene_lower = Scene.valueOf("SCENE005_START").ordinal();
			scene_upper = Scene.valueOf("SCENE005_END").ordinal();
		} else if (scene.equals("\u57fa\u672c\u7684\u306a\u5b88\u308a\u65b9")) {
			scene_index = Scene.valueOf("SCENE004_BASIC_001").ordinal();
			scene_lower = Scene.valueOf("SCENE004_START").ordinal();
			scene_upper = Scene.valueOf("SCENE004_END").ordinal();
		} else if (scene.equals("\u5c06\u68cb\u306e\u30eb\u30fc\u30eb(2)")) {
			scene_index = Scene.valueOf("SCENE006_BASIC_001").ordinal();
			scene_lower = Scene.valueOf("SCENE006_START").ordinal();
			scene_upper = Scene.valueOf("SCENE006_END").ordinal();
		} else if (scene.equals("\u89e3\u8aac\uff11\u5c40\u76ee")) {
			scene_index = Scene.valueOf("REVIEW001_000").ordinal();
			scene_lower = Scene.valueOf("REVIEW001_START").ordinal();
			scene_upper = Scene.valueOf("REVIEW001_END").ordinal();
		} else if (scene.equals("\u89e3\u8aac\uff12\u5c40\u76ee")) {
			scene_index = Scene.valueOf("REVIEW002_000").ordinal();
			scene_lower = Scene.valueOf("REVIEW002_START").ordinal();
			scene_upper = Scene.valueOf("REVIEW002_END").ordinal();
		} else {
			// A key that matches no chapter is treated as a problem id; scene_name becomes a fixed
			// label instead of the raw id, and the flag changes the ad and menu behaviour below.
			this.scene_name = "\u554f\u984c\u96c6\u306e\u89e3\u8aac\u7528";
			this.isProblemComment = true;

			setProblemCommentScene(scene);
		}

		layout.setOrientation(LinearLayout.VERTICAL);

		// Built before the ad block because the banner reads view.config.adTypeGameJSON.
		this.view = new TutorialView(this);

		// The banner appears only when the GameActivity flag is false, the screen is not small and
		// this is not a problem comment; all three must hold.
		if (GameActivity.isKindle == false
			&& AdBase.isSmallScreen(this) == false
			&& isProblemComment == false) {
			final LinearLayout adLayout = new LinearLayout(this);
			adLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			// The wrapper gets a fixed height of 50 dp converted to pixels, so the board and text
			// pane share what remains.
			adLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					(int) ResultLayout.convertDpToPixel(this, 50)));
			adBanner = new AdBannerWithLayout(this);
			adBanner.setAdInfo(view.config.adTypeGameJSON);
			adBanner.make(adLayout);
			adBanner.show();
			layout.addView(adLayout);
		}
		headerText = new TextView(this);
		headerText.setBackgroundColor(Color.BLACK);
		headerText.setTextColor(Color.WHITE);
		// getDisplayInch gives the physical diagonal, so the text size follows screen size rather
		// than pixel count.
		if (getDisplayInch(dm) >= 7) {
			headerText.setTextSize(TEXT_SIZE_LARGE);
		} else {
			headerText.setTextSize(TEXT_SIZE_NORMAL);
		}

		// Weight 0 keeps the header at its wrapped height; only the board and text pane receive
		// extra space.
		headerText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 0));
		layout.addView(headerText);

		// Height 1 with weight 65 here and weight 35 on the scroll view splits the space left by
		// the fixed-height children roughly 65:35 between board and text.
		view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1, 65));
		// Kept invisible until the first screenUpdate at the end of onCreate has given it a scene
		// to draw.
		view.setVisibility(View.INVISIBLE);
		layout.addView(view);

		figureLayout = new LinearLayout(this);
		figureLayout.setOrientation(LinearLayout.HORIZONTAL);
		figureLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		text = new TextView(this);
		text.setBackgroundColor(Color.WHITE);
		text.setTextColor(Color.BLACK);
		if (getDisplayInch(dm) >= 7) {
			text.setTextSize(TEXT_SIZE_LARGE);
		} else {
			text.setTextSize(TEXT_SIZE_NORMAL);
		}

		ScrollView sv = new ScrollView(this);
		sv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1, 35));
		sv.setBackgroundColor(Color.WHITE);
		// Scrollbars stay visible so a long explanation shows that it can scroll.
		sv.setScrollbarFadingEnabled(false);
		// Makes the text view fill the pane even when the text is short, so the white area covers
		// the whole lower part.
		sv.setFillViewport(true);

		// Padding values are pixels, not density-independent units.
		text.setPadding(20, 10, 20, 10);
		text.setText("");
		text.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		sv.addView(text);
		layout.addView(sv);

		// Bottom action menu: previous / next / other
		BindDataActionMenu menuItems[] = new BindDataActionMenu[LISTLEN];
		// Item order fixes the cell positions: previous, next, then other.
		menuItems[0] = new BindDataActionMenu(R.drawable.icon_prev, "\u524d\u3078", MENU_PREV);
		menuItems[1] = new BindDataActionMenu(R.drawable.icon_next, "\u6b21\u3078", MENU_NEXT);
		menuItems[2] = new BindDataActionMenu(R.drawable.icon_other, "\u305d\u306e\u4ed6",
				MENU_OTHER);

		grid = new GridView(this);
		// Alpha 180 of 255 gives a semi-transparent black strip behind the icons.
		grid.setBackgroundColor(Color.argb(180, 0, 0, 0));
		grid.setGravity(Gravity.CENTER);
		grid.setOnItemClickListener(this);
		// One column per item puts all three buttons in a single row.
		grid.setNumColumns(LISTLEN);

		ActionMenuAdapter adapter = new ActionMenuAdapter(this, R.layout.actionmenuitem, menuItems);
		grid.setAdapter(adapter);
		layout.addView(grid);

		setContentView(layout);

		// Runs after setContentView and before the first viewUpdate; onActivityResult calls it
		// again with true after settings change.
		this.view.InitInstance(false);

		// A saved index overrides the start scene chosen above, while scene_lower and scene_upper
		// still come from the intent key, which Android redelivers unchanged on recreation.
		if (savedInstanceState != null) {
			percelable = (TutorialPercelable) savedInstanceState
					.getParcelable("TutorialActivity");
			scene_index = percelable.scene_index;
		} else {
			percelable = new TutorialPercelable();
		}

		// screenUpdate reads scene_index through setWindowTitle, so the index has to be final
		// before this call.
		screenUpdate(Scene.values()[scene_index]);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Opens figure id of the current scene at its first step. The loop scans figureList rows of
	 * LISTLEN values for scene_index and copies the chosen column into figureIdUpper. Example: on
	 * SCENE002_BASIC_004, whose row is 2, 1, id 1 gives figureIdUpper 2 and the header ends in
	 * 図1(1/3).
	 */
	public void tapFigureButton(int id) {
		int len = figureList.length;

		figureId = id;
		figureIdPos = 0;

		for (int i = 0; i < len; i += LISTLEN) {
			if (scene_index == figureList[i]) {
				// figureId works as the column offset: i + 1 is the first figure and i + 2 the
				// second. If no row matches scene_index, figureIdUpper keeps its previous value.
				figureIdUpper = figureList[i + figureId];
			}
		}

		// setWindowTitle reads figureIdUpper, so the scan must finish first; changeFigure then
		// redraws the board at step 0.
		setWindowTitle();
		changeFigure();
	}

	/**
	 * Advances one step within the open figure and refreshes header and board; this method does
	 * not compare the step with figureIdUpper.
	 */
	public void tapFigureNextButton() {
		figureIdPos++;
		setWindowTitle();
		changeFigure();
	}

	/**
	 * Goes back one step within the open figure and refreshes header and board; like the forward
	 * method it does not compare the step with zero.
	 */
	public void tapFigurePrevButton() {
		figureIdPos--;
		setWindowTitle();
		changeFigure();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		// Dispatches on the row id, which must carry the MENU_* value of the tapped item rather
		// than its position.
		switch ((int) id) {
		case MENU_PREV:
			// Example: with scene_lower at START ordinal 10 and scene_index 11, scene_index - 1
			// equals 10 and the press is ignored, so the first real scene is the floor.
			if ((scene_index - 1) != scene_lower)
				changeScene(scene_index - 1);
			break;

		case MENU_NEXT:
			// Example: with scene_upper at END ordinal 20 and scene_index 19, scene_index + 1
			// equals 20 and the press is ignored, so the last real scene is the ceiling.
			if ((scene_index + 1) != scene_upper)
				changeScene(scene_index + 1);
			break;
		case MENU_OTHER:
			// The tapped cell is passed on as the anchor of the popup.
			setActionItem(v);
			break;

		}
	}

	/**
	 * Builds and shows a popup for the tapped menu cell. Problem comments get only the exit item;
	 * every other mode gets settings, help and exit, in that order.
	 */
	private void setActionItem(View v) {
		final QuickAction qa = new QuickAction(v, R.layout.popup, 2);

		qa.setAnimTrackEnabled(false);

		ActionItem exit = new ActionItem();
		exit.setIcon(getResources().getDrawable(R.drawable.icon_check));

		// The exit label differs between problem comments and chapters, but both versions finish
		// the activity.
		if (isProblemComment == true)
			exit.setTitle("\u524d\u306e\u753b\u9762\u306b\u623b\u308b");
		else
			exit.setTitle("\u7d42\u4e86\u3057\u3066\u623b\u308b\u3000");

		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				qa.dismiss();
				// After closing the popup the activity finishes, and overridePendingTransition
				// with 0 and 0 turns off the closing animation.
				finish();
				overridePendingTransition(0, 0);
			}
		});

		ActionItem config = new ActionItem();
		config.setIcon(getResources().getDrawable(R.drawable.icon_check));
		config.setTitle("\u8a2d\u5b9a");
		config.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				qa.dismiss();

				Intent i = new Intent(TutorialActivity.this, ConfigActivity.class);

				// Started for a result with MenuListActivity.ACTIVITY_CONFIG, the request code
				// onActivityResult checks before reloading the settings.
				startActivityForResult(i, MenuListActivity.ACTIVITY_CONFIG);
				overridePendingTransition(0, 0);
			}
		});

		ActionItem help = new ActionItem();
		help.setIcon(getResources().getDrawable(R.drawable.icon_check));
		help.setTitle("\u30d8\u30eb\u30d7");
		help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				qa.dismiss();

				Intent i = new Intent(TutorialActivity.this, HelpActivity.class);

				// Help returns nothing this screen needs, so a plain startActivity is used.
				startActivity(i);
				overridePendingTransition(0, 0);
			}
		});

		// Settings and help are added only outside problem comments.
		if (isProblemComment == false) {
			qa.addActionItem(config);
			qa.addActionItem(help);
		}

		// Exit is added after the optional items, so it is always the last entry.
		qa.addActionItem(exit);
		qa.show();
	}

	/**
	 * Reacts only to the settings request; resultCode is not checked, so the config file is
	 * re-read whenever settings close. InitInstance(true) reapplies it to the view, and
	 * changeFigure redraws the current figure and step.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == MenuListActivity.ACTIVITY_CONFIG) {
			view.config = ConfigDataJSON.readConfigFile(this);
			view.InitInstance(true);
			changeFigure();
		}
	}

	/**
	 * Fills the header, text pane and board for scene. The text source is chosen by ordinal range,
	 * so each range must be contiguous in Scene's declaration order. The figure count comes from
	 * the scene's figureList row.
	 */
	public void screenUpdate(Scene scene) {
		String text = null;
		int len = figureList.length;

		// The header is computed from scene_index, not from the scene argument, so callers set
		// scene_index to this scene first, as changeScene and onCreate do.
		setWindowTitle();

		// SCENE001_START through SCENE006_END covers all six lesson chapters, so they must sit in
		// one block of the enum.
		if (scene.ordinal() >= Scene.valueOf("SCENE001_START").ordinal()
				&& scene.ordinal() <= Scene.valueOf("SCENE006_END").ordinal()) {
			text = screenUpdateBasic(scene);
		} else if (scene.ordinal() >= Scene.valueOf("REVIEW001_000")
				.ordinal()
				&& scene.ordinal() <= Scene.valueOf("REVIEW001_END").ordinal()) {
			text = screenUpdateReview001(scene);
		} else if (scene.ordinal() >= Scene.valueOf("REVIEW002_000")
				.ordinal()
				&& scene.ordinal() <= Scene.valueOf("REVIEW002_END").ordinal()) {
			text = screenUpdateReview002(scene);
		} else {
			text = screenUpdateProblemCommentBasic(scene);
		}

		// Example: REVIEW001_061 has row 1, 2, so both checks pass and figureNum ends at 2;
		// COMMENT_ATK005_003 has row 1, -1 and gets 1; a scene with no row keeps 0.
		figureNum = 0;
		for (int i = 0; i < len; i += LISTLEN) {
			if (scene.ordinal() == figureList[i]) {
				if (figureList[i + 1] != -1) {
					figureNum = 1;
				}

				if (figureList[i + 2] != -1) {
					figureNum = 2;
				}
			}
		}

		// this.text is needed because the local String named text hides the TextView field.
		this.text.setText(text);
		// Figure 0, step 0 draws the scene's main board.
		view.viewUpdate(scene, 0, 0);
	}

  // Returns the explanation text shown for the given tutorial scene, or null if it has none.
  private String screenUpdateBasic(Scene newScene) {
    // Stays null for scenes with no case, such as the START and END sentinels, which navigation
    // stops short of.
    String dispText = null;
    switch (newScene) {
      // First scene of the rules chapter, where onCreate starts that chapter.
      case SCENE001_BASIC_001:
        dispText = "ここでは、本ゲームを遊ぶために必要な将棋のルールを説明します。次へボタンをタップして進めてください。\n";
        break;
      case SCENE001_BASIC_002:
        dispText = "～将棋とは～\n"
          + "将棋は二人で行うボードゲームです。盤上の駒を交互に動かしていき、先に相手の王を取った方が勝ちになります。"
          + "実際は王をとるまでプレイせず、先に王をとれることが確定した時点で勝ちになります。"
          + "この状態を相手玉を詰ませたといいます。"
          + "";
        break;
      case SCENE001_MOVE_FU:
        dispText =
        "～駒の動かし方～\n" +
        "歩兵(歩)の動かし方です。\n";
        dispText += "前方向に１マス動かせます\n";
        dispText += "\n";
        dispText += "尚、ゲームプレイ時は、駒を動かせる場所を表示しますので、遊びながら覚えれば問題ありません。";
        break;
      case SCENE001_MOVE_KY:
        dispText =
        "～駒の動かし方～\n" +
        "香車(香)は前方向に何マスでも動かせます。\n" +
        "自分又は相手の駒がある場合、飛び越えることはできません。"
        ;
        break;
      case SCENE001_MOVE_KE:
        dispText =
        "～駒の動かし方～\n" +
        "桂馬(桂)の動かし方です。\n" +
        "斜め前の一つ先のマスに移動できる特殊な動きをします。\n";
        break;
      case SCENE001_MOVE_GI:
        dispText =
        "～駒の動かし方～\n" +
        "銀将(銀)の動かし方です。\n" +
        "前方と斜め後ろに１マス動かせます。";
        break;
      case SCENE001_MOVE_KI:
        dispText =
        "～駒の動かし方～\n" +
        "金将(金)の動かし方です。"
        ;
        dispText += "斜め後ろ以外の場所に１マス動かせます。";
        break;
      case SCENE001_MOVE_KA:
        dispText =
        "～駒の動かし方～\n" +
        "角行(角)は斜めに何マスでも動かせます。\n" +
        "自分又は相手の駒がある場合、飛び越えることはできません。";
        break;
      case SCENE001_MOVE_HI:
        dispText =
        "～駒の動かし方～\n" +
        "飛車(飛)は縦と横に何マスでも動かせます。\n" +
        "自分又は相手の駒がある場合、飛び越えることはできません。";
        break;
      case SCENE001_MOVE_OU:
        dispText =
        "～駒の動かし方～\n" +
        "王将(王)の動かし方です。"
        ;
        dispText += "任意の方向に１マス動かせます。";
        break;
      case SCENE001_MOVE_NARI_001:
        dispText =
        "～駒を成る～\n" +
        "自分の駒を相手側の３段目以内に侵入させるか、３段目以内にある自分の駒を動かしたときに「成る」ことができます。";
        dispText += "駒が「成る」と、その駒の動かせる範囲が変化します。";
        break;
      case SCENE001_MOVE_NARI_002:
        dispText =
        "～駒を成る～\n" +
        "金と王は成る事ができません。\n"
        ;
        dispText += "一度成った駒が再度成る事はできません。";
        break;
      case SCENE001_MOVE_NARI_003:
        dispText =
        "～駒を成る～\n" +
        "駒が成れる条件を満たした時に、プレイヤーは成るか成らないかを選択することができます。";
        dispText += "ただし、歩と香を相手側の１段目、又は桂を相手側の１段目 or ２段目に動かした時は必ず成る必要があります。\n";
        break;
      case SCENE001_MOVE_TO:
        dispText =
        "～駒の動かし方～\n" +
        "と金の動かし方です。\n" +
        "歩が成った場合、と金になります。\n"
        ;
        dispText += "金と同じ動きになります。";
        break;
      case SCENE001_MOVE_NY:
        dispText =
        "～駒の動かし方～\n" +
        "成香の動かし方です。\n" +
        "香が成った場合、成香になります。\n"
        ;
        dispText += "金と同じ動きになります。";
        break;
      case SCENE001_MOVE_NK:
        dispText =
        "～駒の動かし方～\n" +
        "成桂の動かし方です。\n" +
        "桂が成った場合、成桂になります。\n"
        ;
        dispText += "金と同じ動きになります。";
        break;
      case SCENE001_MOVE_NG:
        dispText =
        "～駒の動かし方～\n" +
        "成銀の動かし方です。\n" +
        "銀が成った場合、成銀になります。\n"
        ;
        dispText += "金と同じ動きになります。";
        break;
      case SCENE001_MOVE_UM:
        dispText =
        "～駒の動かし方～\n" +
        "龍馬(馬)の動かし方です。\n" +
        "角が成った場合、馬になります。\n"
        ;
        dispText += "角の動きに王の動きが加わります";
        break;
      case SCENE001_MOVE_RY:
        dispText =
        "～駒の動かし方～\n" +
        "龍王(龍)の動かし方です。\n" +
        "飛車が成った場合、龍になります。"
        ;
        dispText += "飛車の動きに王の動きが加わります";
        break;
      case SCENE001_MOVE_TORI_001:
        dispText = "～相手の駒を取る～\n" +
        "自分の駒を動かした場所に相手の駒がある場合、その駒を取ります。"
        + "取った駒は自分の駒として使うことができます。";
        break;
    case SCENE001_MOVE_UTI_001:
      dispText = "～取った駒を打つ～\n"
          + "取った駒は、自分の手番の時に盤上へ置くことができます。これを駒を打つといいます。";
      break;
    case SCENE001_MOVE_UTI_002:
      dispText = "～取った駒を打つ～\n"
          + "以下の条件に合致する場合は駒を打つことができません\n";
      dispText += "(1) 二歩\n";
      dispText += "(2) 行きどころのない駒\n";
      dispText += "(3) 打ち歩詰め\n";
      break;
    case SCENE001_MOVE_UTI_003:
      dispText = "～禁じ手「二歩」～\n"
          + "縦の筋に、自分の歩を２枚置くことはできません。";
      dispText += "実際の対局で打った場合は反則負けになります";
      dispText += "(本アプリでは打つことができないように制限をかけています)。\n\n";
      dispText += "と金がある筋に歩を打つのはＯＫです。";
      break;
    case SCENE001_MOVE_UTI_004:
      dispText = "～禁じ手「行きどころのない駒」～\n"
          + "打った駒が二度と動かせなくなるような打ち方はできません。例えば、相手側の１段目に歩を打つことはできません。";
      dispText += "実際の対局で打った場合は反則負けになります";
      dispText += "(本アプリでは打つことができないように制限をかけています)。\n";
      break;
    case SCENE001_MOVE_UTI_005:
      dispText = "～禁じ手「打ち歩詰め」～\n"
          + "歩を打った直後に「詰み」になるような打ち方はできません(「詰み」に関する詳細は後のページで説明します）。";
      dispText += "実際の対局で打った場合は反則負けになります";
      dispText += "(本アプリでは打つことができないように制限をかけています)。\n";
      break;
    case SCENE001_RULE_OUTE_001:
      dispText = "～王手について～\n" +
          "自分の駒を動かした後に、相手の王がとれる状態になっているとき「王手」をかけたといいます。\n";
      break;
    case SCENE001_RULE_OUTE_002:
      dispText = "～王手について～\n";
      dispText += "たとえば、この状態から金を動かしたとします。\n";
      break;
    case SCENE001_RULE_OUTE_003:
      dispText = "～王手について～\n";
      dispText += "相手が何もしなかった場合、金で王を取ることができます。これが「王手」かけた状態になります\n";
      break;

    case SCENE001_RULE_TUMI_001:
      dispText = "～詰みについて～\n" +
          "「王手」をかけられた相手は自分の王が取られないように駒を動かす必要があります。";
      dispText += "この状態で「王手」を回避するにはどうしたらよいでしょうか？";
      break;
    case SCENE001_RULE_TUMI_002:
      dispText = "～詰みについて～\n" +
          "金を取れば「王手」を回避することができますね。";
      dispText += "そのため「詰み」ではありません。";
      break;

    case SCENE001_RULE_TUMI_003:
      dispText = "～詰みについて～\n" +
      "では、この状態で「王手」を回避する方法はあるでしょうか？";
      break;
    case SCENE001_RULE_TUMI_004:
      dispText = "～詰みについて～\n";
      dispText += "この状態から「王手」を回避する方法はありません。金を取っても歩で王がとられてしまうからです。";
      dispText += "このように王手を回避する方法が不可能になった状態を「詰み」といいます。";
      break;

    case SCENE001_PRACTICE_001:
      dispText = "～詰みの練習問題～\n";
      dispText += "練習問題にトライしてみましょう。次へを押すと正解が表示されます";
      break;
    case SCENE001_PRACTICE_002:
      dispText = "～詰みの練習問題～\n";
      dispText += "金をこの位置に打つのが正解です";
      break;

    case SCENE001_CONCLUSION:
      dispText = "説明は以上です。後は遊びながら覚えてください！";
      break;
      // First scene of the second chapter; SCENE002_BASIC_004 to _006 are the scenes in it with
      // figure rows.
      case SCENE002_BASIC_001:
        dispText = "ルールに従って駒を動かすだけでは将棋を楽しむことはできません。"
          + "ここでは、将棋の基本的な指し方について説明します。"
          + "概要しか説明しませんので、詳しく知りたい方は解説書で勉強してください。"
          + "";
        break;
      case SCENE002_BASIC_002:
        dispText = "将棋に勝つためには相手の王を取る(詰ませる)必要があります。"
          + "そのためには、";
        dispText += "\n\n";
        dispText += "(1)自分の駒を相手の陣内に侵入させる\n";
        dispText += "(2)相手の陣内に侵入させた駒を相手の王に近づける\n";
        dispText += "\n";
        dispText += "が必要です。";
        break;
      case SCENE002_BASIC_003:
        dispText = "将皇の実戦練習には「ずっとあなたの手番(1)」というモードがあります。"
          + "これは、自分だけが駒を動かせる練習モードで、コンピュータは指し手をパスします。\n"
          + "本モードで、駒の動かし方を覚えながら「駒を相手の陣内に侵入させる」"
          + "「相手の王に近づける」を実践して相手の王をとってください。"
          + "";
        break;
      // Row 2, 1 in figureList: figure 1 has three steps and figure 2 has two, matching the two
      // figures the text mentions.
      case SCENE002_BASIC_004:
        dispText = "「ずっとあなたの手番(1)」に勝利したら、次は「ずっとあなたの手番(2)」をプレイしてみましょう。"
          + "このモードは、王手がかかった時だけコンピュータが応手を返します。"
          + "具体的にいうと、前回は▲７六歩、△パス、▲３三角成、△パス、▲５一馬で王を取って勝ちだったのが(図1)、"
          + "今回は▲３三角成が王手になるため、△同桂と馬が取られます(図2)。\n";
        dispText += "少し難しくなりましたね。";
        dispText += "さて、どうやって勝てばよいでしょうか？";
        break;
      // Row 5, 1: figure 1 has six steps and figure 2 has two.
      case SCENE002_BASIC_005:
        dispText = "とりあえず王手にならないように相手の駒をたくさん取ってみましょう。"
          + "飛車先をついていくのが一番早いです。"
          + "▲２六歩、▲２五歩、▲２四歩、▲２三歩成、▲２二と、▲３一と(図１)と駒を取っていきます。"
          + "次に▲４一とを指すと王手になりますので、△同王と取り返されます(図２)。";
        dispText += "それでもよいのですが、今回は駒を１枚も取られずに勝ってみましょう。";
        break;
      // Row 3, 5: four steps for figure 1 and six for figure 2.
      case SCENE002_BASIC_006:
        dispText = "▲２一飛成を指します(図１)。";
        dispText += "これで、と金と龍の２枚の駒で４一の地点を攻める形ができました。";
        dispText += "この状態で▲４一と△同王とした場合は、";
        dispText += "▲同龍で王を取れます(図１)。";
        dispText += "したがって、王は逃げるしかありません。";
        dispText += "△６二王、▲３二龍、△５二金、▲４二と、▲５二と△７二王と相手王を追い詰めていきます(図２)";
        break;
      case SCENE002_BASIC_007:
        dispText = "最後の仕上げです。取った駒を相手陣に打ちつけましょう！\n";
        dispText += "将棋はチェスと違い、取った相手の駒を自分の駒として使えるという独特なルールがあります。";
        dispText += "マス目が空いていればどこにでも打てる(禁じ手以外)ため、駒を打つことで一気に敵陣を攻略することができます。";
        dispText += "さて、何をどこに打てばよいでしょうか？";
        break;
      case SCENE002_BASIC_008:
        dispText = "▲６一銀、または▲６一角が正解です。";
        dispText += "左斜め下に利きがあるため王手がかかります。";
        dispText += "相手は逃げることも、駒を取る事もできないため、これで先手の勝ちとなります。";
        break;
      case SCENE002_CONCLUSION:
        dispText =
            "何となく将棋の流れというものが分かりましたでしょうか？\n"
                + "実際は、相手も駒を動かすためもっと色々な事を考える必要があります。"
                + "続きは、基本的な攻め方、守り方の章をご覧ください！";
        break;
      // Start of the attack chapter; ATKMOVE_004, ATKTORI_004, _007, _012 and ATKUTI_003 have
      // figure rows.
      case SCENE003_BASIC_001:
        dispText = "ここでは攻めに関する基本的な考え方について説明します";
        break;
      case SCENE003_BASIC_002:
        dispText = "将棋の攻めは、";
        dispText += "\n\n";
        dispText += "・自分の駒を敵陣に侵入させる\n"
          + "・相手の駒を取る\n"
          + "・取った駒を使って攻める\n";
        dispText += "\n";
        dispText += "が基本です。";
        break;
      case SCENE003_ATKMOVE_001:
        dispText = "～自分の駒を敵陣に侵入させる～\n";
        dispText += "\n";
        dispText += "基本の考え方で説明した通り、将棋は自分の駒を敵陣に侵入させないと勝つことができません。"
            + "戦法によって使う駒は変わってきますが、飛車や角を侵入させると戦いを有利に進めることができます。";
        break;
      case SCENE003_ATKMOVE_002:
        dispText = "～自分の駒を敵陣に侵入させる～\n";
        dispText += "\n";
        dispText += "飛・角を敵陣に侵入させるには、邪魔になっている歩を動かす必要があります。"
            + "▲７六歩や▲２六歩を指していきましょう。"
            + "将棋で最初にこれらの手を指すのは定型化されており「定跡」と呼びます。"
            + "";
        break;
      case SCENE003_ATKMOVE_003:
        dispText = "～自分の駒を敵陣に侵入させる～\n";
        dispText += "\n";
        dispText += "まずは、深く考えずに駒をひたすら前に進めてみましょう！";
        dispText += "ですが、何の指針がないのも困ると思いますので、いくつか気を付けた方がよい事をまとめます。";
        break;
      // Row 5, 12: six steps for figure 1 and thirteen for figure 2.
      case SCENE003_ATKMOVE_004:
        dispText = "～自分の駒を敵陣に侵入させる～\n";
        dispText += "\n";
        dispText += "最初は歩を前に進めていきましょう。ただし闇雲に進めると相手に取られてしまいます(図１)。"
            + "進めた歩が取られないように・他の駒もすこしずつ前に進めていきましょう。歩の直下に銀や金がある形が好ましいです(図２)。";
        break;
      case SCENE003_ATKMOVE_005:
        dispText = "～自分の駒を敵陣に侵入させる～\n";
        dispText += "\n";
        dispText += "飛車や香車は前方向に連続で進めるため、前の歩が取られても取り返す事ができます。"
            + "ここを起点に駒を進めていきましょう。";
        break;
      case SCENE003_ATKMOVE_006:
        dispText = "～自分の駒を敵陣に侵入させる～\n";
        dispText += "\n";
        dispText += "敵陣の３段目以内に動かす事ができれば駒を成ることができます。攻撃力がアップしますので、"
            + "成れる駒はどんどん成っていきましょう！";
        break;
      case SCENE003_ATKMOVE_007:
        dispText = "～自分の駒を敵陣に侵入させる～\n";
        dispText += "\n";
        dispText += "なお、対局の最初の方は(序盤といいます)駒の進め方がほとんど場合定型化されています。"
            + "詳しく知りたい方は、駒組みの章や書籍をご覧ください。";
        break;
      case SCENE003_ATKTORI_001:
        dispText = "～相手の駒を取る～\n" + "\n";
        dispText +=
        "相手の駒を取る事は将棋において非常に重要です。駒を取れば相手の防御力はダウンします。"
            + "また、取った駒を自分で使えて攻撃力がアップするという一石二鳥の効果があります。"
            + "ここでは、駒の取り方を勉強しましょう。";
        break;
      case SCENE003_ATKTORI_002:
        dispText = "～相手の駒を取る～\n";
        dispText += "\n";
        dispText +=
        "自分の駒が動かせる範囲内に相手の駒があるとき、その駒を取る事ができます。"
            + "しかし、駒を取った直後に相手に取り返される可能性がありますので、慎重に考える必要があります。"
            + "次ページで例を示します。";
        break;
      case SCENE003_ATKTORI_003:
        dispText = "～相手の駒を取る～\n";
        dispText += "\n";
        dispText +=
        "飛車で金を取る例を考えてみましょう。この局面では、金の場所に動かせる相手の駒が存在しません。"
            + "従って飛車を動かして金を取っても取り返される恐れはありません。"
            + "これを○○の駒をタダで取れるという言い方をします。";
        break;
      // Row 1, -1: one figure of two steps, so figureNum becomes 1.
      case SCENE003_ATKTORI_004:
        dispText = "～相手の駒を取る～\n";
        dispText += "\n";
        dispText +=
        "では、この局面はどうでしょうか？金の場所に動かせる歩が存在しますね(これを金の場所に歩が利いているという言い方をします)。"
            + "飛車を動かして金を取ると歩で取り返されてしまいます(図１)";
        break;
      case SCENE003_ATKTORI_005:
        dispText = "～相手の駒を取る～\n";
        dispText += "\n";
        dispText +=
        "最終的には自分の飛車と相手の金を交換する形になりました。将棋の駒の価値は一般的には";
        dispText += "\n\n";
        dispText += "歩＜香＜桂＜銀＜金＜角＜飛\n\n";
        dispText +=
        "であると言われています。つまり、自分にとって損な取引になってしまいました。"
            + "駒を取る時は、取り返されるリスクと駒を交換した時の損得について考える事が重要です。";
        break;
      case SCENE003_ATKTORI_006:
        dispText = "～相手の駒を取る～\n" + "\n";
        dispText +=
        "ちなみに、お互いが初心者でない限り何もせず駒がタダで取れることはありません。"
            + "相手の駒を取るための仕掛けが必要になります。";
        break;
      // Row 2, 2: both figures have three steps.
      case SCENE003_ATKTORI_007:
        dispText = "～相手の駒を取る～\n" + "\n";
        dispText +=
        "○○をして相手が何もしなかったら××ができる。という事を考えながら駒を動かしましょう。"
          + "例えば、\n";
          dispText += "\n";
          dispText += "・角を動かして次に成れる(図１)\n";
          dispText += "・桂馬を動かして次に取れる(図２)\n";
          dispText += "\n";
          dispText += "など、相手がリスクを回避しなかった時に自分が有利になる手をどんどん仕掛けていきましょう。";
        break;
      case SCENE003_ATKTORI_008:
        dispText = "～相手の駒を取る～\n" + "\n";
        dispText +=
        "○○をすると相手が何をしても××となり有利になる、という手があれば最高です。"
            + "ここでは、その一例である両取りについて説明します。";
        break;
      case SCENE003_ATKTORI_009:
        dispText = "～相手の駒を取る～\n" + "\n";
        dispText += "両取りとは、１回の指し手で複数の駒を取れる可能性がある手を指す事です。";
        dispText += "一番わかりやすいのが桂馬による両取りでしょう。"
            + "このように両取りをかけると、相手はどちらかの駒を逃がしても、残りの１枚を必ず取られてしまいます。";
        break;
      case SCENE003_ATKTORI_010:
        dispText = "～相手の駒を取る～\n" + "\n";
        dispText += "これも両取りですね。";
        break;
      case SCENE003_ATKTORI_011:
        dispText = "～相手の駒を取る～\n" + "\n";
        dispText += "これも両取りです。角と飛車は動かせる範囲が広いため両取りをかけるチャンスが多いです。";
        break;
      // Row 0, -1: one figure with a single step, shown as 1/1 in the header.
      case SCENE003_ATKTORI_012:
        dispText = "～相手の駒を取る～\n" + "\n";
        dispText
        += "ちょっと難しいですが、ここからも両取りをかける事ができます。飛車の利きを止めていた銀を動かす事で、銀による攻撃と飛車による攻撃がダブルで決まります(図１)";
        break;
      case SCENE003_ATKTORI_013:
        dispText =
            "～相手の駒を取る～\n"
                + "\n"
                + "覚えておきたい攻めの手順はまだまだあります。今後のバージョンアップで少しずつ拡充していきたいと思います。";
        break;
      case SCENE003_ATKUTI_001:
        dispText = "～取った駒で攻める～\n";
        dispText += "\n";
        dispText += "次は、取った駒を使って相手を攻める事について説明していきます。";
        break;
      case SCENE003_ATKUTI_002:
        dispText = "～取った駒で攻める～\n";
        dispText += "\n";
        dispText += "取った駒は、「行き所のない場所」「２歩」「打ち歩詰め」の禁じ手に該当しなければ、空いてるマス目のどこにでも打つ事ができます。";
        break;
      // Row 2, 3: three steps for figure 1 and four for figure 2.
      case SCENE003_ATKUTI_003:
        dispText = "～取った駒で攻める～\n";
        dispText += "\n";
        dispText += "そのため、敵陣に打ってすぐに成る(図１)、両取りをかける(図２)などの威力の高い攻撃を繰り出すことができます。";
        break;
      case SCENE003_CONCLUSION:
        dispText = "簡単ですが、攻め方について説明をしました。今後のバージョンアップでコンテンツを増やしていこうと思います。";
        break;

      // Start of the defence chapter; DEFSTOP_001, DEFSTOP_003 and DEFCOUNTER_002 have figure
      // rows.
      case SCENE004_BASIC_001:
        dispText = "ここでは守りに関する基本的な考え方について説明します。";
        break;
      case SCENE004_BASIC_002:
        dispText = "将棋の守りは、";
        dispText += "\n\n" +
            "・攻められている駒を逃がす\n" +
            "・攻められている駒(場所)を守る\n";
        dispText += "\n" +
        "が基本です。";
        break;
      case SCENE004_DEFMOVE_001:
        dispText = "～攻められている駒を逃がす～\n";
        dispText += "\n";
        dispText += "これは直感的に考えてすぐわかると思います。そのままでは、相手に駒を取られてしまう場合、相手の駒が動ける範囲外に逃げることで危機を回避できます。";
        break;
      // Row 1, 2: two steps for figure 1 and three for figure 2.
      case SCENE004_DEFSTOP_001:
        dispText = "～攻められている駒(場所)を守る～\n";
        dispText += "\n";
        dispText += "攻められている駒(場所)を守る方法もあります。例えばこの局面の場合、角が取られそうですが、角を逃がすと銀を取られてしまいます(図１)。"
            + "この時は攻められている角に金の利きをつけて防ぎます。これで角が取られても取り返す事ができます(図２)";
        break;
      case SCENE004_DEFSTOP_002:
        dispText = "～攻められている駒(場所)を守る～\n";
        dispText += "\n";
        dispText += "先ほどの局面では、歩を打って利きをつけることで防ぐ手段もあります。";
        break;
      // Row 0, -1: one single-step figure.
      case SCENE004_DEFSTOP_003:
        dispText = "～攻められている駒(場所)を守る～\n";
        dispText += "\n";
        dispText += "香・角・飛に攻められているときは、攻められている場所を直接守るのではなく、間接的に守る方法があります。"
          + "例えば本局面では、そのままでは王を取られてしまいますが、角と王の間に歩を挟むことで、角の脅威を防ぐことができます(図1)。";
        break;
      case SCENE004_DEFCOUNTER_001:
        dispText = "～反撃する～\n";
        dispText += "\n";
        dispText += "相手の駒を逆に攻めることで危機を回避する方法もあります。"
          + "例えばこの局面では、銀と香車が馬に攻められており、両方を守る手段がありません。"
          + "どうすればよいでしょうか？";
        break;
      // Row 1, -1: one figure of two steps.
      case SCENE004_DEFCOUNTER_002:
        dispText = "～反撃する～\n";
        dispText += "\n";
        dispText += "飛車を打って王手馬取りをかけるのが正解です。王手が優先されますので、相手は防ぐしかありませんが、"
            + "馬を取る事で危機を回避することができます(図１)。最高の反撃です。";
        break;
      case SCENE004_CONCLUSION:
        dispText = "以上で守り方の説明を終わります。";
        break;

      // Start of the formation chapter; YAGURA_001 and MINO_001 have figure rows.
      case SCENE005_BASIC_001:
        dispText = "～駒組み～\n";
        dispText += "\n";
        dispText += "ここでは、将棋の駒組みについて説明します。";
        break;
      case SCENE005_BASIC_002:
        dispText = "～駒組み～\n";
        dispText += "\n";
        dispText += "前章でも説明しましたが、序盤の戦法は定跡と呼ばれるパターンが存在しており、定跡に従って指すのが強くなる近道です。\n" +
            "飛車を横に動かさずに戦う「居飛車」、飛車を王の左側に動かして戦う「振り飛車」に大別されます。";
        break;
      case SCENE005_BASIC_003:
        dispText = "～駒組み～\n";
        dispText += "\n";
        dispText += "また、戦いを始める前に自分の王を守るための囲いを作ります。今回は居飛車の矢倉(金矢倉)、振り飛車の美濃囲いを紹介します。";
        break;
      // Row 15, -1: one figure of sixteen steps, the largest step count in figureList.
      case SCENE005_YAGURA_001:
        dispText = "～駒組み～\n";
        dispText += "\n";
        dispText += "矢倉はお互いが居飛車で戦うときに主に使われる囲いです。縦からの攻撃には強いですが、横からの攻撃には比較的弱いという特徴を持ちます。" +
            "駒組みの仕方は図１を参照してください。もちろん相手の指し方によって手順を変えていく必要があります。";
        break;
      // Row 11, -1: one figure of twelve steps.
      case SCENE005_MINO_001:
        dispText = "～駒組み～\n";
        dispText += "\n";
        dispText += "美濃囲いは自分が振り飛車で戦うときに使用する囲いです。横からの攻撃には強いですが、縦からの攻撃には比較的弱いという特徴を持ちます。" +
            "駒組みの仕方は図１を参照してください。もちろん相手の指し方によって手順を変えていく必要があります。";
        break;
      case SCENE005_CONCLUSION:
        dispText = "囲いについて説明しました。今後のバージョンアップでコンテンツを増やしていこうと思います。";
        break;

      // Start of the terms chapter; SEN_002 is its only scene with a figure row.
      case SCENE006_BASIC_001:
        dispText = "ここでは、将棋を指すうえで知っておいた方がよい用語とルールについて説明します。";
        break;
      case SCENE006_KIFU_001:
        dispText = "～棋譜～\n";
        dispText += "棋譜とは、将棋の対局を記録するために用いる記号の事です。どの局面でどの手が指されたかを知る事ができます。";
        break;
      case SCENE006_KIFU_002:
        dispText = "～棋譜～\n";
        dispText += "棋譜の指し手は「どの種類の駒を」「どこに動かした」という情報で表記されます。一般的に以下のような形式で表記されます。\n" +
            "<例>▲７六歩\n" +
            "▲：先手であることを示す(後手の場合は△)\n" +
            "７：先手から見た横位置を示す\n" +
            "六：先手から見た縦位置を示す\n" +
            "歩：動かした又は打った駒の種類を示す\n";
        break;
      case SCENE006_KIFU_003:
        dispText = "～棋譜～\n";
        dispText += "▲７六歩の場合、右から７番目、上から６番目のマスに歩を動かすという意味になります。";
        break;
      case SCENE006_KIFU_004:
        dispText = "～棋譜～\n";
        dispText += "駒が成る場合は、末尾に「成」と書きます。\n" +
            "<例>▲２二角成\n\n" +
            "駒が成れる場合で意図的に成らない場合は、末尾に「不成」と書きます。\n" +
            "<例>▲２二角不成";
        break;
      case SCENE006_KIFU_005:
        dispText = "～棋譜～\n";
        dispText += "これだけでは特定できない場合「どこにあった駒を動かした」という情報を追加します。\n"
            + "例えば、本局面で５八に金を動かす場合、";
        dispText += "４九の金か６九の金かを特定できません。";
        dispText += "そのため、右にある４九の金を動かす場合は▲５八金右、左にある６九の金を動かす場合は、▲５八金左のように表記します。"
            + "位置表記は「左」「直」「右」、「上」「寄」「引」があります。";
        break;

      case SCENE006_SEN_001:
        dispText =
        "～千日手～\n"
        + "千日手とは対局中に同一の盤面状態が４回現れる事をいいます。"
        + "このような場合、勝負が永遠に終わらない可能性が高いため、引き分け再試合となります。";
        break;
      // Row 4, -1: one figure of five steps.
      case SCENE006_SEN_002:
        dispText =
        "～千日手～\n"
        + "千日手は原則的に引き分け再試合となりますが、一部例外があります。"
        + "千日手に至る局面で一方が王手をかけている場合(図1)、王手をかけた側のプレイヤーは反則負けになります。"
        + "この場合は、王手をかけている側が千日手を回避しなければなりません。";
        break;

      case SCENE006_JISYOUGI_001:
      dispText =
        "～持将棋～\n"
        + "持将棋とは、双方の王が敵陣３段目以降に侵入して詰ませることが困難になったときに成立させるルールです。"
        + "持将棋になった場合、自分の駒(持ち駒含む)を点数化して勝敗を判定します。";
      break;
    case SCENE006_JISYOUGI_002:
      dispText =
        "～持将棋～\n"
        + "駒の点数は、飛車(龍)と角(馬)が5点、その他の駒を1点(ただし王は0点)として計算します。24点に満たない方が負けとなります。"
        + "両者とも24点以上あれば引き分け再試合です。\n"
        + "\n"
        + "[補足]\n"
        + "将皇には持将棋判定が実装されていません。ご了承ください。"
        ;
      break;

    case SCENE006_CONCLUSION:
      dispText = "以上で説明を終わります。";
      break;
    }
    // Null is returned as is for scenes without a case; screenUpdate passes it on to the text view
    // unchanged.
    return (dispText);
  }


    /* コメント画面処理 */
    private String screenUpdateProblemCommentBasic(Scene scene) {
        // Starts as an empty string, so a scene without a case, such as a sentinel or
        // COMMENT_ATK016_001, yields "" rather than null.
        String s = "";
        switch (scene) {
            case COMMENT_BASIC004_001:
                s = "本問題は飛車を２三の位置に動かせばクリアですが、初期局面では歩が邪魔をして飛車を直接動かせません。" +
                    "そのため、邪魔な歩を動かしてから飛車を動かせば良いです。\n" +
                    "▲２三歩成→▲２二と→▲２三飛成などでクリアとなります。";
                break;
            case COMMENT_BASIC008_001:
                s = "▲４二金、▲５二金、▲６二金のいずれかで金を上に動かせば、次に自分の手番が来た時に王を取る事ができます。これを王手をかけたといいます。";
                break;
            case COMMENT_BASIC009_001:
                s = "飛車の縦利きを生かして５筋目に飛車を打つか、横利きを生かして１段目に飛車を打てば王手になります。";
                break;
            case COMMENT_BASIC010_001:
                s = "王手回避問題です。金を取らないで逃げる手は王が取られてしまうので、金を取って王手を回避します。";
                break;
            case COMMENT_BASIC011_001:
                s = "前問に続いて王手回避問題です。今度は金を取ると歩で王が取られてしまうため、金が動ける範囲から王を逃がします。４九、５九、６九に逃げれば良いです。";
                break;
            case COMMENT_BASIC012_001:
                s = "遠方の駒から王手をかけられた時の問題です。▲８八王と動かしても王手を回避できません。３三の角を取る事もできません。" +
                    "そのため、角の利きを止めることで王手を回避します。▲８八金、▲７七銀、▲７七桂が正解です。";
                break;
            case COMMENT_BASIC013_001:
                s = "前問と同じコンセプトの問題です。▲６六歩と持ち駒を使って相手の角利きを止めるのが正解です。(▲６六飛も正解扱いですが、飛車がタダで取られて詰んでしまいます・・・)";
                break;
            case COMMENT_ATK001_001:
                s = "▲４一銀に打つと金と飛車の両取りをかける事ができます。「割り打ちの銀」と呼ばれる攻めの基本手筋なのでぜひ覚えてください。";
                break;
            case COMMENT_ATK002_001:
                s = "飛車で両取りを書ける問題です。２枚の金に同時に取りをかけられる場所を探しましょう。▲８一飛または▲２五飛と打てば両取りがかけられます。";
                break;
            case COMMENT_ATK003_001:
                s = "まず、角が成れる場所が後手陣にあるかを確認してみましょう。１段目と２段目は攻める場所がありません。３段目は２三、４三、５三、６三に角を成る事ができます。しかし１か所だけを狙う手だと相手に防がれてしまいます。";
                break;
            case COMMENT_ATK003_002:
                s = "正解は２三と６三の地点を同時に狙う▲４五角です。後手は両方を同時に防ぐことができません。";
                break;
            case COMMENT_ATK004_001:
                s = "桂馬で両取りをかけて銀を取る問題です。▲４三桂または▲６三桂で王手をかけ、後手が王を逃げたら銀を取るのが正解です。なお、▲２三桂で銀香の両取りをした場合は銀が逃げられてしまうので不正解です。";
                break;
            case COMMENT_ATK005_001:
                s = "空き王手を学ぶ問題です。空き王手は、走り駒(香・角・飛など連続で何マスも動かせる駒)の利き上にある自分の駒を動かしてかける王手のことです。動かした駒と走り駒の両方で同時に攻める事ができるため、有力な指し手になりやすいです。";
                break;
            case COMMENT_ATK005_002:
                s = "本局面で空き王手をかけるには銀を動かす必要があります。ではどこに銀を動かせばよいでしょうか？▲１五銀や▲３五銀と引いて空き王手をかけた場合は、△２三金と防がれたあとの攻撃が続きません。引いた銀が攻めに使えていないからです。";
                break;
            // Row 1, -1 in figureList: one figure of two steps.
            case COMMENT_ATK005_003:
                s = "正解は▲３三銀成の空き王手です。△３一王は銀の丸損ですから△同玉の１手ですが、▲２一飛成で駒得になりました(図１)";
                break;
            case COMMENT_ATK006_001:
                s = "飛車を敵陣に打って攻める問題です。敵陣かつ相手に取られない場所に飛車を打てばＯＫです。実戦では桂馬が取れた方がよいので▲３一飛か▲４一飛と打って▲２一飛成とするのがよいでしょう。";
                break;
            case COMMENT_ATK007_001:
                s = "香車で両取りをかける問題ですが、ひと工夫必要です。正解は▲１三香不成です。角が逃げなければそのまま取れますし、角が逃げた場合は金がとれます。なお、▲１三香成の場合は香の縦利きが消えるので両取りにはなりません。";
                break;
            case COMMENT_ATK008_001:
                s = "▲５三桂不成で両取りをかけて金を取るのが正解です。今回も成りでなく不成りで攻めるのがポイントです。";
                break;
            case COMMENT_ATK009_001:
                s = "２一の金は、縦又は斜めに動かすと王が取られてしまうため動かせない点に着目します。▲３二金と打てば相手の金は動かせず、次に先手が２一の金を取る手を防げません。これで駒得になります。王と飛車(龍)の間に駒が１枚しかない時は、このような攻めパターンが存在する可能性を意識しておきましょう。";
                break;
            case COMMENT_ATK010_001:
                s = "今度は角の利きで攻めるパターンです。７三の歩は角の利きがあるため動かす事ができません。７一の金は王が動くと飛車で取られてしまいます。この２点を踏まえて▲７四桂を導き出します。";
                break;
            case COMMENT_ATK010_002:
                s = "▲７四桂に対して△同歩はできない(王がとられる)ため△９二王しかありませんが、▲７一飛成で金がとれます。";
                break;
            case COMMENT_ATK011_001:
                s = "９問目と同様に金が下に動かせない事に着目します。▲７一銀と打てば相手は王を逃がすしかありませんが、先手は金がタダでとれます。";
                break;
            // Row 2, -1: one figure of three steps.
            case COMMENT_ATK012_001:
                s = "と金を使った攻めです。▲５二歩成に対して後手は△７一金と逃げますが、龍の横利きがありますので▲６二と(図１)で追い詰める事ができます。６二とを取っても龍で取り返せますし、逃げなければそのまま金を取れます。";
                break;
            // Row 1, -1: one figure of two steps.
            case COMMENT_ATK013_001:
                s = "垂れ歩の手筋に関する問題です。一見うまく行きそうな▲２三歩は△３一角と逃げられたあとに続く攻めがありません(図１)(▲２二歩成は△同金で駄目)";
                break;
            case COMMENT_ATK013_002:
                s = "ここは１マス開けて▲２四歩と打つのが正解です。▲２三の地点の利きは、先手が２(歩・飛)、後手が１となっており、後手は先手の歩成りを受ける手がありません。";
                break;
            // Row 0, -1: one single-step figure.
            case COMMENT_ATK014_001:
                s = "まず、初期局面で後手玉に詰みはありませんが、持ち駒に金があれば▲８二金(図１)で詰む事に気がつきましょう。";
                break;
            // Row 2, -1: one figure of three steps.
            case COMMENT_ATK014_002:
                s = "局面全体を見渡すと５二にある金は飛車で取ることができます。普通の状態で▲５二飛成は△同金で駒損する悪手なのですが、今回は▲５二飛成に△同金だと▲８二金(図１)で後手玉が詰むため好手なのです。このように、特定の持ち駒が増えたら後手玉が詰む、という事から逆算して指し手を組み立てるクセをつけましょう。";
                break;
            case COMMENT_ATK015_001:
                s = "２枚替えに関する問題です。大駒を取られないように指すのは一般的には重要なのですが、先手の角or飛と相手の金銀２枚と交換するのは先手にとって有利です。今回は成駒もつくれて更に有利です。";
                break;
            case COMMENT_DEF001_001:
                s = "このままだと△２四歩で飛車が取られてしまうので、飛車が取られない位置に駒を動かしましょう。";
                break;
            case COMMENT_DEF002_001:
                s = "５七の地点の利きは、先手：０、後手：１のため相手に攻め込まれてしまいます。この地点に利きをつける事で相手の攻めを防ぎましょう。▲５八金右(左)、▲４八銀などが正解です。";
                break;
            case COMMENT_DEF003_001:
                s = "このままでは桂馬を取られてしまいます。桂馬を動かして逃がす事はできません。ではどうすれば良いかというと、▲５九歩と打つ手が正解です。このように、金の下の最下段に歩を打って飛車の横利きを止める手を「底歩を打つ」といいます。底歩は相手の攻めを遅らせる好手になりやすい手です。";
                break;
            case COMMENT_DEF004_001:
                s = "序盤でよく出現する局面です。このままでは△８七歩と打たれて角が取られてしまうので相手の打ちたい８七に自分の歩を打って防ぎます。";
                break;
            // Row 2, -1: one figure of three steps.
            case COMMENT_DEF005_001:
                s = "前問に続いて序盤でよく出現する局面です。このままでは△８六歩▲同歩△同飛(図1)で飛車を自由にさせてしまうため、８六の地点に利きをつけて歩を交換させないようにします。▲７七角と上がれば飛車先を交換できません。";
                break;
            case COMMENT_DEF006_001:
                s = "このままでは△８八香成、または△８八角成で詰まされてしまいます。相手の香車か角の利きを止めなければいけませんが、８筋は既に歩があるため打つ事ができません。正解は▲７七歩です。";
                break;
            case COMMENT_DEF007_001:
                s = "このままでは△５八金打で詰まされていまいます。王を逃げた場合でも頭金(王の上に金を置く)で詰みです。この場合は、▲５八金など持ち駒の金を使って相手の攻めを防ぐのが正解です。";
                break;
            case COMMENT_DEF009_001:
                s = "取られそうな駒を逃がすだけでなく反撃も意識しましょう。▲６八金と逃げれば相手の銀を攻める事ができ有効な反撃となります。";
                break;
            case COMMENT_DEF010_001:
                s = "８七の地点の利きは、先手：１、後手：２のため相手に攻め込まれてしまいます。この地点に利きをつける事で攻めを防ぎましょう。▲８八銀が正解です。";
                break;
            case COMMENT_DEF011_001:
                s = "王を７九、８九、９九のどこに逃げれば詰みを回避できるかを問う問題です。銀は横には動けない事を認識したうえで▲７九王と逃げるのが正解です。";
                break;
            default:
                break;
        }
        // Every case assigns a literal and the default keeps "", so this method never returns
        // null.
        return s;
    }

	/*
	 * Maps each review scene to its explanatory text, which the activity shows to the user.
	 * Scenes without a text give null.
	 */
	private String screenUpdateReview001(Scene nextScene) {
		// Assigned in every case; the default returns null directly instead of reaching the final
		// return.
		String message;
		switch(nextScene){
		// Start scene of the first review, set by onCreate for that key.
		case REVIEW001_000:
			message = "ここでは、ユーザと将皇入門編のCOMが対局した棋譜について、作者がてきと～に解説をしていきます。"
				+ "初心者向けの解説のため、あまり複雑な事は説明しません(できません)。"
				+ "何かの参考にしていただければ幸いです。\n\n"
				+"ユーザが先手でCOMが後手です。次へをタップして指し手を進めてください。";
			break;
		case REVIEW001_001:
			message = "初手の▲２六歩は、飛車を動かさないで戦う居飛車の戦型でよく使われる手です。";
			break;
		case REVIEW001_003:
			message = "飛車先の歩をついていくのは理にかなった手です。";
			break;
		// Row 3, -1 in figureList: one figure of four steps.
		case REVIEW001_004:
			message = "COMは△３三角と受けました。"
				+ "受けなかった場合は、▲２四歩と突いて飛車先の歩を交換できます(図1)。"
				+ "お互いの歩を交換するだけなので損得のない取引に見えますが、"
				+ "先手の飛車の利きが相手の陣地まで届くようになり、先手側が有利になる交換です。";
			break;
		case REVIEW001_007:
			message = "▲３八銀は棒銀を狙った手です。棒銀とは飛車と銀を組み合わせて敵陣を突破する戦術です。"
				+ "狙いが簡単で初心者に分かりやすいですが、プロ棋士も採用する奥深い戦術です。";
			break;
		case REVIEW001_011:
			message = "銀を前方に進めていきます。";
			break;
		case REVIEW001_015:
			message = "銀をさらに進めていきます。";
			break;
		case REVIEW001_017:
			message = "最初に敵陣を攻める場合、歩を交換しながら駒を敵陣に進めていくのが基本戦略となります。"
				+ "本局では銀を進めるために、銀の隣の筋(1筋・3筋)にある歩を進めています。"
				+ "よい手だと思います。";
			break;
		case REVIEW001_019:
			message = "▲３五歩と突いて歩の交換をしていきます。";
			break;
		// Row 1, -1: one figure of two steps.
		case REVIEW001_021:
			message = "後手が歩を取ってこなかったため▲３四歩と自分から取りにいきました。"
				+ "これでもよいと思いますが、▲３八飛と寄って先手の駒を３筋に集中させた方が良かったかもしれません(図１)。"
				+ "ただし、この辺りは数手先を読まないと分からない部分なので、もっと将棋が指せるようになってから考えればよいと思います。";
			break;
		case REVIEW001_023:
			message = "後手の金に対して歩を打って金取りをかけました。"
				+ "金が逃げられる箇所は1箇所しかないため後手は△４五金の1手です。";
			break;
		// Row 1, -1: one figure of two steps.
		case REVIEW001_024:
			message = "金は、王を守るための駒としてできるだけ王の近くに配置するのが序盤の基本です。"
				+ "逆にいえば、相手の金を王から引き離せば戦局を有利に進めることができます。"
				+ "そういった意味で▲３五歩の狙いは悪くないのですが・・・。"
				+ "いざ△４五金と指されると、中央が制圧されて嫌な感じです。\n\n"
				+ "ここは、金の逃げ道を先に無くす▲４六歩か、３筋の利きを強化する▲３八飛の方が良かったかもしれません(図１)。";
			break;
		case REVIEW001_025:
			message = "▲３四歩で角取りをかけました。";
			break;
		case REVIEW001_026:
			message = "う～ん。角を逃げられた後の形をみると３四の歩が孤立無援で取られてしまいそうです。";
			break;
		// Row 0, -1: one single-step figure.
		case REVIEW001_027:
			message = "▲３七銀と指したのですが、△３五金とされると３四の歩が助からないため、良くないように思います(図1)。"
				+"ここは▲３八飛と寄って３四の歩に利きをつけてから、４九の金や７九の銀を上段にあげて陣形を盛り上げていくのが無難かと思います。";
			break;
		// Row 1, -1: one figure of two steps.
		case REVIEW001_031:
			message = "歩の前に飛車が進んでいる形は、飛車を活用するのが難しくなるため好ましくありません。"
			+ "ただし、ここで▲２八飛と引いても△３四金と取られてどちらにしても厳しいですね(図１)。";
			break;
		case REVIEW001_035:
			message = "今まで活用できていなかった７九の銀を動かしました。"
			+ "将棋では、攻めにも守りにも活用できていない状態の駒を「遊び駒」と呼びます。"
			+ "勝利するためには遊び駒をできるだけ作らない事が重要です。";
			break;
		case REVIEW001_043:
			message = "COMがもたもたしている間に、７四の地点に対して歩、銀、飛の集中攻撃ができる形になりました。"
			+ "これは素晴らしい形です。";
			break;
		case REVIEW001_045:
			message = "すぐ仕掛けていきます。";
			break;
		// Row 3, -1: one figure of four steps.
		case REVIEW001_049:
			message = "銀を敵陣に進めていきます。あと少しで成れるところまできました。"
			+ "なお、ここでは▲７三飛成、△同桂、▲７一飛も有力な手です(図１)。";
			break;
		// Row 2, -1: one figure of three steps.
		case REVIEW001_051:
			message = "▲７三歩は、数手先の局面を見据えた素晴らしい手です。"
			+ "先手としては、７四の銀を６三か８三に成りたいのですが、すぐに成ると飛車がとられてしまいます(図１)。"
			+ "しかし、歩を打って飛車の利きを先に止めておけば飛車を取られる事はありません。";
			break;
		case REVIEW001_053:
			message = "無事に銀を成る事ができました。";
			break;
		case REVIEW001_055:
			message = "畳み掛けるように歩を成っていきます。この局面は先手がかなり優勢です。"
			+"勝勢といってもいいでしょう。";
			break;
		case REVIEW001_057:
			message = "飛車の取り合いを選択しました。取り合った後の次の１手まで読めていればこれが正解ですが・・・。";
			break;
		// Row 0, -1: one single-step figure.
		case REVIEW001_059:
			message = "ここは▲６一飛で１手詰でした・・・(図１)。△４一王と逃げられて詰まないと思ってしまったのでしょうか？"
			+"飛車の影になっている利きを見落とすことは初心者にありがちなので、詰将棋の本などで勉強しましょう。";
			break;
		// Row 1, 2: two figures, of two and three steps, matching the two figures the text refers
		// to.
		case REVIEW001_061:
			message = "ここは▲５三成銀と金を取るべきです。"
			+ "後手が何も対処しなければ▲５二成銀で１手詰み(図１)、"
			+"△同角と取った場合は▲５二金の１手詰み(図２)。終盤は読みの力が必要になります。";
			break;
		case REVIEW001_063:
			message = "遊び駒の角を活用する良い手です。";
			break;
		case REVIEW001_067:
			message = "とりあえず飛車を敵陣に打っておけば、攻めのきっかけを作れると思います。";
			break;
		// Row 0, -1: one single-step figure.
		case REVIEW001_069:
			message = "６三の地点を攻めています。相手が何もしなかったら▲６三飛成でほぼ勝ちです(図１)。"
			+"このように、「相手が何もしなかったら〇〇」という考え方で攻めの形を組み立てていきましょう。";
			break;
		case REVIEW001_070:
			message = "金が逃げました。";
			break;
		case REVIEW001_071:
			message = "７三銀成らずで王手金取りだ！思ったら・・・";
			break;
		// Row 1, -1: one figure of two steps.
		case REVIEW001_072:
			message = "△４三王と逃げられて困ってしまいました。▲７四銀成と指すと、△４四王で角を取られてしまいます(図１)。"
			+"金・角交換では先手が損する交換です。";
			break;
		// Row 1, -1: one figure of two steps.
		case REVIEW001_075:
			message = "香が縦方向に連続して動かせる特性を生かした良い手です。王が逃げたら角を取る事ができます(図１)。"
			+"このように香車を使って両取りをかける事を「香車の田楽刺し」といいます。";
			break;
		case REVIEW001_076:
			message = "この歩打ちにはあまり意味がありません。";
			break;
		case REVIEW001_077:
			message = "なぜ歩を取らない？(アタック２５風に)";
			break;
		case REVIEW001_079:
			message = "同角で飛車が取られるのを見落としていたのでしょうか？";
			break;
		case REVIEW001_083:
			message = "相手の守り駒を攻めるという意味で攻める意図を持ったですが、空いたスペースに△２九飛と打たれるのが嫌な感じですね。";
			break;
		case REVIEW001_084:
			message = "飛車は相手の王を攻めてなんぼの駒ですから、自陣打つのは基本的に避けましょう。";
			break;
		case REVIEW001_086:
			message = "これはひどい。飛車はできるだけ攻め駒として使いましょう。";
			break;
		case REVIEW001_089:
			message = "王手金取りですね。";
			break;
		case REVIEW001_091:
			message = "相手が何もしなければ▲２五金の１手詰み。";
			break;
		case REVIEW001_093:
			message = "見逃してしまったようです。";
			break;
		case REVIEW001_095:
			message = "以上で先手の勝ちとなりました。\n\n"
			+ "序盤の棒銀での攻め方、それが失敗した後の陣形の立て直しは見事でした。"
			+ "終盤の１手詰を見逃さなければ入門レベルは卒業といってよいでしょう。";
			break;
		// Scenes with no case here give null; screenUpdate still redraws the board for them, so
		// moves without commentary are still shown.
		default:
			return null;
		}
		return message;
	}



	/**
	 * Returns the commentary text for the given scene of the second review game,
	 * or null when the scene has no commentary.
	 */
	private String screenUpdateReview002(Scene scene) {
		// Each case returns directly; a scene without a case leaves the switch and reaches the
		// return of null below.
		switch (scene) {
			// Start scene of the second review, set by onCreate for that key.
			case REVIEW002_000: return "解説２局目です。\n\nユーザが先手でCOMが後手です。次へをタップして指し手を進めてください。";
			case REVIEW002_001: return "初手の▲７六歩は最も一般的な指し方です。居飛車・振飛車のどちらの戦型にも対応できます。";
			case REVIEW002_002: return "後手の△３四歩も定跡通りの指し手です。他には△８四歩△５四歩などの手が指されています。";
			case REVIEW002_003: return "▲７五歩は飛車を７筋に動かす三間飛車を狙う指し方です。";
			case REVIEW002_005: return "定跡通り飛車を振ってきました。";
			case REVIEW002_007: return "これはあまり意味のない手ですね。何故意味がないかと聞かれると説明に困ってしまうのですが、序盤は定跡や明確な狙いをもつ場合を除いて大駒を動かさない方がよいです。";
			case REVIEW002_008: return "将皇が混乱して変な手を指してしまいました(笑)。飛車は相手玉を攻める駒としては強力なのですが、自玉を守る時はあまり役にたたないため(逆に足手まといになる)自玉から離して使いましょう。";
			// Row 2, 2 in figureList: two figures of three steps each.
			case REVIEW002_009: return "▲５五角は▲７四歩を狙った手です。▲７四歩を△同歩と取ると▲８二角成で飛車が取れる(図1)という先を読んだ良い発想です。\nちなみに中級者以上になると「後手は▲７四歩を防ぐために△５四歩とくるよな？▲４六角だと△４五歩で角が死ぬか(図2)・・・▲５五角は強引すぎるな」のようにさらに先を読んでいきます。";
			case REVIEW002_011: return "後手が△５四歩を指してこなかったので、先手の▲７四歩が攻めとして成立します。このように、相手が正しく受けなかった場合は「疑問手(悪手に近い手)」である▲５五角が「好手」に化けるのが将棋の面白いところです。";
			// Row 4, -1: one figure of five steps.
			case REVIEW002_015: return "５手の先読みができれば▲７四歩で一気に有利になると分かるのですが(図１)、そこまで読み切るのは難しいと思います。▲４八王は王を安全な場所に逃がすという意味で良い手です。";
			case REVIEW002_019: return "先手は美濃囲いを目指しているようです。";
			// Row 2, -1: one figure of three steps.
			case REVIEW002_021: return "美濃囲いじゃありませんでした。この囲いだと２７の位置に利いている駒が王しかなく、危険な感じがします。美濃囲いは図１のよう組みます。";
			// Row 3, -1: one figure of four steps.
			case REVIEW002_025: return "▲１六歩△同歩▲同香△同香▲同飛を狙った手でしょうか？持ち駒を手に入れて攻撃の選択肢を増やす考えは良いと思います。ただし、自玉に近い場所から攻めると陣形が乱れて反撃を受けやすくなるので、今回は左側から攻めた方がよいと思います。";
			case REVIEW002_029: return "遊び駒になっていた銀を活用する好手です。";
			// Row 1, -1: one figure of two steps.
			case REVIEW002_035: return "△同歩▲同飛(図１)となれば、持ち駒に歩を補充しつつ飛車の働きを良くすることができますね。";
			// Row 0, -1: one single-step figure.
			case REVIEW002_040: return "後手は指してきませんでしたが、△４五歩で飛車と香の両取りをかける手があります(図１)。角のラインで駒を取られる可能性がある事を警戒しておきましょう。";
			// Row 2, 0: figure 1 has three steps and figure 2 a single step, since 0 is not -1.
			case REVIEW002_041: return "歩を前に進めて攻めの拠点を作ろうとしています(将棋では位(くらい)を取るといいます)。基本的な考えは合っていますが、△６二飛や△５三金とされて歩を取られてしまうので(図１)、今回は▲７六飛としてから(図２)▲７八にある銀を盛り上げていく形の方がよいでしょう。";
			case REVIEW002_043: return "これは先手の罠ですね！後手が安易に△６四銀と歩をとろうとすると、先手は▲７一飛成と敵陣に侵入できます。";
			case REVIEW002_044: return "罠にかかってしまいました(笑)。将皇入門編は１手しか先読みしないため「歩を取って駒得」としか読めないのです。";
			case REVIEW002_045: return "注文通りの▲７一飛成";
			case REVIEW002_048: return "苦し紛れの歩成り。でもしっかり受けないといけないですよ。";
			// Row 2, -1: one figure of three steps.
			case REVIEW002_051: return "ここで飛車交換を避けたのは安全な１手です。相手に攻め駒を渡さず優勢に局面を進めることができます。なお、▲６一龍△同金▲６四角(図1)の方が攻めとしては強力です。";
			case REVIEW002_055: return "歩のタダ捨ては先を読んだ手なのでしょうか？";
			case REVIEW002_057: return "連続で叩いてきましたがその次はあるのでしょうか？";
			case REVIEW002_061: return "う～ん。あまり意味のあるタダ捨てではなかったようです。１筋を放置しているので相手からの攻めが心配です。";
			case REVIEW002_065: return "銀を追い払いながら歩で攻めの拠点を作るうまい攻め方です。";
			// Row 2, -1: one figure of three steps.
			case REVIEW002_067: return "悪い手ではないですが、せっかく拠点を作ったのですから、▲６五桂△４三飛▲７三歩成の攻めを狙ったほうがよいです。";
			case REVIEW002_068: return "相手が攻めてきました。";
			case REVIEW002_071: return "角の頭を狙った手でしょうか？少し攻めに一貫性が無い気がします。";
			case REVIEW002_076: return "飛車の横利きを止めることで、次に香車を取りに行こうという手です。";
			case REVIEW002_077: return "そこはしっかり読んでいて、香車を成りました！";
			case REVIEW002_080: return "後手が飛車を引いて成香を取りにきました。";
			case REVIEW002_081: return "飛車を引いたことで７三地点の利き数が先手有利になりました。成香を逃げずに歩を成りに行きます。";
			// Row 1, -1: one figure of two steps.
			case REVIEW002_082: return "成香が取られても銀を取り返せます。ですが、次の△１七飛成がなかなか怖いです(図１)。この辺りは先読みの深さと精度が必要になります。将棋って難しいですね。";
			// Row 3, -1: one figure of four steps.
			case REVIEW002_083: return "▲６二とに△１七飛成なら▲５一と△同玉▲２八金で先手有利でしょう。王手をかけながら金がとれるのは大きいです。";
			case REVIEW002_085: return "攻めの手としては面白いですが、ここは１七の桂取りを受けて後手の攻めを遅らせた方がよいと思います。";
			case REVIEW002_086: return "当然成ってきますよね。";
			case REVIEW002_089: return "これはまずい逃げ方です。王が動かせる３か所全てに龍の利きがあり、非常に危険な状態です。４七に逃げるべきだった。";
			case REVIEW002_093: return "龍を遮っていたと金を動かしつつ、新しいと金も作るという非常にうまい攻めです。";
			// Row 0, -1: one single-step figure.
			case REVIEW002_099: return "ここは▲５二金の１手詰めです(図１)。";
			case REVIEW002_101: return "ここも同じく▲５二金の１手詰めです。";
			case REVIEW002_102: return "１手詰みがなくなりました。";
			// Row 2, 1: figure 1 has three steps and figure 2 two, matching the two figures in the
			// text.
			case REVIEW002_103: return "少し難しいかもしれませんが「▲５一龍△同玉なら▲５二金で詰むから(図１)後手は▲５一龍に△３二王とするしかない(図２)ということは角がただで取れる」という先読みができると今後の上達に繋がります。";
			case REVIEW002_112: return "ここに歩を打つのは全く意味がありません。どうしても打ちたいなら、次にと金をつくれる△１六歩の方がマシです。";
			case REVIEW002_116: return "桂馬を使った両取りです。桂が持ち駒にある時はこの形をイメージしておきましょう。";
			case REVIEW002_119: return "左右から挟撃する良い手ですね。「王は包むように寄せよ」という格言もあります。";
			case REVIEW002_133: return "最後は長手数になりましたが、見事詰ませて先手の勝ちとなりました。\n攻めに関する先読みは光るものがあると思います。受けの部分もバランスよく覚えていけばより強くなれると思います。";
		}
		return null;
	}

    /**
     * Moves to scene ordinal i and closes any open figure first, so the header loses its figure
     * suffix and the board shows the main position; onItemClick keeps i between the range
     * sentinels.
     */
    private void changeScene(int i) {
        scene_index = i;
        figureId = 0;
        figureIdPos = 0;
        screenUpdate(Scene.values()[scene_index]);
    }

    /**
     * Redraws the current scene at the selected figure and step without touching the text pane or
     * the header.
     */
    private void changeFigure() {
        view.viewUpdate(Scene.values()[scene_index], figureId, figureIdPos);
    }

    /**
     * Builds the header as label (position/total). Position is scene_index minus the START ordinal
     * and total is END minus START minus 1, so both sentinels are excluded. Example: START 40 and
     * END 50 leave scenes 41 to 49, and scene 41 shows (1/9).
     */
    private void setWindowTitle() {
        String title;
        // 章名と、その章の中での現在位置/総数
        switch (scene_name) {
            case "基本的な守り方":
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
            // Problem comments get a fixed title with no position counter.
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
            default:
                title = "";
        }

        // Example: on step 0 of figure 1 with figureIdUpper 2, the title gains "  図1(1/3)".
        if (figureId != 0)
            title = String.format("%s  図%d(%d/%d)", title, figureId, figureIdPos + 1, figureIdUpper + 1);

        // Runs on every scene change and every figure step, so the header always reflects the
        // current fields.
        headerText.setText(title);
    }

    /**
     * Reads a raw resource named filename into the board view's kihu, as CSA when isCsa is true
     * and as KIF otherwise. Returns true once parsing has been called and false on any exception.
     */
    public boolean loadBoardFilefromReosource(String filename, boolean isCsa) {
        // 読み込みファイルオープン
        StringBuffer strFile = new StringBuffer();
        Resources r = getResources();

        try {
            // getIdentifier returns 0 when no raw resource has that name, and openRawResource then
            // throws Resources.NotFoundException, which the catch turns into false.
            int id = r.getIdentifier(filename, "raw", getPackageName());
            InputStream inputStream = r.openRawResource(id);
            // Bytes are decoded as UTF-8, so the resource files must be stored in that encoding.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            String line;
            while ((line = reader.readLine()) != null) {
                // CSA lines are joined with no separator, while KIF lines keep a trailing newline
                // each, since readLine strips the line ends.
                if (isCsa)
                    strFile.append(line);
                else
                    strFile.append(line + "\n");
            }
            // The stream is closed before parsing, so the parser only sees the collected string.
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

        // Each side in inches is pixels divided by that axis's dpi, and the diagonal follows from
        // Pythagoras. Example: 1080 by 1920 pixels at 480 dpi gives 2.25 and 4.0 inches, and the
        // square root of 21.0625 is about 4.59.
        float wi = (float) widthPixels / xdpi;
        float hi = (float) heightPixels / ydpi;
        return Math.sqrt(wi * wi + hi * hi);
    }

    /**
     * Maps a problem id to its COMMENT_* scene range the same way onCreate maps chapter names: the
     * first scene, then the START and END sentinels. An id with no case leaves scene_index,
     * scene_lower and scene_upper unchanged.
     */
    private void setProblemCommentScene(String problemId) {
        // problemId comes from the intent key, which onCreate has already called equals on, so it
        // is non-null here as a String switch requires.
        switch (problemId) {
            // Attack problems 001 to 016 each start at their _001 comment scene.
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
            // Defence problems 001 to 011 each start at their _001 comment scene.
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
            // Only basic problems 004 and 008 to 013 have comment ranges; other basic ids fall
            // through with no match.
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
