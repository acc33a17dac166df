// Stand-in for the Google Mobile Ads SDK: a banner view that stays an empty View; loadAd serves nothing.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdSize;

public class AdManagerAdView extends View {
    public AdManagerAdView(Context context) {
        super(context);
    }

    // Takes no room: no ad is ever loaded into it.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdSizes(AdSize... adSizes) {}

    public void setAdUnitId(String adUnitId) {}

    public void loadAd(AdManagerAdRequest request) {}

    public void destroy() {}
}
