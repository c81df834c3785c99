/*
 * Exercises the feedback form, the offers page and the club web page under Robolectric, checking
 * both screen state and what the stub Backend stored. The form helpers wait until the service
 * spinner holds five entries, pick a service by position, then fill the five text fields and press
 * submit. Each validation check reads only the latest toast. Tests read or trim the Backend.data
 * arrays "feedback" and "content" and change the logged-in flag to steer what the screens do.
 */
package com.ralvatro.asterams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import stub.Backend;

/** Feedback, offers content, club web page. */
public class FeedbackTest extends AppTest {

    @Test
    public void feedbackTileStoresTheFeedback() {
        MainActivity main = dashboard();
        main.findViewById(R.id.feedback).performClick();
        FeedbackActivity form = openFeedback(nextStarted());
        // Position 2 is expected to be stored as service "2" with serviceName "Doctors", as
        // asserted below.
        select(form, 2);
        // The plus sign and hyphen in this address still pass the form's checks, since the success
        // dialog follows.
        fill(form, "Tom Newman", "tom.newman+desk@mail-host.example", "55598765", "Waiting time", "Long wait at the front desk.");
        Dialog done = waitForDialog("Feedback submitted., Mail Sent Successfully.");
        JsonArray stored = Backend.data.getAsJsonArray("feedback");
        // The newest stored entry is the last element of the array.
        JsonObject feed = stored.get(stored.size() - 1).getAsJsonObject();
        assertEquals("2", feed.get("service").getAsString());
        assertEquals("Doctors", feed.get("serviceName").getAsString());
        // The eight entered digits are stored with 974 in front.
        assertEquals("97455598765", feed.get("Mobileno").getAsString());
        click(done, DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
    }

    @Test
    public void feedbackChecksTheForm() {
        dashboard();
        // Built directly rather than through the tile, so the controller is kept for the lifecycle
        // calls below.
        ActivityController<FeedbackActivity> c = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup();
        FeedbackActivity form = c.get();
        Spinner services = form.findViewById(R.id.spinnerService);
        waitFor("the services", () -> services.getCount() == 5);
        // No service is chosen yet, so this message comes even though every field is valid.
        assertToast("Please Select a Service", form, "Tom Newman", "tom@mail.example", "55598765", "Waiting time", "Long wait.");
        select(form, 1);
        // From here on, exactly one field is invalid per call while the rest stay valid, so each
        // toast names that field.
        assertToast("Please Enter Name", form, "", "tom@mail.example", "55598765", "Waiting time", "Long wait.");
        assertToast("Please Enter Email", form, "Tom Newman", "", "55598765", "Waiting time", "Long wait.");
        // An address with nothing after the host name is rejected.
        assertToast("Please Enter a Valid Email", form, "Tom Newman", "tom@mail", "55598765", "Waiting time", "Long wait.");
        // Four digits are rejected, whereas the eight-digit number used elsewhere is accepted.
        assertToast("Please Enter a Valid Mobile Number", form, "Tom Newman", "tom@mail.example", "5559", "Waiting time", "Long wait.");
        assertToast("Please Enter Subject", form, "Tom Newman", "tom@mail.example", "55598765", "", "Long wait.");
        assertToast("Please Enter Comments", form, "Tom Newman", "tom@mail.example", "55598765", "Waiting time", "");
        // back from a moment away, the list comes again with no service chosen
        c.pause().stop().restart().resume();
        waitFor("the services again", () -> services.getCount() == 5);
        assertToast("Please Select a Service", form, "Tom Newman", "tom@mail.example", "55598765", "Waiting time", "Long wait.");
        // None of the failed submits stored any feedback.
        assertEquals(0, Backend.data.getAsJsonArray("feedback").size());
    }

    @Test
    public void offersShowTheStoredContent() {
        dashboard();
        Offers offers = open(Offers.class, new Intent(RuntimeEnvironment.getApplication(), Offers.class));
        TextView text = offers.findViewById(R.id.tv_offer);
        // Waits for the whole stored text to arrive, then checks that it begins with its heading.
        waitFor("the offers text", () -> text.getText().toString().contains("20% off all dental check-ups"));
        assertTrue(text.getText().toString().startsWith("Offers for club members"));
    }

    @Test
    public void missingOffersContentShowsTheErrorDialog() {
        dashboard();
        // Dropping the first content entry leaves the offers page with nothing to show.
        Backend.data.getAsJsonArray("content").remove(0);
        Offers offers = open(Offers.class, new Intent(RuntimeEnvironment.getApplication(), Offers.class));
        Dialog sorry = waitForDialog("no content for page 20, area 3");
        // The dialog's heading view holds the title, separately from the message text matched
        // above.
        assertEquals("Sorry!", ((TextView) sorry.findViewById(R.id.dialogue_head_text)).getText().toString());
        click(sorry, DialogInterface.BUTTON_POSITIVE);
        // Accepting the error dialog closes the offers screen.
        assertTrue(offers.isFinishing());
    }

    @Test
    public void clubPageLoadsAndOffersSignOutWhenLoggedIn() {
        logIn("jdoe", "secret");
        HospitalClubWebviewLoad club = open(HospitalClubWebviewLoad.class,
                new Intent(RuntimeEnvironment.getApplication(), HospitalClubWebviewLoad.class));
        assertEquals("https://www.hospital.example/Templates/Inner1.aspx",
                shadowOf((WebView) club.findViewById(R.id.web_view)).getLastLoadedUrl());
        // RoboMenu lets onCreateOptionsMenu run without an action bar, so its items can be counted
        // directly.
        Menu menu = new RoboMenu(club);
        club.onCreateOptionsMenu(menu);
        assertEquals("Sign Out", menu.getItem(0).getTitle().toString());

        // The menu is rebuilt after the flag changes, and when logged out it adds no items.
        HospitalApplication.setLOGGEDIN(false);
        Menu loggedOut = new RoboMenu(club);
        club.onCreateOptionsMenu(loggedOut);
        assertEquals(0, loggedOut.size());
    }


    /** Opens the form and waits for the service list ("Select Service" and the four seeded). */
    private static FeedbackActivity openFeedback(Intent intent) {
        FeedbackActivity form = open(FeedbackActivity.class, intent);
        Spinner services = form.findViewById(R.id.spinnerService);
        // Five entries are the "Select Service" row plus the four seeded services.
        waitFor("the services", () -> services.getCount() == 5);
        return form;
    }

    private static void select(FeedbackActivity form, int position) {
        ((Spinner) form.findViewById(R.id.spinnerService)).setSelection(position);
        // Runs the selection callback that the spinner posts, before the caller submits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fill(FeedbackActivity form, String name, String email, String mobile, String subject,
                             String comments) {
        ((EditText) form.findViewById(R.id.name)).setText(name);
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) form.findViewById(R.id.subject)).setText(subject);
        ((EditText) form.findViewById(R.id.comments)).setText(comments);
        // Every fill ends with a submit, so each call is also a submit attempt.
        form.findViewById(R.id.submit).performClick();
    }

    private static void assertToast(String expected, FeedbackActivity form, String name, String email, String mobile,
                                    String subject, String comments) {
        fill(form, name, email, mobile, subject, comments);
        // Only the newest toast is compared, so each call checks the message that this submit
        // produced.
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }
}
