/*
 * Collects a feedback form (service, name, email, mobile, subject, comments), validates it, and
 * posts it as JSON to the feedback web service through RestService. On each start, the activity
 * points RestService at the getService endpoint and fetches the list of services. onTaskComplete
 * then sorts each response by the key it holds: getServiceResult fills the spinner through
 * deserializeJSON and setServiceSpinner, and FeedbackResult goes to slotcustommessage, which shows
 * a toast or a result dialog. Every request first sets RestService's URL through a static call and
 * opens the shared progress dialog, and onTaskComplete cancels that dialog.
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
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvatro.asterams.utils.FeedbackServiceAdapter;
import com.ralvatro.asterams.utils.FeedbackServices;
import com.ralvatro.asterams.utils.RestService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity implements RestService.AsyncTaskCompleteListener<JSONObject> {

    static List<String> list1;
    static ArrayList<HashMap<String, String>> listData = new ArrayList<>();
    /**
     * Dialog id that slotcustommessage passes to showDialog and onCreateDialog matches to build
     * the result dialog.
     */
    private static final int RESULT_DIALOG_TRUE = 0x101;
    /**
     * Base endpoint of the feedback service, built in onCreate before onStart appends "getService"
     * to it.
     */
    private static String url;
    public String ClientCode;
    EditText name;
    EditText mail;
    EditText subject;
    EditText comments;
    Button submit;
    String Name;
    String Mail;
    String Subject;
    String Comment;
    /**
     * The single progress dialog: showProgressDialog(0) cancels it and showProgressDialog(1)
     * replaces it with a new one.
     */
    private ProgressDialog dialog;
    /**
     * Request body rebuilt on every valid submit, holding the form fields under the "feed" key.
     */
    private JSONObject fbSlot;
    Spinner spinnerService;
    FeedbackServices serv;
    FeedbackServiceAdapter memadapter;
    /**
     * Service and ServiceID stay null until a real service is picked, and submitting is refused
     * while ServiceID is null.
     */
    String Service = null;
    String ServiceID = null;
    EditText mobile;
    String Mobile;
    /**
     * Exact mobile length required, taken from the client configuration. It caps typing in the
     * mobile field and is also checked for equality on submit.
     */
    int ph_length;
    /**
     * Server's FeedbackResult text, kept so onCreateDialog can show it after slotcustommessage
     * decides to open the dialog.
     */
    public String docstatus;
    FeedbackServices feedbackServices;
    private Gson gson;
    private List<FeedbackServices> service;
    TextView mobtext;


    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.new_actoinbar,
                null);
        actionbar.setCustomView(v);
        ClientCode = HospitalApplication.getClientResources().getLabelRes().getClientCode();
        url = HospitalApplication.getUrl() + "FeedbackService.svc/";
        gson = new Gson();

        submit = (Button) findViewById(R.id.submit);
        name = (EditText) findViewById(R.id.name);
        mail = (EditText) findViewById(R.id.email);
        subject = (EditText) findViewById(R.id.subject);
        comments = (EditText) findViewById(R.id.comments);
        spinnerService = (Spinner) findViewById(R.id.spinnerService);
        mobile = (EditText) findViewById(R.id.mobile);
        mobtext = (TextView) findViewById(R.id.mobtext);
        mobtext.setText("Mobile. +" + HospitalApplication.getClientResources().getConfigRes().getPhoneCode());
        // Integer.parseInt throws if the configured maximum is not a decimal integer, which would
        // stop onCreate here.
        ph_length = Integer.parseInt(HospitalApplication.getClientResources().getConfigRes().getPhNoMaxLength());
        // With ph_length 10, the filter blocks an 11th digit and the submit check rejects 9
        // digits, so only exactly 10 digits pass.
        mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ph_length)});
        listData = new ArrayList<HashMap<String, String>>();


        // The position indexes HospitalApplication.getfeedbackService(). This lines up with the
        // spinner only while that returns the list setServiceSpinner inserted the placeholder
        // into.
        spinnerService.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view,
                                       int position, long id) {

                if (position >= 0) {
                    // Index 0 is the "Select Service" placeholder added by setServiceSpinner.
                    // Choosing it, or the list coming again, clears ServiceID and Service.
                    if (!HospitalApplication.getfeedbackService().get(position).serviceValue

                            .contentEquals("Select Service")) {
                        serv = HospitalApplication.getfeedbackService().get(position);
                        ServiceID = serv.serviceId;
                        Service = serv.serviceValue;
                    } else {
                        ServiceID = null;
                        Service = null;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                ServiceID = null;
                Service = null;
            }

        });
        // All checks are joined in one condition. When it fails, the chain below reports only the
        // first failing field, in this order: service, name, email, email format, mobile, mobile
        // length, subject, comments.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Name = name.getText().toString().trim();
                Mail = mail.getText().toString().trim();
                Subject = subject.getText().toString().trim();
                Comment = comments.getText().toString().trim();
                Mobile = mobile.getText().toString().trim();
                // Trimmed text is never null here, so an empty mobile field has length 0 and falls
                // to the "Valid Mobile Number" branch when earlier checks pass.
                if (Name != null && Name.length() > 0 && Mail != null && Mail.length() > 0 && emailValidator(Mail) && Subject != null && Subject.length() > 0 && Comment != null && Comment.length() > 0 && Mobile != null && Mobile.length() == ph_length && ServiceID != null) {

                    JsonParsing();
                } else {


                    if (ServiceID == null) {
                        Toast.makeText(getApplicationContext(), "Please Select a Service", Toast.LENGTH_SHORT).show();
                    } else if (Name == null || Name.length() <= 0) {
                        name.requestFocus();
                        Toast.makeText(getApplicationContext(), "Please Enter Name", Toast.LENGTH_SHORT).show();
                    } else if (Mail == null || Mail.length() <= 0) {
                        mail.requestFocus();
                        Toast.makeText(getApplicationContext(), "Please Enter Email", Toast.LENGTH_SHORT).show();
                    } else if (!emailValidator(Mail)) {
                        mail.requestFocus();
                        Toast.makeText(getApplicationContext(), "Please Enter a Valid Email", Toast.LENGTH_SHORT).show();
                    } else if (Mobile == null) {
                        mobile.requestFocus();
                        Toast.makeText(getApplicationContext(), "Please Enter Mobile Number", Toast.LENGTH_SHORT).show();
                    } else if (Mobile.length() != ph_length) {
                        mobile.requestFocus();
                        Toast.makeText(getApplicationContext(), "Please Enter a Valid Mobile Number", Toast.LENGTH_SHORT).show();
                    } else if (Subject == null || Subject.length() <= 0) {
                        subject.requestFocus();
                        Toast.makeText(getApplicationContext(), "Please Enter Subject", Toast.LENGTH_SHORT).show();
                    } else if (Comment == null || Comment.length() <= 0) {
                        comments.requestFocus();
                        Toast.makeText(getApplicationContext(), "Please Enter Comments", Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });
    }

    /**
     * Short toast helper used by deserializeJSON.
     */
    private void Toast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    /**
     * Runs each time the activity becomes visible, so the service list is fetched again after
     * returning to this screen. The URL must be set before invokeServiceService executes the
     * request.
     */
    protected void onStart() {
        super.onStart();
        RestService.setURL(url + "getService");
        invokeServiceService();
    }


    public boolean emailValidator(String email) {
        Pattern pattern;
        Matcher matcher;

        final String EMAIL_PATTERN = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();

    }

    /**
     * Builds {"feed": {...}} from the fields already read in the click handler. A JSONException is
     * only printed, and the request is still sent with whatever was put.
     */
    private void JsonParsing() {

        JSONObject jsonObj = new JSONObject();
        fbSlot = null;
        fbSlot = new JSONObject();
        try {
            jsonObj.put("service", ServiceID);
            jsonObj.put("name", Name);
            jsonObj.put("email", Mail);
            jsonObj.put("subject", Subject);
            jsonObj.put("comments", Comment);
            // The configured phone code is prefixed without a separator: for example, code "91"
            // and 9876543210 become "919876543210".
            jsonObj.put("Mobileno",HospitalApplication.getClientResources().getConfigRes().getPhoneCode()+Mobile);
            jsonObj.put("serviceName", Service);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            fbSlot.put("feed", jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint comes from this static setting, not from the request, so it must be
        // switched to "Feedback" before execute.
        RestService.setURL(url + "Feedback");

        if (HospitalApplication.isOnline()) {
            // Close any dialog still showing before opening a new one. The single dialog field
            // would otherwise lose track of it.
            showProgressDialog(0);
            showProgressDialog(1);

            // This activity is both the context and the listener, so the reply arrives in
            // onTaskComplete.
            new RestService(this, this).execute(fbSlot);
        } else {

          Toast.makeText(getApplicationContext(), "Check Your Internet Connection", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Mode 0 cancels the dialog if it is showing, and mode 1 opens a new one. Any other mode does
     * nothing. The new dialog can be cancelled with back but not by touching outside.
     */
    private void showProgressDialog(int mode) {
        switch (mode) {
            case 0:
                if (dialog != null && dialog.isShowing())
                    dialog.cancel();
                break;
            case 1:
                dialog = ProgressDialog.show(this, "", "Please wait..", false, true);
                dialog.setCanceledOnTouchOutside(false);
                break;
        }
    }

    /**
     * The home button closes this screen. Sign out, while logged in, clears the stored credentials
     * and kills the app's own process. commit writes synchronously, so the cleared values are
     * saved before the process ends.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.signstatus:
                if (HospitalApplication.isLOGGEDIN()) {
                    SharedPreferences.Editor preferenceWrite = PreferenceManager
                            .getDefaultSharedPreferences(getBaseContext())
                            .edit();
                    preferenceWrite.putString("etuser", "");
                    preferenceWrite.putString("etpass", "");
                    preferenceWrite.commit();
                    HospitalApplication.setLOGGEDIN(false);
                    Process.sendSignal(Process.myPid(), Process.SIGNAL_KILL);

                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * The menu is inflated only for logged-in users, and its first item is retitled "Sign Out" for
     * the sign-out case in onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        if (HospitalApplication.isLOGGEDIN()) {
            MenuInflater mninfater = getMenuInflater();
            mninfater.inflate(R.menu.menu_booking, menu);
            menu.getItem(0).setTitle("Sign Out");
        }

        return true;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and removes activities above
     * it, and finish also drops this one.
     */
    public void homeButtom(View v) {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTaskComplete(JSONObject result) {
        showProgressDialog(0);
        try {

            if (result == null) {
                Toast.makeText(getApplicationContext(), "Error while fetching from server,try again later!", Toast.LENGTH_LONG).show();
                finish();
            } else if (result.has("Error")) {
                Toast.makeText(getApplicationContext(), "Error in Connection,try again later!", Toast.LENGTH_LONG).show();
                finish();
            } else if (result.has("FeedbackResult")) {
                slotcustommessage(result);


            } else if (result.has("getServiceResult")) {
                // Every top-level key is passed to deserializeJSON. Any key other than
                // getServiceResult or Error triggers an "Unknown Error Occured" toast, so extra
                // keys beside the list each produce one.
                JSONArray jarr = result.names();
                if (!jarr.isNull(0)) {
                    for (int i = 0; i < jarr.length(); i++) {
                        try {
                            deserializeJSON(jarr.getString(i).toString(), result);
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * The TypeToken keeps the generic List<FeedbackServices> type for Gson. The parsed list is
     * stored app-wide before setServiceSpinner reads it back from there.
     */
    private void deserializeJSON(String jsonKey, JSONObject
            result) {
        Type listType;
        String apiResult = null;

        try {
            if (jsonKey.equals("Error")) {
                Toast("Error in Connection", Toast.LENGTH_LONG);
            } else if (jsonKey.equals("getServiceResult")) {
                apiResult = result.getJSONArray(jsonKey).toString();
                listType = new TypeToken<List<FeedbackServices>>() {
                }.getType();
                service = gson.fromJson(apiResult, listType);
                HospitalApplication.setFeedbackService(service);
                setServiceSpinner();

            } else {
                Toast("Unknown Error Occured", Toast.LENGTH_LONG);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only two exact server strings show a toast, and every other reply opens the result dialog.
     * The comparison ignores case but not whitespace, so the trailing space in the second string
     * must match too.
     */
    private void slotcustommessage(JSONObject result) {
        try {
            docstatus = result.getString("FeedbackResult");

            if (docstatus.equalsIgnoreCase("Please enter valid email id.")) {
                Toast.makeText(getApplicationContext(), "Please enter valid email id.", Toast.LENGTH_SHORT).show();
            } else if (docstatus.equalsIgnoreCase("Feedback not submitted. ")) {
                Toast.makeText(getApplicationContext(), docstatus, Toast.LENGTH_SHORT).show();
            } else {
                // onCreateDialog runs the first time this id is shown in the activity, and later
                // showDialog calls reuse that dialog, so its text is docstatus at creation.
                showDialog(RESULT_DIALOG_TRUE);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        LayoutInflater factory = null;
        View textEntryView = null;

        factory = LayoutInflater.from(this);
        switch (id) {


            case RESULT_DIALOG_TRUE: {

                textEntryView = factory.inflate(R.layout.custom_dialogue, null);
                TextView text = (TextView) textEntryView.findViewById(R.id.dialogue_head_text);

                if(docstatus.equalsIgnoreCase("Feedback submitted., Mail Sent Successfully."))
                {
                    text.setText("Clinic Portal");
                }
                else
                {
                    text.setText("Clinic Portal");
                }

                TextView dialogText = (TextView) textEntryView.findViewById(R.id.dialogue_text);
                dialogText.setText(docstatus);
                dialog = new AlertDialog.Builder(this)
                        .setView(textEntryView)

                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            // Pressing OK closes the feedback screen once the result has been
                            // read.
                            public void onClick(DialogInterface dialog, int whichButton) {

                                finish();
                            }

                        })

                        .create();

                break;
            }


            default: {
                dialog = null;
            }

        }
        return dialog;

    }


    /**
     * Sends a null body, so the endpoint is whatever URL the caller set last, which onStart sets
     * to getService.
     */
    public void invokeServiceService() {
        JSONObject jsonObj = new JSONObject();

        if (HospitalApplication.isOnline()) {
            showProgressDialog(0);
            showProgressDialog(1);
            new RestService(this, this).execute((JSONObject) null);

        } else {
            Toast.makeText(getApplicationContext(), "Check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Inserts a placeholder with a null id at index 0 of the stored list, so the spinner starts on
     * an entry that keeps ServiceID null and blocks submit. Each fresh server list gets exactly
     * one placeholder.
     */
    private void setServiceSpinner() {
        FeedbackServices placeholder = new FeedbackServices(null, "Select Service");
        List<FeedbackServices> list = HospitalApplication.getfeedbackService();
        list.add(0, placeholder);
        memadapter = new FeedbackServiceAdapter(this,
                R.layout.spinner_row, list);
        memadapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerService.setAdapter(memadapter);
        if (spinnerService.getItemAtPosition(0) != null) {
            serv = (FeedbackServices)
                    spinnerService.getItemAtPosition(0);
        }
    }

}
