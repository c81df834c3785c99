/*
 * Drives the cancel and reschedule screens under Robolectric against the in-memory JSON in
 * Backend.data. Each test seeds bookings with book, logs in, and opens CancelResActivity through a
 * dashboard tile. It then waits for the list adapter to reach an expected row count, taps rows,
 * answers dialogs, and checks both the rendered row text and the stored booking fields. Dates come
 * from today in UTC, so the strings from when line up with the day offsets given to book.
 * confirmFirstSlot carries a reschedule on into SelectslotActivity and tears that screen down in a
 * finally block.
 */
package com.ralvatro.asterams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvatro.asterams.utils.DctrSlot;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Backend;

/** Cancel and reschedule as a card holder. */
public class CancelTest extends AppTest {

    /** Adds an active booking of that member (or walk-in "0") with Dr. Amal Haddad at Al Sadd Medical Centre, days from today. */
    static JsonObject book(String sltPk, String member, int days, String time) {
        // Start time in epoch seconds is today in UTC plus days, at the given clock time, read as
        // UTC. For example, days 1 and "10:00" give tomorrow's midnight plus 36000 seconds. The
        // end below adds 900 seconds, making a 15-minute slot.
        long from = LocalDate.now(ZoneOffset.UTC).plusDays(days).atTime(LocalTime.parse(time)).toEpochSecond(ZoneOffset.UTC);
        JsonObject b = new JsonObject();
        b.addProperty("SltPK", sltPk);
        b.addProperty("DtrPK", "201");
        b.addProperty("TpClinic", "1");
        b.addProperty("TpTimingId", "301");
        b.addProperty("TpSlotFrom", String.valueOf(from));
        b.addProperty("TpSlotto", String.valueOf(from + 900));
        b.addProperty("TpSession", "1");
        b.addProperty("CddPK", member);
        b.addProperty("UsrPK", "101");
        b.addProperty("UsrType", "1");
        b.addProperty("UsrName", "");
        b.addProperty("MobileNo", "");
        b.addProperty("Active", "1");
        // Appends to the shared stub array and returns that same object, so a caller can still
        // change it afterwards, as the inactive booking in datesChooseTheRangeOfWholeDays does.
        Backend.data.getAsJsonArray("bookings").add(b);
        return b;
    }

