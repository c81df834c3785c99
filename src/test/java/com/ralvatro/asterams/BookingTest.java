/*
 * Drives the booking screens end to end through the app's own activities against the stub backend.
 * A test logs in and goes from the dashboard through Area_filter to the booking screen or the
 * available-doctors screen. There it picks member, department and clinic in spinners, opens the
 * doctor list and the slot screen, books, and then reads the record the backend added to its
 * bookings array. The helpers chain: slotsOf returns the slot screen's intent, slots opens it and
 * waits for tomorrow's rows, and book taps a row and confirms. Slot screens are tracked so
 * closeSlotScreens can destroy them.
 */
package com.ralvatro.asterams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvatro.asterams.utils.DctrSlot;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.Backend;

/** Booking an appointment as a card holder, and available doctors. */
public class BookingTest extends AppTest {

    /** Slot screens opened by a test; destroyed after it, as leaving them does (their "listed" flag is static). */
    private final List<ActivityController<SelectslotActivity>> slotScreens = new ArrayList<>();

    /**
     * Runs after every test. cardHolderBooksAFreeSlotOfTheChosenDoctor also calls it midway and
     * then clears the list, so the same controllers are not destroyed twice.
     */
    @After
    public void closeSlotScreens() {
        for (ActivityController<SelectslotActivity> c : slotScreens) {
            // Goes through pause and stop before destroy, the order Android uses when the user
            // leaves the screen.
            c.pause().stop().destroy();
        }
    }

    /** Logs in as the card holder and takes the appointment tile through Area_filter; returns the loaded booking screen. */
    private static BookAppointmentActivity openBooking() {
        // The card holder's credentials. The tile below starts Area_filter by intent, which
        // nextStarted picks up and open runs to resumed.
        MainActivity main = logIn("jdoe", "secret");
        main.findViewById(R.id.btn_appointment).performClick();
        Area_filter filter = open(Area_filter.class, nextStarted());
        Spinner areas = filter.findViewById(R.id.sp_area);
        // Waiting for the area adapter means the filter's fetch has landed before its button is
        // pressed.
        waitFor("areas", () -> areas.getAdapter() != null);
        filter.findViewById(R.id.home_book).performClick();
        BookAppointmentActivity book = open(BookAppointmentActivity.class, nextStarted());
        Spinner clinics = book.findViewById(R.id.sp_clinics);
        // The booking screen counts as loaded once its clinic spinner has an adapter.
        waitFor("clinics", () -> clinics.getAdapter() != null);
        return book;
    }

