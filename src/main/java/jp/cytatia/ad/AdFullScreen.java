/*
 * Runs a full-screen interstitial taken from the entries supplied by getNextAd, with state as a
 * shared code: 1 loading, 2 ready, 3 showing, 0 closed, 4 no entry left. make adds a hidden
 * translucent overlay that swallows touches and starts loadAd, which dispatches by type to the
 * Google Ad Manager, Five or maio loaders; a load failure moves on to the next entry. Callers
 * check canshow and then call show. Dismissal through the Google callback, the overlay's close
 * button, maio's close event or canFinish leads to close, which sets state 0 and reloads from a
 * rebuilt iterator 10 ms later. Five ads live inside the overlay, while Google and maio present
 * their own screens.
 */
package jp.cytatia.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdCustomLayout;
import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdLoadListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListener;

//////////////////////////////////////////////////////////////////////////////
//fullscreenの広告を管理するクラス
//////////////////////////////////////////////////////////////////////////////
public class AdFullScreen extends AdBase {

    /**
     * Overlay added in make; it becomes visible only for the Five and nend types and is emptied by
     * release.
     */
    private LinearLayout layout_fullscreen;

    /**
     * Entry chosen by the last loadAd; it is set before any loader runs, so it is non-null
     * whenever state is 2.
     */
    private AdLoadInfo nowAd;
    /**
     * Inflated interstitial frame holding the close button and the LineAd container for the Five
     * view.
     */
    private View view;

    private String spotIdforImobile;
    /**
     * Set when a Google interstitial loads, and cleared when it is dismissed, fails to show or
     * fails to load.
     */
    private AdManagerInterstitialAd mPublisherInterstitialAd =null;
    private FiveAdCustomLayout adCustomLayout= null;

