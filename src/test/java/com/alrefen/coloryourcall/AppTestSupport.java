package com.alrefen.coloryourcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.Settings;

import com.alrefen.coloryourcall.Activities.SplashActivity;
import com.alrefen.coloryourcall.Services.MainGrantPermissionService;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import host.AppHostRunner;
import stubserver.StubApiServer;

/** Shared steps: a fresh device id per test, the stub server, and waiting for replies. */
@RunWith(AppHostRunner.class)
public abstract class AppTestSupport {

    protected Application app;
    protected String udid;

    @Before
    public void newDevice() {
        app = RuntimeEnvironment.getApplication();
        udid = UUID.randomUUID().toString();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, udid);
        installProviders(app);
    }

    /** Runs what the last step posted, such as ButterKnife re-enabling clicks after a click. */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's part at app start: creates the content providers the manifest declares. */
    @SuppressWarnings("unchecked")
    public static void installProviders(Application app) {
        try {
            for (ProviderInfo info : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(info.name));
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user's part: the overlay permission granted. */
    protected void grantOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The user's part: notification access granted to the app's listener. */
    protected void grantNotificationAccess() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + MainGrantPermissionService.class.getName());
    }

    /** The user's part: the permissions MainActivity asks for at start, granted. */
    protected void grantCallPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS);
    }

    /** Launches the app as Android does: the launcher activity the manifest names. */
    protected ActivityController<SplashActivity> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    /** With the overlay and notification access held, SplashActivity opens MainActivity: its intent. */
    protected Intent mainIntentFromSplash() {
        grantOverlay();
        grantNotificationAccess();
        launch();
        return awaitStarted(MainActivity.class);
    }

    protected static StubApiServer server() {
        return AppHostRunner.SERVER;
    }

    /** Runs the main looper until the condition holds, as replies arrive from the server. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The next activity the app asked the system to start, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of the given class and returns its intent. */
    protected Intent awaitStarted(Class<? extends Activity> cls) {
        final Intent[] found = new Intent[1];
        waitUntil(cls.getSimpleName() + " to start", () -> {
            Intent intent;
            while ((intent = nextStarted()) != null) {
                if (intent.getComponent() != null
                        && intent.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Creates, starts and resumes an activity from an intent the app started (the system's part). */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
