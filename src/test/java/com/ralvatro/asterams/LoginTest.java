/*
 * Covers logging in and out through MainActivity's login dialog against the stub Backend. start()
 * builds the activity and waits for the client resources, and submit() fills and confirms the
 * dialog. The tests then check the welcome text, which dashboard buttons are visible, the saved
 * "etuser"/"etpass" preferences and HospitalApplication.isLOGGEDIN(). The seeded accounts decide
 * each outcome: a card holder, an agent, refused or blocked users, a version too old to log in,
 * and a restart that logs in from saved credentials.
 */
package com.ralvatro.asterams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import stub.Backend;

/** Log in, log out. */
public class LoginTest extends AppTest {

    /** Starts MainActivity and waits for the client resources it fetches or reads from the cache. */
    private static ActivityController<MainActivity> start() {
        // setup() runs create, start and resume; the resources arrive asynchronously, so the wait
        // makes getConfigRes non-null before any test reads it or submits the dialog.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("client resources", () -> HospitalApplication.getClientResources().getConfigRes() != null);
        return c;
    }

    /** Fills the shown login dialog and presses Login. */
    private static void submit(String user, String password) {
        // Returns only once the dialog carrying the user field is on screen, so the setText calls
        // below never hit a missing view.
        Dialog login = waitForShown(R.id.etuserdialog);
        ((EditText) login.findViewById(R.id.etuserdialog)).setText(user);
        ((EditText) login.findViewById(R.id.etpassdialog)).setText(password);
        // Confirming only starts the request; its outcome arrives later as a toast, a dialog or a
        // change in login state, so callers wait on one of those.
        click(login, DialogInterface.BUTTON_POSITIVE);
    }

    private static void waitForToastWith(String text) {
        // contains rather than equals, because the suspended and black-listed refusals are matched
        // on a fragment of their text.
        waitFor("toast with \"" + text + "\"", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains(text));
    }

    private static String saved(String key) {
        // Defaults to "", so a cleared key and a never-written key both read as "" and tests
        // compare with that.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, "");
    }

