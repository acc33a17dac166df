/*
 * Keeps one banner slot inside a caller-supplied LinearLayout filled, taking entries from
 * getNextAd and loading either a Google Ad Manager banner or a Five custom-layout banner into that
 * layout. make stores the layout and starts the chain. loadAd maps an entry's type string to a
 * loader, and an unknown type or a Five load error moves on to the next entry. refresh reloads
 * only the Five-based types once intervalMin minutes have passed since lastShowMin, calling
 * release first so the old view is removed. show and hide only toggle the layout's visibility.
 */
package jp.cytatia.ad;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdCustomLayout;
import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdLoadListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

////////////////////////////////////////////////////////////////////////////////////////////////////////////
//ad_banner_with_layoutの広告を管理するクラス
////////////////////////////////////////////////////////////////////////////////////////////////////////////
public class AdBannerWithLayout extends AdBase{

    /**
     * Container passed to make that receives every loaded ad view; show and hide use it without a
     * null check, so make must come first.
     */
    private LinearLayout layout;
    /**
     * Entry chosen by the last loadAd; refresh compares its type with the Five-based list and does
     * nothing while it is null.
     */
    private AdLoadInfo nowAd;

    private View nativeView;

    /**
     * Set by loadGoogleBanner and destroyed by release; stays null until a Google entry has been
     * loaded.
     */
    AdManagerAdView googleAdView= null;
    private FiveAdCustomLayout adCustomLayout= null;

    public AdBannerWithLayout(Activity _activity) {
        super(_activity);
    }

    //////////////////////////////////////////////////////////////////////////////
    // 初期化
    //////////////////////////////////////////////////////////////////////////////
    public void make(LinearLayout lay) {
        // Any exception while starting is swallowed, so a failed start leaves the slot empty
        // without telling the caller.
        try{
            layout = lay;
            // iterator is rebuilt from info here, before loadAd asks getNextAd for an entry.
            iterator=info.iterator();
            loadAd();
        }catch(Exception e){

        }
    }

    //////////////////////////////////////////////////////////////////////////////
    // 広告をロード
    //////////////////////////////////////////////////////////////////////////////
    private void loadAd() {
        AdLoadInfo ad=getNextAd(activity);
        // No entry is left, so the chain stops and state keeps its previous value.
        if(ad==null){
            return;
        }
       // Minutes since the epoch at the moment loading starts; refresh measures its interval from
       // this, so a load at minute 1000 with intervalMin 5 allows a reload from minute 1005.
       lastShowMin=(int)(System.currentTimeMillis()/1000L/60L);
        state=1;

        nowAd = ad;
        // Type strings are matched exactly: Google types get a banner view and Five types a custom
        // layout, each with its own unit or slot ID.
        switch(ad.type){
            case AdIDCytaTia.ID_GOOGLE_TITLE:
                loadGoogleBanner(AdIDCytaTia.GOOGLE_TITLE_UNIT_ID);
               break;
            case AdIDCytaTia.ID_LINE_TITLE:
                loadLineBanner(AdIDCytaTia.LINE_TITLE_SLOT_ID);
                break;
            case AdIDCytaTia.ID_GOOGLE_GAME:
                loadGoogleBanner(AdIDCytaTia.GOOGLE_GAME_UNIT_ID);
                break;
            case AdIDCytaTia.ID_LINE_GAME:
                loadLineBanner(AdIDCytaTia.LINE_GAME_SLOT_ID);
                break;
            case "easyshogiand_line_title":
                loadLineBanner("YOUR_EASYSHOGI_LINE_TITLE_SLOT_ID");
                break;
            case "easyshogiand_line_game":
                loadLineBanner("YOUR_EASYSHOGI_LINE_GAME_SLOT_ID");
                break;
            case "easyshogiand_google_title":
                loadGoogleBanner("YOUR_EASYSHOGI_GOOGLE_TITLE_UNIT_ID");
                break;
            default:
                //指定広告なし、少し待って再度広告読み込み
                Runnable r = new Runnable(){
                @Override
                public void run() {
                    loadAd();
                }
                };
                // A Handler on this thread runs loadAd 10 ms later, so an unknown type moves on to
                // the next entry without deepening the call stack; the chain ends once getNextAd
                // returns null.
                new Handler().postDelayed(r,10);
                break;
        }
    }

    //定期的に広告更新
    public void refresh(int intervalMin){

       int nowMin=(int)(System.currentTimeMillis()/1000L/60L);
       if(nowAd==null) return;
       // Example: lastShowMin 1000, nowMin 1004 and intervalMin 5 give 4 < 5, so nothing happens
       // yet.
       if((nowMin-lastShowMin)<intervalMin) return;
       // Only these types are reloaded; the Google title and game types match none of them, so a
       // Google banner keeps showing.
       String[] list={"easyshogiand_line_title","easyshogiand_line_game",AdIDCytaTia.ID_LINE_TITLE,AdIDCytaTia.ID_LINE_GAME,"END"};
       for(int i=0;i<5;i++){
           if(list[i].equals(nowAd.type)){
               // release removes the old view first, and iterator is rebuilt before loadAd picks
               // the next entry.
               release();
               iterator=info.iterator();
               loadAd();
               break;
           }
       }
    }

    //////////////////////////////////////////////////////////////////////////////
    // 広告を表示
    //////////////////////////////////////////////////////////////////////////////
    public void show() {

        layout.setVisibility(View.VISIBLE);
    }

    //////////////////////////////////////////////////////////////////////////////
    // 広告を隠す
    //////////////////////////////////////////////////////////////////////////////
    public void hide() {
        layout.setVisibility(View.GONE);

    }

    //////////////////////////////////////////////////////////////////////////////
    // 広告を解放
    //////////////////////////////////////////////////////////////////////////////
    public void release() {
        if (googleAdView != null)
            googleAdView.destroy();
        if(layout!=null) layout.removeAllViews();

    }

    //google広告処理群
    private void loadGoogleBanner(String id) {
        // A new view is created on every load and added to the layout at once, before the request
        // completes.
        googleAdView = new AdManagerAdView(activity);
        googleAdView.setAdSizes(AdSize.BANNER);
        googleAdView.setAdUnitId(id);
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        googleAdView.loadAd(adRequest);
        layout.addView(googleAdView);

    }



    //line広告処理群
    private void loadLineBanner(String slotID){

        // When Five is not initialised, nothing is loaded and no other entry is tried, so state
        // stays at the 1 set by loadAd.
        if(!FiveAd.isInitialized()){
            return;
        }
        float widthdp=320; //adjust with your layout specification
        // 320 dp is converted to pixels to give the width passed to the Five view.
        float widthpixel= convertDpToPixel(activity,widthdp);

        adCustomLayout = new FiveAdCustomLayout(activity, slotID, (int)widthpixel);

        adCustomLayout.setLoadListener(
            new FiveAdLoadListener() {
                @Override
                public void onFiveAdLoad(FiveAdInterface fiveAdInterface) {
                    // Once the ad is loaded, state becomes 2, and only then is the view attached
                    // to the layout.
                    state=2;
                    layout.addView(adCustomLayout);
                }
                @Override
                public void onFiveAdLoadError(FiveAdInterface fiveAdInterface, FiveAdErrorCode fiveAdErrorCode) {
                    Log.e("TAG", String.format("onFiveAdError:%s", fiveAdErrorCode.toString()));
                    // On a load error, the next entry is loaded.
                    loadAd();
                }
            });
        adCustomLayout.loadAdAsync();
        // state is set to 1 right after the asynchronous load starts; the listener sets 2 later.
        state=1;
    }

}
