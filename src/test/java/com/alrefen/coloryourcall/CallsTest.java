/*
 * Runs whole calls through the app: tests send phone-state broadcasts, PhoneLine turns answering
 * and hanging up into OFFHOOK and IDLE broadcasts, and checks read the torch, the started
 * IncomingCallActivity and the after-call view. Robolectric only records started activities and
 * services, so awaitStarted, open and startNextService play the system's part of running them.
 */
package com.alrefen.coloryourcall;

import static android.telephony.TelephonyManager.EXTRA_STATE_IDLE;
import static android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.EXTRA_STATE_RINGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alrefen.coloryourcall.Activities.IncomingCallActivity;
import com.alrefen.coloryourcall.Receivers.CallReceiver;
import com.alrefen.coloryourcall.Receivers.PhoneListenerBroadcast;
import com.alrefen.coloryourcall.Services.AfterCallEndedService;
import com.alrefen.coloryourcall.Services.AfterCallService;
import com.alrefen.coloryourcall.Services.IncomingCallService;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Makes every TelecomManager in these tests a PhoneLine, so the app's answer and hang-up calls
 * produce broadcasts.
 */
@Config(shadows = CallsTest.PhoneLine.class)
public class CallsTest extends AppTestSupport {

    /** The system's part of answering and ending: the line goes off-hook or idle and says so. */
    @Implements(TelecomManager.class)
    public static class PhoneLine extends ShadowTelecomManager {
        @Implementation
        protected void acceptRingingCall() {
            // No number is passed, so the broadcast carries only the new state.
            RuntimeEnvironment.getApplication().sendBroadcast(phoneState(EXTRA_STATE_OFFHOOK, null));
        }

        @Implementation
        public boolean endCall() {
            RuntimeEnvironment.getApplication().sendBroadcast(phoneState(EXTRA_STATE_IDLE, null));
            return true;
        }
    }

    /**
     * The ringing number; the saved themes and the checked number texts all use it.
     */
    private static final String CALLER = "+15550001";
    private CameraManager camera;

    @Before
    public void deviceWithTorch() throws Exception {
        camera = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" gives setTorchMode a target; torch() reads its state.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Starting off means torch() is true only once the app turns it on.
        camera.setTorchMode("0", false);
        // Overlays are allowed unless a test revokes them, as
        // missedCallClosesDefaultScreenAndShowsMissedCall does.
        ShadowSettings.setCanDrawOverlays(true);
        // The default theme: button images from the stub server and the video path expected
        // whenever no saved theme matches the caller.
        prefs("defaultThemeXml").edit().putString("denyCall", server().url() + "files/deny.png")
                .putString("acceptCall", server().url() + "files/accept.png")
                .putString("videoUrl", "/data/default.mp4").commit();
    }

    /** A call a failed test left open ends, as statics outlive the test. */
    @After
    public void hangUp() {
        line(EXTRA_STATE_IDLE, null);
    }

