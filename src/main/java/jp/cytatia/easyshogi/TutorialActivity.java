package jp.cytatia.easyshogi;

import android.app.Activity;
import android.content.Intent;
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

import jp.cytatia.ad.AdBannerWithLayout;
import jp.cytatia.ad.AdBase;

import yanzm.products.quickaction.lib.ActionItem;
import yanzm.products.quickaction.lib.QuickAction;

public class TutorialActivity extends Activity implements OnItemClickListener {
	public static double DENSITY = 1.0;
	private static final String TAG = "TutorialActivity";
	public static final int MENU_PREV = 2;
	public static final int MENU_NEXT = 3;
	public static final int MENU_OTHER = 4;

	private static int TEXT_SIZE_NORMAL = 14;
	private static int TEXT_SIZE_LARGE = 21;

	private TutorialView view;
	private GridView grid = null;
	private TextView headerText = null;
	private TextView text;
	private LinearLayout figureLayout;

	private int scene_index = 0;
	private int scene_upper;
	private int scene_lower;
	private boolean isProblemComment;
	public String scene_name;

	public int figureId = 0;
	public int figureIdPos = 0;
	public int figureIdUpper = 0;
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
			Scene.REVIEW002_041.ordinal(), 3, 0,
			Scene.REVIEW002_051.ordinal(), 2, -1,
			Scene.REVIEW002_067.ordinal(), 2, -1,
			Scene.REVIEW002_082.ordinal(), 1, -1,
			Scene.REVIEW002_083.ordinal(), 3, -1,
			Scene.REVIEW002_099.ordinal(), 0, -1,
			Scene.REVIEW002_103.ordinal(), 2, 1, };

	/**
	 * Serves as both the menu column count and the stride of figureList's triples, so changing it
	 * for the menu breaks figure lookup.
	 */
	private final int LISTLEN = 3;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The scene is saved here and read back in onCreate, which is why onRestoreInstanceState
		// adds nothing.
		percelable.scene_index = scene_index;
		outState.putParcelable("TutorialActivity", percelable);
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
	}

	private TutorialPercelable percelable = null;

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (view != null) {
				// Runs on every pause, so gameCount counts pauses rather than finished games.
				// Errors are only logged so that pausing still completes.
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
		try {
			// The banner is released before super.onDestroy, while the activity is still valid.
			if (adBanner != null) {
				adBanner.release();
			}
		} catch (Exception e) {
			Log.e("TAG", "Exception:onDestroy");
			Log.e("TAG", e.toString());
		}
		super.onDestroy();
	}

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
		LinearLayout layout = new LinearLayout(this);

		String scene = this.getIntent().getExtras().getString("KEY");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// This is static and set from scaledDensity, so the latest created instance decides the
		// value for all users.
		DENSITY = dm.scaledDensity;

		// This must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Tiled background image
		BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(
				R.drawable.image);
		d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		layout.setBackgroundDrawable(d);

		scene_name = scene;
		this.isProblemComment = false;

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
			this.scene_name = "\u554f\u984c\u96c6\u306e\u89e3\u8aac\u7528";
			this.isProblemComment = true;

			setProblemCommentScene(scene);
		}

		layout.setOrientation(LinearLayout.VERTICAL);

		this.view = new TutorialView(this);

		// The banner is built only when not on Kindle, not on a small screen and not in
		// problem-comment mode. Otherwise adBanner stays null, which onDestroy checks for.
		if (GameActivity.isKindle == false
			&& AdBase.isSmallScreen(this) == false
			&& isProblemComment == false) {
			final LinearLayout adLayout = new LinearLayout(this);
			adLayout.setGravity(Gravity.CENTER_HORIZONTAL);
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
		// Screens of 7 inches or more get the larger text size, and the body text below follows
		// the same rule.
		if (getDisplayInch(dm) >= 7) {
			headerText.setTextSize(TEXT_SIZE_LARGE);
		} else {
			headerText.setTextSize(TEXT_SIZE_NORMAL);
		}

		headerText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 0));
		layout.addView(headerText);

		// With a height of 1, the weights split the leftover height 65:35 between the board and
		// the text area.
		view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1, 65));
		// Kept hidden until the first screenUpdate has drawn the scene.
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
		sv.setScrollbarFadingEnabled(false);
		sv.setFillViewport(true);

		text.setPadding(20, 10, 20, 10);
		text.setText("");
		text.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		sv.addView(text);
		layout.addView(sv);

		// Bottom action menu: previous / next / other
		BindDataActionMenu df[] = new BindDataActionMenu[LISTLEN];
		df[0] = new BindDataActionMenu(R.drawable.icon_prev, "\u524d\u3078", MENU_PREV);
		df[1] = new BindDataActionMenu(R.drawable.icon_next, "\u6b21\u3078", MENU_NEXT);
		df[2] = new BindDataActionMenu(R.drawable.icon_other, "\u305d\u306e\u4ed6",
				MENU_OTHER);

		grid = new GridView(this);
		grid.setBackgroundColor(Color.argb(180, 0, 0, 0));
		grid.setGravity(Gravity.CENTER);
		grid.setOnItemClickListener(this);
		grid.setNumColumns(LISTLEN);

		ActionMenuAdapter adapter = null;
		adapter = new ActionMenuAdapter(this, R.layout.actionmenuitem, df);
		grid.setAdapter(adapter);
		layout.addView(grid);

		setContentView(layout);

		this.view.InitInstance(false);

		// Runs after InitInstance and before screenUpdate, so a restored index replaces the one
		// chosen from the intent key before anything is drawn.
		if (savedInstanceState != null) {
			percelable = (TutorialPercelable) savedInstanceState
					.getParcelable("TutorialActivity");
			scene_index = percelable.scene_index;
		} else {
			percelable = new TutorialPercelable();
		}

		screenUpdate(Scene.values()[scene_index]);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Selecting a figure restarts its position at 0. The next and previous buttons then shift
	 * figureIdPos by one with no bound checked here.
	 */
	public void tapFigureButton(int id) {
		int len = figureList.length;

		figureId = id;
		figureIdPos = 0;

		for (int i = 0; i < len; i += LISTLEN) {
			if (scene_index == figureList[i]) {
				// The id is added to the triple's start, so 1 picks the first figure column and 2
				// the second. A scene with no entry leaves figureIdUpper at its earlier value.
				figureIdUpper = figureList[i + figureId];
			}
		}

		setWindowTitle();
		changeFigure();
	}

	public void tapFigureNextButton() {
		figureIdPos++;
		setWindowTitle();
		changeFigure();
	}

	public void tagFigurePrevButton() {
		figureIdPos--;
		setWindowTitle();
		changeFigure();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		// This switches on the item id, not the position, so the adapter's ids must equal the
		// MENU_ constants.
		switch ((int) id) {
		case MENU_PREV:
			// scene_lower and scene_upper are the START and END markers and are never shown. The
			// check stops one step inside them, which holds only while the index moves by exactly
			// one.
			if ((scene_index - 1) != scene_lower)
				changeScene(scene_index - 1);
			break;

		case MENU_NEXT:
			if ((scene_index + 1) != scene_upper)
				changeScene(scene_index + 1);
			break;
		case MENU_OTHER:
			setActionItem(v);
			break;

		}
	}

	private void setActionItem(View v) {
		final QuickAction qa = new QuickAction(v, R.layout.popup, 2);

		qa.setAnimTrackEnabled(false);

		ActionItem exit = new ActionItem();
		exit.setIcon(getResources().getDrawable(R.drawable.icon_check));

		if (isProblemComment == true)
			exit.setTitle("\u524d\u306e\u753b\u9762\u306b\u623b\u308b");
		else
			exit.setTitle("\u7d42\u4e86\u3057\u3066\u623b\u308b\u3000");

		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				qa.dismiss();
				finish();
				// Called right after finish so the closing animation is suppressed.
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

				Intent i = null;
				i = new Intent(TutorialActivity.this, ConfigActivity.class);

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

				Intent i = null;
				i = new Intent(TutorialActivity.this, HelpActivity.class);

				startActivity(i);
				overridePendingTransition(0, 0);
			}
		});

		// In problem-comment mode only the exit item is shown. Exit is always added last, so it
		// sits at the end of the popup.
		if (isProblemComment == false) {
			qa.addActionItem(config);
			qa.addActionItem(help);
		}

		qa.addActionItem(exit);
		qa.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The config is reread whatever the result code, and the view is rebuilt so the new
		// settings take effect on the current figure.
		if (requestCode == MenuListActivity.ACTIVITY_CONFIG) {
			view.config = ConfigDataJSON.readConfigFile(this);
			view.InitInstance(true);
			changeFigure();
		}
	}

	public void screenUpdate(Scene scene) {
		String text = null;
		int len = figureList.length;

		setWindowTitle();

		// Both review ranges begin at their _000 scene rather than their START marker. Any ordinal
		// outside all three ranges is rendered as a problem comment.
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

		// Reset on every scene change so a scene without an entry shows no figures.
		figureNum = 0;
		// figureNum ends as 0, 1 or 2. For example, SCENE003_ATKTORI_004 (1, -1) gives 1 and
		// SCENE002_BASIC_006 (3, 5) gives 2. A figure value of 0 counts as present because only -1
		// means none.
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

		this.text.setText(text);
		view.viewUpdate(scene, 0, 0);
	}
}
