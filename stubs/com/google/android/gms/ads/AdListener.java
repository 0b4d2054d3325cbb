// Stand-in for the Google Mobile Ads SDK (AdMob): no ad is ever filled.
package com.google.android.gms.ads;

/** Callbacks of an interstitial; each does nothing unless overridden. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