    /** Picks the row with this text in a spinner, as its drop-down (spinner_row) shows it. */
    private static void choose(Activity screen, int spinnerId, String text) {
        Spinner spinner = screen.findViewById(spinnerId);
        // A one-slot array lets the lambda store the index it found. The lookup runs again on each
        // poll until the row appears.
        int[] position = {-1};
        waitFor(text, () -> (position[0] = position(spinner, text)) >= 0);
        // Selects without animation, then idles the main looper so work queued by the selection
        // runs before the caller moves on.
        spinner.setSelection(position[0], false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int position(Spinner spinner, String text) {
        SpinnerAdapter adapter = spinner.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Matches the text of the drop-down row view (txtSpinner), which is what the user
            // sees. Returns -1 when the adapter is null or no row matches.
            TextView row = adapter.getDropDownView(i, null, spinner).findViewById(R.id.txtSpinner);
            if (row.getText().toString().equals(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Chooses a department, waits for its clinics, chooses one. */
    private static void chooseClinic(Activity screen, String department, String clinic) {
        Spinner clinics = screen.findViewById(R.id.sp_clinics);
        // The department's listener installs a new clinic adapter. Checking for a different
        // instance shows the change happened even if the count stays the same.
        SpinnerAdapter before = clinics.getAdapter();
        choose(screen, R.id.sp_depts, department);
        waitFor("clinics of " + department, () -> clinics.getAdapter() != before);
        choose(screen, R.id.sp_clinics, clinic);
    }

    /** Books for John Doe at that clinic and department and taps the doctor; returns the slot screen's intent. */
    private static Intent slotsOf(String department, String clinic, String doctor) {
        BookAppointmentActivity book = openBooking();
        choose(book, R.id.sp_members, "John Doe");
        chooseClinic(book, department, clinic);
        // With a member and a clinic chosen, home_book starts ViewDoctorsActivity.
        book.findViewById(R.id.home_book).performClick();
        ViewDoctorsActivity doctors = open(ViewDoctorsActivity.class, nextStarted());
        tap(doctors.findViewById(R.id.listView1), doctor);
        return nextStarted();
    }

    /** Taps the list row whose txtName shows this text. */
    private static void tap(ListView list, String text) {
        int[] position = {-1};
        // rows is rebuilt on each poll, so rows that load later are still found.
        waitFor(text, () -> (position[0] = rows(list).indexOf(text)) >= 0);
        // Passes the row's view, its position, and an id equal to the position, as a real tap
        // would.
        list.performItemClick(list.getAdapter().getView(position[0], null, list), position[0], position[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtName)).getText().toString());
        }
        return rows;
    }

    /**
     * Unlike open, keeps the controller so the screen can be destroyed after the test.
     */
    private SelectslotActivity slotScreen(Intent intent) {
        ActivityController<SelectslotActivity> c = Robolectric.buildActivity(SelectslotActivity.class, intent).setup();
        slotScreens.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Opens the slot screen and waits for tomorrow's listed free slots. */
    private ListView slots(Intent intent) {
        return slotsTomorrow(slotScreen(intent));
    }

    /** Taps a listed slot and confirms; returns the slot tapped. */
    private static DctrSlot book(ListView list, int position) {
        // Reads the slot before tapping so the caller can compare it with what the backend stored.
        DctrSlot slot = (DctrSlot) list.getItemAtPosition(position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The confirmation dialog must appear before its yes button is pressed.
        click(waitForDialog("Confirm Appointment with"), DialogInterface.BUTTON_POSITIVE);
        return slot;
    }

    private static JsonArray bookings() {
        // The stub backend's live data, which AppTest reseeds for each test. Tests read it and
        // edit it directly.
        return Backend.data.getAsJsonArray("bookings");
    }

    private static String str(JsonObject o, String key) {
        // A missing key reads as an empty string, so assertEquals fails with a readable value
        // instead of throwing.
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static String day(LocalDate date) {
        // Day, month and year without padding, joined by hyphens: the form the slot rows and
        // toasts show.
        return date.getDayOfMonth() + "-" + date.getMonthValue() + "-" + date.getYear();
    }

    @Test
    public void cardHolderBooksAFreeSlotOfTheChosenDoctor() {
        Intent intent = slotsOf("General Medicine", "Al Sadd Medical Centre", "Dr. Amal Haddad");
        ListView list = slots(intent);
        List<String> free = rows(list);
        // Each row reads as start time then day; tomorrow's first free slot for this doctor is
        // expected at 9:00 AM.
        assertEquals("9:00 AM " + day(LocalDate.now(ZoneOffset.UTC).plusDays(1)), free.get(0));

        DctrSlot slot = book(list, 0);
        click(waitForDialog("Appointment booked successfully"), DialogInterface.BUTTON_POSITIVE);
        // After the success dialog is dismissed, the app goes back to the dashboard.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        JsonObject booking = bookings().get(bookings().size() - 1).getAsJsonObject();
        // The stored booking must carry the member, user, doctor and clinic chosen along the way,
        // plus the slot start the list showed.
        assertEquals("1201", str(booking, "CddPK"));
        assertEquals("101", str(booking, "UsrPK"));
        assertEquals("201", str(booking, "DtrPK"));
        assertEquals("1", str(booking, "TpClinic"));
        assertEquals(slot.TpSlotFrom, str(booking, "TpSlotFrom"));
        assertEquals("1", str(booking, "Active"));

        // Destroys and reopens the slot screen so the list is fetched again. The booked slot must
        // now be gone and the other rows unchanged.
        closeSlotScreens();
        slotScreens.clear();
        List<String> after = rows(slots(intent));
        assertEquals(free.subList(1, free.size()), after);
    }

    @Test
    public void slotTakenMeanwhileIsRefused() {
        // The list is loaded first. Then an active booking for the same doctor, clinic and start
        // is added straight to the backend, so the app still offers that slot.
        ListView list = slots(slotsOf("General Medicine", "Al Sadd Medical Centre", "Dr. Amal Haddad"));
        DctrSlot slot = (DctrSlot) list.getItemAtPosition(0);
        JsonObject other = new JsonObject();
        other.addProperty("SltPK", "9900");
        other.addProperty("DtrPK", slot.DtrPK);
        other.addProperty("TpClinic", slot.TpClinic);
        other.addProperty("TpSlotFrom", slot.TpSlotFrom);
        other.addProperty("Active", "1");
        bookings().add(other);
        int count = bookings().size();

        book(list, 0);
        click(waitForDialog("Slot has already been booked"), DialogInterface.BUTTON_POSITIVE);
        // A refused booking adds no record.
        assertEquals(count, bookings().size());
    }

    @Test
    public void slotsWhoseStartHasPassedAreNeitherOfferedNorBooked() {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        // Fixes the backend clock at 10:10 UTC today, so the first slot still offered today is
        // 10:15.
        Backend.clock = Clock.fixed(today.atTime(10, 10).toInstant(ZoneOffset.UTC), ZoneOffset.UTC);
        // Uses slotScreen instead of slots because today's list is wanted, not tomorrow's.
        ListView list = slotScreen(slotsOf("General Medicine", "Al Sadd Medical Centre", "Dr. Amal Haddad")).findViewById(R.id.listViewSlots);
        waitFor("today's free slots", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals("10:15 AM " + day(today), rows(list).get(0));

        // The clock now reads 10:20 and the listed 10:15 slot has started, so booking it must fail
        // and add nothing.
        Backend.clock = Clock.offset(Backend.clock, Duration.ofMinutes(10)); // the first slot listed has started meanwhile
        int count = bookings().size();
        book(list, 0);
        click(waitForDialog("Action failed. Please try again"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(count, bookings().size());
    }

    @Test
    public void bookingAsksForPatientAndClinicAndClosesWithoutDoctors() {
        // Pressing with no patient and then with no clinic gives the two validation toasts, in
        // that order.
        BookAppointmentActivity book = openBooking();
        book.findViewById(R.id.home_book).performClick();
        waitForToast("Select Patient!");
        // Jim Doe is not offered on this screen, so position returns -1.
        assertEquals("active members only", -1, position(book.findViewById(R.id.sp_members), "Jim Doe"));
        choose(book, R.id.sp_members, "Jane Doe");
        book.findViewById(R.id.home_book).performClick();
        waitForToast("Select Clinic");

        // the skin clinic's only doctor no longer has timings there
        JsonArray timings = Backend.data.getAsJsonArray("timings");
        // Stops right after the removal so the loop does not keep iterating over the changed
        // array.
        for (JsonElement t : timings) {
            if (str(t.getAsJsonObject(), "TpClinic").equals("5")) {
                timings.remove(t);
                break;
            }
        }
        chooseClinic(book, "Dermatology", "Al Sadd Skin Clinic");
        book.findViewById(R.id.home_book).performClick();
        ViewDoctorsActivity doctors = open(ViewDoctorsActivity.class, nextStarted());
        waitForToast("No Doctors for Dermatology at Al Sadd Skin Clinic.Kindly try another Clinic");
        // The doctor list finishes itself after showing the toast.
        waitFor("the doctor list to close", doctors::isFinishing);
    }

    @Test
    public void datePickerRefusesPastDaysAndADayWithoutSlotsTellsTheTimings() {
        // at Wakrah Dr. Amal Haddad works every day but Friday
        SelectslotActivity screen = slotScreen(slotsOf("General Medicine", "Wakrah Medical Centre", "Dr. Amal Haddad"));
        ListView list = screen.findViewById(R.id.listViewSlots);
        TextView date = screen.findViewById(R.id.tvDate);
        LocalDate today = LocalDate.now(ZoneOffset.UTC);

        // Yesterday is rejected with a toast.
        pickDate(screen, today.minusDays(1));
        waitForToast("Invalid Date!");

        // getValue runs from 1 for Monday to 7 for Sunday. Before Friday (5), Friday is 5 -
        // weekday days ahead, otherwise 12 - weekday. So Wednesday (3) gives 2, Saturday (6) gives
        // 6, and Friday itself gives 7, the next week's Friday.
        int weekday = today.getDayOfWeek().getValue();
        LocalDate friday = today.plusDays(weekday < 5 ? 5 - weekday : 12 - weekday);
        pickDate(screen, friday);
        waitForToast("No timings on Friday " + day(friday) + ". Dr. Amal Haddad works at Wakrah Medical Centre on"
                + " Monday, Tuesday, Wednesday, Thursday, Saturday, Sunday from 16:00 to 19:00.");
        // On a day without slots, the weekday label and the date (with a trailing space) still
        // update, and no slot adapter is set.
        assertEquals("Friday", ((TextView) screen.findViewById(R.id.tv_book_dt)).getText().toString());
        assertEquals(day(friday) + " ", date.getText().toString());
        assertNull(list.getAdapter());

        pickDate(screen, friday.plusDays(1));
        waitFor("Saturday's slots", () -> list.getAdapter() != null);
        List<String> saturday = rows(list);
        // Saturday's 16:00 to 19:00 gives 12 rows, 15 minutes apart, starting at 4:00 PM.
        assertEquals(12, saturday.size());
        assertEquals("4:00 PM " + day(friday.plusDays(1)), saturday.get(0));
    }


    @Test
    public void availableDoctorsOfAClinicOpenTheirSlots() throws Exception {
        logIn("jdoe", "secret");
        // Opened straight by intent rather than through a dashboard tile.
        AvlDoctorsActivity avl = open(AvlDoctorsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AvlDoctorsActivity.class));
        choose(avl, R.id.sp_clinics, "Al Sadd Medical Centre");
        choose(avl, R.id.sp_members, "Jane Doe");
        // This screen lists all members, so Jim Doe is at position 2, unlike on the booking
        // screen.
        assertEquals("all members", 2, position(avl.findViewById(R.id.sp_members), "Jim Doe"));
        Spinner clinics = avl.findViewById(R.id.sp_clinics);
        SpinnerAdapter before = clinics.getAdapter();
        choose(avl, R.id.sp_depts, "Dermatology");
        // Dermatology is expected to have exactly one clinic.
        waitFor("dermatology clinics", () -> clinics.getAdapter() != before && clinics.getAdapter().getCount() == 1);
        chooseClinic(avl, "General Medicine", "Al Sadd Medical Centre");
        // pressed in the afternoon, the day still goes as its midnight
        TimeZone zone = TimeZone.getDefault();
        // Moves the default zone so the local hour is 14. Before UTC noon the offset is 14 - hour:
        // for example, 3 UTC gives +11, so local time is 14:xx. From noon on, UTC is used as it
        // is, already afternoon.
        int hour = LocalTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(hour < 12 ? 14 - hour : 0)));
        try {
            press(avl, "Available Doctors");
        } finally {
            // Restores the zone so later tests see the usual one.
            TimeZone.setDefault(zone);
        }
        Intent found = nextStarted();
        // The Time extra is in epoch seconds and must fall on a whole day, a midnight, whatever
        // the hour the button was pressed.
        assertEquals(0, Long.parseLong(new JSONObject(found.getStringExtra("jobj")).getString("Time")) % 86400);
        AvailDoctorlistActivity doctors = open(AvailDoctorlistActivity.class, found);
        tap(doctors.findViewById(R.id.listView1), "Dr. Amal Haddad");
        ListView list = slots(nextStarted());
        assertEquals("9:00 AM " + day(LocalDate.now(ZoneOffset.UTC).plusDays(1)), rows(list).get(0));

        // Books the fourth row rather than the first.
        book(list, 3);
        click(waitForDialog("Appointment booked successfully"), DialogInterface.BUTTON_POSITIVE);
        JsonObject booking = bookings().get(bookings().size() - 1).getAsJsonObject();
        // CddPK follows the member chosen here (Jane Doe); John Doe's booking in the first test
        // carried 1201.
        assertEquals("1202", str(booking, "CddPK"));
        assertEquals("201", str(booking, "DtrPK"));
    }
}
