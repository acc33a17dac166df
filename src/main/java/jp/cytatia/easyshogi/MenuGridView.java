/*
 * Shows the game screen's action menu as a grid and routes its taps to the hosting GameActivity's
 * board view, kihu and layouts. setAdapter chooses either a two-item menu (matta, other) or a
 * three-item replay menu (prev, next, other). onItemClick dispatches by item id, while a long
 * press on prev or next starts a Handler loop that calls Prev or Next every REPEAT_DELAY
 * milliseconds until onTouch receives ACTION_UP or ACTION_CANCEL. The other item opens a
 * QuickAction popup whose entries depend on fetch's flags and status and on the activity's
 * gameMode; game state lives in the activity, and this view keeps only the two repeat flags.
 */
package jp.cytatia.easyshogi;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import yanzm.products.quickaction.lib.ActionItem;
import yanzm.products.quickaction.lib.QuickAction;

public class MenuGridView extends GridView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnTouchListener {
    /**
     * Milliseconds between steps of a held prev or next, as postDelayed counts its delay in ms, so
     * a hold steps roughly five times a second.
     */
    private final long REPEAT_DELAY=200;
    /**
     * Item ids given to the BindDataActionMenu entries in setAdapter; onItemClick and
     * onItemLongClick cast the clicked id to int and switch on these values.
     */
    public static final int MENU_MATTA = 1;
    public static final int MENU_PREV = 2;
    public static final int MENU_NEXT = 3;
    public static final int MENU_OTHER = 4;

    /**
     * Set once in the constructor; every handler reads and writes game state through it.
     */
    private GameActivity activity = null;

    /**
     * A long press sets at most one of these. onTouch clears both on ACTION_UP or ACTION_CANCEL,
     * which ends the repeat chain.
     */
    private boolean autoIncrement, autoDecrement;
    /**
     * Created in the constructor, so RepetetiveUpdater runs on the thread whose looper built this
     * view, the same thread that runs Prev and Next for taps.
     */
    private Handler repeatUpdateHandler = null;

    /**
     * One step of the hold loop: it calls Next or Prev for whichever flag is set and reposts a
     * fresh instance after REPEAT_DELAY. Once onTouch clears both flags, run does nothing and
     * posts nothing, so the chain ends; if both flags were set, increment wins.
     */
    class RepetetiveUpdater implements Runnable {
        public void run() {
            if (autoIncrement) {
                Next();
                repeatUpdateHandler.postDelayed( new RepetetiveUpdater(), REPEAT_DELAY );
            } else if (autoDecrement) {
                Prev();
                repeatUpdateHandler.postDelayed( new RepetetiveUpdater(), REPEAT_DELAY );
            }
        }
    }

    public MenuGridView(Context context) {
        super(context);

        // The cast means only a GameActivity can host this view; any other Context throws
        // ClassCastException here.
        activity = (GameActivity) context;
        repeatUpdateHandler = new Handler();
        autoIncrement = autoDecrement = false;
    }

