/*
 * Robolectric tests of the theme flow, from the home grid to a background preview, then setting it
 * as the default theme or for chosen contacts, and finally the screen that lists and deletes
 * per-contact themes. Helpers build on each other: openMain leads to openBackground, which leads
 * to pickIntent, and answerPermissions plays the user's side of every DexterActivity request.
 * PhoneBook supplies the contacts, and its static guests count is the one piece of state shared
 * across tests, so the @Before method resets it. Per-contact themes are read back as the JSON
 * array kept under "userTheme" in the "userThemeXml" preferences.
 */
package com.alrefen.coloryourcall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alrefen.coloryourcall.Activities.BackgroundsDetailActivity;
import com.alrefen.coloryourcall.Activities.ContactsThemesActivity;
import com.alrefen.coloryourcall.Activities.PickThemeForContactActivity;
import com.alrefen.coloryourcall.Activities.SplashActivity;
import com.alrefen.coloryourcall.Models.GenericModels.PickThemeModel;
import com.google.gson.Gson;
import com.karumi.dexter.DexterActivity;
import com.makeramen.roundedimageview.RoundedDrawable;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Each test starts from the app's launch path, so earlier screens and their permission prompts are
 * replayed every time.
 */
public class ThemesTest extends AppTestSupport {

    /** The system's contacts provider, answering the phone-number query. */
    public static class PhoneBook extends ContentProvider {
        /** Contacts "Guest 10", "Guest 11", ... listed after Dan and Eve. */
        static int guests;

        /**
         * The URI, projection, selection, arguments and sort order are all ignored, so every query
         * gets the same rows, with Eve before Dan; the tests expect Dan first, so the listed order
         * is not this cursor's order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER});
            cursor.addRow(new Object[] {7, "Eve", "555 765 4321"});
            cursor.addRow(new Object[] {3, "Dan", "555 123 4567"});
            // Guests take ids and names from 10 upward; with guests = 40 that adds "Guest 10" to
            // "Guest 49", numbered "555 000 0010" to "555 000 0049", for 42 rows in all.
            for (int i = 10; i < 10 + guests; i++) {
                cursor.addRow(new Object[] {i, "Guest " + i, "555 000 00" + i});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The tests never write contacts, so the write methods report that nothing was inserted or
         * changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void phoneBook() {
        // The count is static and outlives a test, so a test that raised it would otherwise leak
        // extra rows into the next one.
        PhoneBook.guests = 0;
        // Registering under the contacts authority sends the app's Phone queries to PhoneBook
        // instead of the platform provider.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    private static void idle() {
        // Runs every task already posted to the main looper, such as callbacks the activities
        // queue after a click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity as SplashActivity opens it; the user denies the permissions it asks for. */
    private MainActivity openMain() {
        MainActivity main = open(mainIntentFromSplash());
        // With nothing granted, every permission the app asks for at start is denied.
        answerPermissions();
        // MainActivity stores a default theme when its own download ends; let that happen first.
        waitUntil("the default theme", () -> !prefs("defaultThemeXml").getString("denyCall", "").isEmpty());
        return main;
    }

    /** Opens the DexterActivity the app started; the user grants the given permissions, denies the rest. */
    private void answerPermissions(String... granted) {
        Activity dexter = open(awaitStarted(DexterActivity.class));
        // The shadow records the last requestPermissions call, including its request code and the
        // order of the permissions.
        PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        // Granting in the app as well keeps later permission checks consistent with the results
        // delivered below.
        shadowOf(app).grantPermissions(granted);
        // Results follow the requested order; for example, a request for READ_CONTACTS and one
        // other permission, with only READ_CONTACTS granted, gives GRANTED then DENIED.
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = Arrays.asList(granted).contains(asked.requestedPermissions[i])
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        // Dexter handles the result through posted work, so the looper must run before the
        // finishing check.
        idle();
        assertTrue(dexter.isFinishing());
    }

    /** Taps the background at this grid position. */
    private BackgroundsDetailActivity openBackground(MainActivity main, int position) {
        RecyclerView grid = main.findViewById(R.id.recyclerViewMain);
        // One-element arrays hold the holder and its start time because the lambda can only
        // capture effectively final locals.
        RecyclerView.ViewHolder[] shown = new RecyclerView.ViewHolder[1];
        long[] since = new long[1];
        // The grid ignores taps on a row during its first 300 ms (wall clock).
        waitUntil("the background to take taps", () -> {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
            // A new or rebound holder restarts the 300 ms count, so the wait is measured from the
            // row actually on screen.
            if (holder != shown[0]) {
                shown[0] = holder;
                since[0] = System.currentTimeMillis();
            }
            return holder != null && System.currentTimeMillis() - since[0] > 300;
        });
        shown[0].itemView.findViewById(R.id.roundedImageViewMainBackground).performClick();
        return open(awaitStarted(BackgroundsDetailActivity.class));
    }

    private Intent pickIntent() {
        // Position 1 is the second background, whose files the tests expect as video2.mp4 and
        // bg2.png.
        openBackground(openMain(), 1).findViewById(R.id.buttonSetForOne).performClick();
        // The intent is returned unopened so a test can open the picker from it more than once.
        return awaitStarted(PickThemeForContactActivity.class);
    }

