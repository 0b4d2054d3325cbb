/*
 * Clears the stored "offer" value in the "offerXml" preferences each time this alarm broadcast
 * arrives, so later reads of that key find it empty.
 */
package com.alrefen.coloryourcall.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class RateUsAlarmManager extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences shp = context.getSharedPreferences("offerXml", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = shp.edit();
        e.putString("offer", "");
        e.apply();
    }
}
