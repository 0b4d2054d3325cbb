// Stand-in for the Adjust attribution SDK: an organic install with a per-install id; nothing is sent.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {

    final Context context;
    OnAttributionChangedListener onAttributionChangedListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context.getApplicationContext();
    }

    public void setLogLevel(LogLevel logLevel) {
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.onAttributionChangedListener = listener;
    }
}
