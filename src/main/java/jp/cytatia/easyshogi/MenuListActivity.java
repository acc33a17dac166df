/*
 * Shows the app's top-level menu as a list and swaps its rows in place for each submenu, tracking
 * which list is showing in listState. A tap either switches listState and calls setMenuItem to
 * rebuild the adapter, or starts another screen with a mode or tutorial key in the "KEY" extra.
 * The back key and the on-screen back button climb one level, and leaving a submenu for the main
 * list may show a full-screen ad. That ad is gated by counters in the shared config object, which
 * is reloaded whenever a game, tutorial or accepted settings change returns. listState is carried
 * across recreation in a parcelable.
 */
package jp.cytatia.easyshogi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.util.ArrayList;
import java.util.List;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.cytatia.ad.AdBannerWithLayout;
import jp.cytatia.ad.AdCommon;
import jp.cytatia.ad.AdFullScreen;

public class MenuListActivity
        extends ListActivity
            implements View.OnClickListener {

    private static final String TAG = "MenuListActivity";

    // メニュー項目名
    public static final String MENU_RULE = "将棋の基本を学ぶ";
    /**
     * These labels match the literal strings the click handler compares against and the entries of
     * the title arrays below; the handler tests the literals, not these constants, so both places
     * must change together.
     */
    public static final String MENU_RULE_SUB01 = "将棋のルール(1)";
    public static final String MENU_RULE_SUB02 = "基本的な指し方";
    public static final String MENU_RULE_SUB03 = "基本的な攻め方";
    public static final String MENU_RULE_SUB04 = "基本的な守り方";
    public static final String MENU_RULE_SUB05 = "駒組み";
    public static final String MENU_RULE_SUB06 = "将棋のルール(2)";
    public static final String MENU_REVIEW = "実戦棋譜の解説";
    public static final String MENU_REVIEW_SUB01 = "解説１局目";
    public static final String MENU_REVIEW_SUB02 = "解説２局目";
    public static final String MENU_PRACTICE = "実戦練習";
    public static final String MENU_PRACTICE_SUB01 = "ずっとあなたの手番(1)";
    public static final String MENU_PRACTICE_SUB02 = "ずっとあなたの手番 (2)";
    public static final String MENU_PRACTICE_SUB03 = "10枚落ち";
    public static final String MENU_PRACTICE_SUB04 = "8枚落ち";
    public static final String MENU_PRACTICE_SUB05 = "6枚落ち";
    public static final String MENU_PRACTICE_SUB06 = "4枚落ち";
    public static final String MENU_PRACTICE_SUB07 = "2枚落ち";
    public static final String MENU_PRACTICE_SUB08 = "飛車落ち";
    public static final String MENU_PRACTICE_SUB09 = "角落ち";
    public static final String MENU_PRACTICE_SUB10 = "平手(先手)";
    public static final String MENU_PRACTICE_SUB11 = "平手(後手)";
    public static final String MENU_PRACTICE_SUB12 = "ほぼランダム";
    public static final String MENU_PROBLEM = "問題集";
    public static final String MENU_PROBLEM_BASIC = "基本の手筋(13問)";
    public static final String MENU_PROBLEM_ATK = "攻めの手筋(15問)";
    public static final String MENU_PROBLEM_DEF = "受けの手筋(10問)";
    public static final String MENU_PROBLEM_COMMENT = "問題集の解説用";
    public static final String MENU_TUME_SUB01 = "基本詰将棋(20問)";
    public static final String MENU_TUME_SUB02 = "実戦詰将棋(303問)";
    public static final String MENU_TUME_SUB03 = "実戦1手詰(1000問)";
    public static final String MENU_TAISEN = "対人対戦(オフライン)";
    public static final String MENU_TAISEN_SUB01 = "平手で対戦";
    public static final String MENU_TAISEN_SUB02 = "角落ちで対戦";
    public static final String MENU_TAISEN_SUB03 = "飛車落ちで対戦";
    public static final String MENU_TAISEN_SUB04 = "2枚落ちで対戦";
    public static final String MENU_TAISEN_SUB05 = "4枚落ちで対戦";
    public static final String MENU_TAISEN_SUB06 = "6枚落ちで対戦";
    public static final String MENU_TAISEN_SUB07 = "8枚落ちで対戦";
    public static final String MENU_TAISEN_SUB08 = "10枚落ちで対戦";
    public static final String MENU_LOAD_KIFU = "保存した棋譜を再生する";
    public static final String MENU_OTHERAPP = "他のアプリで遊ぶ";
    public static final String MENU_CONFIG = "アプリの設定変更";
    public static final String MENU_HELP = "アプリの使い方説明";
    public static final String MENU_REVERSI = "【作者PR】リバーシが強くなれる！";

    public static int ID_NAVI_TUMI = 100;

    // 状態管理
    public int listState;

    /**
     * Possible values of listState; setMenuItem treats any value other than the first five, as
     * well as STATE_DETAIL_TAISEN, as the match list.
     */
    public static int STATE_MAIN = 0;
    public static int STATE_DETAIL_PRACTICE = 1;
    public static int STATE_DETAIL_TUME = 2;
    public static int STATE_DETAIL_TAISEN = 3;
    public static int STATE_DETAIL_RULE = 4;
    public static int STATE_DETAIL_REVIEW = 5;

    /**
     * Request codes passed to startActivityForResult; onActivityResult reloads config only for the
     * game, the tutorial, and the config screen when it returns RESULT_OK.
     */
    public static int ACTIVITY_GAME      = 1;
    public static int ACTIVITY_CONFIG    = 2;
    public static int ACTIVITY_TUTORIAL  = 3;
    public static int ACTIVITY_KIHULOAD  = 4;

    /**
     * Copies the current submenu into the parcelable so onCreate can rebuild the same list after
     * the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        percelable.listState = listState;
        outState.putParcelable("MenuListActivity", percelable);
    }

    static {
        // A missing native library is swallowed here, so the class still loads and the menu still
        // works without it.
        try {
            System.loadLibrary("native-lib");
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Each exception from the ad teardown is caught and logged, so super.onDestroy always runs.
     */
    @Override
    public void onDestroy() {
        // imobile ad(0/3) finalize in onDestroy
        try {
            ImobileSdkAd.activityDestory();

            if(adFull != null) {
                adFull.release();
            }
            if(adBanner != null) {
                adBanner.release();
            }

        }catch (Exception e) {
            Log.e("TAG", "Exception:onDestroy");
            Log.e("TAG", e.toString());
        }
        super.onDestroy();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Must come before super.onCreate and setContentView, because window features can't be
        // requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        {
            // A launcher start that lands in a task this activity doesn't root would stack a
            // second menu on the running app, so that instance closes at once.
            if ( !isTaskRoot() ) {
                // 起動したアクティビティのタスクがルートのタスクでない場合には二重起動とみなして終了
                final Intent intent = getIntent();
                final String intentAction = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null
                    && intentAction.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        }

        // read config data.
        config = ConfigDataJSON.readConfigFile(this);

        setContentView(R.layout.custom_list2);

        // Banner, full-screen ad and rating prompt are set up only off Kindle, so adBanner and
        // adFull stay null there and every later ad path checks for null.
        if (!GameActivity.isKindle) {
            // ad(1/3) Adinitialize
            AdCommon.initAd(this, "YOUR_AD_APP_ID", "YOUR_AD_UNIT_ID");

            LinearLayout ml = (LinearLayout) findViewById(R.id.adlayout);
            adBanner = new AdBannerWithLayout(this);
            adBanner.setAdInfo(config.adTypeTitleJSON);
            adBanner.make(ml);
            adBanner.show();
        }

        ListView listView = getListView();
        listView.setScrollingCacheEnabled(false);

        Button btnCancel = (Button) findViewById(R.id.backbutton);
        btnCancel.setOnClickListener( this );

        if (!GameActivity.isKindle) {
            // ad(1/3) Adinitialize
            adFull = new AdFullScreen(this);
            adFull.setAdInfo(config.adTypeScreenJSON);
            adFull.make();
        }

        // On recreation the saved parcelable brings back the submenu; on a first start the main
        // list shows.
        if (savedInstanceState != null) {
            percelable = savedInstanceState.getParcelable("MenuListActivity");
            listState = percelable.listState;
        } else {
            percelable = new MenuListPercelable();
            listState = STATE_MAIN;
        }

        // Builds the list now; this needs the back button from the layout set above, since
        // setMenuItem toggles its visibility.
        setMenuItem(listState);

        // Asks for a rating only once the install is at least 7 days old and the app has launched
        // at least 10 times, and asks again after 7 days if postponed; the button callback does
        // nothing.
        if (!GameActivity.isKindle) {
            // AppRateライブラリ初期化
            AppRate.with(this)
                   .setInstallDays(7)
                   .setLaunchTimes(10)
                   .setRemindInterval(7)
                   .setShowLaterButton(true)
                   .setDebug(false)
                   .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                       @Override
                       public void onClickButton(int which) {
                       }
                   })
                   .monitor();

            // Show a dialog if meets conditions
            AppRate.showRateDialogIfMeetsConditions(this);
        }
    }

    /**
     * Settings and ad counters read from the config file; fullScreenAdProc changes and writes them
     * back.
     */
    private ConfigDataJSON config;
    private MenuListPercelable percelable;
    private AdFullScreen adFull = null;
    private AdBannerWithLayout adBanner = null;

    // Overriden method. Called when user selects an item of an ListView.
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Rows are matched by their label text, not their position, except in the detail lists
        // below.
        BindData bind = (BindData) l.getItemAtPosition(position);
        String itemvalue = bind.text;

        // Game modes in the same order as mTitles2, so a row position in the practice list indexes
        // straight into this array.
        int[] idList1 = {GameActivity.MODE_EASY1, GameActivity.MODE_EASY2, GameActivity.MODE_RANDOM,
                GameActivity.MODE_TEN, GameActivity.MODE_EIGHT, GameActivity.MODE_SIX, GameActivity.MODE_FOUR,
                GameActivity.MODE_TWO, GameActivity.MODE_HI, GameActivity.MODE_KA, GameActivity.MODE_SENTE,
                GameActivity.MODE_GOTE};
        // Modes in the same order as the first six entries of mTitles3; the seventh row is the
        // promo row, handled by its text before any index is used.
        int[] idList2 = {GameActivity.MODE_PROBLEM_BASIC, GameActivity.MODE_PROBLEM_ATK,
                GameActivity.MODE_PROBLEM_DEF, GameActivity.MODE_TUME_BASIC, GameActivity.MODE_TUME_APP,
                GameActivity.MODE_TUME_1TE};

        // Checked first because the promo row sits last in the practice and problem lists; e.g.
        // position 12 in the practice list would be past the end of idList1 if it fell through.
        if (itemvalue.equals("【作者PR】リバーシが強くなれる！")) {
            // ストアへ飛ばす
            Intent intent;
            if (GameActivity.isKindle) {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("amzn://apps/android?p=com.example.reversi"));
            } else {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.reversi"));
            }
            startActivity(intent);
            overridePendingTransition(0, 0);

        } else if (listState == STATE_DETAIL_REVIEW) {
            // Opens the tutorial named by the tapped review title, taking the title from the row
            // id.
            Intent intent = new Intent(this, TutorialActivity.class);

            intent.putExtra("KEY", mTitlesReview[(int)id]);

            startActivityForResult(intent, ACTIVITY_TUTORIAL);
            overridePendingTransition(0, 0);

        } else if (itemvalue.equals("実戦棋譜の解説")) {
            // This text test comes before the STATE_DETAIL_RULE branch, so tapping the last rule
            // row opens the review submenu instead of a tutorial with that title.
            listState = STATE_DETAIL_REVIEW;
            setMenuItem(listState);

        } else if (listState == STATE_DETAIL_RULE) {
            Intent intent = new Intent(this, TutorialActivity.class);

            // The rule title is passed as the tutorial key, so these titles must match the keys
            // TutorialActivity expects.
            intent.putExtra("KEY", mTitlesRule[(int)id]);

            startActivityForResult(intent, ACTIVITY_TUTORIAL);
            overridePendingTransition(0, 0);

        } else if (listState == STATE_DETAIL_PRACTICE) {
            Intent intent = new Intent(this, GameActivity.class);

            // The mode is sent as a decimal string, e.g. the third practice row (position 2) sends
            // MODE_RANDOM.
            intent.putExtra("KEY", String.valueOf(idList1[position]));

            startActivityForResult(intent, ACTIVITY_GAME);
            overridePendingTransition(0, 0);

        } else if (listState == STATE_DETAIL_TUME) {
            Intent intent = new Intent(this, GameActivity.class);
            intent.putExtra("KEY", String.valueOf(idList2[position]));

            startActivityForResult(intent, ACTIVITY_GAME);
            overridePendingTransition(0, 0);

        } else if (listState == STATE_DETAIL_TAISEN) {
            Intent intent = new Intent(this, GameActivity.class);
            // Match modes are MODE_TAISEN_HIRATE offset by the row id, so the order of mTitles4
            // must follow the order of those mode values.
            intent.putExtra("KEY", String.valueOf(GameActivity.MODE_TAISEN_HIRATE + id));

            startActivityForResult(intent, ACTIVITY_GAME);
            overridePendingTransition(0, 0);

        } else if (itemvalue.equals("将棋の基本を学ぶ")) {
            listState = STATE_DETAIL_RULE;
            setMenuItem(listState);

        } else if (itemvalue.equals("実戦練習")) {
            listState = STATE_DETAIL_PRACTICE;
            setMenuItem(listState);

        } else if (itemvalue.equals("問題集")) {
            listState = STATE_DETAIL_TUME;
            setMenuItem(listState);

        } else if (itemvalue.equals("対人対戦(オフライン)")) {
            listState = STATE_DETAIL_TAISEN;
            setMenuItem(listState);

        } else if (itemvalue.equals("保存した棋譜を再生する")) {
            // The saved game viewer is opened for a result only so the request code is known;
            // onActivityResult doesn't reload config for it.
            Intent intent = new Intent(this, KihuLoadActivity.class);
            startActivityForResult(intent, ACTIVITY_KIHULOAD);
            overridePendingTransition(0, 0);

        } else if (itemvalue.equals("他のアプリで遊ぶ")) {
            // A failure to open the external page, for example when nothing can handle the link,
            // is swallowed so the tap does nothing.
            try{
                // 他のタイトルの紹介ページを表示する
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://apps.example/adlink/link_and_easy.html"));

                startActivity(intent);
                overridePendingTransition(0, 0);
            } catch (Exception e) {
            }
        } else if (itemvalue.equals("アプリの設定変更")) {
            Intent intent = new Intent(this, ConfigActivity.class);
            startActivityForResult(intent, ACTIVITY_CONFIG);
            overridePendingTransition(0, 0);
        } else if (itemvalue.equals("アプリの使い方説明")) {
            Intent intent = new Intent(this, HelpActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Handles only the on-screen back button, which setMenuItem hides on the main list.
     */
    @Override
    public void onClick(View v) {
        Button btnCancel = (Button) findViewById(R.id.backbutton);

        // The review list returns to the rule list without an ad; every other state goes to the
        // main list and may show a full-screen ad.
        if (v == btnCancel) {
            if (listState == STATE_DETAIL_REVIEW) {
                listState = STATE_DETAIL_RULE;

            } else {
                listState = STATE_MAIN;

                // 広告出す
                fullScreenAdProc();
            }

            setMenuItem(listState);
        }
    }

    /**
     * Main-list titles, kept parallel with mThumbIds; setMenuItem indexes both with the same i, so
     * their lengths must match.
     */
    private String[] mTitles = {
            "将棋の基本を学ぶ",
            "実戦練習",
            "問題集",
            "対人対戦(オフライン)",
            "保存した棋譜を再生する",
            "他のアプリで遊ぶ",
            "アプリの設定変更",
            "アプリの使い方説明",
    };

    /**
     * Icon for each mTitles entry, at the same index.
     */
    private Integer[] mThumbIds = {
            R.drawable.listmenu01,
            R.drawable.listmenu03,
            R.drawable.listmenu02,
            R.drawable.listmenu04,
            R.drawable.listmenu09,
            R.drawable.listmenu06,
            R.drawable.listmenu07,
            R.drawable.listmenu05,
    };

    /**
     * Practice titles; the first twelve follow idList1 order and the last is the promo row, paired
     * with mThumbIds2.
     */
    private String[] mTitles2 = {
            "ずっとあなたの手番(1)",
            "ずっとあなたの手番 (2)",
            "ほぼランダム",
            "10枚落ち",
            "8枚落ち",
            "6枚落ち",
            "4枚落ち",
            "2枚落ち",
            "飛車落ち",
            "角落ち",
            "平手(先手)",
            "平手(後手)",
            "【作者PR】リバーシが強くなれる！",
    };

    private Integer[] mThumbIds2 = {
            R.drawable.listmenu03,
            R.drawable.listmenu03,
            R.drawable.listmenu03,
            R.drawable.listmenu03,
            R.drawable.listmenu03,
            R.drawable.listmenu03,
            R.drawable.listmenu03,
            R.drawable.listmenu03,
            R.drawable.listmenu03,
            R.drawable.listmenu03,
            R.drawable.listmenu03,
            R.drawable.listmenu03,
            R.drawable.reversi
    };

    /**
     * Problem and tsume titles, following idList2 order, plus the promo row; paired with
     * mThumbIds3.
     */
    private String[] mTitles3 = {
            "基本の手筋(13問)",
            "攻めの手筋(15問)",
            "受けの手筋(10問)",
            "基本詰将棋(20問)",
            "実戦詰将棋(303問)",
            "実戦1手詰(1000問)",
            "【作者PR】リバーシが強くなれる！",
    };

    private Integer[] mThumbIds3 = {
            R.drawable.listmenu02,
            R.drawable.listmenu02,
            R.drawable.listmenu02,
            R.drawable.listmenu02,
            R.drawable.listmenu02,
            R.drawable.listmenu02,
            R.drawable.reversi
    };

    /**
     * Match titles in MODE_TAISEN_HIRATE offset order, paired with mThumbIds4.
     */
    private String[] mTitles4 = {
            "平手で対戦",
            "角落ちで対戦",
            "飛車落ちで対戦",
            "2枚落ちで対戦",
            "4枚落ちで対戦",
            "6枚落ちで対戦",
            "8枚落ちで対戦",
            "10枚落ちで対戦",
    };

    private Integer[] mThumbIds4 = {
            R.drawable.listmenu04,
            R.drawable.listmenu04,
            R.drawable.listmenu04,
            R.drawable.listmenu04,
            R.drawable.listmenu04,
            R.drawable.listmenu04,
            R.drawable.listmenu04,
            R.drawable.listmenu04,
    };

    /**
     * Tutorial titles sent as keys, plus the row that opens the review submenu; paired with
     * mThumbIdsRule.
     */
    private String[] mTitlesRule = {
            "将棋のルール(1)",
            "将棋のルール(2)",
            "基本的な指し方",
            "基本的な攻め方",
            "基本的な守り方",
            "駒組み",
            "実戦棋譜の解説",
    };

    private Integer[] mThumbIdsRule = {
            R.drawable.listmenu01,
            R.drawable.listmenu01,
            R.drawable.listmenu01,
            R.drawable.listmenu01,
            R.drawable.listmenu01,
            R.drawable.listmenu01,
            R.drawable.listmenu08,
    };

    /**
     * Review tutorial keys, paired with mThumbIdsReview.
     */
    private String[] mTitlesReview = {
            "解説１局目",
            "解説２局目",
    };

    private Integer[] mThumbIdsReview = {
            R.drawable.listmenu08,
            R.drawable.listmenu08,
    };

    /**
     * Builds a fresh list of label and icon pairs for the given state and installs a new adapter,
     * which replaces the rows shown; it doesn't change listState itself.
     */
    public void setMenuItem(int state) {
        ImageAdapter adapter;
        List<BindData> source = new ArrayList<BindData>();

        Button btnCancel = (Button) findViewById(R.id.backbutton);

        if (state == STATE_MAIN) {
            btnCancel.setVisibility(View.INVISIBLE);

            for (int i = 0; i < mTitles.length; i++) {
                // Kindle版の場合、他のアプリへの導線は表示しない
                if (GameActivity.isKindle) {
                    // On Kindle the row linking to other apps is left out, so positions on the
                    // main list shift, which is harmless because main rows are matched by text.
                    if (!mTitles[i].equals("他のアプリで遊ぶ")) {
                        source.add(new BindData(mTitles[i], mThumbIds[i]));
                    }
                } else {
                    source.add(new BindData(mTitles[i], mThumbIds[i]));

                }
            }
            // And listView reloaded automatically.
            adapter = new ImageAdapter(this, source);
            setListAdapter(adapter);

        } else if (state == STATE_DETAIL_RULE) {
            btnCancel.setVisibility(View.VISIBLE);

            for (int i = 0; i < mTitlesRule.length; i++) {
                source.add(new BindData(mTitlesRule[i], mThumbIdsRule[i]));
            }
            adapter = new ImageAdapter(this, source);
            setListAdapter(adapter);

        } else if (state == STATE_DETAIL_REVIEW) {
            btnCancel.setVisibility(View.VISIBLE);

            for (int i = 0; i < mTitlesReview.length; i++) {
                source.add(new BindData(mTitlesReview[i], mThumbIdsReview[i]));
            }
            adapter = new ImageAdapter(this, source);
            setListAdapter(adapter);

        } else if (state == STATE_DETAIL_PRACTICE) {
            btnCancel.setVisibility(View.VISIBLE);

            for (int i = 0; i < mTitles2.length; i++) {
                source.add(new BindData(mTitles2[i], mThumbIds2[i]));
            }
            // And listView reloaded automatically.
            adapter = new ImageAdapter(this, source);
            setListAdapter(adapter);

        } else if (state == STATE_DETAIL_TUME) {
            btnCancel.setVisibility(View.VISIBLE);

            for (int i = 0; i < mTitles3.length; i++) {
                source.add(new BindData(mTitles3[i], mThumbIds3[i]));
            }
            // And listView reloaded automatically.
            adapter = new ImageAdapter(this, source);
            setListAdapter(adapter);

        } else {
            // Covers STATE_DETAIL_TAISEN and any unknown state value.
            btnCancel.setVisibility(View.VISIBLE);

            for (int i = 0; i < mTitles4.length; i++){
                source.add(new BindData(mTitles4[i], mThumbIds4[i]));
            }
            // And listView reloaded automatically.
            adapter = new ImageAdapter(this, source);
            setListAdapter(adapter);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 設定変更・ゲーム・チュートリアルから戻った場合は設定を読み直す
        if ((requestCode == ACTIVITY_CONFIG && resultCode == RESULT_OK)
                || requestCode == ACTIVITY_GAME
                || requestCode == ACTIVITY_TUTORIAL) {

            // read config data.
            config = ConfigDataJSON.readConfigFile(this);
        }

        // 画面から戻った際などに、広告を再描画する
        { // ad(3/3) show Ad
            // Runs after every returning screen, using the banner interval from the config that
            // may just have been reloaded.
            if(adBanner != null) {
                adBanner.refresh(config.intervalThreBanner);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the press of the back key is handled here; its release and every other key go to
        // the default handling.
        if (!(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            // 他のイベントはオーバーライドせず親クラスに渡します。
            return super.dispatchKeyEvent(event);
        }

        // Any first-level submenu returns to the main list and may show a full-screen ad;
        // returning true consumes the key so the activity stays open.
        if (listState == STATE_DETAIL_PRACTICE
            || listState == STATE_DETAIL_TUME
            || listState == STATE_DETAIL_TAISEN
            || listState == STATE_DETAIL_RULE) {
            listState = STATE_MAIN;
            setMenuItem(listState);

           // 広告出す
           fullScreenAdProc();

            return true; // 戻るボタンを無効化します。

        } else if (listState == STATE_DETAIL_REVIEW) {
            // The review list sits under the rule list, so back climbs one level.
            listState = STATE_DETAIL_RULE;
            setMenuItem(listState);

            return true; // 戻るボタンを無効化します。

        } else if(config.confirmEnd){
            // 終了確認ダイアログを表示
            confirmEndDialog(MenuListActivity.this, "終了確認", "終了しますか？");

            return true; // 戻るボタンを無効化します。
        }
        // On the main list without exit confirmation, back closes the activity directly.
        finish();

        return true; // 戻るボタンを無効化します。
    }

    /**
     * Asks before exiting; "yes" finishes the activity, and "no" just dismisses the dialog.
     */
    private void confirmEndDialog(Activity activity, String titile, String msg) {
        // アラートダイアログ
        AlertDialog.Builder ab = new AlertDialog.Builder(activity);

        // Without this, a tap outside or the back key could dismiss the dialog with neither
        // choice.
        ab.setCancelable(false); // アラートダイアログ以外でキャンセル不可

        // タイトル設定
        ab.setTitle(titile);

        // メッセージ設定
        ab.setMessage(msg);

        // OKボタン設定
        ab.setPositiveButton("はい", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OKボタンをクリックした時の処理
                 finish();
            }
        });
        ab.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // On Android 9 and later the dialog is built first so its buttons can be adjusted by
        // GameActivity.FixAlertDialogButton before it is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            AlertDialog dialog = ab.create();

            GameActivity.FixAlertDialogButton(dialog);

            dialog.show();
        } else {
            ab.create();
            ab.show();
        }
    }

    /**
     * Shows the full-screen ad only when enough games have been played since the last one and
     * enough minutes have passed, then resets both counters and saves them.
     */
    public void fullScreenAdProc() {
       { // ad(2/3) 広告作成
            // Whole minutes since the Unix epoch; e.g. with lastShowMin 1000, now 1010 and
            // intervalThre 30, the 10 minutes elapsed are under 30, so nothing happens.
            int timeMin = (int) ((System.currentTimeMillis() / 1000) / 60);

            // ゲーム回数しきい値未満 or 広告閲覧間隔閾値内の場合は処理しない
            if (config.gameCount < config.gameCountThre
                || timeMin - config.lastShowMin < config.intervalThre) {

                return;

            } else if (adFull == null || !adFull.canshow()) {
                // アプリ内広告が表示できない場合は処理しない。

                return;
            }

            // 将棋ゲームの実施回数 & 最終表示時間更新
            config.gameCount = 0;
            // The counters are reset and saved before the adDisplay check, so even when ads are
            // turned off the next attempt waits the full game count and interval again.
            config.lastShowMin = timeMin;

            // A failed write is only logged, so the counters stay updated in memory for this run.
            try{
                config.writeConfigFile(this);
            } catch (Exception e) {
                Log.e("TAG", "Exception:onDestroy");
                Log.e("TAG", e.toString());
            }

            // Started on the shared thread pool with the argument 1, and no reference is kept, so
            // nothing here waits for it or sees its result.
            new ComSearchTaskDeflate(null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1L);

            // 広告表示設定が有効な場合のみ、表示する。
            if(!config.adDisplay){
                // With ad display off in the settings, the method stops here after the counters
                // have been reset.
                return;
            }

            // On Kindle adFull is never created, so that case already returned at the null check
            // above.
            if (!GameActivity.isKindle) {
                adFull.show();
            }
        }
    }
}
