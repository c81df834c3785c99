/*
 * Exercises the card members screens: the list in TempAddUpdateMember, the add and edit form
 * ADD_UPDATE_MEMBER, and the card details in HospitalCardActivity. Tests log in as the card holder
 * and build screens through controllers, so they can pause, restart and recreate them. Results are
 * read from the list adapter and from the stub Backend's "members" data. The seeded card holds
 * three members against a limit of four, so one addition fills it. The form's checks are walked in
 * the order the form reports them, one missing field at a time.
 */
package com.ralvatro.asterams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Backend;

/** Card members (list, add, edit), card details. */
public class MembersTest extends AppTest {

    /** Logs in as the card holder and opens the members tile; returns the list screen's controller once loaded. */
    private static ActivityController<TempAddUpdateMember> openMembers(int rows) {
        MainActivity main = logIn("jdoe", "secret");
        main.findViewById(R.id.btn_members).performClick();
        // A controller is kept instead of open() because the tests later pause, stop and restart
        // the list to make it reload.
        ActivityController<TempAddUpdateMember> c = Robolectric.buildActivity(TempAddUpdateMember.class, nextStarted()).setup();
        // Rows appear only after an asynchronous fetch, so callers get the screen back only once
        // the adapter holds exactly the expected count.
        waitForRows(c.get(), rows);
        return c;
    }

