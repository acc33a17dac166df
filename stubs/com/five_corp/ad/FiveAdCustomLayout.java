// Stand-in for the Five ad SDK: an empty View; loadAdAsync serves no ad and reports
// onFiveAdLoadError on the main thread, so the app tries its next ad entry.
package com.five_corp.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class FiveAdCustomLayout extends View implements FiveAdInterface {
    private FiveAdLoadListener listener;

    public FiveAdCustomLayout(Context context, String slotId, int width) {
        super(context);
    }

    public void setLoadListener(FiveAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAdAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFiveAdLoadError(FiveAdCustomLayout.this, FiveAdErrorCode.NO_AD);
                }
            }
        });
    }
}
