/*
 * Shows the themed incoming-call screen over the lock screen with the data from its launching
 * intent. It sets the caller's number and loads the button images and the looping video when their
 * extras are non-empty. The accept and deny buttons ask TelecomManager to act on the ringing call
 * where the API level allows it, then close the screen either way. A receiver registered in
 * onCreate and removed in onDestroy closes the screen when the "com.hello.action" broadcast
 * arrives.
 */
package com.alrefen.coloryourcall.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alrefen.coloryourcall.R;
import com.squareup.picasso.Picasso;

/**
 * The themed call screen. It loops the theme's video behind the caller's number and answers or
 * ends the ringing call from its two buttons.
 */
public class IncomingCallActivity extends AppCompatActivity {

    /**
     * Kept as a field so the prepared and completion listeners can restart it.
     */
    VideoView videoView;

    /**
     * CallReceiver sends "com.hello.action" when the call is answered elsewhere, ends or is missed.
     */
    BroadcastReceiver callEndedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setShowWhenLocked and setTurnScreenOn exist from API 27. Older versions get the same
        // effect from window flags, and dismissing the keyguard is added there as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        setContentView(R.layout.activity_incoming_call);

        videoView = findViewById(R.id.videoViewIncomingCall);
        TextView textViewNumber = findViewById(R.id.textViewIncomingCallNumber);
        ImageView imageViewAccept = findViewById(R.id.imageViewIncomingCallAccept);
        ImageView imageViewDeny = findViewById(R.id.imageViewIncomingCallDeny);

        Intent intent = getIntent();
        // The caller puts these four strings in the intent under these exact keys. An absent extra
        // comes back as null.
        String number = intent.getStringExtra("incomingnumber");
        String denyCall = intent.getStringExtra("denyCall");
        String acceptCall = intent.getStringExtra("acceptCall");
        String videoUrl = intent.getStringExtra("videoUrl");

        // A null number just leaves the text view empty.
        textViewNumber.setText(number);

        // Picasso throws on an empty path, so the layout's default images stay in that case.
        if (acceptCall != null && !acceptCall.equals("")) {
            Picasso.get().load(acceptCall).into(imageViewAccept);
        }
        if (denyCall != null && !denyCall.equals("")) {
            Picasso.get().load(denyCall).into(imageViewDeny);
        }

        // With no downloaded default theme the path is empty and no video plays.
        if (videoUrl != null && !videoUrl.equals("")) {
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Playback starts only once the media is prepared, which setVideoURI below
                    // sets off.
                    videoView.start();
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Restarting on completion makes the theme video loop for as long as the
                    // screen is open.
                    videoView.start();
                }
            });
            // Returning true keeps VideoView from opening its error dialog over the call screen.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    return true;
                }
            });
            // Setting the URI last means all three listeners are already in place when preparation
            // begins.
            videoView.setVideoURI(Uri.parse(videoUrl));
        }

        imageViewAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Answering needs ANSWER_PHONE_CALLS, which exists from API 26.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
                    try {
                        // Without the needed permission this throws SecurityException. It is
                        // caught so the screen still closes.
                        telecomManager.acceptRingingCall();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
                // The screen closes even when the call could not be answered, for example below
                // API 26.
                finish();
            }
        });

        imageViewDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TelecomManager can end a call only from API 28.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
                    try {
                        // Ending the call also needs ANSWER_PHONE_CALLS, and the SecurityException
                        // is caught in the same way.
                        telecomManager.endCall();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
                // The screen closes whether or not the call was actually ended.
                finish();
            }
        });

        // Registering here pairs with the unregister in onDestroy. Moving either one breaks the
        // pair and leaks the receiver or throws.
        registerReceiver(callEndedReceiver, new IntentFilter("com.hello.action"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(callEndedReceiver);
        super.onDestroy();
    }
}
