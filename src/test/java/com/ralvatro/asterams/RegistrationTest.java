/*
 * Covers the online registration form and account activation against the stub Backend's
 * "applications" data. A registration submitted through fill() is checked for the fields stored
 * with it. Activation opens an application's link as a VIEW intent, and activate() submits the key
 * and the new credentials. One test then logs in with the new account and reaches its member list,
 * checking activation, login and members end to end. Form checks are walked one field at a time,
 * each asserting the toast the form gives for the first failing field.
 */
package com.ralvatro.asterams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.Backend;

/** Online registration, account activation. */
public class RegistrationTest extends AppTest {

    @Test
    public void registrationTileSendsTheApplication() {
        // dashboard() gives the first-run screen, where the registration tile is visible to a
        // guest.
        dashboard().findViewById(R.id.onlineregistration).performClick();
        // A controller is kept because the test rebuilds the activity with recreate() below.
        ActivityController<HospitalOnlineRegistration> c = Robolectric.buildActivity(HospitalOnlineRegistration.class, nextStarted()).setup();
        HospitalOnlineRegistration form = c.get();
        ((Spinner) form.findViewById(R.id.gender)).setSelection(1);
        // An address with a plus sign and a hyphenated host must pass the email check.
        String email = "tom.newman+apps@mail-host.example";
        fill(form, "Tom Newman", "55598765", email, email, "28500000011", true);
        waitForDialog("Application submitted successfully");
        JsonArray applications = applications();
        JsonObject stored = applications.get(applications.size() - 1).getAsJsonObject();
        assertEquals(email, str(stored, "EmailID"));
        // The mobile number is stored with the prefix in front: "55598765" becomes "97455598765".
        assertEquals("97455598765", str(stored, "MobileNo"));
        assertEquals("Ms.", str(stored, "Salutation"));
        assertEquals("AC1003", str(stored, "CardNo"));
        // The activation link ends with the application's own key, which ties the link to this
        // application.
        assertTrue(str(stored, "ActivationLink").endsWith("?APK=" + str(stored, "AplPk")));
        // a rotation: Android rebuilds the shown result dialog (id 256) in the new activity
        c.recreate();
        // onCreateDialog is called directly with the dialog's id, as after the rebuild, and the
        // dialog it returns is shown by hand.
        AlertDialog rebuilt = (AlertDialog) c.get().onCreateDialog(256);
        rebuilt.show();
        assertEquals("Application submitted successfully", ((TextView) rebuilt.findViewById(R.id.dialogue_text)).getText().toString());
        click(rebuilt, DialogInterface.BUTTON_POSITIVE);
        // Confirming the result dialog finishes the registration screen.
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void registrationChecksTheFormAndRefusesAKnownMobile() {
        HospitalOnlineRegistration form = openRegistration();
        // The count is kept to prove that none of the refused submissions below stored an
        // application.
        int before = applications().size();
        // Each call refills every field and makes one more field valid, so the toast always names
        // the first field still failing.
        assertToast("Please Enter Name", form, "", "", "", "", "", true);
        assertToast("Please Enter Mobile No", form, "Tom Newman", "", "", "", "", true);
        assertToast("Please Enter Valid Mobile No", form, "Tom Newman", "5559", "", "", "", true);
        assertToast("Please Enter Email ", form, "Tom Newman", "55598765", "", "", "", true);
        // An address without a dot in its domain is refused.
        assertToast("Please Enter a Valid Email", form, "Tom Newman", "55598765", "tom@mail", "tom@mail", "", true);
        assertToast("Please Enter Qatar ID", form, "Tom Newman", "55598765", "tom@mail.example", "tom@mail.example", "", true);
        // Every field is valid but the terms box is unchecked.
        assertToast("Please Accept Terms and Conditions", form, "Tom Newman", "55598765", "tom@mail.example", "tom@mail.example", "28500000011", false);
        // The two emails differ in one letter; the match is only checked after every other field
        // passes.
        assertToast("Email not matching", form, "Tom Newman", "55598765", "tom@mail.example", "tim@mail.example", "28500000011", true);
        assertEquals(before, applications().size());

        // the mobile number of the pending application in the seed
        fill(form, "Mary Major", "55577777", "mary@mail.example", "mary@mail.example", "28900000009", true);
        waitForToast("Mobile No Already Exists");
        assertEquals(before, applications().size());
        assertFalse(form.isFinishing());

        TextView terms = form.findViewById(R.id.terms_and_cond);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        Intent link = nextStarted();
        assertEquals(WebviewLoad.class.getName(), link.getComponent().getClassName());
        WebviewLoad page = open(WebviewLoad.class, link);
        assertEquals("http://www.hospital.example/membership-terms",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void activationLinkCreatesTheAccountThatLogsIn() {
        JsonObject application = applications().get(0).getAsJsonObject();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(str(application, "ActivationLink")));
        // The activation link must resolve to ActivateActivity through the manifest's intent
        // filter, just as a tapped link would.
        assertEquals(ActivateActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        ActivateActivity form = openActivation(link);
        // The form is prefilled with the name, email and mobile number of the application the link
        // points to.
        assertEquals("Mary Major", text(form, R.id.ednametxt));
        assertEquals("mary.major@mail.example", text(form, R.id.ed_atv_email));
        assertEquals("97455577777", text(form, R.id.ed_atv_mobno));
        // CdmKey in the seeded application is the activation key the server expects.
        activate(form, str(application, "CdmKey"), "mary", "major7", "major7");
        Dialog done = waitForDialog("You have successfully created the new account");
        click(done, DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());

        // Opening the same link a second time; the server refuses to activate an account twice.
        ActivateActivity again = openActivation(link);
        activate(again, str(application, "CdmKey"), "mary", "major7", "major7");
        click(waitForDialog("Account already activated"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(again.isFinishing());

        MainActivity main = logIn("mary", "major7");
        assertEquals("mary", HospitalApplication.getLoginUser().Uname);
        // The new account logs in with user type "1".
        assertEquals("1", HospitalApplication.getLoginUser().UsrType);

        // the holder is the new card's first member, and members can be added to it
        main.findViewById(R.id.btn_members).performClick();
        TempAddUpdateMember members = open(TempAddUpdateMember.class, nextStarted());
        ListView list = members.findViewById(R.id.listViewMembers);
        // The new card holds only its holder.
        waitFor("the holder", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View self = list.getAdapter().getView(0, null, list);
        assertEquals("Mary Major", ((TextView) self.findViewById(R.id.textName)).getText().toString());
        assertEquals("Self", ((TextView) self.findViewById(R.id.textReln)).getText().toString());
        members.findViewById(R.id.buttonAddMember).performClick();
        // The add button starting ADD_UPDATE_MEMBER shows the new card is below its member limit.
        assertEquals(ADD_UPDATE_MEMBER.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void activationChecksTheFormAndTheKey() {
        JsonObject application = applications().get(0).getAsJsonObject();
        ActivateActivity form = openActivation(new Intent(Intent.ACTION_VIEW,
                Uri.parse(str(application, "ActivationLink"))));
        String key = str(application, "CdmKey");
        ((EditText) form.findViewById(R.id.clubnumber)).setText("");
        activate(form, key, "mary", "major7", "major7");
        assertEquals("Please Enter Aster Club No", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.clubnumber)).setText("AC1002");
        activate(form, "", "mary", "major7", "major7");
        assertEquals("Please Enter Activation Key", ShadowToast.getTextOfLatestToast());
        activate(form, key, "", "major7", "major7");
        assertEquals("Please Enter User Name", ShadowToast.getTextOfLatestToast());
        activate(form, key, "mary", "", "major7");
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
        activate(form, key, "mary", "major7", "");
        assertEquals("Please Enter Confirm Password", ShadowToast.getTextOfLatestToast());
        activate(form, key, "mary", "major7", "major8");
        assertEquals("Passwords Are Not Matching", ShadowToast.getTextOfLatestToast());

        // A wrong key with a valid club number is refused by the server.
        activate(form, "000000", "mary", "major7", "major7");
        waitForToast("Invalid Club No or Activation Key");
        // The user name belongs to an existing seeded account, so the server refuses it.
        activate(form, key, "jdoe", "major7", "major7");
        waitForToast("User Name Already Exists");
        assertFalse(form.isFinishing());
    }

    private static JsonArray applications() {
        return Backend.data.getAsJsonArray("applications");
    }

    /** The first-run dashboard (client resources loaded), its registration tile tapped. */
    private static HospitalOnlineRegistration openRegistration() {
        dashboard().findViewById(R.id.onlineregistration).performClick();
        return open(HospitalOnlineRegistration.class, nextStarted());
    }

    private static void fill(HospitalOnlineRegistration form, String name, String mobile, String email,
                             String reEmail, String id, boolean agree) {
        ((EditText) form.findViewById(R.id.name)).setText(name);
        ((EditText) form.findViewById(R.id.phoneEdittext1)).setText(mobile);
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.re_email)).setText(reEmail);
        ((EditText) form.findViewById(R.id.qatarid)).setText(id);
        ((CheckBox) form.findViewById(R.id.ch_agree)).setChecked(agree);
        form.findViewById(R.id.submit).performClick();
    }

    private static void assertToast(String expected, HospitalOnlineRegistration form, String name, String mobile,
                                    String email, String reEmail, String id, boolean agree) {
        fill(form, name, mobile, email, reEmail, id, agree);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /** Opens the activation screen from its link and waits for the form to be prefilled. */
    private static ActivateActivity openActivation(Intent link) {
        ActivateActivity form = open(ActivateActivity.class, link);
        // Prefilling comes from a request, so the form is returned only once the club number is
        // filled.
        waitFor("the form prefilled", () -> !text(form, R.id.clubnumber).isEmpty());
        return form;
    }

    private static void activate(ActivateActivity form, String key, String user, String password, String confirm) {
        ((EditText) form.findViewById(R.id.activationkey)).setText(key);
        ((EditText) form.findViewById(R.id.username)).setText(user);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        ((EditText) form.findViewById(R.id.confirmpassword)).setText(confirm);
        form.findViewById(R.id.activate).performClick();
    }

    private static String str(JsonObject o, String key) {
        // A missing key makes get return null and getAsString throw, so a seed change fails
        // loudly.
        return o.get(key).getAsString();
    }

    private static String text(android.app.Activity a, int id) {
        // Fully qualified because android.app.Activity is not imported in this file.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