    private static void waitForRows(TempAddUpdateMember screen, int rows) {
        ListView list = screen.findViewById(R.id.listViewMembers);
        // The adapter is still null before the first response arrives, hence the null check ahead
        // of getCount.
        waitFor(rows + " members", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(TempAddUpdateMember screen, int position) {
        ListView list = screen.findViewById(R.id.listViewMembers);
        // getView with a null convertView inflates a fresh row bound to that position, so values
        // can be read without the ListView being laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static void save(ADD_UPDATE_MEMBER form) {
        form.findViewById(R.id.buttonSave).performClick();
        // Idling runs work posted by the click, so a validation toast is already the latest toast
        // when the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a date of birth through the form's date picker. */
    private static void pickDate(ADD_UPDATE_MEMBER form, int year, int month, int day) {
        form.findViewById(R.id.buttonDate).performClick();
        // The date button is expected to show a DatePickerDialog as the latest dialog; the cast
        // fails otherwise.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here: updateDate(2015, 2, 5) means 5 March 2015, which the form
        // shows as "05/03/2015".
        picker.updateDate(year, month, day);
        click(picker, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void membersListShowsTheCardAndEditSavesTheChange() {
        ActivityController<TempAddUpdateMember> c = openMembers(3);
        View wife = row(c.get(), 1);
        // The serial number is 1-based, so the row at position 1 shows "2".
        assertEquals("2", text(wife, R.id.textSlNo));
        assertEquals("Jane Doe", text(wife, R.id.textName));
        assertEquals("Wife", text(wife, R.id.textReln));
        assertEquals("05/07/1986", text(wife, R.id.textDOB));
        // getCreatedFromResId tells which drawable was set: the female member gets women_icon, the
        // holder at position 0 gets man_icon.
        assertEquals(R.drawable.women_icon, shadowOf(((ImageView) wife.findViewById(R.id.imgName)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.man_icon, shadowOf(((ImageView) row(c.get(), 0).findViewById(R.id.imgName)).getDrawable()).getCreatedFromResId());
        assertEquals("Self", text(row(c.get(), 0), R.id.textReln));

        ListView list = c.get().findViewById(R.id.listViewMembers);
        // The click at position 1 starts the edit form for that member; its intent is taken next.
        list.performItemClick(wife, 1, 1);
        Intent edit = nextStarted();
        // The list is stopped before the form opens, as in a real hand-over, so the later restart
        // and resume can refresh it.
        c.pause().stop();
        ActivityController<ADD_UPDATE_MEMBER> editing = Robolectric.buildActivity(ADD_UPDATE_MEMBER.class, edit).setup();
        editing.recreate(); // a rotation keeps the form in edit mode
        ADD_UPDATE_MEMBER form = editing.get();
        assertEquals("Edit Member", ((TextView) form.findViewById(R.id.Asterheadname)).getText().toString());
        assertEquals("Jane Doe", ((EditText) form.findViewById(R.id.edittextname)).getText().toString());
        // getSelectedItem returns the adapter's item itself, here the relation string.
        assertEquals("Wife", ((Spinner) form.findViewById(R.id.spinnerReln)).getSelectedItem());
        assertTrue(((RadioButton) form.findViewById(R.id.radioFemale)).isChecked());
        assertEquals("Qatar Insurance 778", ((EditText) form.findViewById(R.id.edittextIfInsu)).getText().toString());

        ((EditText) form.findViewById(R.id.edittextname)).setText("Jane Smith");
        save(form);
        waitForToast("Saved");
        // A successful save closes the form.
        assertTrue(form.isFinishing());
        c.restart().resume();
        // Resuming the list refetches it; the wait lasts until row 1 shows the new name, and the
        // count staying at 3 shows the edit replaced the member instead of adding one.
        waitFor("the edited name", () -> text(row(c.get(), 1), R.id.textName).equals("Jane Smith"));
        assertEquals(3, ((ListView) c.get().findViewById(R.id.listViewMembers)).getAdapter().getCount());
    }

    @Test
    public void addChecksTheFormAndStopsAtTheCardsLimit() {
        ActivityController<TempAddUpdateMember> c = openMembers(3);
        c.get().findViewById(R.id.buttonAddMember).performClick();
        Intent add = nextStarted();
        // An ID of "0" is what the add button passes, marking a new member rather than an edit.
        assertEquals("0", add.getStringExtra("ID"));
        ADD_UPDATE_MEMBER form = open(ADD_UPDATE_MEMBER.class, add);
        assertEquals("Add Member", ((TextView) form.findViewById(R.id.Asterheadname)).getText().toString());
        assertEquals("", ((EditText) form.findViewById(R.id.edittextname)).getText().toString());

        // Saving an empty form: the name is the first check.
        save(form);
        assertEquals("Please enter the Name", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edittextname)).setText("Jill Doe");
        save(form);
        assertEquals("Please select the Relation", ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.spinnerReln)).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        save(form);
        assertEquals("Please enter the Date of Birth", ShadowToast.getTextOfLatestToast());
        // A date one year ahead: the picker itself refuses it with one message, and the save after
        // it gives a different one, so the date still reached the form.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.YEAR, 1);
        pickDate(form, next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        assertEquals("Incorrect Date Of Birth", ShadowToast.getTextOfLatestToast());
        save(form);
        assertEquals("Entered Date Of Birth is greater than today", ShadowToast.getTextOfLatestToast());
        pickDate(form, 2015, 2, 5);
        assertEquals("05/03/2015", ((EditText) form.findViewById(R.id.editTextDate)).getText().toString());
        form.findViewById(R.id.radioFemale).performClick();
        // Marking the member as insured makes the insurance details field required.
        form.findViewById(R.id.radioYes).performClick();
        save(form);
        assertEquals("Please enter the Insurance details", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edittextIfInsu)).setText("Qatar Insurance 778");
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be restored after the offline save.
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the form reports no connection and sends nothing.
        shadowOf(network).setActiveNetworkInfo(null);
        save(form);
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);
        // Back online, the same form saves.
        save(form);
        waitForToast("Saved");

        // back on the list: the new member shows, and the card (limit 4) is full
        c.pause().stop().restart().resume();
        waitForRows(c.get(), 4);
        View jill = row(c.get(), 3);
        assertEquals("Jill Doe", text(jill, R.id.textName));
        assertEquals("Daughter", text(jill, R.id.textReln));
        assertEquals("05/03/2015", text(jill, R.id.textDOB));
        JsonArray members = Backend.data.getAsJsonArray("members");
        // The stored member carries the insured flag "True" taken from the form.
        assertEquals("insured, though the first save went nowhere", "True",
                members.get(members.size() - 1).getAsJsonObject().get("CddIsInsured").getAsString());
        c.get().findViewById(R.id.buttonAddMember).performClick();
        // With four members the add button only shows a toast, and no intent is queued.
        assertEquals("Cannot add more than 4 members", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // a form opened before the card filled up is refused by the server: no "Saved", no fifth member
        ADD_UPDATE_MEMBER late = open(ADD_UPDATE_MEMBER.class, add);
        ((EditText) late.findViewById(R.id.edittextname)).setText("Joe Doe");
        ((Spinner) late.findViewById(R.id.spinnerReln)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        pickDate(late, 2016, 0, 1);
        save(late);
        // The latest dialog closing marks the reply's arrival; the form stays open because the
        // save was refused.
        waitFor("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(late.isFinishing());
        c.pause().stop().restart().resume();
        // The list still holds four rows after the refusal.
        waitForRows(c.get(), 4);
    }

    @Test
    public void cardDetailsShowAndUpdateEmailAndCompany() throws Exception {
        logIn("jdoe", "secret");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HospitalCardActivity.class);
        HospitalCardActivity card = open(HospitalCardActivity.class, intent);
        EditText email = card.findViewById(R.id.etEmail);
        // The card loads asynchronously; the email field taking its seeded value marks its
        // arrival.
        waitFor("the card", () -> email.getText().toString().equals("john.doe@mail.test"));
        assertEquals("John Doe", ((EditText) card.findViewById(R.id.etUser)).getText().toString());
        assertEquals("AC1001", ((EditText) card.findViewById(R.id.etClub)).getText().toString());
        assertEquals("Acme Trading", ((EditText) card.findViewById(R.id.etCompany)).getText().toString());
        // The mobile number is shown with its prefix, as stored on the card.
        assertEquals("97455512345", ((EditText) card.findViewById(R.id.etMobile)).getText().toString());

        card.findViewById(R.id.btn_update).performClick();
        // Pressing update with no field changed is refused locally with no request.
        assertEquals("Nothing To Update", ShadowToast.getTextOfLatestToast());
        // An address with no domain part fails the email check.
        email.setText("john.doe@");
        card.findViewById(R.id.btn_update).performClick();
        assertEquals("Not a Valid Email", ShadowToast.getTextOfLatestToast());
        email.setText("john@newco.test");
        ((EditText) card.findViewById(R.id.etCompany)).setText("NewCo");
        card.findViewById(R.id.btn_update).performClick();
        // A successful update shows its toast and closes the screen.
        waitForToast("Aster Card Updated");
        assertTrue(card.isFinishing());

        // Reopening with the same intent shows the updated email and company as fetched again from
        // the stub.
        HospitalCardActivity again = open(HospitalCardActivity.class, intent);
        EditText email2 = again.findViewById(R.id.etEmail);
        waitFor("the updated card", () -> email2.getText().toString().equals("john@newco.test"));
        assertEquals("NewCo", ((EditText) again.findViewById(R.id.etCompany)).getText().toString());

        // opened offline, as on a first start: there is no card to update yet
        Field fetched = HospitalCardActivity.class.getDeclaredField("astercard");
        fetched.setAccessible(true);
        fetched.set(null, null);
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Offline, nothing can refill the card, so even a changed email finds nothing to update.
        shadowOf(network).setActiveNetworkInfo(null);
        HospitalCardActivity offline = open(HospitalCardActivity.class, intent);
        ((EditText) offline.findViewById(R.id.etEmail)).setText("john@newco.test");
        offline.findViewById(R.id.btn_update).performClick();
        assertEquals("Nothing To Update", ShadowToast.getTextOfLatestToast());
    }
}
