/*
 * Covers MainActivity after a launch through SplashActivity: the background grid, the default
 * theme download, the drawer switches and rows with their ad wait, the rate-us offer and its daily
 * alarm, the Home key, restoring purchases and the offline case. openMain stores the launch intent
 * so reopenMain can start another MainActivity as the next launch of the app would. The controller
 * field holds the latest activity, which tests pause and resume to make it fetch from the server
 * again. State kept across launches is checked in the SharedPreferences files read with prefs, and
 * server-side effects through server(). Many steps idle the main looper first so queued work and
 * started screens have happened before they are asserted.
 */
package com.alrefen.coloryourcall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrefen.coloryourcall.Activities.AboutActivity;
import com.alrefen.coloryourcall.Activities.BackgroundsDetailActivity;
import com.alrefen.coloryourcall.Activities.ContactUsListActivity;
import com.alrefen.coloryourcall.Activities.ContactsThemesActivity;
import com.alrefen.coloryourcall.Activities.SettingsActivity;
import com.alrefen.coloryourcall.Activities.SplashActivity;
import com.alrefen.coloryourcall.Activities.SubscriptionActivity;
import com.alrefen.coloryourcall.Base.BaseApplication;
import com.alrefen.coloryourcall.Helpers.UtilHelpers;
import com.alrefen.coloryourcall.Interfaces.ApiInterface;
import com.alrefen.coloryourcall.Models.GenericModels.BackgroundsModel;
import com.alrefen.coloryourcall.Models.RequestModels.ContactUsRequestModel;
import com.android.vending.billing.IInAppBillingService;
import com.downloader.PRDownloader;
import com.downloader.Status;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainScreenTest extends AppTestSupport {

    /**
     * Set by openMain and reused by reopenMain, so openMain must run first in each test.
     */
    private Intent mainIntent;
    /**
     * Replaced on every reopenMain, so pause and resume act on the most recent MainActivity.
     */
    private ActivityController<MainActivity> controller;

    /** Launches the app with its permissions held and opens MainActivity as SplashActivity starts it. */
    private MainActivity openMain() {
        grantCallPermissions();
        mainIntent = mainIntentFromSplash();
        return reopenMain();
    }

    /** Another MainActivity from the same intent, as the next launch of the app opens it. */
    private MainActivity reopenMain() {
        controller = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        return controller.get();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock, so work posted
        // with a delay stays pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drainStarted() {
        // Empties the record of started activities so the next nextStarted returns only what the
        // following step starts.
        idle();
        while (nextStarted() != null) {
            // screens started so far (e.g. the subscription screen at create)
        }
    }

    private static void click(Activity activity, int id) {
        // Idling before the click lets pending layout and posts run, and idling after it lets
        // posted results land before the caller asserts.
        idle();
        activity.findViewById(id).performClick();
        idle();
    }

    /** A purchase of this device only: the server keeps paid receipts for all devices. */
    private String purchase() {
        // The token is the device udid; restoreOfPaidPurchaseMakesUserPremium marks the Base64 of
        // this exact JSON as paid, so both must stay byte for byte the same.
        return "{\"productId\":\"weekly\",\"purchaseToken\":\"" + udid + "\"}";
    }

    private static boolean showsServerImage(View item, int id) {
        Object drawable = ((ImageView) item.findViewById(id)).getDrawable();
        // A view with no drawable, or a drawable not set through Picasso, counts as not showing a
        // server image.
        return drawable != null && drawable.getClass().getSimpleName().equals("PicassoDrawable");
    }

    /** Every item shows its thumbnail (which has no placeholder), caller picture and call icons. */
    private static boolean picturesShown(RecyclerView grid) {
        // An empty grid passes at once, so callers also check the child count.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            // The background only needs some drawable, while the profile picture and both call
            // icons must have come through Picasso.
            if (((ImageView) item.findViewById(R.id.roundedImageViewMainBackground)).getDrawable() == null
                    || !showsServerImage(item, R.id.imageViewProfilPicThumb)
                    || !showsServerImage(item, R.id.imageViewMainAcceptCall)
                    || !showsServerImage(item, R.id.imageViewMainRejectCall)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void gridShowsServerBackgroundsAndTapsOpenDetailOrSubscription() {
        MainActivity main = openMain();
        // A non-premium launch starts the subscription screen at create; taking it here keeps it
        // from being mistaken for a screen opened by the taps below.
        awaitStarted(SubscriptionActivity.class);
        RecyclerView grid = main.findViewById(R.id.recyclerViewMain);
        // Waits for the three items and their pictures together, since images load after the rows
        // appear.
        waitUntil("the backgrounds with their pictures", () -> grid.getChildCount() == 3 && picturesShown(grid));
        String[] names = {"Anna", "Ben", "Carla"};
        for (int i = 0; i < 3; i++) {
            View item = grid.getChildAt(i);
            assertEquals(names[i], ((TextView) item.findViewById(R.id.textViewProfileNameThumb)).getText().toString());
            // For i = 0 the expected number ends in 0101 and for i = 2 in 0103; only the item at
            // index 2 shows the premium mark.
            assertEquals("+1 555 010" + (i + 1),
                    ((TextView) item.findViewById(R.id.textViewProfileNumberThumb)).getText().toString());
            assertEquals(i == 2 ? View.VISIBLE : View.GONE,
                    item.findViewById(R.id.imageViewBackgroundsPremium).getVisibility());
        }

        // A free item opens its detail with the model as a Serializable extra, while the premium
        // item opens the subscription screen instead.
        Intent detail = tapUntilStarted(grid, 0);
        assertEquals(BackgroundsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Anna", ((BackgroundsModel) detail.getSerializableExtra("model")).getUser_name());
        assertEquals(SubscriptionActivity.class.getName(), tapUntilStarted(grid, 2).getComponent().getClassName());
    }

    /** Taps a grid item until it reacts: the grid ignores taps within 300 ms of showing an item. */
    private Intent tapUntilStarted(RecyclerView grid, int position) {
        // A one-element array lets the lambda hand the started intent out, since a captured local
        // must be effectively final.
        Intent[] started = new Intent[1];
        // waitUntil evaluates this lambda again on each try, so the tap repeats until a screen has
        // been started.
        waitUntil("a screen for item " + position, () -> {
            grid.getChildAt(position).findViewById(R.id.roundedImageViewMainBackground).performClick();
            started[0] = nextStarted();
            return started[0] != null;
        });
        return started[0];
    }

    @Test
    public void firstRunDownloadsTheFreeVideoAsDefaultThemeAndAgainWhenDeleted() throws Exception {
        openMain();
        SharedPreferences theme = prefs("defaultThemeXml");
        // videoUrl is the entry the wait uses as the sign the theme is stored; the call icons are
        // full server URLs, while videoUrl is a local file path.
        waitUntil("the default theme", () -> theme.contains("videoUrl"));
        assertEquals(server().url() + "files/deny.png", theme.getString("denyCall", null));
        assertEquals(server().url() + "files/accept.png", theme.getString("acceptCall", null));
        File video = new File(theme.getString("videoUrl", null));
        assertEquals("video1.mp4", video.getName());
        // The downloaded file must match the server's copy byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/stubserver/data/video1.mp4").toPath()),
                Files.readAllBytes(video.toPath()));

        assertTrue(video.delete());
        // Pausing and resuming makes the activity notice the deleted file and download it again.
        controller.pause().resume();
        waitUntil("the video downloaded again", video::exists);
    }

    @Test
    public void defaultThemeIsTheFirstFreeVideoAndResumeKeepsIt() {
        // Marking the first background as premium makes the second, free one the default, so the
        // expected file is video2.mp4.
        server().setBackground(udid, 0, "needs_premium", "true");
        MainActivity main = openMain();
        SharedPreferences theme = prefs("defaultThemeXml");
        waitUntil("the default theme", () -> theme.contains("videoUrl"));
        assertEquals("video2.mp4", new File(theme.getString("videoUrl", null)).getName());

        int downloads = downloads();
        RecyclerView grid = main.findViewById(R.id.recyclerViewMain);
        // The adapter in place now is kept so the wait can tell when resume has set a new one.
        RecyclerView.Adapter<?> shown = grid.getAdapter();
        controller.pause().resume();
        waitUntil("the backgrounds again", () -> grid.getAdapter() != shown);
        // The download count taken before the resume must be unchanged after it.
        assertEquals("no second download", downloads, downloads());
    }

    /** How many downloads the app has started. */
    private static int downloads() {
        int count = 0;
        // Counts ids 1, 2, 3 and so on until PRDownloader reports UNKNOWN; with ids 1 and 2 known
        // and 3 unknown it returns 2.
        while (PRDownloader.getStatus(count + 1) != Status.UNKNOWN) {
            count++;
        }
        return count;
    }

    @Test
    public void drawerSwitchesStoreSettingsAndFirstRunTurnsActivationOn() {
        MainActivity main = openMain();
        SharedPreferences settings = prefs("settingsXml");
        SwitchCompat activate = main.findViewById(R.id.switchCompatMainActivate);
        SwitchCompat flash = main.findViewById(R.id.switchCompatMainFlash);
        // On the first run activation is turned on and stored as "1", while flash starts off.
        assertTrue(activate.isChecked());
        assertEquals("1", settings.getString("active", null));
        assertFalse(flash.isChecked());

        // A drawer row toggles its switch and writes the preference at once: "1" for on, an empty
        // string for off.
        click(main, R.id.relativeLayoutDrawerFlash);
        assertTrue(flash.isChecked());
        assertEquals("1", settings.getString("ledFlash", null));
        click(main, R.id.relativeLayoutDrawerActivate);
        assertFalse(activate.isChecked());
        assertEquals("", settings.getString("active", null));
        // Tapping a switch directly stores the same values as tapping its row.
        flash.performClick();
        assertEquals("", settings.getString("ledFlash", null));
        activate.performClick();
        assertEquals("1", settings.getString("active", null));
        // Leaves flash on; the next line turns activation off, so the reopened activity can be
        // checked against both.
        flash.performClick();

        // The next launch shows the stored settings; activation is turned on only on the first run.
        activate.performClick();
        main = reopenMain();
        assertFalse(((SwitchCompat) main.findViewById(R.id.switchCompatMainActivate)).isChecked());
        assertTrue(((SwitchCompat) main.findViewById(R.id.switchCompatMainFlash)).isChecked());
        assertEquals("", settings.getString("active", null));
    }

    @Test
    public void nonPremiumDrawerRowsOpenTheirScreensAfterTheUnfilledAd() {
        MainActivity main = openMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.relativeLayoutDrawerRestore).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.drawerMainBadge).getVisibility());
        int[] rows = {R.id.relativeLayoutDrawerUserTheme, R.id.relativeLayoutDrawerFeedback,
                R.id.relativeLayoutDrawerSettings, R.id.relativeLayoutDrawerAbout};
        Class<?>[] screens = {ContactsThemesActivity.class, ContactUsListActivity.class,
                SettingsActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            if (i > 0) {
                main = reopenMain(); // an ad is due again only on a new launch (15 s pause)
            }
            // Clears screens started by the new launch so the check below sees only what the row
            // opens.
            drainStarted();
            View progress = main.findViewById(R.id.spinKitMain);
            main.findViewById(rows[i]).performClick();
            // The row shows the progress spinner and starts nothing until the ad attempt ends.
            assertNull("the screen waits for the ad", nextStarted());
            assertEquals(View.VISIBLE, progress.getVisibility());
            // After idling, the ad attempt has ended without an ad; the row's screen has started
            // and the spinner is hidden again.
            Intent started = nextStartedAfterIdle();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(View.GONE, progress.getVisibility());
        }
        // Within the 15 s after an ad the row opens its screen at once.
        main.findViewById(R.id.relativeLayoutDrawerSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Runs any work still queued by the last click before the test ends.
        idle();
    }

    private Intent nextStartedAfterIdle() {
        idle();
        return nextStarted();
    }

    @Test
    public void premiumUserSeesUnreadBadgeNoRestoreRowAndNoAd() throws Exception {
        // The premium flag and an unread support reply are set on the server before launch, so
        // MainActivity sees both on its first fetch.
        server().setPremium(udid, true);
        ContactUsRequestModel ticket = new ContactUsRequestModel();
        ticket.setTitle("Hello");
        ticket.setMessage("Help");
        // A Retrofit client made from UtilHelpers' OkHttp client and BaseApplication.BASE_URL
        // creates the ticket that the reply is attached to.
        ApiInterface api = new Retrofit.Builder().client(UtilHelpers.getInstance().getClient())
                .addConverterFactory(GsonConverterFactory.create()).baseUrl(BaseApplication.BASE_URL)
                .build().create(ApiInterface.class);
        // The ticket id comes from the response body; Retrofit's body() is null for an
        // unsuccessful response, so a failed call throws here.
        server().addSupportReply(udid, api.postTicketCreate(ticket).execute().body().getData().getId(), "Hi");

        MainActivity main = openMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.drawerMainBadge).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.relativeLayoutDrawerRestore).getVisibility());
        // Premium users get no subscription screen at launch.
        assertNull("no subscription screen", nextStarted());
        main.findViewById(R.id.relativeLayoutDrawerFeedback).performClick();
        // With no ad wait for a premium user, the row opens its screen at once and the spinner
        // stays hidden.
        assertEquals(ContactUsListActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(View.GONE, main.findViewById(R.id.spinKitMain).getVisibility());
        idle();
    }

    @Test
    public void rateUsShowsServerTextsOnceAndItsButtonOpensStoreAndPostsFeedback() {
        openMain();
        // The dialog appears only after the server reply, so the test waits for it before reading
        // the server-supplied texts.
        waitUntil("the rate-us dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Enjoying Color Your Call?", text(dialog, R.id.textViewRateUsFirst));
        assertEquals("Please rate us, it helps a lot.", text(dialog, R.id.textViewRateUsSecond));
        assertEquals("Rate now", text(dialog, R.id.buttonDialogRateUs));
        assertEquals("Not now", text(dialog, R.id.textViewRateUsNotInterested));
        resumeAndWaitForSettings();
        // After a second resume with a fresh settings reply, still only one dialog has been shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        drainStarted();
        // The rate button closes the dialog, opens the store page for this package and posts one
        // offer feedback to the server.
        dialog.findViewById(R.id.buttonDialogRateUs).performClick();
        assertFalse(dialog.isShowing());
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        waitUntil("the offer feedback", () -> server().offerFeedbackCount(udid) == 1);
    }

    @Test
    public void notNowPostsNothingAndTheDailyAlarmOffersRateUsAgain() {
        openMain();
        waitUntil("the rate-us dialog", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewRateUsNotInterested).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Not now posts nothing and stores "1" under offer, which stays until the daily alarm
        // clears it.
        assertEquals("1", prefs("offerXml").getString("offer", null));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm repeats every day and first fires at hour 13 local time.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(13, at.get(Calendar.HOUR_OF_DAY));
        // Firing the alarm and idling runs its receiver, which empties the offer flag.
        shadowOf(alarms).fireAlarm(alarm);
        idle();
        assertEquals("", prefs("offerXml").getString("offer", null));

        controller.pause().resume();
        // With the flag cleared the next resume shows the dialog a second time, and no feedback
        // has been posted.
        waitUntil("the offer again", () -> ShadowDialog.getShownDialogs().size() == 2);
        assertEquals(0, server().offerFeedbackCount(udid));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Resumes MainActivity again and waits for its settings reply, which stores the premium flag. */
    private void resumeAndWaitForSettings() {
        // Removing the flag first means its return proves a new reply arrived; commit writes at
        // once, so the removal is done before the resume.
        prefs("premiumXml").edit().remove("premium").commit();
        controller.pause().resume();
        waitUntil("the settings reply", () -> prefs("premiumXml").contains("premium"));
    }

    private static Intent homeKey() {
        // The broadcast sent when Home is pressed, with the reason extra set to homekey.
        return new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
    }

    @Test
    public void homeKeyOpensSubscriptionForNonPremiumUser() {
        openMain();
        drainStarted();
        // Home pressed by a non-premium user opens the subscription screen.
        app.sendBroadcast(homeKey());
        awaitStarted(SubscriptionActivity.class);
    }

    @Test
    public void homeKeyReplyWhileAwayOpensSubscriptionOnceAtNextResume() {
        openMain();
        drainStarted();
        // The system delivers the Home broadcast and then stops the activity, before the reply.
        BroadcastReceiver watcher = shadowOf(app).getReceiversForIntent(homeKey()).get(0);
        watcher.onReceive(controller.get(), homeKey());
        controller.pause().stop();
        // The static flag shows the reply came back while the activity was stopped; nothing is
        // started while it is stopped.
        waitUntil("the premium reply", () -> MainActivity.isHomeWatchPremium);
        assertNull(nextStarted());

        controller.restart().resume();
        // The held result opens the subscription screen on the next resume, and a further resume
        // opens nothing.
        assertEquals(SubscriptionActivity.class.getName(), nextStarted().getComponent().getClassName());
        controller.pause().resume();
        assertNull("only once", nextStarted());
    }

    @Test
    public void restoreSendsNothingWithoutPurchaseAndShowsServerErrorForUnpaidOne() {
        MainActivity main = openMain();
        // This restore runs with no test purchase registered; the toast count later shows it
        // displayed nothing.
        click(main, R.id.relativeLayoutDrawerRestore);
        // Registers the purchase with the billing stub; clearing it in finally keeps it out of
        // other tests even when an assertion fails.
        IInAppBillingService.Stub.addTestPurchase(purchase(), "signature");
        try {
            main = reopenMain();
            click(main, R.id.relativeLayoutDrawerRestore);
            waitUntil("the server's error", () -> ShadowToast.getLatestToast() != null);
            assertEquals("The purchase could not be verified.", ShadowToast.getTextOfLatestToast());
            assertEquals("the first restore sent nothing", 1, ShadowToast.shownToastCount());
            // The server refused the receipt, so premium is stored as false.
            assertEquals("false", prefs("premiumXml").getString("premium", null));
        } finally {
            IInAppBillingService.Stub.clearTestPurchases();
        }
    }

    @Test
    public void restoreOfPaidPurchaseMakesUserPremium() {
        // The receipt marked paid is the Base64 of the same purchase JSON encoded as UTF-8 bytes,
        // so the restore's receipt matches it.
        server().markReceiptPaid(Base64.getEncoder().encodeToString(purchase().getBytes(StandardCharsets.UTF_8)));
        IInAppBillingService.Stub.addTestPurchase(purchase(), "signature");
        try {
            MainActivity main = openMain();
            View restore = main.findViewById(R.id.relativeLayoutDrawerRestore);
            click(main, R.id.relativeLayoutDrawerRestore);
            // Success hides the restore row and stores premium as true.
            waitUntil("the restore row to hide", () -> restore.getVisibility() == View.GONE);
            assertEquals("true", prefs("premiumXml").getString("premium", null));
        } finally {
            IInAppBillingService.Stub.clearTestPurchases();
        }
    }

    @Test
    public void offlineShowsNoConnectionToastAndRowDialogWhoseCancelClosesMain() {
        MainActivity main = openMain();
        drainStarted();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection on the next resume.
        shadowOf(cm).setActiveNetworkInfo(null);
        controller.pause().resume();
        assertEquals(app.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());

        // Offline, a drawer row starts nothing and shows a dialog with the same message;
        // cancelling that dialog finishes MainActivity.
        click(main, R.id.relativeLayoutDrawerUserTheme);
        assertNull(nextStarted());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.no_connection), text(dialog, android.R.id.message));
        dialog.cancel();
        idle();
        assertTrue(main.isFinishing());
    }
}
