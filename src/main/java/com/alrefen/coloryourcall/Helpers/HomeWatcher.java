/*
 * Tells a listener when the Home key or the recent-apps key is pressed by watching
 * ACTION_CLOSE_SYSTEM_DIALOGS broadcasts. setOnHomePressedListener stores the listener and creates
 * the receiver, startWatch registers that receiver on the given context, and stopWatch removes it.
 * The calls have to come in that order: without a listener both watch methods do nothing, and
 * unregistering a receiver that was never registered throws IllegalArgumentException.
 */
package com.alrefen.coloryourcall.Helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports the Home key and the recent-apps key, which the system announces with the
 * ACTION_CLOSE_SYSTEM_DIALOGS broadcast and its "reason" extra.
 */
public class HomeWatcher {

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final Context mContext;
    private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener mListener;
    private InnerReceiver mReceiver;

    public HomeWatcher(Context context) {
        mContext = context;
    }

    /**
     * This must run before startWatch, because it is where the receiver that startWatch registers
     * is created.
     */
    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
        mReceiver = new InnerReceiver();
    }

    /**
     * Does nothing if no listener has been set, since mReceiver is still null.
     */
    public void startWatch() {
        if (mReceiver != null) {
            mContext.registerReceiver(mReceiver, mFilter);
        }
    }

    /**
     * Call only after startWatch, and only once for each start.
     */
    public void stopWatch() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // Broadcasts without a "reason" extra are ignored. Reasons other than "homekey" and
            // "recentapps" fall through both branches below.
            if (reason == null || mListener == null) {
                return;
            }
            if (reason.equals("homekey")) {
                mListener.onHomePressed();
            } else if (reason.equals("recentapps")) {
                // The recent-apps key is reported through onHomeLongPressed.
                mListener.onHomeLongPressed();
            }
        }
    }
}
