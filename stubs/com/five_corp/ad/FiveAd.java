// Stand-in for the Five ad SDK: needs no set-up, so it counts as initialised and the app goes on
// to load, which fails (see FiveAdCustomLayout).
package com.five_corp.ad;

public final class FiveAd {
    private FiveAd() {}

    public static boolean isInitialized() {
        return true;
    }
}
