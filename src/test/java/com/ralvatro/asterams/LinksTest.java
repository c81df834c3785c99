/*
 * Checks where each dashboard link entry point leads: the drawer items, the powered-by logo, the
 * offers tile, the call button, the club tile and the forgot-password screen. Every test starts
 * from a first run with its login dialog cancelled. It then acts on one view and checks either the
 * next started intent or what the stub Backend recorded. Expected URLs are read from the "links"
 * object in Backend.data rather than written out, so a test fails when the app loads anything
 * other than the seeded link.
 */
package com.ralvatro.asterams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.Backend;

/** Links, club info, forgot password. */
public class LinksTest extends AppTest {

    /** First start without an account: the login dialog is cancelled, the client resources have come. */
    private static MainActivity start() {
        // The login dialog is found by its user field and dismissed with the negative button, so
        // the dashboard stays logged out for the link tests.
        MainActivity main = dashboard();
        click(waitForShown(R.id.etuserdialog), DialogInterface.BUTTON_NEGATIVE);
        return main;
    }

    /** Opens the drawer and picks an item. */
    private static void drawer(MainActivity main, int item) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // performIdentifierAction fires the item's selection without a touch event; the idle after
        // it runs work posted to the main looper, such as starting the next screen, so nextStarted
        // has something to return.
        menu.performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String link(String key) {
        // If the key is absent, get returns null and getAsString throws, so a renamed seed key
        // fails the test at once instead of comparing against null.
        return Backend.data.getAsJsonObject("links").get(key).getAsString();
    }

    /** Waits for the web page screen the app starts and returns the URL its WebView was told to load. */
    private static String webPage() {
        Intent intent = nextStarted();
        // The class name is checked before opening so that a tap leading to the wrong screen fails
        // with a clear mismatch instead of a missing-view error.
        assertEquals(WebviewLoad.class.getName(), intent.getComponent().getClassName());
        WebView web = open(WebviewLoad.class, intent).findViewById(R.id.web_view);
        // The shadow only records the last URL given to loadUrl; nothing is fetched, so the check
        // is on what the screen asked for.
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void drawerItemsLogoAndOffersOpenTheirPages() {
        MainActivity main = start();
        // items and keys are parallel arrays: items[i] must open links[keys[i]], so a new drawer
        // entry needs its key at the same index.
        int[] items = {R.id.nav_tout, R.id.nav_terms, R.id.nav_website, R.id.nav_faq, R.id.nav_fb, R.id.nav_yt, R.id.nav_insta};
        String[] keys = {"tutorialVideo", "MembershipTandC", "asterWebsite", "faq", "facebook", "youtube", "instagram"};
        // Each round consumes exactly one started intent inside webPage(), so the next drawer tap
        // is not matched against a stale intent.
        for (int i = 0; i < items.length; i++) {
            drawer(main, items[i]);
            assertEquals(link(keys[i]), webPage());
        }
        main.findViewById(R.id.poweredgti).performClick();
        assertEquals(link("qMagikWebsite"), webPage());
        main.findViewById(R.id.btn_offers).performClick();
        assertEquals(link("offersAndCampaigns"), webPage());

        // a rotation keeps the page
        main.findViewById(R.id.btn_offers).performClick();
        // Built through a controller instead of open() because recreate() is needed; it destroys
        // and rebuilds the activity as a rotation does, and the URL is then read from the new
        // instance's WebView.
        ActivityController<WebviewLoad> page = Robolectric.buildActivity(WebviewLoad.class, nextStarted()).setup();
        page.recreate();
        assertEquals(link("offersAndCampaigns"), shadowOf((WebView) page.get().findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void callUsAsksForThePermissionThenCalls() {
        MainActivity main = start();
        main.findViewById(R.id.callus).performClick();
        // Before the grant, the first click must only request the permission; Robolectric reports
        // the request as a started intent with this action, not as a call.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // Granting through the application shadow lets the second click take the calling path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.findViewById(R.id.callus).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + link("applContactNo").replace("tel://", ""), call.getDataString());
    }

    @Test
    public void clubTileShowsTheClubTextUntilClosed() {
        MainActivity main = start();
        main.findViewById(R.id.buttonAsterClub).performClick();
        // Until the popup appears, the latest dialog is still the cancelled login dialog, so the
        // wait checks both that a dialog is showing and that it holds the club text view.
        waitFor("club popup", () -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.textClub) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(Backend.data.getAsJsonObject("config").get("AboutAms").getAsString(),
                ((TextView) popup.findViewById(R.id.textClub)).getText().toString());
        popup.findViewById(R.id.buttonClose).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void forgotPasswordMailsTheAccountOfTheNumber() {
        drawer(start(), R.id.nav_fgtp);
        Forgot_Password screen = open(Forgot_Password.class, nextStarted());
        // Only the local part of the number is typed; the prefix label is expected as fixed text
        // beside the field.
        assertEquals("+974", ((TextView) screen.findViewById(R.id.tv_phone)).getText().toString());
        ((EditText) screen.findViewById(R.id.fp_phonenum)).setText("55512345");
        screen.findViewById(R.id.fp_submit).performClick();
        // The outbox is read only after the success toast, by which point the stub backend has
        // stored the mail.
        waitForToast("User Name & Password has been sent to your Registered Email address!");
        // The stub keeps sent mails in an "outbox" array; its first entry must be addressed to the
        // account registered for the typed number and name its user.
        JsonObject mail = Backend.data.getAsJsonArray("outbox").get(0).getAsJsonObject();
        assertEquals("john.doe@mail.example", mail.get("To").getAsString());
        assertEquals("jdoe", mail.get("Uname").getAsString());
    }

    @Test
    public void forgotPasswordChecksTheNumber() {
        drawer(start(), R.id.nav_fgtp);
        Forgot_Password screen = open(Forgot_Password.class, nextStarted());
        EditText number = screen.findViewById(R.id.fp_phonenum);
        // Seven digits, one short of the eight accepted above, so the form refuses it before any
        // request is sent.
        number.setText("5551234");
        screen.findViewById(R.id.fp_submit).performClick();
        waitForToast("Please enter a valid number");

        // Nine digits are cut to eight by the field's length limit, as the next assertion shows;
        // the remaining eight digits pass the length check but match no account.
        number.setText("555999991");
        assertEquals("55599999", number.getText().toString());
        screen.findViewById(R.id.fp_submit).performClick();
        waitForToast("Sorry, not able to send password to the specified email id,Please contact administrator!");
        // No "outbox" key at all shows that the failed lookup sent no mail.
        assertFalse(Backend.data.has("outbox"));
    }
}
