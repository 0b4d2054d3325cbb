// Stand-in for the Facebook Audience Network SDK: no ad is ever filled.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Every load fails with "no fill". The error is posted on the main thread and goes to the
 * listener set at that moment; after destroy() nothing is reported.
 */
public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener listener = adListener;
                if (!destroyed && listener != null) {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show() {
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
    }
}
