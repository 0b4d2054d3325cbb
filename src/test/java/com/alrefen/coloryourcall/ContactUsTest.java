/*
 * Drives the feedback screens end to end. Each test opens MainActivity with the intent
 * SplashActivity builds and taps its feedback drawer row. It then starts ContactUsListActivity by
 * hand from the intent that click produced. Tickets are sent from the list, opened in
 * ContactUsDetailActivity, and support replies added on the server appear back in both screens and
 * in MainActivity's badge. The main and list controllers are kept in fields so later steps can
 * pause and resume those same activities, which is what makes them fetch again. The helpers must
 * run in order: openContactUs, then sendTicket, then openTicket.
 */
package com.alrefen.coloryourcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrefen.coloryourcall.Activities.ContactUsDetailActivity;
import com.alrefen.coloryourcall.Activities.ContactUsListActivity;
import com.alrefen.coloryourcall.Activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ContactUsTest extends AppTestSupport {

    /**
     * Kept after openContactUs so the support-reply test can resume the same MainActivity and see
     * its drawer badge change.
     */
    private ActivityController<MainActivity> main;
    /**
     * Null until openContactUs runs, so openTicket must come after it; tests resume this
     * controller to make the list reload once a detail screen has closed.
     */
    private ActivityController<ContactUsListActivity> list;

    /**
     * setup() takes the activity through create, start and resume, so its views exist and are laid
     * out when this returns.
     */
    private <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** MainActivity as SplashActivity opens it, then its feedback row (through the ad stand-ins). */
    private ContactUsListActivity openContactUs() {
        grantCallPermissions();
        main = start(MainActivity.class, mainIntentFromSplash());
        // The click only records a start request; awaitStarted takes that intent so it can be
        // launched by hand on the next lines.
        main.get().findViewById(R.id.relativeLayoutDrawerFeedback).performClick();
        Intent intent = awaitStarted(ContactUsListActivity.class);
        // MainActivity is paused before the list starts, as it is when another screen covers it;
        // the badge test later resumes it to refresh.
        main.pause();
        list = start(ContactUsListActivity.class, intent);
        return list.get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads a TextView anywhere under the given view, such as a recycler row; the cast fails if
     * the id names another kind of view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Going through the decor view searches the whole window of the activity.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Waits until the list shows the given number of rows. */
    private static RecyclerView rows(Activity activity, int id, int count) {
        RecyclerView view = activity.findViewById(id);
        // The child count is checked with the adapter count so the rows are laid out before a test
        // calls getChildAt; with count 0 this confirms an empty list.
        waitUntil(count + " rows", () -> view.getAdapter() != null && view.getAdapter().getItemCount() == count
                && view.getChildCount() == count);
        return view;
    }

    private View sendTicket(ContactUsListActivity screen, String title, String message) {
        type(screen, R.id.editTextContactUsTitle, title);
        type(screen, R.id.editTextContactUsMessage, message);
        screen.findViewById(R.id.buttonContactUsSend).performClick();
        // Waits for exactly one row, so it is meant for a list that held no tickets before; the
        // returned row is the new ticket.
        return rows(screen, R.id.recyclerViewContactUsList, 1).getChildAt(0);
    }

    /** Taps the ticket row and opens its detail screen, leaving the list paused. */
    private ActivityController<ContactUsDetailActivity> openTicket(View row) {
        row.performClick();
        Intent intent = awaitStarted(ContactUsDetailActivity.class);
        // The list is left paused here; callers resume it once the detail screen is gone.
        list.pause();
        return start(ContactUsDetailActivity.class, intent);
    }

    @Test
    public void newTicketIsSentAndListedAfterAnEmptyOneIsRefused() {
        ContactUsListActivity screen = openContactUs();
        // Confirms the list starts empty before anything is sent.
        rows(screen, R.id.recyclerViewContactUsList, 0);

        type(screen, R.id.editTextContactUsTitle, "No ringtone");
        // Only the title is filled, so this send is refused with a toast.
        screen.findViewById(R.id.buttonContactUsSend).performClick();
        waitUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Please fill in both the title and the message.", ShadowToast.getTextOfLatestToast());
        // The refusal keeps what was typed in the title field.
        assertEquals("No ringtone", text(screen, R.id.editTextContactUsTitle));

        View row = sendTicket(screen, "No ringtone", "My theme does not show.");
        assertEquals("No ringtone", text(row, R.id.lastMessageTV));
        assertEquals("User", text(row, R.id.lastMessageByTV));
        // The time must read as two-digit day, dot, two-digit month, dot, four-digit year, a
        // space, then hours and minutes joined by a colon.
        assertTrue(text(row, R.id.lastMessageTimeTV).matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d"));
        // A ticket the user sent carries no unread mark.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.newMessageIV).getVisibility());
        // A successful send clears both input fields.
        assertEquals("", text(screen, R.id.editTextContactUsTitle));
        assertEquals("", text(screen, R.id.editTextContactUsMessage));
    }

    @Test
    public void detailShowsTheTicketAndSendsReplies() {
        View row = sendTicket(openContactUs(), "Crash", "It closes on start.");
        ContactUsDetailActivity detail = openTicket(row).get();
        RecyclerView comments = rows(detail, R.id.recyclerViewContactUsDetail, 1);
        // The action bar shows the ticket title, and the first comment is the ticket's opening
        // message.
        assertEquals("Crash", detail.getSupportActionBar().getTitle().toString());
        assertEquals("It closes on start.", text(comments.getChildAt(0), R.id.messageSentTV));

        // Sending with an empty reply field is refused with its own message.
        detail.findViewById(R.id.buttonContactUsDetailSend).performClick();
        waitUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Please write a message.", ShadowToast.getTextOfLatestToast());

        type(detail, R.id.editTextContactUsDetailReply, "Still crashing.");
        detail.findViewById(R.id.buttonContactUsDetailSend).performClick();
        // The reply becomes the second comment and the reply field is cleared.
        comments = rows(detail, R.id.recyclerViewContactUsDetail, 2);
        assertEquals("Still crashing.", text(comments.getChildAt(1), R.id.messageSentTV));
        assertEquals("", text(detail, R.id.editTextContactUsDetailReply));
    }

    @Test
    public void supportReplyIsMarkedUntilTheTicketIsOpened() {
        View row = sendTicket(openContactUs(), "Billing", "Charged twice.");
        // The badge belongs to MainActivity, which stays paused behind the list, so it only
        // changes when that activity is resumed.
        View badge = main.get().findViewById(R.id.drawerMainBadge);
        assertEquals(View.GONE, badge.getVisibility());
        ActivityController<ContactUsDetailActivity> detail = openTicket(row);
        rows(detail.get(), R.id.recyclerViewContactUsDetail, 1);
        // Destroying the detail means the next openTicket builds a fresh one that loads the
        // comments again.
        detail.pause().destroy();
        // The id comes from the intent that started the detail; the server attaches the support
        // reply to that ticket under this device's udid.
        String ticketId = detail.getIntent().getStringExtra("ticket_id");

        server().addSupportReply(udid, ticketId, "We refunded you.");
        // Resuming the list makes it fetch the tickets again; the row is looked up inside the wait
        // because the rows are rebuilt.
        list.resume();
        waitUntil("the new-message mark", () -> rows(list.get(), R.id.recyclerViewContactUsList, 1)
                .getChildAt(0).findViewById(R.id.newMessageIV).getVisibility() == View.VISIBLE);
        assertEquals("Support", text(rows(list.get(), R.id.recyclerViewContactUsList, 1).getChildAt(0),
                R.id.lastMessageByTV));
        // Resumed just long enough to fetch the unread state, then paused again before the ticket
        // is reopened.
        main.resume().pause();
        waitUntil("the badge", () -> badge.getVisibility() == View.VISIBLE);

        row = rows(list.get(), R.id.recyclerViewContactUsList, 1).getChildAt(0);
        detail = openTicket(row);
        RecyclerView comments = rows(detail.get(), R.id.recyclerViewContactUsDetail, 2);
        // A support reply is a received message, so it is shown in messageRecievedTV rather than
        // messageSentTV.
        assertEquals("We refunded you.", text(comments.getChildAt(1), R.id.messageRecievedTV));
        detail.pause().destroy();

        // After the ticket has been read, resuming both screens clears the row mark and the drawer
        // badge.
        list.resume();
        main.resume();
        waitUntil("the badge to go", () -> badge.getVisibility() == View.GONE);
        assertEquals(View.INVISIBLE, rows(list.get(), R.id.recyclerViewContactUsList, 1)
                .getChildAt(0).findViewById(R.id.newMessageIV).getVisibility());
    }
}
