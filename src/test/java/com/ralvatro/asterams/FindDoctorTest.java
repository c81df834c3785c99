/*
 * Walks the area filter and find-a-doctor screens under Robolectric, using spinners filled from
 * the stub Backend. Each screen is opened from the intent the previous step started, once started
 * has checked which activity that intent names. expect polls a spinner's drop-down texts until
 * they equal the wanted list. select picks an entry, and change also waits for the doctor spinner
 * to get a new adapter. The chosen city and area land in HospitalApplication's filter, and tests
 * alter Backend.data lists, config flags, network state and login before opening screens.
 */
package com.ralvatro.asterams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvatro.asterams.utils.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.Backend;

/** Area filter, find a doctor. */
public class FindDoctorTest extends AppTest {

    /**
     * The full seeded area list, with the "All" entry first.
     */
    private static final String[] ALL_AREAS = {"All", "Al Sadd", "Mansoura", "Wakrah Souq", "Al Wukair"};


    /** The next started intent, which must be for this screen. */
    private static Intent started(Class<?> screen) {
        Intent intent = nextStarted();
        // Comparing class names fails fast on an intent for the wrong screen, before it is opened.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The texts of a spinner's drop-down rows. */
    private static List<String> items(Spinner spinner) {
        List<String> texts = new ArrayList<>();
        SpinnerAdapter adapter = spinner.getAdapter();
        // A null adapter yields an empty list, so expect keeps waiting instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Drop-down rows are read because they are what a user picks from, and each must
            // contain a txtSpinner TextView.
            View row = adapter.getDropDownView(i, null, spinner);
            texts.add(((TextView) row.findViewById(R.id.txtSpinner)).getText().toString());
        }
        return texts;
    }

    /** Waits until the spinner offers exactly these entries. */
    private static void expect(Activity screen, int spinnerId, String... entries) {
        Spinner spinner = screen.findViewById(spinnerId);
        List<String> wanted = Arrays.asList(entries);
        try {
            // On timeout, the catch runs assertEquals first so the failure message shows both
            // lists. If the lists match by then, the original timeout error is rethrown.
            waitFor(wanted.toString(), () -> wanted.equals(items(spinner)));
        } catch (AssertionError e) {
            assertEquals(wanted, items(spinner));
            throw e;
        }
    }