    private ContactsThemesActivity openMyThemes() {
        openMain().findViewById(R.id.relativeLayoutDrawerUserTheme).performClick();
        return open(awaitStarted(ContactsThemesActivity.class));
    }

    private static View row(RecyclerView list, int position) {
        // Pending layout and binding run first; without them the holder lookup can return null and
        // the dereference fails, so callers scroll to off-screen positions beforehand.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean loaded(View view, int id) {
        Drawable drawable = ((ImageView) view.findViewById(id)).getDrawable();
        // Either drawable type means a real bitmap has been set, plain or wrapped for rounded
        // corners.
        return drawable instanceof BitmapDrawable || drawable instanceof RoundedDrawable;
    }

    private static void tap(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Only an ACTION_DOWN at the window's centre is sent, with times of zero; the screen
        // toggles its bars on that alone.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                root.getWidth() / 2f, root.getHeight() / 2f, 0));
    }

    private PickThemeModel[] storedThemes() {
        return new Gson().fromJson(prefs("userThemeXml").getString("userTheme", ""), PickThemeModel[].class);
    }

    @Test
    public void previewShowsCallerPlaysDownloadedVideoInLoopAndTapTogglesBars() throws Exception {
        BackgroundsDetailActivity detail = openBackground(openMain(), 1);
        View screen = detail.getWindow().getDecorView();
        assertEquals("Ben", text(screen, R.id.textViewProfileName));
        assertEquals("+1 555 0102", text(screen, R.id.textViewProfileNumber));
        waitUntil("the call button images", () -> loaded(screen, R.id.imageViewOpenCall)
                && loaded(screen, R.id.imageViewRejectCall));

        VideoView video = detail.findViewById(R.id.videoView);
        ShadowVideoView player = shadowOf(video);
        waitUntil("the video", () -> player.getVideoURIString() != null);
        // The URI string is used as a local file path, and the byte comparison below shows the
        // whole server file was downloaded.
        File file = new File(player.getVideoURIString());
        assertEquals("video2.mp4", file.getName());
        assertArrayEquals(Files.readAllBytes(new File("stubs/stubserver/data/video2.mp4").toPath()),
                Files.readAllBytes(file.toPath()));
        // Preparing starts playback; completing after a pause starts it again, which is how
        // looping shows.
        player.getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
        video.pause(); // the clip ends
        player.getOnCompletionListener().onCompletion(null);
        assertTrue(video.isPlaying());

        View bottom = detail.findViewById(R.id.linearLayoutBackgroundsDetailBottom);
        View back = detail.findViewById(R.id.imageViewBackgroundsDetailBack);
        // The first tap hides the bottom bar and the back button, and the second brings both back.
        tap(detail);
        assertEquals(View.GONE, bottom.getVisibility());
        assertEquals(View.GONE, back.getVisibility());
        tap(detail);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
    }

