/*
 * Runs account activation for a link whose "APK" query parameter identifies the pending
 * application. onCreate sends an encoded form of that parameter to the BeforeActvate service, and
 * the reply pre-fills club number, name, mobile and email and stores aplpk. The Activate button
 * validates the form, checks that the passwords match and posts a "Card" object, with that aplpk,
 * to the Activate service. Both requests report to the same onTaskComplete, which tells the
 * replies apart by their result key. A progress dialog is shown before each request and cancelled
 * when each reply arrives.
 */
package com.ralvatro.asterams;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.ralvatro.asterams.utils.Encript_Key;
import com.ralvatro.asterams.utils.RestService;
import com.ralvatro.asterams.utils.StringEncript;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivateActivity extends AppCompatActivity implements
        RestService.AsyncTaskCompleteListener<JSONObject> {
    EditText Name, Emailk, Mobnum, ClubNo, OTPKey, UserName, Password,
            ConfirmPassword;
    /**
     * Trimmed copies of the form fields, refreshed by getAllDetails on every Activate tap and then
     * read by the validation chain and JsonParsing.
     */
    String name, email, mobnum, clubNo, otpKey, userName, password,
            confirmPassword;
    /**
     * Result of the latest passwordCheck; it is reassigned on every check, so an earlier mismatch
     * never blocks a later, matching attempt.
     */
    boolean status = false;
    /**
     * aplpk comes from the BeforeActvate reply and is echoed back in the Activate request;
     * docstatus keeps the Activate reply text for onCreateDialog to display.
     */
    public String aplpk, docstatus;
    List<NameValuePair> keyValuePairs;
    Encript_Key specialCharacters;
    LinearLayout submit;
    private static final int RESULT_DIALOG = 100;
    private static final int RESULT_DIALOG_TRUE = 258;
    /**
     * Evaluated once, when the class is initialised, so both service calls use the base URL as it
     * was at that moment.
     */
    private static final String url = HospitalApplication.getUrl()
            + "ActivateService.svc/";
    private Gson gson;
    private JSONObject activationSlot;
    /**
     * The screen's own, so a show and a later hide reach the same dialog. Each show replaces the
     * reference held here.
     */
    private ProgressDialog dialog;
    String urldata = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activate);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.new_actoinbar, null);
        actionBar.setCustomView(v);
        final Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        // The raw application key, read later by callservice.
        urldata = data.getQueryParameter("APK");
        callservice();
        gson = new Gson();
        Name = (EditText) findViewById(R.id.ednametxt);
        Emailk = (EditText) findViewById(R.id.ed_atv_email);
        Mobnum = (EditText) findViewById(R.id.ed_atv_mobno);
        ClubNo = (EditText) findViewById(R.id.clubnumber);
        OTPKey = (EditText) findViewById(R.id.activationkey);
        UserName = (EditText) findViewById(R.id.username);
        Password = (EditText) findViewById(R.id.password);
        ConfirmPassword = (EditText) findViewById(R.id.confirmpassword);
        activate = (Button) findViewById(R.id.activate);
        cancl = (Button) findViewById(R.id.cancel);
        // Checks club number, activation key, user name, password and confirm password in that
        // order; the first empty one gets focus, an implicit soft keyboard and a toast. Name,
        // email and mobile are sent as they are and are never checked.
        activate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getAllDetails();
                if (clubNo != null && clubNo.length() > 0) {
                    if (otpKey != null && otpKey.length() > 0) {
                        if (userName != null && userName.length() > 0) {
                            if (password != null && password.length() > 0) {
                                if (confirmPassword != null
                                        && confirmPassword.length() > 0) {
                                    // The request is sent only when passwordCheck has just set
                                    // status to true; on a mismatch passwordCheck has already
                                    // shown its toast.
                                    passwordCheck();
                                    if (status) {
                                        JsonParsing();
                                    }
                                } else {
                                    ConfirmPassword.requestFocus();
                                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    mgr.showSoftInput(ConfirmPassword,
                                            InputMethodManager.SHOW_IMPLICIT);
                                    Toast.makeText(getApplicationContext(),
                                            "Please Enter Confirm Password",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Password.requestFocus();
                                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                mgr.showSoftInput(Password,
                                        InputMethodManager.SHOW_IMPLICIT);
                                Toast.makeText(getApplicationContext(),
                                        "Please Enter Password",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            UserName.requestFocus();
                            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            mgr.showSoftInput(UserName,
                                    InputMethodManager.SHOW_IMPLICIT);
                            Toast.makeText(getApplicationContext(),
                                    "Please Enter User Name",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        OTPKey.requestFocus();
                        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.showSoftInput(OTPKey,
                                InputMethodManager.SHOW_IMPLICIT);
                        Toast.makeText(getApplicationContext(),
                                "Please Enter Activation Key",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ClubNo.requestFocus();
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.showSoftInput(ClubNo,
                            InputMethodManager.SHOW_IMPLICIT);
                    Toast.makeText(getApplicationContext(),
                            "Please Enter Aster Club No", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        // Opens the main screen and finishes this one, so Back does not return to the activation
        // form.
        cancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ActivateActivity.this,
                        MainActivity.class);
                startActivity(intent);
                ActivateActivity.this.finish();
            }
        });
    }

    /**
     * Requests the pre-fill data; its reply comes back through onTaskComplete under
     * "BeforeActvateResult".
     */
    public void callservice() {
        // calling the BeforeActive Service
        JSONObject requestBody = new JSONObject();
        activationSlot = null;
        activationSlot = new JSONObject();
        StringEncript encpt = new StringEncript();
        try {
            String urldata = this.urldata;
            // Every space is turned into '+' before encoding, e.g. "ab c" becomes "ab+c".
            if(urldata.contains(" ")){
                urldata=urldata.replace(" ","+");
            }
            String APKTEXT = encpt.GetEncodedstring(urldata);

            System.out.println("aaaa" + APKTEXT);
            requestBody.put("AplPk", APKTEXT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The target is set through a static setter on RestService, so it has to be set right
        // before each execute for the request to go to the intended method.
        RestService.setURL(url + "BeforeActvate");
        // When offline, no request and no dialog are started, so the form stays unfilled and aplpk
        // stays null.
        if (HospitalApplication.isOnline()) {
            showProgressDialog(1);
            new RestService(ActivateActivity.this, ActivateActivity.this)
                    .execute(requestBody);
        } else {
            Toast.makeText(getApplicationContext(),
                    "Check Your Internet Connection", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Wraps the eight account fields in a "Card" object and posts it to Activate; the reply is
     * handled by slotcustommessage.
     */
    private void JsonParsing() {
        JSONObject card = new JSONObject();
        activationSlot = null;
        activationSlot = new JSONObject();
        try {
            card.put("UsrName", name);
            card.put("UsrEmail", email);
            card.put("MobileNo", mobnum);
            card.put("CdmPrimaryCardNo", clubNo);
            card.put("CdmKey", otpKey);
            // If the BeforeActvate reply never arrived, aplpk is null, and org.json drops a key
            // whose value is null, so "AplPk" is then missing from the request.
            card.put("AplPk", aplpk);
            card.put("UsrId", userName);
            card.put("UsrPassword", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            activationSlot.put("Card", card);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RestService.setURL(url + "Activate");
        if (HospitalApplication.isOnline()) {
            showProgressDialog(1);
            new RestService(ActivateActivity.this, ActivateActivity.this)
                    .execute(activationSlot);
        } else {
            Toast.makeText(getApplicationContext(),
                    "Check Your Internet Connection", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 0 hides the dialog if it is showing; 1 shows a new one; any other value does nothing.
     */
    private void showProgressDialog(int value) {
        if (0 == value) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        } else if (1 == value) {
            // The fourth and fifth arguments make the dialog non-indeterminate and cancelable with
            // Back, while the next line stops a touch outside it from dismissing it.
            dialog = ProgressDialog.show(this, "", "Please wait..", false, true);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                ActivateActivity.this.finish();
                return true;

            // When signed in, this blanks the stored "etuser" and "etpass" values, clears the
            // logged-in flag and kills the app process; when signed out, it only consumes the
            // event.
            case R.id.signstatus:
                if (HospitalApplication.isLOGGEDIN()) {
                    SharedPreferences settings = PreferenceManager
                            .getDefaultSharedPreferences(getBaseContext());
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("etuser", "");
                    editor.putString("etpass", "");
                    // commit writes synchronously, so the blanked credentials are stored before
                    // the process is killed on the next line.
                    editor.commit();
                    HospitalApplication.setLOGGEDIN(false);
                    android.os.Process
                            .sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The menu is inflated only when signed in, and its first item is retitled "Sign Out";
     * otherwise an empty menu is still reported as shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (HospitalApplication.isLOGGEDIN()) {
            getMenuInflater().inflate(R.menu.menu, menu);
            menu.getItem(0).setTitle("Sign Out");
        }
        return true;
    }

    /**
     * Trimming means a field holding only spaces counts as empty, and "abc " and "abc" are treated
     * as the same password.
     */
    private void getAllDetails() {
        name = Name.getText().toString().trim();
        email = Emailk.getText().toString().trim();
        mobnum = Mobnum.getText().toString().trim();
        clubNo = ClubNo.getText().toString().trim();
        otpKey = OTPKey.getText().toString().trim();
        userName = UserName.getText().toString().trim();
        password = Password.getText().toString().trim();
        confirmPassword = ConfirmPassword.getText().toString().trim();
    }

    /**
     * Case-sensitive comparison of the trimmed values; password and confirmPassword are non-null
     * here because getAllDetails has just assigned them.
     */
    private void passwordCheck() {
        if (password.equals(confirmPassword)) {
            status = true;
        } else {
            status = false;
            Toast.makeText(getApplicationContext(),
                    "Passwords Are Not Matching", Toast.LENGTH_SHORT).show();
        }
    }
    Button activate, cancl;

    /**
     * A null reply or one containing "Error" shows a toast and closes the screen; "Error" is
     * checked before the result keys, so a reply carrying both is treated as a failure. A reply
     * with neither known key only hides the dialog.
     */
    @Override
    public void onTaskComplete(JSONObject results) {
        showProgressDialog(0);
        if (results == null) {
            Toast.makeText(getApplicationContext(),
                    "Error while fetching from server,try again later!",
                    Toast.LENGTH_LONG).show();
            ActivateActivity.this.finish();

        } else if(results.has("Error")){
            Toast.makeText(getApplicationContext(),
                    "Error in Connection,try again later!",
                    Toast.LENGTH_LONG).show();
            ActivateActivity.this.finish();
        }
        else if (results.has("ActivateResult")) {
            slotcustommessage(results);

        } else if (results.has("BeforeActvateResult")) {
            beforeActivate(results);
        }

    }

    private void beforeActivate(JSONObject results) {
        // filling the form from the BeforeActvate service result
        JSONArray resultArray;
        try {
            resultArray = results.getJSONArray("BeforeActvateResult");
            // null check for the result set
            if (resultArray != null) {
                // adding the JSON datas
                JSONObject item = resultArray.getJSONObject(0);
                // Only the first array element is used; an empty array or a missing field throws
                // JSONException, which is only logged, and any fields set before the failure keep
                // their values.
                ClubNo.setText(item.getString("CdmPrimaryCardNo"));
                aplpk = item.getString("AplPk");
                Name.setText(item.getString("AplName"));
                Mobnum.setText(item.getString("AplMobile"));
                Emailk.setText(item.getString("AplEmail"));
            } else {
                Toast.makeText(getApplicationContext(),
                        "No data for Activate", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Matches the reply text against two fixed phrases, ignoring case: success opens
     * RESULT_DIALOG_TRUE and "already activated" opens RESULT_DIALOG. Both dialogs close the
     * screen when Ok is pressed.
     */
    private void slotcustommessage(JSONObject results) {
        try {
            docstatus = results
                    .getString("ActivateResult");
            if (docstatus
                    .equalsIgnoreCase("You have successfully created the new account")) {
                showDialog(RESULT_DIALOG_TRUE);
            } else if (docstatus.equalsIgnoreCase("Account already activated")) {
                showDialog(RESULT_DIALOG);
            } else {
                // Any other reply text is shown as a toast and the form stays open for another
                // try.
                Toast.makeText(getApplicationContext(), docstatus,
                        Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds both dialogs the same way, from the custom layout with docstatus as the body text;
     * only the id differs. The activity creates a managed dialog once per id, so a later
     * showDialog with the same id reuses it instead of calling this again.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Create your dialog instance.
        AlertDialog dialog = null;
        switch (id) {
            case RESULT_DIALOG:
                View dialogView = LayoutInflater.from(this).inflate(
                        R.layout.custom_dialogue, null);
                TextView title = (TextView) dialogView
                        .findViewById(R.id.dialogue_head_text);
                title.setText("Aster Apps");
                TextView content = (TextView) dialogView
                        .findViewById(R.id.dialogue_text);
                content.setText(docstatus);
                dialog = new AlertDialog.Builder(this)
                        .setView(dialogView)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        ActivateActivity.this.finish();
                                    }
                                }).create();
                break;
            case RESULT_DIALOG_TRUE:
                View successView = LayoutInflater.from(this).inflate(
                        R.layout.custom_dialogue, null);
                TextView successTitle = (TextView) successView
                        .findViewById(R.id.dialogue_head_text);
                successTitle.setText("Aster Apps");
                TextView successContent = (TextView) successView
                        .findViewById(R.id.dialogue_text);
                successContent.setText(docstatus);
                dialog = new AlertDialog.Builder(this)
                        .setView(successView)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        ActivateActivity.this.finish();
                                    }
                                }).create();

                break;
        }

        // Null for any id other than the two handled here.
        return dialog;
    }
}
