// Stand-in for the Google Mobile Ads SDK (AdMob): no ad is ever filled.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    /** Nothing to set up: no ad is ever requested from anywhere. */
    public static void initialize(Context context, String applicationId) {
    }
}