    private static boolean shown(Activity a, int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void cardHolderLogsInToTheFullDashboard() {
        MainActivity main = logIn("jdoe", "secret");
        assertEquals("Welcome, jdoe", ((TextView) main.findViewById(R.id.loginstatus)).getText().toString());
        // UsrPK is the seeded key of this card holder, which shows the login user object was
        // filled from the server reply.
        assertEquals("101", HospitalApplication.getLoginUser().UsrPK);
        // A card holder sees members, logout and offers, while the registration and login tiles
        // are hidden once logged in.
        assertTrue(shown(main, R.id.btn_members) && shown(main, R.id.buttonLogout) && shown(main, R.id.btn_offers));
        assertFalse(shown(main, R.id.onlineregistration) || shown(main, R.id.buttonLogIn));
    }

    @Test
    public void agentGetsTheCallCentreDashboard() {
        MainActivity main = logIn("agent", "agent123");
        assertEquals("Welcome, agent", ((TextView) main.findViewById(R.id.loginstatus)).getText().toString());
        assertTrue(shown(main, R.id.btn_appointment) && shown(main, R.id.btn_cancelres) && shown(main, R.id.buttonLogout));
        // Every tile a guest or card holder uses, including login, must be hidden for the agent;
        // only appointments, cancellations and logout remain.
        for (int id : new int[] {R.id.btn_offers, R.id.onlineregistration, R.id.btn_members, R.id.feedback,
                R.id.callus, R.id.buttonAsterClub, R.id.btn_finddoctor, R.id.buttonLogIn}) {
            assertFalse(shown(main, id));
        }
    }

    @Test
    public void refusedLoginsSayWhy() {
        MainActivity main = start().get();
        // After each refusal the dialog closes, so the login tile is pressed again to reopen it
        // before the next attempt.
        submit("jdoe", "wrong");
        waitForToast("Incorrect User Name or Password!");
        main.findViewById(R.id.buttonLogIn).performClick();
        submit("nobody", "secret");
        // The first two refusals have identical text, so the toast count, not the text, proves the
        // second one arrived.
        waitFor("second refusal", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("Incorrect User Name or Password!", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.buttonLogIn).performClick();
        submit("suspended", "pass3");
        waitForToastWith("suspended");
        main.findViewById(R.id.buttonLogIn).performClick();
        submit("blacklisted", "pass4");
        waitForToastWith("black listed");
        main.findViewById(R.id.buttonLogIn).performClick();
        submit("doctor", "pass5");
        // This account passes the credentials check but gets a privilege message instead of the
        // credentials one.
        waitForToast("Sorry, You are not privileged to use this app");
        // After five refused attempts nothing was saved, no login took place and the login tile is
        // still offered.
        assertEquals("", saved("etuser"));
        assertEquals("", saved("etpass"));
        assertFalse(HospitalApplication.isLOGGEDIN());
        assertTrue(shown(main, R.id.buttonLogIn));
    }

    @Test
    public void oldVersionGetsTheUpdateDialog() {
        // Setting the backend's current version to a value the app treats as newer makes login
        // stop at the update dialog.
        Backend.data.getAsJsonObject("version").addProperty("Current", "2.4");
        start();
        submit("jdoe", "secret");
        click(waitForDialog("New Update Available"), DialogInterface.BUTTON_POSITIVE);
        Intent browse = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // The positive button opens the download page with a VIEW intent; the login itself is not
        // completed.
        assertEquals("http://www.hospital.example/download", browse.getDataString());
        assertFalse(HospitalApplication.isLOGGEDIN());
    }

    @Test
    public void savedCredentialsLogInOnTheNextStartAndNewResourcesAreFetched() {
        ActivityController<MainActivity> first = start();
        submit("jdoe", "secret");
        waitFor("login", HospitalApplication::isLOGGEDIN);
        // Tearing the first activity down leaves only what was persisted, so the second start must
        // log in from saved data.
        first.pause().stop().destroy();
        JsonObject res = Backend.data.getAsJsonObject("clientResources");
        // Both version fields are raised and one config value is changed, so "9" can only come
        // from freshly fetched resources, not from the cache.
        res.addProperty("ResVersion", "8");
        res.getAsJsonObject("ConfigRes").addProperty("ResVersion", "8");
        res.getAsJsonObject("ConfigRes").addProperty("PhNoMaxLength", "9");

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("login by itself", HospitalApplication::isLOGGEDIN);
        assertEquals("Welcome, jdoe", ((TextView) next.findViewById(R.id.loginstatus)).getText().toString());
        // The new limit appears once the fetched resources replace the cached ones in memory,
        // which can happen after the automatic login.
        waitFor("new resources", () -> "9".equals(HospitalApplication.getClientResources().getConfigRes().getPhNoMaxLength()));
        // The cache in preferences is rewritten as well: the stored JSON now contains the raised
        // version "8".
        assertTrue(PreferenceManager.getDefaultSharedPreferences(next).getString("ClientResources", "").contains("\"8\""));
    }

    @Test
    public void logoutForgetsTheLoginButSavedPasswordRefillsTheDialog() {
        MainActivity main = logIn("jdoe", "secret");
        main.findViewById(R.id.buttonLogout).performClick();
        click(waitForDialog("Do you want to Logout ?"), DialogInterface.BUTTON_POSITIVE);
        // Confirming logout finishes the dashboard and clears "etuser", yet the next dialog is
        // still refilled with the user and password, so the refill reads from another place.
        assertTrue(main.isFinishing());
        assertFalse(HospitalApplication.isLOGGEDIN());
        assertEquals("", saved("etuser"));

        MainActivity next = start().get();
        assertTrue(shown(next, R.id.buttonLogIn));
        next.findViewById(R.id.buttonLogIn).performClick();
        Dialog login = waitForShown(R.id.etuserdialog);
        assertEquals("jdoe", ((EditText) login.findViewById(R.id.etuserdialog)).getText().toString());
        assertEquals("secret", ((EditText) login.findViewById(R.id.etpassdialog)).getText().toString());
        click(login, DialogInterface.BUTTON_POSITIVE);
        waitFor("login", HospitalApplication::isLOGGEDIN);
    }

    @Test
    public void signOutMenusForgetTheLogin() {
        MainActivity main = logIn("jdoe", "secret");
        main.findViewById(R.id.btn_offers).performClick();
        WebviewLoad page = Robolectric.buildActivity(WebviewLoad.class, nextStarted()).setup().get();
        // The page must show an action bar, otherwise its options menu has nowhere to appear.
        assertTrue("a bar to hold its menu", page.getActionBar().isShowing());
        signOut(page);

        // A fresh start after the sign-out shows the login tile again, and a second login lets the
        // feedback screen's menu be tested the same way.
        main = start().get();
        main.findViewById(R.id.buttonLogIn).performClick();
        submit("jdoe", "secret");
        waitFor("login", HospitalApplication::isLOGGEDIN);
        main.findViewById(R.id.feedback).performClick();
        signOut(Robolectric.buildActivity(FeedbackActivity.class, nextStarted()).setup().get());
    }

    /** Builds the screen's options menu, picks its "Sign Out" item (item 0) and checks the login is gone. */
    private static void signOut(Activity screen) {
        // RoboMenu is an in-memory menu; onCreateOptionsMenu inflates the screen's items into it
        // without anything being drawn.
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        assertEquals(R.id.signstatus, menu.getItem(0).getItemId());
        assertEquals("Sign Out", menu.getItem(0).getTitle().toString());
        // Selecting through the options-panel feature routes the item to the activity's options
        // handling as a tap would.
        screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
        assertFalse(HospitalApplication.isLOGGEDIN());
        assertEquals("", saved("etuser"));
        assertEquals("", saved("etpass"));
    }
}