    private static void select(Activity screen, int spinnerId, String entry) {
        Spinner spinner = screen.findViewById(spinnerId);
        // The false argument turns off animation, and idle then lets the posted selection callback
        // run.
        spinner.setSelection(items(spinner).indexOf(entry), false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Chooses an entry in FindDoctorActivity and waits until the chain of requests it starts has
     * ended with a new doctor list.
     */
    private static void change(FindDoctorActivity find, int spinnerId, String entry) {
        Spinner doctors = find.findViewById(R.id.sp_doctors);
        // Keeps the current adapter instance, because the wait ends only when a different instance
        // is set, even if the count stays the same.
        Object before = doctors.getAdapter();
        select(find, spinnerId, entry);
        waitFor("the doctor list", () -> doctors.getAdapter() != before);
    }


    /** Find-doctor tile → Area_filter (all areas) → its button → FindDoctorActivity. */
    private static FindDoctorActivity findDoctor(MainActivity main) {
        main.findViewById(R.id.btn_finddoctor).performClick();
        Area_filter filter = open(Area_filter.class, started(Area_filter.class));
        expect(filter, R.id.sp_area, ALL_AREAS);
        filter.findViewById(R.id.home_book).performClick();
        FindDoctorActivity find = open(FindDoctorActivity.class, started(FindDoctorActivity.class));
        // The doctor spinner's first adapter marks the end of the screen's initial loading.
        waitFor("the doctor list", () -> ((Spinner) find.findViewById(R.id.sp_doctors)).getAdapter() != null);
        return find;
    }

    /** Search, then the doctor names the list shows; returns the list screen. */
    private static FindDoctorlistActivity search(FindDoctorActivity find, String... doctors) {
        press(find, "Search");
        FindDoctorlistActivity list = open(FindDoctorlistActivity.class, started(FindDoctorlistActivity.class));
        ListView lv = list.findViewById(R.id.listView1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Reads each name through getView on the adapter rather than from laid-out children.
            names.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.txtName)).getText().toString());
        }
        assertEquals(Arrays.asList(doctors), names);
        return list;
    }

    private static void tapFirstDoctor(FindDoctorlistActivity list) {
        ListView lv = list.findViewById(R.id.listView1);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void areaFilterHandsTheChosenAreaToFindDoctor() {
        dashboard().findViewById(R.id.btn_finddoctor).performClick();
        Intent intent = started(Area_filter.class);
        assertEquals("FindDoc", intent.getStringExtra("getFilter"));
        Area_filter filter = open(Area_filter.class, intent);
        expect(filter, R.id.sp_country, "Qatar");
        expect(filter, R.id.sp_city, "All", "Doha", "Al Wakrah");
        expect(filter, R.id.sp_area, ALL_AREAS);
        select(filter, R.id.sp_area, "Mansoura");
        filter.findViewById(R.id.home_book).performClick();
        // Mansoura is held as area key "2". The city stays null because only the area was chosen.
        assertEquals("2", HospitalApplication.getFilter().getKey_area());
        assertNull(HospitalApplication.getFilter().getKey_city());
        assertTrue(filter.isFinishing());

        FindDoctorActivity find = open(FindDoctorActivity.class, started(FindDoctorActivity.class));
        expect(find, R.id.sp_depts, "Select Department", "General Medicine", "Orthopaedics");
        expect(find, R.id.sp_clinics, "Select Clinic", "Mansoura Hospital");
        waitFor("the doctor list", () -> ((Spinner) find.findViewById(R.id.sp_doctors)).getAdapter() != null);
        // Choosing the same clinic still triggers a reload, and change waits for the new doctor
        // list.
        change(find, R.id.sp_clinics, "Mansoura Hospital");
        // Mansoura has no medical centre: no department and no clinic are left, nor a search.
        select(find, R.id.sp_facility, "Medical Centre");
        // Both lists drop back to their prompt rows only.
        expect(find, R.id.sp_depts, "Select Department");
        expect(find, R.id.sp_clinics, "Select Clinic");
        press(find, "Search");
        // Without a clinic, Search only shows the "Select Clinic" toast and starts no screen.
        assertEquals("Select Clinic", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anotherCountryOrCityReloadsTheListsBelow() {
        // Adds a second country with one city and one area, linked by CountryId and CityId.
        Backend.data.getAsJsonArray("countries").add(JsonParser.parseString("{\"Key\": \"2\", \"Value\": \"Oman\"}"));
        Backend.data.getAsJsonArray("cities").add(JsonParser.parseString("{\"Key\": \"3\", \"Value\": \"Muscat\", \"CountryId\": \"2\"}"));
        Backend.data.getAsJsonArray("areas").add(JsonParser.parseString("{\"Key\": \"5\", \"Value\": \"Ruwi\", \"CityId\": \"3\"}"));
        dashboard().findViewById(R.id.btn_finddoctor).performClick();
        Area_filter filter = open(Area_filter.class, started(Area_filter.class));
        // While country and city are unchosen, the area list spans every country, including the
        // new area.
        expect(filter, R.id.sp_area, "All", "Al Sadd", "Mansoura", "Wakrah Souq", "Al Wukair", "Ruwi");
        select(filter, R.id.sp_city, "Al Wakrah");
        // Choosing a city narrows the areas to those with its CityId.
        expect(filter, R.id.sp_area, "All", "Wakrah Souq", "Al Wukair");
        select(filter, R.id.sp_country, "Oman");
        // Changing the country reloads the cities for it.
        expect(filter, R.id.sp_city, "All", "Muscat");
        select(filter, R.id.sp_city, "Muscat");
        expect(filter, R.id.sp_area, "All", "Ruwi");
        select(filter, R.id.sp_area, "Ruwi");
        filter.findViewById(R.id.home_book).performClick();
        Filter chosen = HospitalApplication.getFilter();
        // City and area are stored by key: Muscat is "3" and Ruwi is "5".
        assertEquals(Arrays.asList("3", "5"), Arrays.asList(chosen.getKey_city(), chosen.getKey_area()));
        started(FindDoctorActivity.class);

        // opened again offline: nothing has loaded, so the button does nothing
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network info, the reopened filter is treated as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        Area_filter again = open(Area_filter.class, new Intent(RuntimeEnvironment.getApplication(), Area_filter.class).putExtra("getFilter", "FindDoc"));
        again.findViewById(R.id.home_book).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The button neither starts a screen nor closes the filter.
        assertFalse(again.isFinishing());
    }

    @Test
    public void emptyAreaListBlocksGoingOn() {
        // Replaces the area list with an empty array before the filter loads.
        Backend.data.add("areas", new JsonArray());
        dashboard().findViewById(R.id.btn_finddoctor).performClick();
        Area_filter filter = open(Area_filter.class, started(Area_filter.class));
        waitForToast("Area list is empty");
        // The area spinner is disabled, and the button then does nothing.
        assertFalse(filter.findViewById(R.id.sp_area).isEnabled());
        filter.findViewById(R.id.home_book).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(filter.isFinishing());
    }

    @Test
    public void hiddenFiltersLetTheTilesOpenTheirScreensDirectly() {
        JsonObject config = Backend.data.getAsJsonObject("clientResources").getAsJsonObject("ConfigRes");
        // Sets every Show flag to "0" in the stub config.
        for (String show : new String[]{"ShowCountry", "ShowCity", "ShowArea", "ShowFecilityType"}) {
            config.addProperty(show, "0");
        }
        MainActivity main = logIn("jdoe", "secret");
        main.findViewById(R.id.btn_appointment).performClick();
        // With the filters hidden, the appointment tile starts the booking screen without
        // Area_filter.
        started(BookAppointmentActivity.class);
        main.findViewById(R.id.btn_finddoctor).performClick();
        FindDoctorActivity find = open(FindDoctorActivity.class, started(FindDoctorActivity.class));
        // The facility spinner is hidden, and departments come unnarrowed.
        assertEquals(View.GONE, find.findViewById(R.id.sp_facility).getVisibility());
        expect(find, R.id.sp_depts, "Select Department", "General Medicine", "Paediatrics", "Dermatology", "Orthopaedics");
        waitFor("the doctor list", () -> ((Spinner) find.findViewById(R.id.sp_doctors)).getAdapter() != null);
    }

    @Test
    public void eachFilterNarrowsTheNextListAndALoggedOutUserIsAskedToLogIn() {
        FindDoctorActivity find = findDoctor(dashboard());
        expect(find, R.id.sp_facility, "All", "Medical Centre", "Hospital");
        expect(find, R.id.sp_depts, "Select Department", "General Medicine", "Paediatrics", "Dermatology", "Orthopaedics");
        expect(find, R.id.sp_clinics, "Select Clinic", "Al Sadd Medical Centre", "Mansoura Hospital",
                "Wakrah Medical Centre", "Al Wukair Hospital", "Al Sadd Skin Clinic");
        // Choosing a facility type narrows both departments and clinics.
        change(find, R.id.sp_facility, "Medical Centre");
        expect(find, R.id.sp_depts, "Select Department", "General Medicine", "Paediatrics", "Dermatology");
        expect(find, R.id.sp_clinics, "Select Clinic", "Al Sadd Medical Centre", "Wakrah Medical Centre", "Al Sadd Skin Clinic");
        // Choosing a department narrows the clinics further.
        change(find, R.id.sp_depts, "General Medicine");
        expect(find, R.id.sp_clinics, "Select Clinic", "Al Sadd Medical Centre", "Wakrah Medical Centre");
        // Choosing a clinic fills the doctors with those at it.
        change(find, R.id.sp_clinics, "Wakrah Medical Centre");
        expect(find, R.id.sp_doctors, "All Doctors", "Dr. Amal Haddad", "Dr. Priya Nair");

        FindDoctorlistActivity list = search(find, "Dr. Amal Haddad", "Dr. Priya Nair");
        // The list heading names the clinic chosen above.
        assertEquals("Doctors at Wakrah Medical Centre", ((TextView) list.findViewById(R.id.Asterheadname)).getText().toString());
        tapFirstDoctor(list);
        // When logged out, tapping a doctor asks about an account, and Yes opens the login dialog.
        click(waitForDialog("Do you have an Aster Account?"), DialogInterface.BUTTON_POSITIVE);
        Dialog login = waitForShown(R.id.etuserdialog);
        ((EditText) login.findViewById(R.id.etuserdialog)).setText("jdoe");
        ((EditText) login.findViewById(R.id.etpassdialog)).setText("secret");
        click(login, DialogInterface.BUTTON_POSITIVE);
        // Logging in from the dialog starts MainActivity and records the user as logged in.
        started(MainActivity.class);
        assertTrue(HospitalApplication.isLOGGEDIN());
        assertEquals("101", HospitalApplication.getLoginUser().UsrPK);
    }

    @Test
    public void loggedInUserIsSentToBookAppointments() {
        MainActivity main = logIn("jdoe", "secret");
        main.findViewById(R.id.btn_appointment).performClick();
        Intent intent = started(Area_filter.class);
        // The appointment tile passes "BookAppointment" where the find-doctor tile passes
        // "FindDoc".
        assertEquals("BookAppointment", intent.getStringExtra("getFilter"));
        Area_filter filter = open(Area_filter.class, intent);
        expect(filter, R.id.sp_area, ALL_AREAS);
        filter.findViewById(R.id.home_book).performClick();
        started(BookAppointmentActivity.class);

        FindDoctorActivity find = findDoctor(main);
        expect(find, R.id.sp_clinics, "Select Clinic", "Al Sadd Medical Centre", "Mansoura Hospital",
                "Wakrah Medical Centre", "Al Wukair Hospital", "Al Sadd Skin Clinic");
        change(find, R.id.sp_clinics, "Al Wukair Hospital");
        // Al Wukair Hospital has two doctors.
        expect(find, R.id.sp_doctors, "All Doctors", "Dr. Omar Farouk", "Dr. Thomas George");
        select(find, R.id.sp_doctors, "Dr. Thomas George");
        tapFirstDoctor(search(find, "Dr. Thomas George"));
        // After the search, the find screen still offers both doctors, so choosing one narrowed
        // only the results.
        expect(find, R.id.sp_doctors, "All Doctors", "Dr. Omar Farouk", "Dr. Thomas George");
        // When logged in, tapping a doctor points to booking, and confirming starts
        // BookAppointmentActivity.
        click(waitForDialog("Go to Book Appointments to book a slot"), DialogInterface.BUTTON_POSITIVE);
        started(BookAppointmentActivity.class);
    }
}
