package com.ralvatro.asterams;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stub.Backend;

/**
 * Base of the job tests: the replacement backend runs on the port of R.string.ServiceUrl,
 * seeded afresh for each test; the app talks to it through its own RestService.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The app's background requests, one after another as on Android, counted while they run. */
    private static final ExecutorService requests = Executors.newSingleThreadExecutor();
    private static final AtomicInteger running = new AtomicInteger();

    @Before
    public void startBackend() throws Exception {
        Backend.start(Backend.PORT);
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            requests.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
        MainActivity.LOGGEDIN = false; // statics of the app, left over from an earlier test's login
        FindDoctorlistActivity.LOGGEDIN = false;
    }

    /**
     * Runs the main looper until the condition holds and no request is under way, as a user
     * waits for the screen to settle before the next tap (background requests run on a real thread).
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (running.get() == 0 && condition.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (running.get() == 0) {
                    return;
                }
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first-run dashboard, once the client resources it fetches are in. */
    public static MainActivity dashboard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("client resources", () -> HospitalApplication.getClientResources().getConfigRes() != null);
        return main;
    }

    /** Clicks the button showing this text. */
    public static void press(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("button " + text, found.isEmpty());
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextStarted() {
        Intent[] started = new Intent[1];
        waitFor("an activity to start", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for a toast with exactly this text. */
    public static void waitForToast(String text) {
        waitFor("toast \"" + text + "\"", () -> ShadowToast.showedToast(text));
    }

    /** Waits for a shown dialog whose custom_dialogue text (or message view) contains the text; returns it. */
    public static Dialog waitForDialog(String text) {
        Dialog[] found = new Dialog[1];
        waitFor("dialog \"" + text + "\"", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing()) {
                return false;
            }
            TextView tv = d.findViewById(R.id.dialogue_text);
            if (tv == null) {
                tv = d.findViewById(android.R.id.message);
            }
            found[0] = d;
            return tv != null && tv.getText().toString().contains(text);
        });
        return found[0];
    }

    public static void click(Dialog dialog, int whichButton) {
        ((AlertDialog) dialog).getButton(whichButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts an activity from an intent the app built, through its whole life up to resumed. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /**
     * Logs in through MainActivity's login dialog, as a user does on the first start;
     * returns the dashboard once the backend's answer has been applied.
     */
    public static MainActivity logIn(String user, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog login = waitForShown(R.id.etuserdialog);
        ((EditText) login.findViewById(R.id.etuserdialog)).setText(user);
        ((EditText) login.findViewById(R.id.etpassdialog)).setText(password);
        click(login, DialogInterface.BUTTON_POSITIVE);
        waitFor("login", () -> HospitalApplication.isLOGGEDIN()
                && HospitalApplication.getClientResources().getConfigRes() != null);
        return main;
    }

    /** On the slot screen, once its first day shows, picks a date through its date picker. */
    public static void pickDate(SelectslotActivity screen, LocalDate date) {
        TextView shown = screen.findViewById(R.id.tvDate);
        waitFor("the first day", () -> shown.length() > 0);
        screen.findViewById(R.id.btDatePicker).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        click(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /** On the slot screen: picks tomorrow, a day still ahead whatever the time, and returns the list once its slots show. */
    public static ListView slotsTomorrow(SelectslotActivity screen) {
        pickDate(screen, LocalDate.now(ZoneOffset.UTC).plusDays(1));
        ListView list = screen.findViewById(R.id.listViewSlots);
        waitFor("tomorrow's free slots", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** Waits for a showing dialog that holds the view with this id. */
    public static Dialog waitForShown(int viewId) {
        Dialog[] found = new Dialog[1];
        waitFor("a dialog with view " + viewId, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            found[0] = d;
            return d != null && d.isShowing() && d.findViewById(viewId) != null;
        });
        return found[0];
    }
}
