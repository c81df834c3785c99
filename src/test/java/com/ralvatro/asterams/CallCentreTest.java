/*
 * Runs the call-centre agent's flows against the stub backend. These cover booking for a walk-in
 * patient typed in by name and mobile, the input and blacklist checks, and searching, cancelling
 * and rescheduling bookings on Cancel_res_ccagent. Bookings are seeded with CancelTest's book
 * helper and read back with booking, so the checks look at the backend's stored records as well as
 * the screens. Each flow logs in as the agent and reaches its screens by dashboard tile or by the
 * intent the previous screen started.
 */
package com.ralvatro.asterams;

import static com.ralvatro.asterams.CancelTest.book;
import static com.ralvatro.asterams.CancelTest.booking;
import static com.ralvatro.asterams.CancelTest.confirmFirstSlot;
import static com.ralvatro.asterams.CancelTest.row;
import static com.ralvatro.asterams.CancelTest.tapAndConfirm;
import static com.ralvatro.asterams.CancelTest.tile;
import static com.ralvatro.asterams.CancelTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.ralvatro.asterams.utils.Clnks;
import com.ralvatro.asterams.utils.Department;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.Backend;

/** Call-centre booking for a walk-in patient, call-centre cancel and reschedule. */
public class CallCentreTest extends AppTest {

    /** Logs in as the agent and opens the appointment tile through the area filter, with every area. */
    private static CallCenterView openBooking() {
        // The agent's credentials; the appointment tile leads through Area_filter to the
        // call-centre booking screen.
        MainActivity main = logIn("agent", "agent123");
        Area_filter filter = tile(main, R.id.btn_appointment, Area_filter.class).get();
        Spinner area = filter.findViewById(R.id.sp_area);
        // A count above 1 shows the fetched areas have been added to the spinner.
        waitFor("the areas", () -> area.getAdapter() != null && area.getAdapter().getCount() > 1);
        filter.findViewById(R.id.home_book).performClick();
        return open(CallCenterView.class, nextStarted());
    }

