/*
 * Checks the app's start-up path against the in-process backend: each splash screen leads to
 * MainActivity, and the version check can offer a download link instead. Back pressed during a
 * splash starts nothing later, and on the dashboard it first closes an open drawer. The first
 * dashboard run also fetches the client resources and caches them in preferences. Tests change
 * Backend.data only through its version section, so each test's reply depends on that seed.
 */
package com.ralvatro.asterams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Backend;

/** Start, plain splash, client resources; back on the splashes and the dashboard. */
public class StartTest extends AppTest {

    @Test
    public void splashChecksTheVersionThenOpensTheDashboard() {
        Robolectric.buildActivity(AsterSplashScreen.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("no connection error", 0, ShadowToast.shownToastCount());
    }

    @Test
    public void newerReleaseShowsTheUpdateDialog() {
        // Raising the backend's current release makes versionCheck answer VersionUpdate "True" for
        // any app version older than 2.4, which is what opens the update dialog.
        Backend.data.getAsJsonObject("version").addProperty("Current", "2.4");
        Robolectric.buildActivity(AsterSplashScreen.class).setup();
        click(waitForDialog("New Update Available!"), DialogInterface.BUTTON_POSITIVE);
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The link comes from the seed's version section, and the positive button hands it to a
        // VIEW intent unchanged.
        assertEquals("http://www.hospital.example/download", download.getDataString());
        // No activity of the app resolves the intent, so the link leaves the app rather than
        // reaching one of its own screens.
        assertNull("a browser's link, not the activation screen's",
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(download, 0));

        // A fresh splash is needed because the first one already used its dialog; declining it
        // must fall through to the dashboard.
        Robolectric.buildActivity(AsterSplashScreen.class).setup();
        click(waitForDialog("New Update Available!"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void plainSplashOpensTheDashboardAfterThreeSeconds() {
        Robolectric.buildActivity(ActivitySplash.class).setup();
        // At 2900 ms, just under the three-second delay, nothing may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Another 200 ms brings the total to 3100 ms, past the delay, so the dashboard must now be
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backDuringEitherSplashLeavesTheApp() {
        ActivityController<ActivitySplash> plain = Robolectric.buildActivity(ActivitySplash.class).setup();
        plain.get().onBackPressed();
        // Destroying the activity after back and then idling past the 3000 ms delay proves the
        // pending start was dropped, not just postponed.
        plain.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ActivityController<AsterSplashScreen> checking = Robolectric.buildActivity(AsterSplashScreen.class).setup();
        checking.get().onBackPressed();
        checking.pause().stop().destroy();
        waitFor("the splash's delay", () -> true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // No update dialog may appear after the checking splash is gone either.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backClosesTheOpenDrawerFirst() {
        MainActivity main = dashboard();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opening without animation leaves the drawer fully open at once, so the listener added
        // next sees only the closing.
        drawer.openDrawer(GravityCompat.START, false);
        // A one-element array lets the anonymous listener write the latest state back to the test.
        int[] state = {DrawerLayout.STATE_IDLE};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                state[0] = newState;
            }
        });
        main.onBackPressed();
        // SETTLING shows that back started the drawer's close animation, while the activity keeps
        // running.
        assertEquals("the drawer slides shut", DrawerLayout.STATE_SETTLING, state[0]);
        assertFalse(main.isFinishing());
    }

    @Test
    public void firstRunFetchesAndCachesTheClientResources() {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForShown(R.id.etuserdialog);
        // getConfigRes stays null until the fetch has returned, so this waits for the network
        // round trip.
        waitFor("client resources", () -> HospitalApplication.getClientResources().getConfigRes() != null);
        // "974" is the phone code in the seed's clientResources section.
        assertEquals("974", HospitalApplication.getClientResources().getConfigRes().getPhoneCode());
        String cached = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("ClientResources", "");
        assertTrue(cached, cached.contains("\"PhNoMaxLength\":\"8\""));
    }
}
