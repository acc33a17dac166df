// Stand-in for the maio ad SDK: serves no ad. Once initialised it counts as ready; show plays
// nothing and reports the ad closed at once (posted to the main thread), as after a real view.
package jp.maio.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class MaioAds {
    private static MaioAdsListener listener;

    private MaioAds() {}

    public static void init(Activity activity, String mediaId, MaioAdsListener l) {
        listener = l;
    }

    public static boolean canShow(String zoneId) {
        return listener != null;
    }

    public static void show(final String zoneId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onClosedAd(zoneId);
            }
        });
    }
}