    /**
     * Linear search by SltPK that returns the live stored object, so assertions see whatever the
     * app changed. It returns null when nothing matches, and the first match wins if an SltPK
     * repeats.
     */
    static JsonObject booking(String sltPk) {
        for (JsonElement e : Backend.data.getAsJsonArray("bookings")) {
            if (e.getAsJsonObject().get("SltPK").getAsString().equals(sltPk)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Taps a dashboard tile and starts the screen it opens. */
    static <T extends android.app.Activity> ActivityController<T> tile(MainActivity main, int tile, Class<T> type) {
        main.findViewById(tile).performClick();
        // The click itself only records an intent. The intent comes from nextStarted, and setup
        // takes the new activity through create, start and resume.
        return Robolectric.buildActivity(type, nextStarted()).setup();
    }

    static ListView waitForRows(android.app.Activity screen, int rows) {
        ListView list = screen.findViewById(R.id.listViewSlots);
        // The condition checks only the adapter count, and a null adapter never satisfies it.
        waitFor(rows + " bookings", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A row as the list shows it: "time || date", "doctor || clinic", patient. */
    static String[] row(ListView list, int position) {
        // Builds a fresh row view from the adapter rather than reading laid-out children, so it
        // works before or without a layout pass.
        View row = list.getAdapter().getView(position, null, list);
        return new String[] {text(row, R.id.txtName), text(row, R.id.txtRelation), text(row, R.id.txtPatient)};
    }

    static String when(int days, String time) {
        LocalDate d = LocalDate.now(ZoneOffset.UTC).plusDays(days);
        // Day, month and year appear without zero padding, in the same "time || d-m-yyyy" shape
        // the list shows.
        return time + " || " + d.getDayOfMonth() + "-" + d.getMonthValue() + "-" + d.getYear();
    }

    /** Taps a booking and answers the confirmation with Yes. */
    static void tapAndConfirm(ListView list, int position, String question) {
        // The item click is given a freshly built row view, and the position doubles as the row
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        click(waitForDialog(question), DialogInterface.BUTTON_POSITIVE);
    }

    /** Touches a date field, as a user does, and sets the date in the picker it opens. */
    static void pickDate(View field, int days) {
        long now = SystemClock.uptimeMillis();
        // Sends a lone ACTION_UP at the view's origin instead of performClick, so the field's
        // touch handling is what opens the picker.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // Runs the pending main-looper work so the picker dialog exists before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate d = LocalDate.now(ZoneOffset.UTC).plusDays(days);
        // DatePickerDialog months are zero-based, hence getMonthValue() - 1.
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        // Clears earlier toasts so later checks see only what confirming this date produces.
        ShadowToast.reset();
        click(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /** On SelectslotActivity: taps tomorrow's first free slot and confirms it; returns the slot's start. */
    static String confirmFirstSlot(Intent intent) {
        ActivityController<SelectslotActivity> slots = Robolectric.buildActivity(SelectslotActivity.class, intent).setup();
        try {
            ListView list = slotsTomorrow(slots.get());
            slots.pause().stop().restart().resume(); // a moment away from the app (a call) changes nothing
            // The start is read before the click so the caller can compare it with the TpSlotFrom
            // the booking ends up holding.
            String from = ((DctrSlot) list.getAdapter().getItem(0)).TpSlotFrom;
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            // The confirmation dialog is found by text that includes the Doctor extra carried in
            // the intent.
            click(waitForDialog("Confirm Appointment with " + intent.getStringExtra("Doctor")), DialogInterface.BUTTON_POSITIVE);
            waitForDialog("successfully");
            return from;
        } finally {
            // its "listed" flag is static: leaving the screen resets it
            slots.pause().stop().destroy();
        }
    }

    @Test
    public void cancelListsTheCardsBookingsAndCancelsOne() {
        // Booking 9001 is inserted first but lies further out. Row 0 below is tomorrow's 9002, so
        // rows are ordered by time, not insertion order.
        book("9001", "1202", 2, "09:30");
        book("9002", "1201", 1, "10:00");
        MainActivity main = logIn("jdoe", "secret");
        CancelResActivity screen = tile(main, R.id.btn_cancelres, CancelResActivity.class).get();
        assertEquals("Cancel Appointment", text(screen.getWindow().getDecorView(), R.id.Asterheadname));
        ListView list = waitForRows(screen, 2);
        assertEquals(when(1, "10:00 AM"), row(list, 0)[0]);
        assertEquals("Dr. Amal Haddad || Al Sadd Medical Centre", row(list, 0)[1]);
        assertEquals("John Doe", row(list, 0)[2]);
        assertEquals("Jane Doe", row(list, 1)[2]);

        // Row 1 is booking 9001 (member 1202, Jane Doe), so its Active flag is the one checked
        // next.
        tapAndConfirm(list, 1, "Do you want Cancel this Appointment?");
        Dialog done = waitForDialog("Appointment cancelled successfully");
        assertEquals("0", booking("9001").get("Active").getAsString());
        click(done, DialogInterface.BUTTON_POSITIVE);
        // Dismissing the success dialog finishes the screen. A second visit through the tile must
        // then list only the remaining booking.
        assertTrue(screen.isFinishing());

        list = waitForRows(tile(main, R.id.btn_cancelres, CancelResActivity.class).get(), 1);
        assertEquals("John Doe", row(list, 0)[2]);
    }

    @Test
    public void datesChooseTheRangeOfWholeDays() {
        // Only the day-3 booking is listed. The to-tomorrow range below also finds nothing, so the
        // walk-in "0" booking and the inactive one stay out whatever the dates.
        book("9001", "1201", 3, "09:00");
        book("9002", "0", 1, "09:00");
        book("9003", "1202", 1, "09:15").addProperty("Active", "0");
        CancelResActivity screen = tile(logIn("jdoe", "secret"), R.id.btn_cancelres, CancelResActivity.class).get();
        ListView list = waitForRows(screen, 1);
        assertEquals(when(3, "9:00 AM"), row(list, 0)[0]);
        View from = screen.findViewById(R.id.frm_dt), to = screen.findViewById(R.id.to_dt);

        // A range ending tomorrow holds only excluded bookings, so a toast appears and the adapter
        // is left null rather than emptied.
        pickDate(to, 1);
        waitForToast("No Booked Appointments");
        assertNull(list.getAdapter());
        // From three days out lies after To (tomorrow), so the pick is refused with a toast.
        pickDate(from, 3);
        assertTrue(ShadowToast.showedToast("From Date greater than to date!"));
        // With both ends on day 3, that single whole day is the range, and the 9:00 booking is
        // listed again.
        pickDate(to, 3);
        waitForRows(screen, 1);
        // A From date before today is refused, and the list is cleared again.
        pickDate(from, -1);
        assertEquals("Invalid Date!", ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());
    }

    @Test
    public void aBookingNoLongerActiveCannotBeCancelled() {
        book("9001", "1203", 1, "11:00");
        CancelResActivity screen = tile(logIn("jdoe", "secret"), R.id.btn_cancelres, CancelResActivity.class).get();
        ListView list = waitForRows(screen, 1);
        // The flag changes after the list has loaded. The row still shows, but the cancel request
        // then meets an inactive booking.
        booking("9001").addProperty("Active", "0");
        tapAndConfirm(list, 0, "Do you want Cancel this Appointment?");
        click(waitForDialog("Unable to cancel appointment"), DialogInterface.BUTTON_POSITIVE);
        // The screen closes after the error dialog, just as it does after a success.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rescheduleMovesTheBookingToTheChosenSlot() {
        JsonObject old = book("9001", "1202", 2, "09:30");
        String oldFrom = old.get("TpSlotFrom").getAsString();
        CancelResActivity screen = tile(logIn("jdoe", "secret"), R.id.btn_reschedule, CancelResActivity.class).get();
        assertEquals("Reschedule Appointment", text(screen.getWindow().getDecorView(), R.id.Asterheadname));
        // Confirming hands over to slot selection. The started intent carries the booking's SltPK
        // and member, checked next.
        tapAndConfirm(waitForRows(screen, 1), 0, "Do you want Reschedule this Appointment?");
        Intent next = nextStarted();
        assertEquals("9001", next.getStringExtra("reschslotid"));
        assertEquals("1202", next.getStringExtra("MemberID"));

        // Books tomorrow's first free slot. The booking was two days out, so the new start must
        // differ from the old one.
        String newFrom = confirmFirstSlot(next);

        // the booking itself moved, so its old slot is held by none
        assertEquals(1, Backend.data.getAsJsonArray("bookings").size());
        assertNotEquals(oldFrom, newFrom);
        // Same SltPK and member with a new start means the stored record was changed in place.
        assertEquals(newFrom, booking("9001").get("TpSlotFrom").getAsString());
        assertEquals("1202", booking("9001").get("CddPK").getAsString());
    }
}
