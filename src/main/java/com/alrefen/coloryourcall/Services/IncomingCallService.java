/*
 * Turns each start into an IncomingCallActivity launch: every extra of the start intent is copied
 * over, and the new-task flag is needed because a service has no task of its own.
 */
package com.alrefen.coloryourcall.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alrefen.coloryourcall.Activities.IncomingCallActivity;

/**
 * Opens the call screen with the extras it was started with.
 */
public class IncomingCallService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent callIntent = new Intent(this, IncomingCallActivity.class);
        callIntent.putExtras(intent);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(callIntent);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