    @Test
    public void setForAllStoresDefaultThemeEmptiesContactThemesAndClosesAfterTheAd() {
        // A stored theme for Dan shows that setting a theme for all contacts clears the
        // per-contact list to "[]".
        prefs("userThemeXml").edit().putString("userTheme", "[{\"name\":\"Dan\"}]").commit();
        BackgroundsDetailActivity detail = openBackground(openMain(), 1);
        detail.findViewById(R.id.buttonSetForAll).performClick();
        assertTrue(prefs("defaultThemeXml").getString("videoUrl", "").endsWith("/video2.mp4"));
        assertEquals(server().url() + "files/deny.png", prefs("defaultThemeXml").getString("denyCall", ""));
        assertEquals(server().url() + "files/accept.png", prefs("defaultThemeXml").getString("acceptCall", ""));
        assertEquals("[]", prefs("userThemeXml").getString("userTheme", ""));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // After the click the spinner shows but the activity only finishes once queued main-thread
        // work runs.
        dialog.findViewById(R.id.buttonDialogPickTheme).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.spinKitBackgroundsDetailPopup).getVisibility());
        assertFalse(detail.isFinishing());
        idle();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void setForOneListsContactsAndStoresCheckedOnesReplacingSameName() {
        // Zed is not in the phone book and stays first; Eve already has a theme, so her entry is
        // replaced at the same index and Dan is appended.
        prefs("userThemeXml").edit().putString("userTheme",
                "[{\"name\":\"Zed\"},{\"name\":\"Eve\",\"url\":\"old\"}]").commit();
        Intent pick = pickIntent();
        String video = pick.getStringExtra("url");
        assertTrue(video.endsWith("/video2.mp4"));
        PickThemeForContactActivity picker = open(pick);
        answerPermissions(Manifest.permission.READ_CONTACTS);

        RecyclerView list = picker.findViewById(R.id.recyclerViewPickTheme);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Dan", text(row(list, 0), R.id.textViewPickThemeContactName));
        assertEquals("Eve", text(row(list, 1), R.id.textViewPickThemeContactName));
        row(list, 0).findViewById(R.id.checkBoxPickThemeContactName).performClick();
        row(list, 1).findViewById(R.id.checkBoxPickThemeContactName).performClick();
        picker.findViewById(R.id.buttonSetPickTheme).performClick();

        PickThemeModel[] themes = storedThemes();
        assertEquals(3, themes.length);
        assertEquals("Zed", themes[0].getName());
        assertEquals("Eve", themes[1].getName());
        // Numbers are stored without spaces, so "555 765 4321" becomes "5557654321".
        assertEquals("5557654321", themes[1].getNumber());
        assertEquals(video, themes[1].getUrl());
        assertEquals("Dan", themes[2].getName());
        assertEquals("5551234567", themes[2].getNumber());
        assertEquals(server().url() + "files/deny.png", themes[2].getDenyCall());
        assertEquals(server().url() + "files/accept.png", themes[2].getAcceptCall());
        assertEquals(server().url() + "files/bg2.png", themes[2].getImageUrl());

        ShadowDialog.getLatestDialog().findViewById(R.id.imageViewCloseDialogPickTheme).performClick();
        idle();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void scrolledRowsShowTheirOwnContactsCheckedStateAndOnlyCheckedOnesAreStored() {
        // Forty guests give 42 rows, enough that scrolling must recycle row views.
        PhoneBook.guests = 40;
        PickThemeForContactActivity picker = open(pickIntent());
        answerPermissions(Manifest.permission.READ_CONTACTS);
        RecyclerView list = picker.findViewById(R.id.recyclerViewPickTheme);
        row(list, 0).findViewById(R.id.checkBoxPickThemeContactName).performClick();
        // Down the list and back up, so rows are recycled for other contacts both ways.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < 42; i++) {
                // The first pass scrolls from 0 to 41 and the second from 41 back to 0; only Dan,
                // at row 0, should ever show as checked.
                int position = pass == 0 ? i : 41 - i;
                list.scrollToPosition(position);
                CheckBox box = row(list, position).findViewById(R.id.checkBoxPickThemeContactName);
                assertEquals("row " + position, position == 0, box.isChecked());
            }
        }
        picker.findViewById(R.id.buttonSetPickTheme).performClick();
        PickThemeModel[] themes = storedThemes();
        assertEquals(1, themes.length);
        assertEquals("Dan", themes[0].getName());
    }

    @Test
    public void pickerClosesWithoutContactsPermissionAndSaysNoThemeWithNoneChecked() {
        Intent pick = pickIntent();
        // Denying READ_CONTACTS closes the picker; the same intent is then opened again with the
        // permission granted.
        PickThemeForContactActivity denied = open(pick);
        answerPermissions();
        assertTrue(denied.isFinishing());

        PickThemeForContactActivity picker = open(pick);
        answerPermissions(Manifest.permission.READ_CONTACTS);
        View dan = row(picker.findViewById(R.id.recyclerViewPickTheme), 0)
                .findViewById(R.id.checkBoxPickThemeContactName);
        // Two clicks check and then uncheck Dan, so nothing is selected when Set is pressed.
        dan.performClick();
        dan.performClick();
        picker.findViewById(R.id.buttonSetPickTheme).performClick();
        assertEquals(app.getString(R.string.no_theme_setted), ShadowToast.getTextOfLatestToast());
        // Saving with nothing checked writes nothing, so the key is still absent and the default
        // "" is returned.
        assertEquals("", prefs("userThemeXml").getString("userTheme", ""));
        assertFalse(picker.isFinishing());
    }

    @Test
    public void myContactThemesListsStoredThemesAndDeletesOne() {
        String image = server().url() + "files/bg1.png";
        // Only Dan has an image URL, served by the stub server, so only his row can load a
        // preview.
        prefs("userThemeXml").edit().putString("userTheme", "[{\"name\":\"Dan\",\"imageUrl\":\"" + image
                + "\"},{\"name\":\"Eve\"},{\"name\":\"Fay\"}]").commit();
        ContactsThemesActivity themes = openMyThemes();
        RecyclerView list = themes.findViewById(R.id.recyclerViewContactsThemes);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Dan", text(row(list, 0), R.id.textViewContactsThemesPersonName));
        assertEquals("Eve", text(row(list, 1), R.id.textViewContactsThemesPersonName));
        waitUntil("the preview", () -> loaded(row(list, 0), R.id.roundedImageViewContactsTheme));

        // Deleting the middle entry shrinks both the stored array and the adapter, and Fay moves
        // up to position 1.
        row(list, 1).findViewById(R.id.textViewContactsThemesDelet).performClick();
        PickThemeModel[] stored = storedThemes();
        assertEquals(2, stored.length);
        assertEquals("Dan", stored[0].getName());
        assertEquals("Fay", stored[1].getName());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Fay", text(row(list, 1), R.id.textViewContactsThemesPersonName));
    }

    @Test
    public void myContactThemesWithNoneStoredIsEmpty() {
        RecyclerView list = openMyThemes().findViewById(R.id.recyclerViewContactsThemes);
        // With no stored themes, laying out the list still produces no rows.
        idle();
        assertEquals(0, list.getChildCount());
    }
}