    private static Intent phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        // A null number leaves the incoming-number extra out, as for a withheld number.
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        return intent;
    }

    /** The system broadcasts a phone-state change. */
    private void line(String state, String number) {
        app.sendBroadcast(phoneState(state, number));
        // Runs the receivers the broadcast posted to the main looper before the checks that
        // follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tests pass "1" for on and "" for off; commit writes synchronously so the app sees them at
     * once.
     */
    private void settings(String active, String ledFlash, String assistant) {
        prefs("settingsXml").edit().putString("active", active).putString("ledFlash", ledFlash)
                .putString("assistant", assistant).commit();
    }

    private boolean torch() {
        return shadowOf(camera).getTorchMode("0");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The top-left pixel of an image button, or 0 while it is loading. */
    private static int color(View root, int id) {
        Drawable image = ((ImageView) root.findViewById(id)).getDrawable();
        // Only a BitmapDrawable counts as a loaded image; a placeholder or no drawable gives 0,
        // which matches no expected color.
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getPixel(0, 0) : 0;
    }

    /** The after-call view shown over other apps, or null. */
    private View overlay() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // getViews lists every view added to the window manager; the after-call view is the one
        // holding the title text.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view.findViewById(R.id.textViewAfterCallTitle) != null) {
                return view;
            }
        }
        return null;
    }

    /** The next service the app started, which the system then creates and starts. */
    private Intent startNextService(Class<? extends Service> cls) {
        // Consumes one recorded service start, so each start is checked once.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Runs onCreate then onStartCommand with flags 0 and start id 1, as the system would on a
        // first start.
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        return intent;
    }

    @Test
    public void ringWithSavedThemeBlinksTorchShowsThemeAndAcceptAnswers() {
        // The manifest must route the phone-state broadcast to exactly one receiver, so every
        // line() call below reaches CallReceiver alone.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                phoneState(EXTRA_STATE_RINGING, CALLER), 0);
        assertEquals("only CallReceiver, not PhoneListenerBroadcast", 1, receivers.size());
        assertEquals(CallReceiver.class.getName(), receivers.get(0).activityInfo.name);
        settings("1", "1", "");
        // One saved theme, as a JSON array, for CALLER with its own video and both button images
        // from the stub server.
        prefs("userThemeXml").edit().putString("userTheme", "[{\"number\":\"" + CALLER
                + "\",\"url\":\"/data/theme.mp4\",\"acceptCall\":\"" + server().url() + "files/accept.png"
                + "\",\"denyCall\":\"" + server().url() + "files/deny.png\"}]").commit();

        line(EXTRA_STATE_RINGING, CALLER);
        // ledFlash makes the torch come on while ringing; waitUntil polls for up to 15 seconds.
        waitUntil("the torch to blink", this::torch);
        // The app only asks for the activity; open creates and resumes it from that intent.
        IncomingCallActivity screen = open(awaitStarted(IncomingCallActivity.class));
        View root = screen.getWindow().getDecorView();
        assertEquals(CALLER, text(root, R.id.textViewIncomingCallNumber));
        assertTrue(shadowOf(screen).getShowWhenLocked());
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.videoViewIncomingCall));
        assertEquals("/data/theme.mp4", video.getVideoURIString());
        // Calling the completion listener plays the part of the video ending.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("restarts when it ends", ShadowVideoView.START, video.getCurrentVideoState());
        waitUntil("the theme's buttons", () -> {
            // Picasso hands over decoded images in batches every 200 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Both top-left pixels must match before the loop ends, so each button shows its own
            // theme image, not the other's.
            return color(root, R.id.imageViewIncomingCallAccept) == 0xff28aa3c
                    && color(root, R.id.imageViewIncomingCallDeny) == 0xffd22828;
        });

        screen.findViewById(R.id.imageViewIncomingCallAccept).performClick();
        // Runs what the click posted, including any broadcast PhoneLine sent, before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertFalse("picked up: the torch stops", torch());

        // Going idle after an answered call starts AfterCallEndedService, not the missed-call one.
        line(EXTRA_STATE_IDLE, CALLER);
        // The test starts the recorded service itself, which adds the after-call view.
        startNextService(AfterCallEndedService.class);
        View after = overlay();
        assertEquals("Call ended", text(after, R.id.textViewAfterCallTitle));
        assertEquals(CALLER, text(after, R.id.textViewAfterCallNumber));
        // Only the shape is checked, two digits, a colon, two digits, as in "09:41", since the
        // time depends on the clock.
        assertTrue(text(after, R.id.textViewAfterCallTime).matches("\\d\\d:\\d\\d"));
        after.findViewById(R.id.imageViewAfterCallClose).performClick();
        assertNull(overlay());
    }

    @Test
    public void missedCallClosesDefaultScreenAndShowsMissedCall() {
        // Active, no ledFlash, no assistant, and no theme saved in this test, so the default video
        // plays.
        settings("1", "", "");
        line(EXTRA_STATE_RINGING, CALLER);
        IncomingCallActivity screen = open(awaitStarted(IncomingCallActivity.class));
        assertEquals("/data/default.mp4",
                shadowOf((VideoView) screen.findViewById(R.id.videoViewIncomingCall)).getVideoURIString());

        // Going idle straight from ringing, never off-hook, makes it a missed call.
        line(EXTRA_STATE_IDLE, CALLER);
        assertTrue("the call ended: the screen closes", screen.isFinishing());
        assertFalse("no flash without ledFlash", torch());
        Intent missed = startNextService(AfterCallService.class);
        View after = overlay();
        assertEquals("Missed call", text(after, R.id.textViewAfterCallTitle));
        assertEquals(CALLER, text(after, R.id.textViewAfterCallNumber));
        after.findViewById(R.id.imageViewAfterCallClose).performClick();
        assertNull(overlay());

        // Overlay permission revoked since: the service shows nothing instead of failing.
        ShadowSettings.setCanDrawOverlays(false);
        // onStartCommand finds overlays not allowed and stops before adding any view.
        Robolectric.buildService(AfterCallService.class, missed).create().startCommand(0, 1);
        assertNull(overlay());
    }

    @Test
    public void withheldNumberWithSavedThemesGetsTheDefaultScreen() {
        settings("1", "", "");
        prefs("userThemeXml").edit().putString("userTheme", "[{\"number\":\"" + CALLER
                + "\",\"url\":\"/data/theme.mp4\"}]").commit();
        // No number reaches the app, so CALLER's saved theme cannot match and the default video is
        // used.
        line(EXTRA_STATE_RINGING, null);
        IncomingCallActivity screen = open(awaitStarted(IncomingCallActivity.class));
        assertEquals("/data/default.mp4",
                shadowOf((VideoView) screen.findViewById(R.id.videoViewIncomingCall)).getVideoURIString());
    }

    @Test
    public void denyEndsTheCallAsMissedAndAssistantOffSkipsMissedCallScreen() {
        settings("1", "1", "");
        line(EXTRA_STATE_RINGING, CALLER);
        waitUntil("the torch to blink", this::torch);
        IncomingCallActivity screen = open(awaitStarted(IncomingCallActivity.class));

        // Deny closes the screen and stops the torch, and the call is then treated as missed:
        // AfterCallService is the next service started.
        screen.findViewById(R.id.imageViewIncomingCallDeny).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertFalse("the call ended: the torch stops", torch());
        assertEquals(AfterCallService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // assistant "1", ledFlash off: a second call that rings and goes idle must start no
        // service.
        settings("1", "", "1");
        line(EXTRA_STATE_RINGING, CALLER);
        line(EXTRA_STATE_IDLE, CALLER);
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** PhoneListenerBroadcast, which the manifest leaves out, given the broadcasts CallReceiver gets. */
    @Test
    public void phoneListenerFollowsTheCallWithOneListenerAndShowsMissedCall() {
        settings("1", "", "");
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Two receives with IDLE; drainStartedServices then discards whatever they started, so
        // later counts cover only what follows.
        new PhoneListenerBroadcast().onReceive(app, phoneState(EXTRA_STATE_IDLE, null));
        new PhoneListenerBroadcast().onReceive(app, phoneState(EXTRA_STATE_IDLE, null));
        drainStartedServices();

        // setCallState notifies the listeners registered with TelephonyManager; one started
        // service shows the two receives left a single listener.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, CALLER);
        assertEquals("one listener left", 1, drainStartedServices());
        new PhoneListenerBroadcast().onReceive(app, phoneState(EXTRA_STATE_RINGING, CALLER));
        drainStartedServices();

        // IDLE without a number: the missed-call start must still carry CALLER, kept from the
        // ringing state.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        Intent missed = shadowOf(app).getNextStartedService();
        assertEquals(AfterCallService.class.getName(), missed.getComponent().getClassName());
        assertEquals(CALLER, missed.getStringExtra("number"));
    }

    /** How many services the app has started since the last call. */
    private int drainStartedServices() {
        // Each getNextStartedService call consumes one record, so the loop both counts and clears
        // them.
        int count = 0;
        while (shadowOf(app).getNextStartedService() != null) {
            count++;
        }
        return count;
    }

    @Test
    public void activationOffShowsNoCallScreenAndTorchStaysOff() {
        // Activation off, ledFlash on: ringing must neither blink the torch nor open a screen.
        settings("", "1", "");
        line(EXTRA_STATE_RINGING, CALLER);
        // A 1.5 s window in which every poll asserts the torch is off; waitUntil returns once the
        // window has passed.
        long end = System.currentTimeMillis() + 1500;
        waitUntil("a blink period", () -> {
            assertFalse(torch());
            return System.currentTimeMillis() > end;
        });
        assertNull(nextStarted());
        line(EXTRA_STATE_IDLE, CALLER);
        assertNull(nextStarted());
    }

    @Test
    public void incomingCallServiceShowsTheCallScreenForItsExtras() {
        // Extras under the keys "incomingnumber" and "videoUrl", which the service passes on to
        // the activity.
        Intent start = new Intent(app, IncomingCallService.class).putExtra("incomingnumber", CALLER)
                .putExtra("videoUrl", "/data/theme.mp4");
        Robolectric.buildService(IncomingCallService.class, start).create().startCommand(0, 1);
        IncomingCallActivity screen = open(awaitStarted(IncomingCallActivity.class));
        assertEquals(CALLER, text(screen.getWindow().getDecorView(), R.id.textViewIncomingCallNumber));
        assertEquals("/data/theme.mp4",
                shadowOf((VideoView) screen.findViewById(R.id.videoViewIncomingCall)).getVideoURIString());
    }
}
