/*
 * Checks the settings and about screens reached from MainActivity's drawer, each opened from the
 * intent its drawer click starts. The after-call switch is written to settingsXml on each tap and
 * its stored state is shown when the screen opens again. An about entry opens WebviewActivity with
 * the URL at the same index of R.array.screens_about_urls, and the WebView loads it.
 */
package com.alrefen.coloryourcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.alrefen.coloryourcall.Activities.AboutActivity;
import com.alrefen.coloryourcall.Activities.SettingsActivity;
import com.alrefen.coloryourcall.Activities.SplashActivity;
import com.alrefen.coloryourcall.Activities.WebviewActivity;

import org.junit.Test;

public class SettingsAboutTest extends AppTestSupport {

    /** MainActivity as SplashActivity opens it once the permissions are granted. */
    private MainActivity openMain() {
        grantCallPermissions();
        return open(mainIntentFromSplash());
    }

    private SettingsActivity openSettings(MainActivity main) {
        main.findViewById(R.id.relativeLayoutDrawerSettings).performClick();
        // Each call starts a new SettingsActivity, so the second opening reads the stored value
        // rather than the old screen's state.
        return open(awaitStarted(SettingsActivity.class));
    }

    @Test
    public void afterCallSwitchIsStoredAtOnceAndShownOnReopen() {
        MainActivity main = openMain();
        SettingsActivity settings = openSettings(main);
        SwitchCompat afterCall = settings.findViewById(R.id.switchCompatSettings);
        assertTrue("after-call screen is on by default", afterCall.isChecked());

        afterCall.performClick();
        // Turning the switch off stores a non-empty value under assistant.
        assertFalse(prefs("settingsXml").getString("assistant", "").isEmpty());
        // The up arrow finishes the screen.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue("the up arrow closes the screen", settings.isFinishing());

        settings = openSettings(main);
        afterCall = settings.findViewById(R.id.switchCompatSettings);
        assertFalse(afterCall.isChecked());
        afterCall.performClick();
        // Turning it back on stores an empty string; the "-" default shows the key is still
        // present rather than removed.
        assertEquals("", prefs("settingsXml").getString("assistant", "-"));
    }

    @Test
    public void aboutListsEntriesAndOpensTheChosenUrl() {
        MainActivity main = openMain();
        main.findViewById(R.id.relativeLayoutDrawerAbout).performClick();
        AboutActivity about = open(awaitStarted(AboutActivity.class));
        ListView list = about.findViewById(R.id.listViewAbout);
        // Exactly two entries are listed, in this order.
        assertEquals(2, list.getChildCount());
        assertEquals("Privacy policy", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Terms of use", ((TextView) list.getChildAt(1)).getText().toString());

        // Position 1 picks the second entry; its URL comes from the same index of the resource
        // array and is passed as the url extra.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent web = awaitStarted(WebviewActivity.class);
        String url = about.getResources().getStringArray(R.array.screens_about_urls)[1];
        assertEquals(url, web.getStringExtra("url"));
        WebView view = open(web).findViewById(R.id.webView);
        // The WebView has loaded the URL it was given.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }
}
