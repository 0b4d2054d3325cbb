package com.alrefen.coloryourcall.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

/**
 * Turns raw phone-state and outgoing-call broadcasts into start, pick-up, end and miss callbacks.
 * It works by comparing each new state with the last one held in statics.
 */
public class PhoneCallReceiver extends BroadcastReceiver
{

    //The receiver will be recreated whenever android feels like it.  We need a static variable to remember data between instantiations

    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Set when a call starts and reused by the later pick-up and end callbacks.
     */
    private static Date callStartTime;
    private static boolean isIncoming;
    private static String savedNumber;  //because the passed incoming is only valid in ringing


    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i("giris", "tekrar girdi" + Calendar.getInstance());

        //We listen to two intents.  The new outgoing call only tells us of an outgoing call.  We use it to get the number.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL"))
        {
            // This broadcast carries only the number; the OFFHOOK broadcast that follows reports
            // the call with it.
            savedNumber = intent.getExtras().getString("android.intent.extra.PHONE_NUMBER");
        }
        else
        {
            // A missing state string throws here. Unknown values are treated as IDLE.
            String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

            int state;

            if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE))
                state = TelephonyManager.CALL_STATE_IDLE;
            else if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
                state = TelephonyManager.CALL_STATE_OFFHOOK;
            else if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING))
                state = TelephonyManager.CALL_STATE_RINGING;
            else
                state = TelephonyManager.CALL_STATE_IDLE;

            onCallStateChanged(context, state, number);
        }
    }

    //Derived classes should override these to respond to specific events of interest
    protected void onIncomingCallStarted(Context ctx, String number, Date start){}
    protected void onOutgoingCallStarted(Context ctx, String number, Date start){}
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end){}
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end){}
    protected void onMissedCall(Context ctx, String number, Date start){}
    protected void onIncomingCallPickedUp(Context ctx, String number, Date date){}

    public void onCallStateChanged(Context context, int state, String number)
    {
        // Only the first broadcast of each state reaches the callbacks, so the ringing number
        // comes from the first RINGING broadcast. Because lastState starts as IDLE, an initial
        // IDLE broadcast is also dropped.
        if(lastState == state)
        {
            //No change, debounce extras
            return;
        }

        switch (state)
        {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callStartTime = new Date();
                // Overwrites any number saved from an earlier outgoing call.
                savedNumber = number;
                onIncomingCallStarted(context, number, callStartTime);
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:

                //Transition of ringing->offhook is the pickup of an incoming call
                if(lastState != TelephonyManager.CALL_STATE_RINGING)
                {
                    isIncoming = false;
                    callStartTime = new Date();
                    onOutgoingCallStarted(context, savedNumber, callStartTime);
                }
                else
                {
                    // Passes the ring time, not the moment of pick-up.
                    onIncomingCallPickedUp(context, savedNumber, callStartTime);
                }
                break;

            case TelephonyManager.CALL_STATE_IDLE:

                //Went to idle-  this is the end of a call.  What type depends on previous state(s)
                if(lastState == TelephonyManager.CALL_STATE_RINGING)
                {
                    //Ring but no pickup-  a miss
                    onMissedCall(context, savedNumber, callStartTime);
                }
                else if(isIncoming)
                {
                    onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                }
                else
                {
                    onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                }
                break;
        }

        // Stored after the callbacks, so they never see the new state as the last one.
        lastState = state;
    }
}