    public AdFullScreen(Activity _activity) {
        super(_activity);
    }
    //////////////////////////////////////////////////////////////////////////////
    // 広告の状態が表示可能か確認
    //////////////////////////////////////////////////////////////////////////////
    public boolean canshow(){
        // Any value other than 2 means not ready; 4 means the entries ran out, so the whole
        // selection restarts through reloadAd.
        if (state!= 2) {
            Log.e("TAG", String.format("Not Loaded"));
            if(state==4){
                //読み込みに失敗してるので、広告再読み込み
                Log.e("TAG", String.format("reloadAd"));
                reloadAd();
            }
            return false;
        }
        // maio is marked ready as soon as it is initialised, so its real readiness is checked
        // here; if the zone cannot show yet, loadAd moves on to the next entry.
        if(nowAd.type.equals("easyshogiand_maio_interstitial")){
            if (!MaioAds.canShow("YOUR_MAIO_ZONE_ID")) {
                Log.e("TAG", String.format("Cannot Load Maio"));
                loadAd();
                return false;
            }

        }
        return true;

    }
    //////////////////////////////////////////////////////////////////////////////
    // 広告を表示
    //////////////////////////////////////////////////////////////////////////////
    public void show() {
        // Each branch below sets state 3 before displaying, which canFinish relies on; a Google
        // entry whose interstitial is null stays at 2.
        if(state!=2) return;

        // Overlay-based types are shown by revealing layout_fullscreen.
        if(nowAd.type.equals("nend_video_landscape")){
            layout_fullscreen.setVisibility(View.VISIBLE);
            state=3;
        }
        if(nowAd.type.equals("easyshogiand_google_interstitial")||nowAd.type.equals(AdIDCytaTia.ID_GOOGLE_INTERSTITIAL)){
             if(mPublisherInterstitialAd!=null){
                 state=3;
                 mPublisherInterstitialAd .show(activity);
             }
        }
        if(nowAd.type.equals("easyshogiand_line_interstitial")||nowAd.type.equals(AdIDCytaTia.ID_LINE_INTERSTITIAL)){
            state=3;
            layout_fullscreen.setVisibility(View.VISIBLE);

        }

        if(nowAd.type.equals("easyshogiand_maio_interstitial")){
            if(MaioAds.canShow("YOUR_MAIO_ZONE_ID")){
                state = 3;
                MaioAds.show("YOUR_MAIO_ZONE_ID");
            }

        }

    }
    //////////////////////////////////////////////////////////////////////////////
    // 広告を隠す
    //////////////////////////////////////////////////////////////////////////////
    public void close() {
        // Only overlay-based types hide the overlay; Google and maio screens are dismissed by
        // their own SDKs.
        if(nowAd.type.equals("nend_video_landscape")){
            layout_fullscreen.setVisibility(View.GONE);
        }
        if(nowAd.type.equals("easyshogiand_line_interstitial")||nowAd.type.equals(AdIDCytaTia.ID_LINE_INTERSTITIAL)){
            layout_fullscreen.setVisibility(View.GONE);
        }

        // state stays 0 until the delayed reloadAd releases the old views and starts a new
        // selection.
        state=0;
        Runnable r = new Runnable(){
            @Override
            public void run() {
                reloadAd();
            }};
        // Posting 10 ms later means release runs after the SDK callback or click handler that
        // called close has returned.
        new Handler().postDelayed(r,10);

    }
    //////////////////////////////////////////////////////////////////////////////
    // 広告を解放
    //////////////////////////////////////////////////////////////////////////////
    public void release() {
        // Drops the reference to the Five view; the overlay's children, including the inflated
        // frame, are removed next.
        if(adCustomLayout!=null) adCustomLayout = null;
        if(layout_fullscreen!=null)layout_fullscreen.removeAllViews();
    }
    //////////////////////////////////////////////////////////////////////////////
    // 初期化
    //////////////////////////////////////////////////////////////////////////////
    public void make() {
        try {

            layout_fullscreen = new LinearLayout(activity);
            layout_fullscreen.setOrientation(LinearLayout.VERTICAL);

            layout_fullscreen.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout_fullscreen.setGravity(Gravity.CENTER);
            // An alpha of 127 out of 255 dims the game behind the ad to roughly half black.
            layout_fullscreen.setBackgroundColor(Color.argb(127, 0, 0, 0));

            // Returning true consumes every touch on the overlay, so taps never reach the views
            // underneath while it is visible.
            layout_fullscreen.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    //タッチイベントを常にキャンセル
                    return true;
                }
            });

            // Added over the activity's content with full-window params, and hidden until a Five
            // or nend ad is shown.
            activity.addContentView(layout_fullscreen, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            layout_fullscreen.setVisibility(View.GONE);
            iterator=info.iterator();
            // Any exception during setup is swallowed, so a failed make leaves no overlay and no
            // load running.
            loadAd();

        }catch (Exception e){

        }
    }
    //////////////////////////////////////////////////////////////////////////////
    // ゲームを終了できるかチェック
    //////////////////////////////////////////////////////////////////////////////
    public boolean canFinish(){
        // When an overlay-type ad is showing, a finish request closes the ad instead: false tells
        // the caller not to finish yet, and close schedules the reload.
        if(nowAd.type.equals("nend_video_landscape")||nowAd.type.equals("easyshogiand_line_interstitial")||nowAd.type.equals(AdIDCytaTia.ID_LINE_INTERSTITIAL)){
            if(state==3){
                close();
                return false;
            }
        }

        // Any other type or state allows finishing, including Google and maio ads, whose screens
        // are handled by their SDKs.
        return true;
    }
    //////////////////////////////////////////////////////////////////////////////
    // 広告をリロードする
    //////////////////////////////////////////////////////////////////////////////
    private void reloadAd(){
        // release clears the old views first, and rebuilding iterator lets getNextAd supply
        // entries again even after state 4.
        release();
        iterator=info.iterator();
        loadAd();
    }

    //////////////////////////////////////////////////////////////////////////////
    // 広告をロード、ここで各広告をロードする
    //////////////////////////////////////////////////////////////////////////////
    private void loadAd() {
        AdLoadInfo ad=getNextAd(activity);
        // Entries are used up, so state becomes 4, which canshow turns into a full reload.
        if(ad==null){
            state=4;
            return;
        }
        // state 1 and nowAd are set before the loader runs, so callbacks and show see the new
        // entry.
        state=1;
        nowAd = ad;
        switch(ad.type){
            case AdIDCytaTia.ID_GOOGLE_INTERSTITIAL:
                loadGoogleInterstitial(AdIDCytaTia.GOOGLE_INTERSTITIAL_UNIT_ID);
                break;
            case AdIDCytaTia.ID_LINE_INTERSTITIAL:
                loadLineInterstitial(AdIDCytaTia.LINE_INTERSTITIAL_SLOT_ID);
                break;
            case "easyshogiand_line_interstitial":
                loadLineInterstitial("YOUR_EASYSHOGI_LINE_INTERSTITIAL_SLOT_ID");
                break;
            case "easyshogiand_google_interstitial":
                loadGoogleInterstitial("YOUR_EASYSHOGI_GOOGLE_INTERSTITIAL_UNIT_ID");
                break;
            case "easyshogiand_maio_interstitial":
                loadMaioInterstitial("YOUR_MAIO_MEDIA_ID");
                break;
            default:
                //指定広告なし、少し待って再度広告読み込み
                Runnable r = new Runnable(){
                    @Override
                    public void run() {
                        loadAd();
                    }};
                // An unknown type moves to the next entry 10 ms later on this thread's Handler;
                // the chain stops at state 4 when getNextAd returns null.
                new Handler().postDelayed(r,10);

                break;
        }

    }
    //////////////////////////////////////////////////////////////////////////////
    // google広告
    //////////////////////////////////////////////////////////////////////////////
    private void loadGoogleInterstitial(String id) {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        // Loading is asynchronous: state stays 1 until onAdLoaded sets 2, and show ignores the
        // entry until then.
        AdManagerInterstitialAd.load(activity,id, adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded( AdManagerInterstitialAd interstitialAd) {
                        mPublisherInterstitialAd = interstitialAd;

                        // Both dismissal and a failed show null the reference and call close,
                        // which resets state and schedules a full reload.
                        mPublisherInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
                        {
                            @Override
                            public void onAdDismissedFullScreenContent ()
                            {
                                mPublisherInterstitialAd = null;
                                close();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError)
                            {
                                mPublisherInterstitialAd = null;
                                close();
                            }

                            @Override
                            public void onAdShowedFullScreenContent ()
                            {
                            }
                        });

                        // state becomes ready only after the content callback is attached, so a
                        // shown ad always has its dismissal handling in place.
                        state = 2;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mPublisherInterstitialAd = null;
                        Log.e("TAG", "onAdFailed google inst"+ loadAdError.getMessage());
                        // A load error moves straight to the next entry.
                        loadAd();
                    }
                });
    }

    //////////////////////////////////////////////////////////////////////////////
    // line広告
    //////////////////////////////////////////////////////////////////////////////
    private void loadLineInterstitial(String slotID){

        // When Five is not initialised, the next entry is tried at once.
        if(!FiveAd.isInitialized()){
            loadAd();
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        view= activity.getLayoutInflater().inflate(R.layout.line_interstitial_ad,null);
        // The frame replaces whatever the overlay held before, so only one interstitial frame is
        // ever attached.
        layout_fullscreen.removeAllViews();
        layout_fullscreen.addView(view);
        // The frame's close button dismisses the ad through close, which hides the overlay and
        // reloads.
        view.findViewById(R.id.close).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    close();
                }
            });
        int width=0;

        // Height over width, for example 2400 / 1080 ≈ 2.22.
        float ratiot=(float)metrics.heightPixels/(float)metrics.widthPixels;

        // Example: at 1080x2400 the ratio 2.22 is above 1.878, so width is 1080; at 1080x1920 the
        // ratio 1.78 is below, so width is 1920 / 1.878 ≈ 1022.
        if(ratiot>1.878){
            //縦横比1.878が最大、それ以上なら横はばあわせる。それ以下なら広告の高さが縦より大きい場合になるので、横幅を1.878でわる
            width=metrics.widthPixels;
        }else{
            width=(int)((float)metrics.heightPixels/1.878f);
        }

        adCustomLayout = new FiveAdCustomLayout(activity, slotID, width);

        adCustomLayout.setLoadListener(
            new FiveAdLoadListener() {
                @Override
                public void onFiveAdLoad(FiveAdInterface fiveAdInterface) {
                    try{
                        // state 2 is set before the view is added; if adding throws, loadAd moves
                        // on and overwrites state for the next entry.
                        state=2;

                        ((LinearLayout) view.findViewById(R.id.LineAd)).addView(adCustomLayout);

                    }catch(Exception e){
                        Log.e("TAG", String.format("onFiveAdLoad:Exception:%s", e.toString()));
                        loadAd();
                    }
                }

                @Override
                public void onFiveAdLoadError(FiveAdInterface fiveAdInterface, FiveAdErrorCode fiveAdErrorCode) {
                    Log.e("TAG", String.format("onFiveAdError:%s", fiveAdErrorCode.toString()));
                    // A load error moves on to the next entry.
                    loadAd();
                }

                public void onFiveAdClick(FiveAdInterface fiveAdInterface) {
                }

                public void onFiveAdClose(FiveAdInterface fiveAdInterface) {
                }

                public void onFiveAdImpressionImage(FiveAdInterface fiveAdInterface) {
                }

                public void onFiveAdPause(FiveAdInterface fiveAdInterface) {
                }

                public void onFiveAdViewThrough(FiveAdInterface fiveAdInterface) {
                }

                public void onFiveAdStall(FiveAdInterface fiveAdInterface) {
                }

                public void onFiveAdStart(FiveAdInterface fiveAdInterface) {
                }

                public void onFiveAdResume(FiveAdInterface fiveAdInterface) {
                }

                public void onFiveAdReplay(FiveAdInterface fiveAdInterface) {
                }

                public void onFiveAdRecover(FiveAdInterface fiveAdInterface) {
                }
            });
        adCustomLayout.loadAdAsync();
    }

    //////////////////////////////////////////////////////////////////////////////
    //Maio広告
    //////////////////////////////////////////////////////////////////////////////
    private void loadMaioInterstitial(String mid) {
        // AdCommon.bInitMaio is a static flag, so init runs only while it is false; it is set
        // right after, and later loads skip straight to marking ready.
        if(!AdCommon.bInitMaio){
            MaioAds.init(activity, mid, new MaioAdsListener() {
                @Override
                public void onChangedCanShow(String zoneId, boolean newValue) {
                    Log.e("TAG", "maio:onChangeCanShow"+zoneId);
                }
                @Override
                public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
                    Log.e("TAG", "maio:onFinishedAd");

                }
                @Override
                public void onClosedAd(String zoneId) {
                    Log.e("TAG", "maio:onClosedAd");
                    // maio closing its screen goes through close, which schedules a reload of the
                    // next ad.
                    close();
                }
                @Override
                public void onFailed(FailNotificationReason reason, String zoneId) {
                    Log.e("TAG", "maio:onFailed"+reason.toString());

                }
            });
            AdCommon.bInitMaio=true;
        }
        // state becomes 2 right away without waiting for content; canshow and show check
        // MaioAds.canShow for the zone before presenting.
        state=2;

    }

}
