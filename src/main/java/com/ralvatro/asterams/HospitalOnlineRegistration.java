/*
 * Runs a membership registration screen: the form fields are read into string fields, checked in a
 * fixed order, and on success packed into a JSON request sent through RestService to the
 * SaveApplication method. A tappable span in the terms text instead requests a link from
 * GetAdmAppConfigMst and opens it in WebviewLoad. Both requests set the same static RestService
 * URL and report to the same callback, so onTaskComplete tells the replies apart by their result
 * key. A progress dialog covers each request and is cancelled when the reply arrives; a save reply
 * other than the two known failure texts appears in a managed dialog whose OK closes the screen.
 */
package com.ralvatro.asterams;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.ralvatro.asterams.utils.RestService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class HospitalOnlineRegistration extends AppCompatActivity implements
        RestService.AsyncTaskCompleteListener<JSONObject> {
    /**
     * Id passed to showDialog and matched in onCreateDialog for the submission result dialog.
     */
    private static final int RESULT_DIALOG_TRUE = 256;
    EditText Name;
    EditText Mobile;
    EditText Email;
    EditText Remail;
    RadioButton Insured;
    RadioButton NotInsured;
    EditText Insurance;
    EditText Company;
    EditText Address;
    EditText QuatarId;
    Spinner type;
    CheckBox agree;
    Button submit;
    String name;
    String mobile;
    String email;
    String reemail;
    String insurance;
    String company;
    String address;
    String quatarid;
    String insurenceStatus = null;
    String gender;
    /**
     * Base service path; JsonParsing appends SaveApplication and hands the full address to
     * RestService.setURL just before executing.
     */
    private static final String url = HospitalApplication.getUrl()
            + "ApplService.svc/";
    /**
     * Same base as url; invokeServiceLinks appends GetAdmAppConfigMst to it.
     */
    private static final String url_link = HospitalApplication.getUrl()
            + "ApplService.svc/";
    /**
     * Outer request object, replaced on each submission so nothing from an earlier attempt carries
     * over.
     */
    private JSONObject registrationRequest;
    /**
     * Choices for the spinner held in type; the selected entry is sent as the Salutation field.
     */
    String[] salutations = {"Mr.", "Ms."};
    /**
     * Mirrors the terms checkbox: getAllDetails sets it from agree on every submit tap, and the
     * request is built only while it is true.
     */
    boolean status;
    private Gson gson;
    TextView tvnumber;
    /**
     * Exact digit count required for the mobile number, read from client config; it also caps
     * input length through the filter set in onCreate.
     */
    int ph_length;
    /**
     * Static, so it is shared by every instance of this screen; showProgressDialog(0) cancels
     * whatever dialog it currently holds.
     */
    private static ProgressDialog dialog;
    /**
     * Text returned as SaveApplicationResult; onCreateDialog displays it, and onSaveInstanceState
     * stores it.
     */
    public String docstatus;
    TextView tvCountryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A result dialog shown before a rotation is rebuilt from the saved docstatus.
        if (savedInstanceState != null) {
            docstatus = savedInstanceState.getString("docstatus");
        }
        status = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.online_registration);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true); // enable it to display a
        // custom view in the action
        // bar.
        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.new_actoinbar, null);

        actionBar.setCustomView(v);
        gson = new Gson();
        tvnumber = (TextView) findViewById(R.id.tvnumber);

        // Labels beside the ID and mobile fields come from client resources; the mobile label ends
        // with the configured phone code, so a code of 12 shows "Mobile No +12".
        tvCountryId = (TextView) findViewById(R.id.qatartext);
        tvCountryId.setText(HospitalApplication.getClientResources().getLabelRes().getCountryID());
        tvnumber.setText("Mobile No +"
                + HospitalApplication.getClientResources().getConfigRes()
                .getPhoneCode());
        // The configured maximum must be a plain integer string, or parseInt throws
        // NumberFormatException and onCreate fails.
        ph_length = Integer.parseInt(HospitalApplication.getClientResources()
                .getConfigRes().getPhNoMaxLength());

        Name = (EditText) findViewById(R.id.name);
        Mobile = (EditText) findViewById(R.id.phoneEdittext1);
        // With a length of 8, typing stops at 8 characters, so the equality check on submit only
        // rejects numbers that are too short.
        Mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ph_length)});
        Email = (EditText) findViewById(R.id.email);
        Remail = (EditText) findViewById(R.id.re_email);
        QuatarId = (EditText) findViewById(R.id.qatarid);
        type = (Spinner) findViewById(R.id.gender);
        agree = (CheckBox) findViewById(R.id.ch_agree);
        submit = (Button) findViewById(R.id.submit);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_base, R.id.spinnertext, salutations);
        type.setAdapter(dataAdapter);

        String termsAndCond = "I Accept the Terms and Conditions of the Aster Connect Membership";
        SpannableString ss = new SpannableString(termsAndCond);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                invokeServiceLinks("MembershipTandC");
            }
        };

        // Offset 13 is where "Terms" starts in the sentence above, so the clickable region sits on
        // the terms wording; the offsets are fixed, so editing the sentence means recounting them.
        ss.setSpan(clickableSpan, 13, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) findViewById(R.id.terms_and_cond);
        textView.setText(ss);
        // LinkMovementMethod is what makes the span receive taps; without it the text shows but
        // onClick never runs.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Fields are re-read on every tap so the checks below see the current text,
                // checkbox and spinner state.
                getAllDetails();
                // Checks run in order: name, mobile present, mobile length, email present, email
                // format, ID present, terms accepted; the first failure focuses its field, raises
                // the soft keyboard, shows a toast and stops.
                if (name != null && name.length() > 0) {
                    if (mobile != null && mobile.length() > 0) {
                        // For example, with ph_length 8, "5551234" (7 digits) falls to the "Please
                        // Enter Valid Mobile No" branch.
                        if (mobile.length() == ph_length) {
                            if (email != null && email.length() > 0) {
                                if (emailValidator(email)) {
                                    if (quatarid != null
                                            && quatarid.length() > 0) {
                                        if (status == true) {
                                            if (name != null
                                                    && name.length() > 0
                                                    && mobile != null
                                                    && email != null
                                                    && email.length() > 0
                                                    && emailValidator(email)) {
                                                // A mismatched confirmation email gets no toast
                                                // here; getAllDetails has already shown "Email not
                                                // matching", and nothing is sent.
                                                if (reemail.equals(email)) {

                                                    if (quatarid != null && quatarid.length() > 0) {
                                                        if (status == true) {

                                                            // Reached only when every check above passed; builds
                                                            // and sends the registration request.
                                                            JsonParsing();
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            Toast.makeText(
                                                    getApplicationContext(),
                                                    "Please Accept Terms and Conditions",
                                                    Toast.LENGTH_SHORT).show();
                                        }


                                    } else {
                                        QuatarId.requestFocus();
                                        ((InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE))
                                                .showSoftInput(QuatarId,
                                                        InputMethodManager.SHOW_IMPLICIT);
                                        Toast.makeText(getApplicationContext(),
                                                "Please Enter Qatar ID",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Email.requestFocus();
                                    ((InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE))
                                            .showSoftInput(Email,
                                                    InputMethodManager.SHOW_IMPLICIT);
                                    Toast.makeText(getApplicationContext(),
                                            "Please Enter a Valid Email",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Email.requestFocus();
                                ((InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE))
                                        .showSoftInput(Email,
                                                InputMethodManager.SHOW_IMPLICIT);
                                Toast.makeText(getApplicationContext(),
                                        "Please Enter Email ",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Mobile.requestFocus();
                            ((InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE))
                                    .showSoftInput(Mobile,
                                            InputMethodManager.SHOW_IMPLICIT);
                            Toast.makeText(getApplicationContext(),
                                    "Please Enter Valid Mobile No",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Mobile.requestFocus();
                        ((InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE))
                                .showSoftInput(Mobile,
                                        InputMethodManager.SHOW_IMPLICIT);
                        Toast.makeText(getApplicationContext(),
                                "Please Enter Mobile No", Toast.LENGTH_SHORT)
                                .show();
                    }

                } else {
                    Name.requestFocus();
                    ((InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE))
                            .showSoftInput(Name,
                                    InputMethodManager.SHOW_IMPLICIT);
                    Toast.makeText(getApplicationContext(),
                            "Please Enter Name", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public boolean emailValidator(String email) {
         Pattern emailPattern = Pattern
                .compile("^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
        Matcher m = emailPattern.matcher(email);
        return m.matches();

    }


    /**
     * The sign-out item exists only when onCreateOptionsMenu inflated it for a logged-in user; the
     * home item just closes this screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.signstatus: {
                if (HospitalApplication.isLOGGEDIN()) {
                    SharedPreferences preferences = PreferenceManager
                            .getDefaultSharedPreferences(getBaseContext());
                    SharedPreferences.Editor e = preferences.edit();
                    // Stored user and password are blanked with commit, which writes
                    // synchronously, so the cleared values reach disk before the process is killed
                    // two steps later.
                    e.putString("etuser", "");
                    e.putString("etpass", "");
                    e.commit();
                    HospitalApplication.setLOGGEDIN(false);
                    // Sends SIGNAL_KILL to this app's own process, ending it immediately without
                    // further lifecycle callbacks.
                    android.os.Process.sendSignal(android.os.Process.myPid(),
                            android.os.Process.SIGNAL_KILL);
                }
                return true;

            }
            case android.R.id.home: {
                finish();
                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }

    }

    /**
     * Inflates the menu only when logged in and retitles its first item "Sign Out"; returning true
     * still shows an empty menu otherwise.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        if (HospitalApplication.isLOGGEDIN()) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu, menu);
            menu.getItem(0).setTitle("Sign Out");
        }
        return true;
    }

    /**
     * Copies trimmed text from each field into the matching string, so surrounding spaces never
     * count toward length checks; "  Ann " becomes "Ann".
     */
    private void getAllDetails() {
        name = Name.getText().toString().trim();
        mobile = Mobile.getText().toString().trim();
        email = Email.getText().toString().trim();
        reemail = Remail.getText().toString().trim();

        quatarid = QuatarId.getText().toString().trim();


        if (!email.equals(reemail)) {
            Toast.makeText(getApplicationContext(), "Email not matching",
                    Toast.LENGTH_SHORT).show();
        }

        // Re-reading the checkbox here is what lets a user who ticks it after a failed attempt
        // pass on the next tap.
        if (agree.isChecked()) {
            status = true;
            submit.setEnabled(true);
        } else {
            status = false;
        }

        Spinner spinner = type;

        // Reads the visible spinner entry, "Mr." or "Ms.", which JsonParsing sends as Salutation.
        gender = (String) spinner.getItemAtPosition(spinner
                .getSelectedItemPosition());
    }

    /**
     * Requests the address stored under the given config key; the reply arrives in onTaskComplete
     * as GetAdmAppConfigMstResult and is opened by deserializeJsonLinks.
     */
    public void invokeServiceLinks(String Key) {
        // The URL is a static setting on RestService, so it must be set right before execute or
        // the request goes to whichever method was set last.
        RestService.setURL(url_link + "GetAdmAppConfigMst");
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("key", Key);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // When offline, no dialog is shown and no request is made, so onTaskComplete is not
        // called.
        if (HospitalApplication.isOnline()) {
            showProgressDialog(1);
            new RestService(this, this).execute(jsonParams);

        } else {
            Toast.makeText(getApplicationContext(),
                    "Check your Internet Connection", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Builds the SaveApplication body from the fields getAllDetails filled, nests it under "Appln"
     * and sends it if the device is online.
     */
    private void JsonParsing() {
        JSONObject mJsonObjectAppl = new JSONObject();
        registrationRequest = null;
        registrationRequest = new JSONObject();
        try {
            mJsonObjectAppl.put("Name", name);
            // The configured phone code is prepended without separator: code 12 with number 3456
            // sends "123456".
            mJsonObjectAppl.put("MobileNo", HospitalApplication.getClientResources().getConfigRes().getPhoneCode() + mobile);
            mJsonObjectAppl.put("EmailID", email);
            mJsonObjectAppl.put("QatarID", quatarid);
            // Location is always "1", and address, company and insurance keys are sent as empty
            // strings.
            mJsonObjectAppl.put("Location", "1");
            mJsonObjectAppl.put("Address", "");
            mJsonObjectAppl.put("CompanyName", "");
            mJsonObjectAppl.put("Insured", "");
            mJsonObjectAppl.put("InsurenceDetails", "");
            mJsonObjectAppl.put("Salutation", gender);
            mJsonObjectAppl.put("clientCode", HospitalApplication.getClientResources().getLabelRes().getClientCode());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The service expects the application fields under the single key "Appln".
            registrationRequest.put("Appln", mJsonObjectAppl);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RestService.setURL(url + "SaveApplication");

        if (HospitalApplication.isOnline()) {
            showProgressDialog(1);
            new RestService(this, this).execute(registrationRequest);
        } else {
            Toast.makeText(getApplicationContext(),
                    "Check Your Internet Connection", Toast.LENGTH_SHORT)
                    .show();
        }


    }

    /**
     * Cancels the progress dialog first, then dispatches on the reply: null or an "Error" key
     * closes the screen after a toast, otherwise the result key picks the handler.
     */
    @Override
    public void onTaskComplete(JSONObject jobj) {
        showProgressDialog(0);
        if (jobj == null) {
            Toast.makeText(getApplicationContext(),
                    "Error while fetching from server,try again later!",
                    Toast.LENGTH_LONG).show();
            finish();
        } else if (jobj.has("Error")) {
            Toast.makeText(getApplicationContext(),
                    "Error in Connection,try again later!", Toast.LENGTH_LONG)
                    .show();
            finish();
        } else if (jobj.has("SaveApplicationResult")) {
            slotcustommessage(jobj);

        } else

        if (jobj.has("GetAdmAppConfigMstResult")) {
            deserializeJsonLinks(jobj);
        }

    }


    /**
     * Stores the save result in docstatus; the two known failure texts appear as a toast and the
     * form stays open for correction, while any other text opens the result dialog.
     */
    private void slotcustommessage(JSONObject response) {
        try {

            docstatus = response
                    .getString("SaveApplicationResult");
            // Matching ignores case, so "mobile no already exists" is also treated as a failure.
            if (docstatus.equalsIgnoreCase("Mobile No Already Exists")
                    || docstatus
                    .equalsIgnoreCase("Application submission failed")) {

                Toast.makeText(getApplicationContext(), docstatus,
                        Toast.LENGTH_SHORT).show();
            } else {

                // Managed dialog: the activity calls onCreateDialog with this id, which reads
                // docstatus, so docstatus must be set before this call.
                showDialog(RESULT_DIALOG_TRUE);

            }
        } catch (JSONException e) {
            e.printStackTrace();


        }

    }

    private void deserializeJsonLinks(JSONObject response) {
        try {

            if (response.has("Error")) {

                Toast toast = Toast.makeText(HospitalOnlineRegistration.this,
                        "Error in Connection", Toast.LENGTH_LONG);

            } else {
                // open the returned link in a web view

                Intent intent = new Intent(this, WebviewLoad.class);
                // The service's result string is passed unchanged to WebviewLoad under the "URL"
                // extra.
                intent.putExtra("URL", response
                        .getString("GetAdmAppConfigMstResult"));
                startActivity(intent);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * 0 cancels the dialog if showing; 1 shows a new one; any other value does nothing.
     */
    private void showProgressDialog(int progress) {
        switch (progress) {
            case 0:
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                break;
            case 1:
                // Cancelable is true, so Back dismisses it, while the next line stops taps outside
                // from doing the same.
                dialog = ProgressDialog.show(HospitalOnlineRegistration.this, "",
                        "Please wait..", false, true);
                dialog.setCanceledOnTouchOutside(false);
                break;
            default:
                break;
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity and removes screens above it,
     * and finish also drops this one.
     */
    public void homeButtom(View v) {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated activity would rebuild the result dialog with docstatus null.
        outState.putString("docstatus", docstatus);
    }

    /**
     * Builds the result dialog from custom_dialogue with a fixed heading and docstatus as its
     * message; OK finishes the activity.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case RESULT_DIALOG_TRUE:
                View view = LayoutInflater.from(HospitalOnlineRegistration.this)
                        .inflate(R.layout.custom_dialogue, null);
                String head = "Aster Apps";
                if (docstatus
                        .equalsIgnoreCase("Application submitted successfully")) {
                    ((TextView) view.findViewById(R.id.dialogue_head_text))
                            .setText(head);
                } else {
                    ((TextView) view.findViewById(R.id.dialogue_head_text))
                            .setText(head);
                }
                ((TextView) view.findViewById(R.id.dialogue_text))
                        .setText(docstatus);
                return new AlertDialog.Builder(HospitalOnlineRegistration.this)
                        .setView(view)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        finish();

                                    }
                                }).create();
            default:
                return null;
        }
    }

}
