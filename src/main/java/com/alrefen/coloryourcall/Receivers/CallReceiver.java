/*
 * Turns PhoneCallReceiver's callbacks into an incoming call screen and after-call services. On a
 * ring with the "active" setting non-empty, it may schedule a static Timer that toggles the camera
 * torch each second, then launches IncomingCallActivity with deny, accept and video values from
 * the saved theme matching the number, or from the default theme. Pickup, end and miss turn off
 * the torch and cancel and null that Timer; end and miss then may start an after-call service with
 * the number and an HH:mm time and send a broadcast. The static lastState left by the ring decides
 * which service a missed call gets.
 */
package com.alrefen.coloryourcall.Receivers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alrefen.coloryourcall.Activities.IncomingCallActivity;
import com.alrefen.coloryourcall.Models.GenericModels.PickThemeModel;
import com.alrefen.coloryourcall.Services.AfterCallEndedService;
import com.alrefen.coloryourcall.Services.AfterCallService;
import com.alrefen.coloryourcall.Services.IncomingCallService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

public class CallReceiver extends PhoneCallReceiver
{
    /**
     * Assigned from the callback's Context on ring, end and miss; rejectCall, endCall and the
     * activity intents read it, so those callbacks set it before calling them.
     */
    Context context;
    /**
     * Static, so it outlives the per-broadcast receiver instance. Each ring clears it, and it is
     * set to "Ringing" once that ring passes the "active" check.
     */
    private static String lastState = "";
    Handler handler;
    private CameraManager mCameraManager;
    private String mCameraId;
    /**
     * Set to "1" only when a saved theme matched the ringing number.
     */
    private String isSetted = "";
    private String outgoing;
    private String name;
    private boolean isContinue = true;

    Runnable toggleFlash ;
    private boolean isLightOn;
    private boolean isCallEnded;
    private String writeIncomingNumber = "" ;

    /**
     * Static so the blink task scheduled on ring can be stopped from the pickup, end or miss
     * callback even on another receiver instance; it is nulled after cancel and recreated on the
     * next ring, because a cancelled Timer rejects new tasks.
     */
    static Timer checkCallIsGoingTask = new Timer();