    /** Chooses the entry with that label once the spinner lists it (its listener hears of it at the next layout, as after a tap). */
    private static void choose(Spinner spinner, String label) {
        // Items may be Department or Clnks objects, compared by DepName or ClName; any other item
        // is compared by String.valueOf. If several match, the last index wins.
        int[] at = {-1};
        waitFor(label, () -> {
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                Object item = spinner.getAdapter().getItem(i);
                String name = item instanceof Department ? ((Department) item).DepName
                        : item instanceof Clnks ? ((Clnks) item).ClName : String.valueOf(item);
                if (label.equals(name)) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        // Selects without animation, then idles so the spinner's listener runs before the caller
        // goes on.
        spinner.setSelection(at[0], false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses General Medicine and then Al Sadd Medical Centre, once its clinics are listed. */
    private static void chooseClinic(CallCenterView screen) {
        choose(screen.findViewById(R.id.sp_depts), "General Medicine");
        Spinner clinics = screen.findViewById(R.id.ccsp_clinics);
        // General Medicine is expected to list four clinics. Waiting for that count shows the
        // department's own list has arrived before Al Sadd is chosen.
        waitFor("the department's clinics", () -> clinics.getAdapter() != null && clinics.getAdapter().getCount() == 4);
        choose(clinics, "Al Sadd Medical Centre");
    }

    /** Types the patient and taps the button. */
    private static void findDoctors(CallCenterView screen, String name, String mobile) {
        ((EditText) screen.findViewById(R.id.patient_name)).setText(name);
        ((EditText) screen.findViewById(R.id.phone_num)).setText(mobile);
        // Resets toasts so getTextOfLatestToast reflects only this press.
        ShadowToast.reset();
        screen.findViewById(R.id.home_book).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Books the first free slot shown for the first doctor listed; returns the slot's start. */
    private static String bookFirstSlot(Intent doctors) {
        // The controller is kept so the doctor list can be destroyed once it has started the slot
        // screen.
        ActivityController<ViewDoctorsActivity> view = Robolectric.buildActivity(ViewDoctorsActivity.class, doctors).setup();
        ListView list = view.get().findViewById(R.id.listView1);
        waitFor("doctors", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = nextStarted();
        view.pause().stop().destroy();
        // The slot screen's intent goes to confirmFirstSlot, whose result is the slot start
        // returned here.
        return confirmFirstSlot(next);
    }

    @Test
    public void agentBooksAWalkInPatient() {
        CallCenterView screen = openBooking();
        chooseClinic(screen);
        findDoctors(screen, "Ali Hassan", "55512399");
        Intent doctors = nextStarted();
        assertEquals(ViewDoctorsActivity.class.getName(), doctors.getComponent().getClassName());
        String from = bookFirstSlot(doctors);

        // The new booking is looked up as 9001. A walk-in carries CddPK 0 and the agent's UsrPK
        // 102, along with the typed name and mobile.
        JsonObject b = booking("9001");
        assertEquals(from, b.get("TpSlotFrom").getAsString());
        assertEquals("Ali Hassan", b.get("UsrName").getAsString());
        assertEquals("55512399", b.get("MobileNo").getAsString());
        assertEquals("0", b.get("CddPK").getAsString());
        assertEquals("102", b.get("UsrPK").getAsString());
    }

    @Test
    public void patientAndMobileAreCheckedThenTheBlacklist() {
        CallCenterView screen = openBooking();
        chooseClinic(screen);
        findDoctors(screen, "", "");
        // Checks in order: empty name, then empty mobile, then a seven-digit mobile refused as
        // invalid.
        assertEquals("Type Patient Name", ShadowToast.getTextOfLatestToast());
        findDoctors(screen, "Ali Hassan", "");
        assertEquals("Type Mobile Number", ShadowToast.getTextOfLatestToast());
        findDoctors(screen, "Ali Hassan", "5551239");
        assertEquals("Please enter valid mobile number", ShadowToast.getTextOfLatestToast());

        findDoctors(screen, "Bad Payer", "66600001");
        // For a blacklisted mobile the app warns first. After the dialog it still opens the doctor
        // list with that mobile and finishes the booking screen.
        click(waitForDialog("This patient has been blocked or blacklisted"), DialogInterface.BUTTON_POSITIVE);
        Intent doctors = nextStarted();
        assertEquals(ViewDoctorsActivity.class.getName(), doctors.getComponent().getClassName());
        assertEquals("66600001", doctors.getStringExtra("Pmob"));
        assertTrue(screen.isFinishing());
    }

    /** A card member's booking with Dr. Amal Haddad tomorrow and a walk-in's with Dr. Thomas George (Orthopaedics, Mansoura) the day after. */
    private static void twoBookings() {
        // The second booking is rewritten after book so it points at doctor 206, clinic 2, timing
        // 308 and session 2, with the agent's UsrPK 102 and the walk-in's name and mobile.
        book("9001", "1201", 1, "09:00");
        JsonObject walkIn = book("9002", "0", 2, "16:00");
        walkIn.addProperty("DtrPK", "206");
        walkIn.addProperty("TpClinic", "2");
        walkIn.addProperty("TpTimingId", "308");
        walkIn.addProperty("TpSession", "2");
        walkIn.addProperty("UsrPK", "102");
        walkIn.addProperty("UsrType", "6");
        walkIn.addProperty("UsrName", "Ali Hassan");
        walkIn.addProperty("MobileNo", "55512399");
    }

    private static void search(Cancel_res_ccagent screen, int type, String text) {
        ((Spinner) screen.findViewById(R.id.spin_type)).setSelection(type, false);
        // Idles so the type change is applied before the text is typed and the search runs.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.search_value)).setText(text);
        screen.findViewById(R.id.btn_search).performClick();
    }

    @Test
    public void agentSearchesAllBookingsAndCancelsOne() {
        twoBookings();
        ActivityController<Cancel_res_ccagent> c = tile(logIn("agent", "agent123"), R.id.btn_cancelres, Cancel_res_ccagent.class);
        Cancel_res_ccagent screen = c.get();
        // Both seeded bookings are listed, the card holder's first. Row index 1 holds doctor and
        // clinic, and index 2 holds the patient.
        ListView list = waitForRows(screen, 2);
        assertEquals("Dr. Amal Haddad || Al Sadd Medical Centre", row(list, 0)[1]);
        assertEquals("John Doe", row(list, 0)[2]);
        assertEquals("Ali Hassan", row(list, 1)[2]);

        // The lower-case text thomas is expected to find Dr. Thomas George's walk-in booking.
        search(screen, 1, "thomas");
        waitFor("the doctor's booking", () -> list.getAdapter().getCount() == 1 && row(list, 0)[2].equals("Ali Hassan"));
        // back from a moment away, the list comes again for the same search
        ShadowToast.reset();
        // After pause, stop and restart, the screen must run the same search again and show no
        // toast, such as the empty-result one.
        c.pause().stop().restart().resume();
        waitFor("the doctor's booking again", () -> list.getAdapter().getCount() == 1 && row(list, 0)[2].equals("Ali Hassan"));
        assertEquals(0, ShadowToast.shownToastCount());
        tapAndConfirm(list, 0, "Do you want Cancel this Appointment?");
        click(waitForDialog("Appointment cancelled successfully"), DialogInterface.BUTTON_POSITIVE);
        // Only the tapped booking is deactivated; the other stays active.
        assertEquals("0", booking("9002").get("Active").getAsString());
        assertEquals("1", booking("9001").get("Active").getAsString());
    }

    @Test
    public void searchFiltersByMobileDepartmentAndClinic() {
        twoBookings();
        Cancel_res_ccagent screen = tile(logIn("agent", "agent123"), R.id.btn_cancelres, Cancel_res_ccagent.class).get();
        ListView list = waitForRows(screen, 2);
        // 55512345 is expected to match only the card holder's booking, since the walk-in's mobile
        // is 55512399.
        search(screen, 0, "55512345");
        waitFor("the card holder's booking", () -> list.getAdapter().getCount() == 1 && row(list, 0)[2].equals("John Doe"));
        search(screen, 2, "ortho");
        waitFor("the Orthopaedics booking", () -> list.getAdapter().getCount() == 1 && row(list, 0)[2].equals("Ali Hassan"));
        search(screen, 3, "Sadd");
        waitFor("the Al Sadd booking", () -> list.getAdapter().getCount() == 1 && row(list, 0)[2].equals("John Doe"));
        ShadowToast.reset();
        search(screen, 3, "Wakrah");
        // No booking is at Wakrah, so the search ends in the empty-result toast.
        waitForToast("No Booked Appointments");
    }

    @Test
    public void agentReschedulesAWalkIn() {
        twoBookings();
        Cancel_res_ccagent screen = tile(logIn("agent", "agent123"), R.id.btn_reschedule, Cancel_res_ccagent.class).get();
        // Row 1 is the walk-in, tapped and confirmed for rescheduling.
        tapAndConfirm(waitForRows(screen, 2), 1, "Do you want Reschedule this Appointment?");
        Intent next = nextStarted();
        // A walk-in has no member, so the MemberID extra is empty.
        assertEquals("", next.getStringExtra("MemberID"));
        assertEquals("Ali Hassan", next.getStringExtra("Pname"));
        String from = confirmFirstSlot(next);

        JsonObject b = booking("9002");
        assertEquals(from, b.get("TpSlotFrom").getAsString());
        // Rescheduling updates booking 9002 in place: new slot start, same clinic and patient, and
        // still two bookings in all.
        assertEquals("2", b.get("TpClinic").getAsString());
        assertEquals("Ali Hassan", b.get("UsrName").getAsString());
        assertEquals("55512399", b.get("MobileNo").getAsString());
        assertEquals(2, Backend.data.getAsJsonArray("bookings").size());
    }
}
