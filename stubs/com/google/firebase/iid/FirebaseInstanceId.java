// Stand-in for Firebase Instance ID: a per-install token made here; nothing is registered.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrefen.coloryourcall.Base.BaseApplication;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * The token is a random UUID made on first use and kept in the app's SharedPreferences, so it
 * stays the same across runs of one install. The application context comes from the app's own
 * BaseApplication, which is set in Application.onCreate.
 */
public final class FirebaseInstanceId {

    private static final String PREFS_NAME = "firebase_iid_stub";
    private static final String KEY_TOKEN = "token";

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<>(new InstanceIdResult(token(BaseApplication.getInstance())));
    }

    private static synchronized String token(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
