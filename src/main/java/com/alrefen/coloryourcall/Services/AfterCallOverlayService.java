/*
 * Each start removes any earlier view, stops if overlays are not allowed, then inflates the
 * layout, fills it and adds it at the top of the screen; removeOverlay takes it away on close, on
 * the next start and in onDestroy.
 */
package com.alrefen.coloryourcall.Services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alrefen.coloryourcall.R;

/**
 * Shows the after-call view over other apps with the "number" and "time" extras. Only the title
 * differs between the missed-call and call-ended services.
 */
public abstract class AfterCallOverlayService extends Service {

    /**
     * Set on each start that passes the permission check, always before overlayView, so
     * removeOverlay can use it whenever overlayView is non-null.
     */
    private WindowManager windowManager;
    /**
     * Non-null from inflation until removeOverlay clears it.
     */
    private View overlayView;

    /**
     * String resource id shown as the title; each subclass returns its own.
     */
    protected abstract int getTitleRes();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start replaces the shown view instead of stacking another one.
        removeOverlay();

        // Without the overlay permission (revoked after it was granted) addView would throw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // Stops at once so the service does not stay running with nothing shown.
            stopSelf();
            return START_NOT_STICKY;
        }

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // No parent: the view becomes its own window root and takes its size from the params
        // passed to addView.
        overlayView = LayoutInflater.from(this).inflate(R.layout.view_after_call, null);

        ((TextView) overlayView.findViewById(R.id.textViewAfterCallTitle)).setText(getTitleRes());
        ((TextView) overlayView.findViewById(R.id.textViewAfterCallNumber)).setText(intent.getStringExtra("number"));
        ((TextView) overlayView.findViewById(R.id.textViewAfterCallTime)).setText(intent.getStringExtra("time"));

        // Closing removes the view first; the stopSelf that follows leads to onDestroy, whose
        // removeOverlay then finds nothing left.
        overlayView.findViewById(R.id.imageViewAfterCallClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeOverlay();
                stopSelf();
            }
        });

        int type;
        // From Android O apps must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE serves older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Full width, as tall as its content; not focusable so keys keep going to the app beneath,
        // and translucent so see-through parts of the layout stay see-through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        windowManager.addView(overlayView, params);

        return START_NOT_STICKY;
    }

    private void removeOverlay() {
        if (overlayView != null) {
            windowManager.removeView(overlayView);
            overlayView = null;
        }
    }

    @Override
    public void onDestroy() {
        removeOverlay();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
