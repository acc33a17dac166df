// Stand-in for the maio ad SDK: no ad is ever ready, so canShow is false and the app moves on to
// its next ad entry; show does nothing.
package jp.maio.sdk.android;

import android.app.Activity;

public final class MaioAds {
    private MaioAds() {}

    public static void init(Activity activity, String mediaId, MaioAdsListener listener) {}

    public static boolean canShow(String zoneId) {
        return false;
    }

    public static void show(String zoneId) {}
}
