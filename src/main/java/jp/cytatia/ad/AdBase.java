/*
 * Keeps an ordered list of ad entries decoded from JSON and hands them out one at a time, so a
 * loader can move on to the next entry when one fails. setAdInfo replaces the list and restarts
 * the iterator, and getNextAd then walks it until it returns null. The remaining methods are
 * screen helpers: the size class from the configuration and a dp-to-pixel conversion.
 */
package jp.cytatia.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.arnx.jsonic.JSON;

//////////////////////////////////////////////////////////////////////////////
//広告クラスの共通部分。info の広告を先頭から順に読み込む
//////////////////////////////////////////////////////////////////////////////
public class AdBase {
    protected Activity activity;
    // 0 closed, 1 loading, 2 loaded, 3 showing, 4 no entry left
    protected int state = 0;
    // 最後に広告を読み込んだ時刻(1970年からの分)
    protected int lastShowMin = 0;
    protected List<AdLoadInfo> info = new ArrayList<AdLoadInfo>();
    protected Iterator<AdLoadInfo> iterator = null;

    public AdBase(Activity _activity) {
        activity = _activity;
    }

    //////////////////////////////////////////////////////////////////////////////
    // 広告の読み込み順を設定する。json は [{"type":"..."},{"type":"..."}] の形式
    //////////////////////////////////////////////////////////////////////////////
    public void setAdInfo(String json) {
        // A fresh list on each call, so a decode failure leaves no entries rather than the
        // previous order.
        info = new ArrayList<AdLoadInfo>();
        try {
            info.addAll(Arrays.asList(JSON.decode(json, AdLoadInfo[].class)));
        } catch (Exception e) {
            // 読めない場合は広告なし
        }
        // Restarts from the first entry on every call; before any call the iterator is null and
        // getNextAd returns null.
        iterator = info.iterator();
    }

    //////////////////////////////////////////////////////////////////////////////
    // 次の広告。無くなったら null
    //////////////////////////////////////////////////////////////////////////////
    protected AdLoadInfo getNextAd(Activity activity) {
        if (iterator == null || !iterator.hasNext()) {
            return null;
        }
        return iterator.next();
    }

    public boolean isTablet(Activity activity) {
        int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // LARGE and XLARGE both pass, because the size constants rise from SMALL to XLARGE.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // バナーを出さない小さい画面
    public static boolean isSmallScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // NORMAL and larger give false, and so does UNDEFINED.
        return size == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    public float convertDpToPixel(Activity activity, float dp) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // densityDpi / 160 is the pixels per dp: at 480 dpi, 10 dp gives 10 * 3.0 = 30 px.
        return dp * (metrics.densityDpi / 160f);
    }
}
