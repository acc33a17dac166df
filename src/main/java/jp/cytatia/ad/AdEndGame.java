/*
 * Manages the ad shown when a game ends. make builds a hidden full-window LinearLayout that stacks
 * its content at the bottom centre, lays it over the activity and starts loading. loadAd takes
 * entries from getNextAd and puts a Google banner, a Google medium rectangle or an i-mobile inline
 * spot into that layout. For an unknown type, or a rectangle on a phone, it moves on to the next
 * entry 10 ms later. show and hide toggle the layout's visibility, and release destroys the Google
 * view.
 */
package jp.cytatia.ad;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import jp.co.imobile.sdkads.android.ImobileSdkAd;

//////////////////////////////////////////////////////////////////////////////
//ゲーム終了時の広告を管理するクラス
//////////////////////////////////////////////////////////////////////////////

public class AdEndGame extends AdBase {
    private View adView;
    /**
     * Overlay created in make that receives every ad view this class loads; show and hide use it
     * without a null check, so make must come first.
     */
    private LinearLayout layout_fullscreen ;

    public AdEndGame(Activity _activity) {
        super(_activity);
    }

    /**
     * Holds the most recent Google view from either loader; this is the view release destroys.
     */
    AdManagerAdView googleAdView = null;
    //////////////////////////////////////////////////////////////////////////////
    // 初期化
    //////////////////////////////////////////////////////////////////////////////
    public void make() {

        layout_fullscreen=new LinearLayout(activity);
        layout_fullscreen.setOrientation(LinearLayout.VERTICAL);

        layout_fullscreen.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout_fullscreen.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // addContentView places the layout on top of the existing content with full-window params,
        // while the gravity keeps the ad at the bottom centre.
        activity.addContentView(layout_fullscreen, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The layout starts hidden, so the ad loads in the background until show is called.
        layout_fullscreen.setVisibility(View.GONE);
        // iterator is rebuilt from info before loadAd asks getNextAd for an entry.
        iterator=info.iterator();
        loadAd();
    }

    //////////////////////////////////////////////////////////////////////////////
    // 広告を表示
    //////////////////////////////////////////////////////////////////////////////
    public void show() {
        layout_fullscreen.setVisibility(View.VISIBLE);
    }
    //////////////////////////////////////////////////////////////////////////////
    // 広告を隠す
    //////////////////////////////////////////////////////////////////////////////
    public void hide() {
        layout_fullscreen.setVisibility(View.GONE);
    }
    //////////////////////////////////////////////////////////////////////////////
    // 広告を解放
    //////////////////////////////////////////////////////////////////////////////
    public void release() {
        if(googleAdView!=null)
            googleAdView.destroy();
    }

    //////////////////////////////////////////////////////////////////////////////
    // 広告をロード
    //////////////////////////////////////////////////////////////////////////////
    private void loadAd() {
        AdLoadInfo ad=getNextAd(activity);
        // No entry is left, so nothing is loaded and state keeps its previous value.
        if(ad==null){
            return;
        }
        state=1;
        switch(ad.type){
            case AdIDCytaTia.ID_GOOGLE_RECTANGLE_ENDGAME:
                // The medium rectangle is used only when isTablet reports a tablet; on other
                // devices this entry is skipped.
                if(isTablet(activity)){
                    loadGoogleRectangle(AdIDCytaTia.GOOGLE_RECTANGLE_ENDGAME_UNIT_ID);
                }else{
                    //タブレット以外では次の広告を読み込む
                    Runnable r = new Runnable(){
                    @Override
                    public void run() {
                        loadAd();
                    }
                    };
                    // Posting 10 ms later lets the next entry be loaded on a later pass of the
                    // message loop instead of recursing.
                    new Handler().postDelayed(r,10);
                }
                break;
            case "easyshogiand_google_title":
                loadGoogleBanner("YOUR_EASYSHOGI_GOOGLE_TITLE_UNIT_ID");
                break;
            case AdIDCytaTia.ID_GOOGLE_BANNER_ENDGAME:
                loadGoogleBanner(AdIDCytaTia.GOOGLE_BANNER_ENDGAME_UNIT_ID);
                break;
            case "i-mobile_banner":
                loadiMobileBanner("YOUR_IMOBILE_MEDIA_ID","YOUR_IMOBILE_SPOT_ID");
                break;
            default:
                //指定広告なし、少し待って再度広告読み込み
                Runnable r = new Runnable(){
                    @Override
                    public void run() {
                        loadAd();
                    }};
                // An unknown type is skipped the same way, and the chain ends once getNextAd
                // returns null.
                new Handler().postDelayed(r,10);
                break;
        }

    }



    /**
     * Both Google loaders build a fresh view, request an ad and attach the view to the overlay
     * immediately; they differ only in banner versus medium rectangle size.
     */
    private void loadGoogleBanner(String id) {
        googleAdView = new AdManagerAdView(activity);
        googleAdView.setAdSizes(AdSize.BANNER);
        googleAdView.setAdUnitId(id);
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        googleAdView.loadAd(adRequest);
        layout_fullscreen.addView(googleAdView);
    }

    private void loadGoogleRectangle(String id) {
        googleAdView = new AdManagerAdView(activity);
        googleAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
        googleAdView.setAdUnitId(id);
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        googleAdView.loadAd(adRequest);

        layout_fullscreen.addView(googleAdView);

    }



    //////////////////////////////////////////////////////////////////////////////
    // imobileBanner
    //////////////////////////////////////////////////////////////////////////////

    private void loadiMobileBanner( String mediaId,String spotId ){

        adView=new LinearLayout(activity);
        // The spot must be registered before start and showAd use the same spot ID, spotId.
        ImobileSdkAd.registerSpotInline(activity, "YOUR_IMOBILE_PUBLISHER_ID", mediaId,  spotId);
        // start begins fetching for the spot registered above, and showAd places it in
        // layout_fullscreen, the same container the Google views use.
        ImobileSdkAd.start(spotId);
        ImobileSdkAd.showAd(activity, spotId, layout_fullscreen);

    }

}
