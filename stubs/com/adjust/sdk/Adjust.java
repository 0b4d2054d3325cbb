// Stand-in for the Adjust attribution SDK: an organic install with a per-install id; nothing is sent.
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * The Adjust id and the Google ad id are random UUIDs made on first use and kept in the app's
 * SharedPreferences, so they stay the same across runs of one install. Callbacks are posted on
 * the main thread. Events and sessions are dropped.
 */
public final class Adjust {

    private static final String PREFS_NAME = "adjust_sdk_stub";
    private static final String KEY_ADID = "adid";
    private static final String KEY_GOOGLE_AD_ID = "googleAdId";

    private static volatile AdjustAttribution attribution;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig config) {
        final AdjustAttribution newAttribution = new AdjustAttribution();
        newAttribution.adid = installId(config.context, KEY_ADID);
        attribution = newAttribution;

        final OnAttributionChangedListener listener = config.onAttributionChangedListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAttributionChanged(newAttribution);
                }
            });
        }
    }

    /** Null until onCreate has run. */
    public static String getAdid() {
        AdjustAttribution current = attribution;
        return current == null ? null : current.adid;
    }

    /** Null until onCreate has run. */
    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    public static void getGoogleAdId(Context context, final OnDeviceIdsRead onDeviceIdsRead) {
        final String googleAdId = installId(context.getApplicationContext(), KEY_GOOGLE_AD_ID);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onDeviceIdsRead.onGoogleAdIdRead(googleAdId);
            }
        });
    }

    public static void trackEvent(AdjustEvent event) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    private static synchronized String installId(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).commit();
        }
        return id;
    }
}