    @Override
    protected void onIncomingCallStarted(Context ctx, String number, Date start)
    {
        context = ctx;
        lastState = "";

        try
        {
            // shared to get is app active or not and check flash must be active or not
            SharedPreferences sharedPreferences = ctx.getSharedPreferences("settingsXml", Context.MODE_PRIVATE);

            // Both settings count as on for any non-empty value, and as off when missing or empty.
            String active = sharedPreferences.getString("active", "");
            String ledFlash = sharedPreferences.getString("ledFlash", "");

            // Pickup, end and miss leave this null, so each later ring gets a new Timer.
            if (checkCallIsGoingTask == null)
                checkCallIsGoingTask = new Timer();

            if(!active.equals("") )
            {
                if(!ledFlash.equals(""))
                {
                    // blink the flash once a second while ringing
                    checkCallIsGoingTask.schedule(new TimerTask() {
                        public void run() {
                            Log.e("XXXXXX", "Timer run");

                            if (isLightOn) {
                                flashLightOff();
                               isLightOn = false;
                            } else {
                                flashLightOn();
                                isLightOn = true;
                            }
                        }
                    }, 1000, 1000);
                }

                // get camera id for the flash
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The camera id is looked up after scheduling; it is normally set well before
                    // the first tick, and a tick without it only prints a stack trace because both
                    // flash methods catch every exception.
                    mCameraManager = (CameraManager) ctx.getSystemService(Context.CAMERA_SERVICE);

                    try {
                        // Takes the first camera id; an empty list throws
                        // ArrayIndexOutOfBoundsException, which these catches don't cover, so the
                        // outer catch ends the callback before any call screen is shown.
                        mCameraId = mCameraManager.getCameraIdList()[0];

                    } catch (CameraAccessException e) {

                        e.printStackTrace();

                    } catch (IllegalArgumentException i) {

                        i.printStackTrace();
                    }
                }


                writeIncomingNumber = number;


                // Set before the theme lookup, so rejectCall still treats the ring as handled even
                // if a later step here throws.
                lastState = "Ringing";


                //get user themes list to see if this number exist in themes before show call screen
                SharedPreferences sharedPrefs = ctx.getSharedPreferences("userThemeXml", Context.MODE_PRIVATE);

                Gson gson = new Gson();
                String json = sharedPrefs.getString("userTheme", "");
                Type type = new TypeToken<ArrayList<PickThemeModel>>() {}.getType();
                ArrayList<PickThemeModel> userThemesIncoming;
                // For the empty default, fromJson gives null, which is why the list is only read
                // inside the non-empty branch below.
                userThemesIncoming = gson.fromJson(json, type);

                //if no user themes are saved use the default theme
                if (!json.equals(""))
                {
                    // if this number exist in user themes show the call screen with that theme
                    for (int i = 0; i < userThemesIncoming.size(); i++) {

                        // A withheld number (null) matches no saved theme and gets the default.
                        if (number != null && number.equals(userThemesIncoming.get(i).getNumber())) {
                            // Blocks the receiving thread for 500 ms before launching; each of the
                            // three launch paths does the same.
                            SystemClock.sleep(500);
                            isSetted = "1";

                            // IncomingCallService is stopped before the screen starts, on every
                            // launch path.
                            ctx.stopService(new Intent(ctx, IncomingCallService.class));

                            Intent intent = new Intent(this.context, IncomingCallActivity.class);
                            intent.putExtra("incomingnumber", number);
                            intent.putExtra("denyCall",userThemesIncoming.get(i).getDenyCall());
                            intent.putExtra("acceptCall",userThemesIncoming.get(i).getAcceptCall());
                            intent.putExtra("videoUrl",userThemesIncoming.get(i).getUrl());
                            // Needed because the activity is started from a receiver's Context
                            // rather than from an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.context.startActivity(intent);

                            // Returning skips the default-theme launch and the second camera
                            // lookup below.
                            return;
                        }
                    }
                    // Reached when no saved theme matched, because a match returns above.
                    if (isSetted.equals(""))
                    {
                        SystemClock.sleep(500);

                        // show callscreen
                        //get default theme also from shared
                        SharedPreferences defaultTheme = ctx.getSharedPreferences("defaultThemeXml", Context.MODE_PRIVATE);
                        String denyCall = defaultTheme.getString("denyCall", "");
                        String acceptCall = defaultTheme.getString("acceptCall", "");
                        String VideoUrl = defaultTheme.getString("videoUrl", "");

                        ctx.stopService(new Intent(ctx, IncomingCallService.class));

                        Intent intent = new Intent(this.context, IncomingCallActivity.class);
                        intent.putExtra("incomingnumber",number);
                        intent.putExtra("denyCall",denyCall);
                        intent.putExtra("acceptCall",acceptCall);
                        intent.putExtra("videoUrl",VideoUrl);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.context.startActivity(intent);
                    }
                }
                else
                {
                    // No saved theme list at all, so the default theme is used without checking
                    // the number.
                    SystemClock.sleep(500);

                    // show callscreen
                    //get default theme also from shared
                    SharedPreferences defaultTheme = ctx.getSharedPreferences("defaultThemeXml", Context.MODE_PRIVATE);
                    String denyCall = defaultTheme.getString("denyCall", "");
                    String acceptCall = defaultTheme.getString("acceptCall", "");
                    String VideoUrl = defaultTheme.getString("videoUrl", "");

                    Intent intent = new Intent(this.context, IncomingCallActivity.class);

                    ctx.stopService(new Intent(ctx, IncomingCallService.class));

                    intent.putExtra("incomingnumber",number);
                    intent.putExtra("denyCall",denyCall);
                    intent.putExtra("acceptCall",acceptCall);
                    intent.putExtra("videoUrl",VideoUrl);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                }

                    // Runs only when no saved theme matched; unlike the first lookup it does not
                    // catch IllegalArgumentException, which would reach the outer catch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mCameraManager = (CameraManager) ctx.getSystemService(Context.CAMERA_SERVICE);

                        try {
                            mCameraId = mCameraManager.getCameraIdList()[0];

                        } catch (CameraAccessException e) {

                            e.printStackTrace();

                        }
                    }

            }
        }
        catch (Exception e)
        {
            // Any exception is logged and swallowed; a blink task scheduled before the failure
            // keeps running until pickup, end or miss cancels the Timer.
            Log.e("Phone Receive Error"," " + e );

        }

    }

    /**
     * Called by PhoneCallReceiver on a RINGING to OFFHOOK change; it only stops the blinking and
     * leaves the torch off, starting no service.
     */
    @Override
    protected void onIncomingCallPickedUp(Context ctx, String number, Date start) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCameraManager = (CameraManager) ctx.getSystemService(Context.CAMERA_SERVICE);

            try {
                if (mCameraManager != null)
                    mCameraId = mCameraManager.getCameraIdList()[0];

            } catch (CameraAccessException e) {

                e.printStackTrace();

            }
        }

        if(handler != null)
            handler.removeCallbacks(toggleFlash);

        // Turns the torch off whatever state the blink task left it in.
        flashLightOff();

        if(checkCallIsGoingTask != null)
        {
            // cancel drops the pending blink task, purge clears it from the queue, and nulling
            // lets the next ring create a new Timer.
            checkCallIsGoingTask.cancel();
            checkCallIsGoingTask.purge();
            checkCallIsGoingTask = null;
        }
    }

    /**
     * Called by PhoneCallReceiver when an answered incoming call returns to IDLE.
     */
    @Override
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
        this.context = ctx;

        Log.d("STATE", "CALL_STATE_IDLE");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

            try {
                mCameraId = mCameraManager.getCameraIdList()[0];

            } catch (CameraAccessException e) {

                e.printStackTrace();

            }
        }

        isCallEnded = true;
        isContinue = false;

        if(handler != null)
            handler.removeCallbacks(toggleFlash);

        flashLightOff();

        if(checkCallIsGoingTask != null)
        {
            checkCallIsGoingTask.cancel();
            checkCallIsGoingTask.purge();
            checkCallIsGoingTask = null;
        }

        // Always goes to AfterCallEndedService, without checking lastState or the assistant
        // setting.
        endCall(number);

        Intent i = new Intent();
        // Custom-action broadcast sent after the service start, the same as onMissedCall does.
        i.setAction("com.hello.action");
        context.sendBroadcast(i);

    }

    /**
     * Called by PhoneCallReceiver on a direct RINGING to IDLE change, meaning the call was never
     * answered.
     */
    @Override
    protected void onMissedCall(Context ctx, String number, Date date)
    {
        this.context = ctx;

        Log.d("STATE", "CALL_STATE_IDLE");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Looked up again so flashLightOff below has a manager and id on this instance.
            mCameraManager = (CameraManager) ctx.getSystemService(Context.CAMERA_SERVICE);

            try
            {
                mCameraId = mCameraManager.getCameraIdList()[0];
            }
            catch (CameraAccessException e) {

                e.printStackTrace();

            }
        }

        isContinue = false;
        isCallEnded = true;

        if(handler != null)
            handler.removeCallbacks(toggleFlash);

        flashLightOff();

        if(checkCallIsGoingTask != null)
        {
            checkCallIsGoingTask.cancel();
            checkCallIsGoingTask.purge();
            checkCallIsGoingTask = null;
        }

        rejectCall(number);

        Intent i = new Intent();
        i.setAction("com.hello.action");
        context.sendBroadcast(i);
    }

    /**
     * setTorchMode exists only from API 23, so on older devices this does nothing; a null manager
     * or unset id throws inside the try and is only printed.
     */
    private void flashLightOn()
    {
        try
        {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                mCameraManager.setTorchMode(mCameraId , true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Same guards as flashLightOn; called on pickup, end and miss as well as by the blink task.
     */
    private void flashLightOff()
    {
        try
        {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                mCameraManager.setTorchMode(mCameraId, false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Outgoing calls are ignored; only incoming ones drive the screen and services.
     */
    @Override
    protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
    }

    @Override
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {


    }

    /**
     * Missed-call path. If this call's ring was handled, it starts
     * AfterCallService, but only when the "assistant" setting is empty. Otherwise it starts
     * AfterCallEndedService. IncomingCallService is stopped in every case.
     */
    private void rejectCall(String number)
    {
            // lastState is static, so it still holds what the ring set even if this is a different
            // receiver instance.
            if(!lastState.equals(""))
            {
                SharedPreferences sharedPreferences = context.getSharedPreferences("settingsXml", Context.MODE_PRIVATE);
                String assistant = sharedPreferences.getString("assistant", "");

                context.stopService(new Intent(context, IncomingCallService.class));

                // With a non-empty assistant setting, a handled miss only stops
                // IncomingCallService and starts nothing.
                if (assistant.equals(""))
                {
                    Log.i("Ended Call", "Ended");

                    // Stopping any running instance first makes the start below create the service
                    // anew rather than deliver a second start to the running one.
                    context.stopService(new Intent(context, AfterCallService.class));
                    Intent intent = new Intent(this.context, AfterCallService.class);

                    intent.putExtra("number", number);
                    Date date = new Date();
                    Calendar calendar = GregorianCalendar.getInstance();
                    calendar.setTime(date);
                    // HOUR_OF_DAY gives a 24-hour clock in the device's default time zone; single
                    // digits are zero-padded, so 9 hours 5 minutes becomes "09:05".
                    String h = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
                    String m = String.valueOf(calendar.get(Calendar.MINUTE));

                    if (m.length() == 1)
                        m = "0" + m;

                    if (h.length() == 1)
                        h = "0" + h;

                    intent.putExtra("time", h + ":" + m);

                        // A null or empty number skips the start, though IncomingCallService has
                        // already been stopped.
                        if (!(number == null) && !(number.equals("")))
                        {
                            try {
                                // IllegalStateException is thrown when the system refuses a
                                // background service start; it is printed and the callback carries
                                // on.
                                context.startService(intent);
                            } catch (IllegalStateException e1) {
                                e1.printStackTrace();
                            }
                        }
                }
            }
            else
            {
                // Does the same as endCall: stops both services, then starts
                // AfterCallEndedService.
                Log.i("Ended Call", "Ended2");

                context.stopService(new Intent(context, IncomingCallService.class));
                context.stopService(new Intent(context, AfterCallEndedService.class));
                Intent intent = new Intent(this.context, AfterCallEndedService.class);

                intent.putExtra("number", number);
                Date date = new Date();
                Calendar calendar = GregorianCalendar.getInstance();
                calendar.setTime(date);
                String h = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
                String m = String.valueOf(calendar.get(Calendar.MINUTE));

                if (m.length() == 1)
                    m = "0" + m;

                if (h.length() == 1)
                    h = "0" + h;

                intent.putExtra("time", h + ":" + m);

                if (!(number == null) && !(number.equals("")))
                {
                    try {
                        context.startService(intent);
                    } catch (IllegalStateException e1) {
                        e1.printStackTrace();
                    }
                }
            }
    }

    /**
     * Starts AfterCallEndedService with the number and an "HH:mm" time after stopping
     * IncomingCallService and any running AfterCallEndedService; nothing starts for a null or
     * empty number.
     */
    private void endCall(String number)
    {
        Log.i("Ended Call", "Ended3");

        context.stopService(new Intent(context, IncomingCallService.class));
        context.stopService(new Intent(context, AfterCallEndedService.class));
        Intent intent = new Intent(this.context, AfterCallEndedService.class);

        intent.putExtra("number", number);
        Date date = new Date();
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);
        String h = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        String m = String.valueOf(calendar.get(Calendar.MINUTE));

        if (m.length() == 1)
            m = "0" + m;

        if (h.length() == 1)
            h = "0" + h;

        intent.putExtra("time", h + ":" + m);

        if (!(number == null) && !(number.equals("")))
        {
            try {
                context.startService(intent);
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            }
        }
    }
}