    /**
     * Starts the hold loop for prev or next; the first step is posted with no delay, so it runs on
     * the next looper turn. Returning true consumes the long press so the AdapterView does not
     * also deliver onItemClick; returning false for other ids leaves them to a normal click.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int itemclicked = (int) id;
        // With ansflag set no loop starts, so in that mode each tap steps only once through
        // onItemClick.
        if (activity.gameview.fetch.ansflag) return false;
        switch (itemclicked) {
        case MENU_PREV:
            autoDecrement = true;
            repeatUpdateHandler.post(new RepetetiveUpdater());
            return true;
        case MENU_NEXT:
            autoIncrement = true;
            repeatUpdateHandler.post(new RepetetiveUpdater());
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Any ACTION_UP or ACTION_CANCEL on this view stops the repeat. Returning false leaves the
        // event to normal click handling.
        if ((event.getAction() == android.view.MotionEvent.ACTION_UP || event.getAction() == android.view.MotionEvent.ACTION_CANCEL)&&(autoDecrement)) {
            autoDecrement = false;
        }
        if ((event.getAction() == android.view.MotionEvent.ACTION_UP || event.getAction() == android.view.MotionEvent.ACTION_CANCEL)&&(autoIncrement)) {
            autoIncrement = false;
        }
        return false;
    }

    /**
     * Dispatches a short tap. Every item, prev and next included, is ignored while a gameview
     * popup is open or the result layout is minimized.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        int itemclicked = (int) id;
        if(activity.gameview.isWindowPopUped())
        {
            return;
        }
        if(activity.layout_result.isMinimize())
        {
            return;
        }

        switch (itemclicked) {
        case MENU_MATTA:
            // Matta only acts when status is 1; in any other status the tap does nothing.
            if(activity.gameview.fetch.status != 1) break;
            if (activity.isTaisen())
            {
                activity.gameview.kihu.Matta(1);
            }
            else
            {
                activity.gameview.kihu.Matta(2);
            }
            // setBannBuffer runs before invalidateSurface so the redraw sees the rebuilt buffer,
            // the same order Prev, Next and the popup's first and last entries use.
            activity.gameview.setArrowTe(1, 0);
            activity.gameview.setBannBuffer();
            activity.gameview.invalidateSurface();

            activity.gameview.fetch.status = 1;

            break;
        case MENU_PREV:
            Prev();
            break;
        case MENU_NEXT:
            Next();
            break;
        case MENU_OTHER:
            // hideAllMenu is set by the popup's singleComment entry, after which this item no
            // longer opens a popup.
            if(!activity.hideAllMenu)
            {
                setActionItem(view);
            }
            break;
        }
    }

    /**
     * Builds every possible popup entry first, then adds the subset chosen by the first matching
     * test at the end and shows it; if no test matches, nothing is shown. Each entry's listener
     * dismisses the popup before doing its own work.
     */
    private void setActionItem(View view) {
        final QuickAction quickAction = new QuickAction(view, R.layout.popup, 2);
        quickAction.setAnimTrackEnabled(false);

        ActionItem goFirst = new ActionItem();
        goFirst.setIcon(getResources().getDrawable(R.drawable.icon_check));
        goFirst.setTitle("1手目に移動");
        goFirst.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.dismiss();
                activity.gameview.kihu.First();
                activity.gameview.setBannBuffer();
                activity.gameview.invalidateSurface();
                // refreshView gets one less than nowtesuu; for example, with nowtesuu 1 it
                // receives 0.
                activity.layout_kihu.refreshView(activity.gameview.kihu.nowtesuu - 1);
            }
        });

        ActionItem goLast = new ActionItem();
        goLast.setIcon(getResources().getDrawable(R.drawable.icon_check));
        goLast.setTitle("最終手に移動");
        goLast.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.dismiss();
                activity.gameview.kihu.Last();
                activity.gameview.setBannBuffer();
                activity.gameview.invalidateSurface();
                activity.layout_kihu.refreshView(activity.gameview.kihu.nowtesuu - 1);
            }
        });

        ActionItem tweet = new ActionItem();
        tweet.setIcon(getResources().getDrawable(R.drawable.icon_check));
        tweet.setTitle("Twitterに投稿");
        tweet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.dismiss();
                activity.onTweetProc();
            }
        });

        ActionItem saveKIF = new ActionItem();
        saveKIF.setIcon(getResources().getDrawable(R.drawable.icon_check));
        saveKIF.setTitle("棋譜を保存する");
        saveKIF.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.dismiss();
                activity.cleanUpView();
                activity.layout_result.displayKIFSaveDialog();
                activity.layout_result.setVisibility(View.VISIBLE);
            }
        });

        ActionItem resign = new ActionItem();
        resign.setIcon(getResources().getDrawable(R.drawable.icon_check));
        resign.setTitle("終了して棋譜再生モード");
        resign.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.dismiss();
                activity.confirmResign();
            }
        });

        ActionItem comInfo = new ActionItem();
        comInfo.setIcon(getResources().getDrawable(R.drawable.icon_check));
        comInfo.setTitle("COMの指し手を自分で指示");
        comInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.dismiss();
                activity.gameview.ComIndicate();
            }
        });

        ActionItem tume = new ActionItem();
        tume.setIcon(getResources().getDrawable(R.drawable.icon_check));
        tume.setTitle("解答");
        tume.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.dismiss();
                activity.gameview.HintTume();
            }
        });

        ActionItem hint = new ActionItem();
        hint.setIcon(getResources().getDrawable(R.drawable.icon_check));
        hint.setTitle("指し手の助言");
        hint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.dismiss();
                // The progress bar is made visible before Hint is called.
                activity.setProgressBarVisiblity(View.VISIBLE);
                activity.gameview.Hint();
            }
        });

        ActionItem singleComment = new ActionItem();
        singleComment.setIcon(getResources().getDrawable(R.drawable.icon_check));
        singleComment.setTitle("一言ヒント");
        singleComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.dismiss();
                // Setting hideAllMenu stops the other item from opening this popup again, as
                // onItemClick checks it.
                activity.hideAllMenu = true;
                activity.setTextLayout();
            }
        });

        ActionItem end = new ActionItem();
        end.setIcon(getResources().getDrawable(R.drawable.icon_check));
        end.setTitle("終了して戻る");
        end.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.dismiss();
                activity.confirmEnd();
            }
        });

        ActionItem restartGame = new ActionItem();
        restartGame.setIcon(getResources().getDrawable(R.drawable.icon_check));
        restartGame.setTitle("現在の局面から対局再開");
        restartGame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.dismiss();
                activity.confirmRestart();
            }
        });

        ActionItem selectProblem = new ActionItem();
        selectProblem.setIcon(getResources().getDrawable(R.drawable.icon_check));
        selectProblem.setTitle("別の問題を選択");
        selectProblem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.dismiss();
                activity.cleanUpView();
                activity.layout_result.displayNumberPicker();
                activity.layout_result.setVisibility(View.VISIBLE);
            }
        });

        ActionItem comment = new ActionItem();
        comment.setIcon(getResources().getDrawable(R.drawable.icon_check));
        comment.setTitle("問題の解答・解説");
        comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.dismiss();
                Intent intent = new Intent(activity, TutorialActivity.class);
                // The problem's raw resource name goes to TutorialActivity under the extra key
                // "KEY"; passing 0, 0 to overridePendingTransition turns off the transition
                // animation.
                intent.putExtra("KEY", activity.prob.getResourceText());
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }
        });

        ActionItem help = new ActionItem();
        help.setIcon(getResources().getDrawable(R.drawable.icon_check));
        help.setTitle("ヘルプ");
        help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.dismiss();
                Intent intent = new Intent(activity, HelpActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }
        });

        ActionItem settings = new ActionItem();
        settings.setIcon(getResources().getDrawable(R.drawable.icon_check));
        settings.setTitle("設定");
        settings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.dismiss();
                Intent intent = new Intent(activity, ConfigActivity.class);
                // Started for a result with MenuListActivity.ACTIVITY_CONFIG as request code, so
                // the activity's onActivityResult receives the outcome under that code.
                activity.startActivityForResult(intent, MenuListActivity.ACTIVITY_CONFIG);
                activity.overridePendingTransition(0, 0);
            }
        });

        // Status 5 or 6 is tested first and offers only end, whatever the other flags hold.
        if(activity.gameview.fetch.status == 5 || activity.gameview.fetch.status == 6){
            quickAction.addActionItem(end);
            quickAction.show();
            return;
        }

        // The tests are ordered: analyzeflag beats ansflag, which beats problemflag, which beats
        // status 7, which beats the gameMode tests. For example, with analyzeflag set and status 7
        // the popup holds goFirst, goLast, restartGame, tweet and end.
        if(activity.gameview.fetch.analyzeflag){
            quickAction.addActionItem(goFirst);
            quickAction.addActionItem(goLast);
            quickAction.addActionItem(restartGame);
            quickAction.addActionItem(tweet);
            quickAction.addActionItem(end);
            quickAction.show();
        }
        else if (activity.gameview.fetch.ansflag) {
            quickAction.addActionItem(selectProblem);
            quickAction.addActionItem(tweet);
            quickAction.addActionItem(end);
            quickAction.show();
        } else if (activity.gameview.fetch.problemflag) {
            quickAction.addActionItem(selectProblem);
            if (activity.prob.isComment()) {
                quickAction.addActionItem(comment);
            }
            quickAction.addActionItem(settings);
            quickAction.addActionItem(help);
            quickAction.addActionItem(end);
            quickAction.show();
        } else if(activity.gameview.fetch.status == 7) {
            // With tumeflag false and gameMode 2 or more this gives goFirst, goLast, restartGame,
            // saveKIF, tweet, settings, help and end; with tumeflag true it gives goFirst, goLast,
            // selectProblem, tweet and end.
            quickAction.addActionItem(goFirst);
            quickAction.addActionItem(goLast);
            if(!activity.gameview.fetch.tumeflag) {
                quickAction.addActionItem(restartGame);
            }
            if((activity.gameMode >= 2) && !activity.gameview.fetch.tumeflag) {
                quickAction.addActionItem(saveKIF);
            }
            if(activity.gameview.fetch.tumeflag) {
                quickAction.addActionItem(selectProblem);
            }
            quickAction.addActionItem(tweet);
            if(!activity.gameview.fetch.tumeflag) {
                quickAction.addActionItem(settings);
                quickAction.addActionItem(help);
            }
            quickAction.addActionItem(end);
            quickAction.show();
        } else if(activity.gameMode == GameActivity.MODE_TUME_BASIC) {
            quickAction.addActionItem(singleComment);
            quickAction.addActionItem(tume);
            quickAction.addActionItem(selectProblem);
            quickAction.addActionItem(settings);
            quickAction.addActionItem(help);
            quickAction.addActionItem(end);
            quickAction.show();
        } else if(activity.gameMode == GameActivity.MODE_TUME_APP || activity.gameMode == GameActivity.MODE_TUME_1TE) {
            quickAction.addActionItem(tume);
            quickAction.addActionItem(selectProblem);
            quickAction.addActionItem(settings);
            quickAction.addActionItem(help);
            quickAction.addActionItem(end);
            quickAction.show();
        } else if((activity.gameMode >= GameActivity.MODE_EASY1) && (activity.gameMode <= GameActivity.MODE_RANDOM)
                || (activity.gameMode >= GameActivity.MODE_TEN) && (activity.gameMode <= GameActivity.MODE_GOTE)) {

            // The enclosing test accepts gameMode from MODE_EASY1 to MODE_RANDOM or from MODE_TEN
            // to MODE_GOTE, ends included, because && binds before ||. The full list appears only
            // when status is 1 and instflag is false; otherwise the popup holds just end.
            if(activity.gameview.fetch.status == 1 && !activity.gameview.fetch.instflag) {
                quickAction.addActionItem(hint);
                quickAction.addActionItem(comInfo);
                quickAction.addActionItem(resign);
                quickAction.addActionItem(settings);
                quickAction.addActionItem(help);
            }
            quickAction.addActionItem(end);
            quickAction.show();
        } else if(activity.isTaisen()) {
            quickAction.addActionItem(resign);
            quickAction.addActionItem(settings);
            quickAction.addActionItem(help);
            quickAction.addActionItem(end);
            quickAction.show();
        }
    }

    /**
     * アダプタをセットする
     *
     * @param columnMode
     *            初期化するカラムモード
     */
    public void setAdapter(int columnMode) {
        BindDataActionMenu actionmenuList[] = { //
        new BindDataActionMenu(R.drawable.icon_matta, "待った", MENU_MATTA),
                new BindDataActionMenu(R.drawable.icon_other, "その他", MENU_OTHER), };

        BindDataActionMenu actionmenuListReplay[] = { //
        new BindDataActionMenu(R.drawable.icon_prev, "前へ", MENU_PREV),
                new BindDataActionMenu(R.drawable.icon_next, "次へ", MENU_NEXT),
                new BindDataActionMenu(R.drawable.icon_other, "その他", MENU_OTHER), };

        // Only 3 and 2 are handled; any other columnMode leaves columns and adapter as they were.
        // The column count equals the number of entries, so each menu fills a single row.
        switch (columnMode) {
        case 3:
            setNumColumns(3);
            ActionMenuAdapter adapter1 = new ActionMenuAdapter(activity, R.layout.actionmenuitem, actionmenuListReplay);
            setAdapter(adapter1);
            break;
        case 2:
            setNumColumns(2);
            ActionMenuAdapter adapter2 = new ActionMenuAdapter(activity, R.layout.actionmenuitem, actionmenuList);
            setAdapter(adapter2);
            break;
        }
    }

    /**
     * Steps the kihu one move back and redraws, but only when status is 7 or analyzeflag or
     * ansflag is set. Being synchronized on this view, Prev and Next never run at the same time
     * for one instance.
     */
    private synchronized void Prev() {
        if(activity.gameview.fetch.status == 5)
        {
            return; //状態5の間は操作しない
        }

        if(activity.gameview.fetch.status == 7 || activity.gameview.fetch.analyzeflag || activity.gameview.fetch.ansflag)
        {
            activity.gameview.kihu.Prev();
            activity.gameview.setBannBuffer();
            activity.gameview.invalidateSurface();
            activity.layout_kihu.refreshView(activity.gameview.kihu.nowtesuu - 1);
            activity.gameview.setArrowTe(1, 0);

            // In ansflag mode, stepping back sets status 5 and starts a ComSearchTask on the
            // shared thread pool; until status leaves 5, later Prev and Next calls return at once.
            if (activity.gameview.fetch.ansflag)
            {
                activity.gameview.fetch.status = 5;
                new ComSearchTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 4L);
            }
        }
    }

    /**
     * Steps the kihu one move forward under the same status and flag rules as Prev.
     */
    private synchronized void Next() {
        if(activity.gameview.fetch.status == 5)
        {
            return; //状態5の間は操作しない
        }

        if(activity.gameview.fetch.status == 7 || activity.gameview.fetch.analyzeflag || activity.gameview.fetch.ansflag)
        {
            activity.gameview.kihu.Next();
            activity.gameview.setBannBuffer();
            activity.gameview.invalidateSurface();
            activity.layout_kihu.refreshView(activity.gameview.kihu.nowtesuu - 1);
            activity.gameview.setArrowTe(1, 0);

            if (activity.gameview.fetch.ansflag)
            {
                //棋譜表示をもう一度再読込み
                activity.layout_kihu.refreshData();
                activity.layout_kihu.refreshView(activity.gameview.kihu.nowtesuu - 1);

                //手番側が詰んでいるかを判定
                if (activity.gameview.bann.IsTumi(activity.gameview.kihu.teban))
                {
                    Toast.makeText(activity, "詰みです", Toast.LENGTH_SHORT).show();
                } else {
                    activity.gameview.fetch.status = 5;
                    new ComSearchTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 4L);
                }
            }
        }
    }
}
