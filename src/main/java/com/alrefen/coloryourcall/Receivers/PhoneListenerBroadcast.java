/*
 * Reacts to a broadcast, when the "active" setting is set, by registering a call-state listener
 * and, if "ledFlash" is also set, starting a one-second torch blink loop on a Handler. While the
 * phone rings, the listener restarts IncomingCallService with the theme whose number matches the
 * caller, taken from a Gson list in preferences, or else with the default theme. Offhook clears
 * the static lastState and stops the blinking. Idle stops the blinking and calls rejectCall, which
 * ends the call by reflection and picks an after-call service by lastState. The static listening
 * field links each broadcast to the earlier receiver it replaces.
 */
package com.alrefen.coloryourcall.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alrefen.coloryourcall.Models.GenericModels.PickThemeModel;
import com.alrefen.coloryourcall.Services.AfterCallEndedService;
import com.alrefen.coloryourcall.Services.AfterCallService;
import com.alrefen.coloryourcall.Services.IncomingCallService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PhoneListenerBroadcast extends BroadcastReceiver {

    Context context;
    /**
     * Set to "1" once a per-number theme has matched; the default theme is started only while this
     * is still empty.
     */
    private String isSetted = "";
    /**
     * Shared by every receiver instance: "Ringing" once a call rings and reset to "" on offhook,
     * so at idle a non-empty value means the call rang and never went offhook.
     */
    private static String lastState = "";
    private String outgoing;
    /**
     * Read by the blink runnable on each tick; once it is false, the next tick turns the torch off
     * and stops reposting. It is set false on offhook, on idle, or by the next broadcast's
     * receiver.
     */
    private boolean isContinue = true;
    private CameraManager mCameraManager;
    private String mCameraId;
    /**
     * h and runBright hold the blink loop so the listener callbacks can cancel it; both stay null
     * when "ledFlash" is empty, which is why those callbacks check for null.
     */
    Handler h;
    Runnable runBright;
    private String name;
    /**
     * The receiver whose listener is registered. The next broadcast's receiver unregisters that
     * listener and ends its blink loop, so one listener at a time follows the call.
     */
    private static PhoneListenerBroadcast listening;
    private PhoneStateListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        try {
            // Both settings are plain string flags: an empty or missing value means off, and any
            // other value means on.
            SharedPreferences sp = this.context.getSharedPreferences("settingsXml", Context.MODE_PRIVATE);
            String active = sp.getString("active", "");
            String ledFlash = sp.getString("ledFlash", "");
            if (!active.equals("")) {
                if (!ledFlash.equals("")) {
                    // Created on the thread running onReceive, so the blink ticks run on that
                    // thread's looper.
                    final Handler handler = new Handler();
                    // Toggles the torch every second while the phone is ringing
                    runBright = new Runnable() {
                        @Override
                        public void run() {
                            if (isContinue) {
                                // Reposts itself before toggling, so the blink goes on every 1000
                                // ms until isContinue turns false.
                                handler.postDelayed(this, 1000);
                                // isLightOn starts false, so the first tick, one second after the
                                // broadcast, turns the torch on.
                                if (isLightOn) {
                                    flashLightOff();
                                    isLightOn = false;
                                } else {
                                    flashLightOn();
                                    isLightOn = true;
                                }
                            } else {
                                flashLightOff();
                            }
                        }
                    };
                    h = handler;
                    h.removeCallbacks(runBright);
                    h.postDelayed(runBright, 1000);
                }

                TelephonyManager telephony = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                // Each broadcast registers a separate listener instance that has its own
                // callbacks, in place of the previous broadcast's one.
                if (listening != null) {
                    // The old receiver's next blink tick then switches the torch off and ends its
                    // loop.
                    listening.isContinue = false;
                    telephony.listen(listening.listener, PhoneStateListener.LISTEN_NONE);
                }
                listening = this;
                listener = new MyPhoneStateListener();
                // LISTEN_CALL_STATE delivers the current call state right after registration, as
                // well as later changes.
                telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
            // A failure here, such as a missing permission when registering, is only logged, and
            // the broadcast ends without retrying.
            Log.e("Phone Receive Error", " " + e);
        }
    }

    private class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // Kept for rejectCall, which passes it on to the after-call service as
                    // "number".
                    writeIncomingNumber = incomingNumber;
                        lastState = "Ringing";
                        SharedPreferences shp = context.getSharedPreferences("userThemeXml", Context.MODE_PRIVATE);
                        Gson gson = new Gson();
                        String json = shp.getString("userTheme", "");
                        // Gson returns null for the empty default string, so userTheme is used
                        // only after the json check below.
                        ArrayList<PickThemeModel> userTheme = gson.fromJson(json, new TypeToken<ArrayList<PickThemeModel>>() {
                        }.getType());
                        if (!json.equals("")) {
                            for (int i = 0; i < userTheme.size(); i++) {
                                // An exact string match: a stored number in another format, for
                                // example with or without a country code, falls through to the
                                // default theme.
                                if (incomingNumber.equals(userTheme.get(i).getNumber())) {
                                    isSetted = "1";
                                    // Stopping first tears down any running instance, so the start
                                    // below creates the service afresh with this call's extras.
                                    context.stopService(new Intent(context, IncomingCallService.class));
                                    Intent mIntent = new Intent(context, IncomingCallService.class);
                                    mIntent.putExtra("incomingnumber", incomingNumber);
                                    mIntent.putExtra("state", state);
                                    mIntent.putExtra("denyCall", userTheme.get(i).getDenyCall());
                                    mIntent.putExtra("acceptCall", userTheme.get(i).getAcceptCall());
                                    mIntent.putExtra("videoUrl",userTheme.get(i).getUrl());
                                    context.startService(mIntent);
                                    // The first matching entry wins, and later entries with the
                                    // same number are ignored.
                                    return;
                                }
                            }
                            if (isSetted.equals("")) {
                                SharedPreferences sharedPreferences = context.getSharedPreferences("defaultThemeXml", Context.MODE_PRIVATE);
                                String denyCall = sharedPreferences.getString("denyCall", "");
                                String acceptCall = sharedPreferences.getString("acceptCall", "");
                                String url = sharedPreferences.getString("videoUrl", "");
                                context.stopService(new Intent(context, IncomingCallService.class));
                                Intent mIntent = new Intent(context, IncomingCallService.class);
                                mIntent.putExtra("incomingnumber", incomingNumber);
                                mIntent.putExtra("state", state);
                                mIntent.putExtra("denyCall", denyCall);
                                mIntent.putExtra("acceptCall", acceptCall);
                                mIntent.putExtra("videoUrl", url);
                                context.startService(mIntent);
                            }
                        } else {
                            // With no saved themes at all, the default theme from
                            // "defaultThemeXml" is used, with empty strings for any unset keys.
                            SharedPreferences sharedPreferences = context.getSharedPreferences("defaultThemeXml", Context.MODE_PRIVATE);
                            String denyCall = sharedPreferences.getString("denyCall", "");
                            String acceptCall = sharedPreferences.getString("acceptCall", "");
                            String url = sharedPreferences.getString("videoUrl", "");
                            context.stopService(new Intent(context, IncomingCallService.class));
                            Intent mIntent = new Intent(context, IncomingCallService.class);
                            mIntent.putExtra("incomingnumber", incomingNumber);
                            mIntent.putExtra("state", state);
                            mIntent.putExtra("denyCall", denyCall);
                            mIntent.putExtra("acceptCall", acceptCall);
                            mIntent.putExtra("videoUrl",url);
                            context.startService(mIntent);
                        }

                    // The camera is looked up only here, on ringing; the torch methods need it and
                    // also require API 23.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mCameraManager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
                        try {
                            // Takes the first camera id the system lists as the torch target.
                            mCameraId = mCameraManager.getCameraIdList()[0];
                        } catch (CameraAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d("STATE", "CALL_STATE_IDLE");
                    // Idle follows any call end, answered or not, so rejectCall runs in both cases
                    // and chooses the after-call service from lastState.
                    rejectCall();
                    isContinue = false;
                    if (h != null) {
                        h.removeCallbacks(runBright);
                    }
                    flashLightOff();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Clearing lastState marks the call as answered or outgoing, so the idle that
                    // follows opens AfterCallEndedService.
                    lastState = "";
                    Log.d("STATE", "CALL_STATE_OFFHOOK");
                    isContinue = false;
                    if (h != null) {
                        h.removeCallbacks(runBright);
                    }
                    flashLightOff();
                    break;

            }
        }

    }

    /**
     * Torch state as last set by the blink loop; it decides whether the next tick turns the torch
     * on or off.
     */
    private boolean isLightOn;
    private String writeIncomingNumber = "";

    /**
     * Acts only on API 23 and above; if no ringing state has set mCameraManager yet, the call
     * throws, and the exception is caught and printed.
     */
    private void flashLightOn() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mCameraManager.setTorchMode(mCameraId, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guard and error handling as flashLightOn; it is called on every stop path so the torch
     * is not left lit.
     */
    private void flashLightOff() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mCameraManager.setTorchMode(mCameraId, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the current call, then opens the matching after-call screen. A reflection failure is
     * printed, and the after-call screen opens all the same.
     */
    private void rejectCall() {
        TelephonyManager telephony = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Ends the call through the hidden ITelephony interface via reflection
            Class telephonyService = Class.forName("com.android.internal.telephony.ITelephony");
            // Takes the first nested class of the interface, whose static asInterface turns a
            // binder into an ITelephony object.
            Class telephonyStub = telephonyService.getClasses()[0];
            Class serviceManager = Class.forName("android.os.ServiceManager");
            Class serviceManagerNative = Class.forName("android.os.ServiceManagerNative");
            Method getService = serviceManager.getMethod("getService", String.class);
            Method serManM = serviceManagerNative.getMethod("asInterface", IBinder.class);

            // The proxy that asInterface builds from this Binder is the object on which getService
            // is called to look up the "phone" service.
            Binder binder = new Binder();
            binder.attachInterface(null, "fake");

            Object telephonyProxyObj = serManM.invoke(null, binder);
            IBinder b = (IBinder) getService.invoke(telephonyProxyObj, "phone");
            Method binderM = telephonyStub.getMethod("asInterface", IBinder.class);
            Object telephonyObj = binderM.invoke(null, b);

            // If any reflection step fails, including on systems where these hidden classes or
            // methods are absent, control goes to the catch below.
            Method telephonyEndCall = telephonyService.getMethod("endCall");
            telephonyEndCall.invoke(telephonyObj);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("unable", "msg cant dissconect call....");
        }
        // A non-empty value means the call rang without going offhook, so the missed-call screen
        // applies; otherwise the call was answered or outgoing.
        if (!lastState.equals("")) {
            SharedPreferences shp = context.getSharedPreferences("settingsXml", Context.MODE_PRIVATE);
            String assistant = shp.getString("assistant", "");
            context.stopService(new Intent(context, IncomingCallService.class));
            // With "assistant" set to any non-empty value, no after-call service is started for a
            // missed call, and only IncomingCallService is stopped.
            if(assistant.equals("")){
                context.stopService(new Intent(context, AfterCallService.class));
                Intent mIntent = new Intent(context, AfterCallService.class);
                mIntent.putExtra("number", writeIncomingNumber);
                Date date = new Date();
                Calendar cal = GregorianCalendar.getInstance();
                cal.setTime(date);
                // Hour and minute are not zero-padded, so 9:05 in the morning becomes "9:5".
                mIntent.putExtra("time", cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE));
                context.startService(mIntent);
            }
        } else {
            // IncomingCallService is stopped on both branches, so the ringing screen closes
            // whenever the call goes idle.
            context.stopService(new Intent(context, IncomingCallService.class));
            context.stopService(new Intent(context, AfterCallEndedService.class));
            Intent mIntent = new Intent(context, AfterCallEndedService.class);
            mIntent.putExtra("number", writeIncomingNumber);
            Date date = new Date();
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTime(date);
            mIntent.putExtra("time", cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE));
            context.startService(mIntent);
        }
    }
}
