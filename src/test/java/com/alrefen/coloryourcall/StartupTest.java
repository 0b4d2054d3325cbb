/*
 * Checks what SplashActivity does at launch in each case: a non-premium user, a premium user
 * without permissions, permissions already held, a held attribution step, a failed settings reply
 * and no network. SubscriptionActivity is also checked on its own. Server state is set through
 * server() before launch, and shadow settings decide the overlay permission. The tests then follow
 * the screens and settings intents that nextStarted and awaitStarted return. Where the app waits
 * on a delay, the main looper clock is moved by a fixed amount.
 */
package com.alrefen.coloryourcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alrefen.coloryourcall.Activities.SplashActivity;
import com.alrefen.coloryourcall.Activities.SubscriptionActivity;
import com.alrefen.coloryourcall.Services.MainGrantPermissionService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

public class StartupTest extends AppTestSupport {

    @Test
    public void nonPremiumWithoutPermissionsGetsSubscriptionThenPermissionDialog() {
        // Overlay drawing is refused, so the permission dialog must follow.
        ShadowSettings.setCanDrawOverlays(false);
        launch();
        awaitStarted(SubscriptionActivity.class);
        // A non-premium user has premium stored as "false".
        assertEquals("false", prefs("premiumXml").getString("premium", ""));
        // Moving the clock 600 ms lets the delayed permission dialog show after the subscription
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.buttonDialogPermissionFirst));
        // Launch also saves the push token on the server under this udid.
        waitUntil("the push token on the server", () -> server().savedToken(udid) != null);
    }

    @Test
    public void premiumUserGrantsOverlayThenNotificationAccessAndReachesMain() {
        server().setPremium(udid, true);
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<SplashActivity> splash = launch();
        waitUntil("the permission dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("true", prefs("premiumXml").getString("premium", ""));
        assertNull("no subscription screen for a premium user", nextStarted());

        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDialogPermissionFirst).performClick();
        // The first permission button finishes the splash and opens the overlay-permission
        // settings.
        assertTrue(splash.get().isFinishing());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());

        grantOverlay();
        // Each try takes one started intent, so intents before the notification-listener settings
        // are passed over.
        waitUntil("the notification-access settings", () -> {
            Intent intent = nextStarted();
            return intent != null && Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.equals(intent.getAction());
        });
        // Started as SplashActivity starts it, the listener service runs without failing.
        Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the service intent once one has been started.
        waitUntil("the listener service", () -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        Intent service = started[0];
        assertEquals(MainGrantPermissionService.class.getName(), service.getComponent().getClassName());
        // Creating the service and delivering a start command with start id 1 checks that it runs
        // without throwing.
        Robolectric.buildService(MainGrantPermissionService.class, service).create().startCommand(0, 1);

        grantNotificationAccess();
        // With notification access granted the launch goes on to MainActivity.
        awaitStarted(MainActivity.class);
    }

    @Test
    public void withPermissionsMainOpensWithUnreadTicketCount() {
        grantOverlay();
        grantNotificationAccess();
        launch();
        Intent main = awaitStarted(MainActivity.class);
        // The unread count is passed as the string extra unreadTicket, "0" when there are no
        // replies.
        assertEquals("0", main.getStringExtra("unreadTicket"));
    }

    @Test
    public void waitAttributionHoldsSplashUntilAttributionIsSaved() {
        grantOverlay();
        grantNotificationAccess();
        // "1" makes launch hold until attribution is saved; the finally block sets it back to "0"
        // so other tests are not held.
        server().setWaitAttribution("1");
        try {
            launch();
            waitUntil("the attribution on the server", () -> server().savedBaseAttr(udid) != null
                    && prefs("adjustXml").getBoolean("didAdjustDone", false));
            assertNull("main waits for ADJUST_DONE", nextStarted());
            // After seven seconds of looper time MainActivity starts, and a non-empty googleId has
            // been stored.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            awaitStarted(MainActivity.class);
            assertFalse(prefs("adjustXml").getString("googleId", "").isEmpty());
        } finally {
            server().setWaitAttribution("0");
        }
    }

    @Test
    public void settingsReplyWithoutSuccessShowsErrorAndClosesSplash() {
        server().failSettings(udid);
        ActivityController<SplashActivity> splash = launch();
        waitUntil("the splash to close", () -> splash.get().isFinishing());
        // A reply without success shows the generic error toast and starts no screen.
        assertEquals(app.getString(R.string.ALERT_ERROR_OCCURED), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void offlineShowsNoConnectionAndCancelClosesTheApp() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<SplashActivity> splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.no_connection), message.getText().toString());
        // Cancelling the no-connection dialog finishes the splash.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void subscriptionShowsPackagesAndStoreAnswersUnpaid() {
        // Built with no intent, the screen loads its packages from the server.
        SubscriptionActivity subscription = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        TextView title = subscription.findViewById(R.id.textViewSubscriptionFirst);
        waitUntil("the packages", () -> title.getText().length() > 0);
        assertEquals("Go Premium", title.getText().toString());
        // The same price text appears on the try-free button and the buy title.
        assertEquals("$4.99 / week", ((Button) subscription.findViewById(R.id.buttonSubscriptionTryFree)).getText().toString());
        assertEquals("$4.99 / week", ((TextView) subscription.findViewById(R.id.textViewBuyTitle)).getText().toString());

        subscription.findViewById(R.id.buttonSubscriptionTryFree).performClick();
        assertEquals(app.getString(R.string.ALERT_ERROR_OCCURED), ShadowToast.getTextOfLatestToast());
        // Buying shows the generic error toast; the reset makes the next check see only later
        // toasts.
        ShadowToast.reset();
        subscription.findViewById(R.id.imageButtonSubscriptionReturnOldUser).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("restore finds no purchase and says nothing", ShadowToast.getLatestToast());
        // Restore without a purchase leaves premium unset, read back as an empty string.
        assertEquals("", prefs("premiumXml").getString("premium", ""));

        subscription.onBackPressed();
        // Back does not close this screen.
        assertFalse(subscription.isFinishing());
        View close = subscription.findViewById(R.id.linearLayoutSubscriptionClose);
        assertFalse(close.getVisibility() == View.VISIBLE);
        // The close control stays hidden until 3 seconds of looper time pass; tapping it then
        // finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(subscription.isFinishing());
    }
}
