/*
 * Shows the signed-in user's card details, lets the user edit the company and email fields, and
 * sends the change back to the web service. onStart points the shared RestService URL at the fetch
 * endpoint and requests the card by user key. Every reply arrives in onTaskComplete, which picks a
 * path from the keys in the JSON: it fills the form, stores a clinic list, or reports an update
 * result. Static flags shared by all instances decide whether a restart fetches again, and the
 * etedit flag lets an update go out only after a user edit. The loaded card is also published to
 * HospitalApplication so other screens can read it.
 */
package com.ralvatro.asterams;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvatro.asterams.utils.HospitalCrdClnks;
import com.ralvatro.asterams.utils.HospitalCrdDet;
import com.ralvatro.asterams.utils.RestService;
import com.ralvatro.asterams.utils.RestService.AsyncTaskCompleteListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class HospitalCardActivity extends AppCompatActivity implements AsyncTaskCompleteListener<JSONObject> {

    private static final String TAG = HospitalCardActivity.class.getName();

    public static AsyncTaskCompleteListener<JSONObject> callback;
    /**
     * Built once, when the class is initialised, from the base URL in HospitalApplication, so it
     * depends on the application's onCreate having run first. Each request appends its own
     * operation name.
     */
    private static final String url = HospitalApplication.getUrl() + "AsterCrdService.svc/";
    private static HospitalCrdDet astercard;
    private ProgressDialog dialog;
    /**
     * Both flags are static, so they keep their values across instances of this activity until
     * onDestroy resets them.
     */
    private static boolean isPopulated = false;
    private static boolean isPaused = false;
    private Gson gson;
    private List<HospitalCrdClnks> clinics = new ArrayList<HospitalCrdClnks>();
    private EditText etUser;
    private EditText etClub;
    private EditText etCompany;
    private EditText etMobile;
    private EditText etEmail;
    /**
     * Set to true when the user edits the email or company field; populateFields clears it after
     * filling the form.
     */
    boolean etedit=false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aster_card);
        gson = new Gson();
        initializeViews();
        editTextListeners();

    }

    protected void onDestroy() {
        super.onDestroy();
        isPaused = false;
        isPopulated = false;
    }

    protected void onStart() {
        super.onStart();

        // Fetches again unless the form is already filled and the activity is coming back from a
        // pause. For example, after a first load, opening another screen calls onPause and sets
        // isPaused to true. Coming back calls onStart before onResume, so isPopulated and isPaused
        // are both true and no request is made.
        if (!isPopulated || !isPaused) {
            // RestService reads its URL from shared static state, so it must be set before each
            // request; the update path sets a different one.
            RestService.setURL(url + "AstrCard");
            if (HospitalApplication.getLoginUser() != null) {
                invokeService(HospitalApplication.getLoginUser().UsrPK);

            }
        }
    }

    protected void onResume() {
        super.onResume();
        isPaused = false;

    }

    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    public void OnAsterButtonClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_update) {
            // The card must have come in before it can be updated.
            if (etedit && astercard != null) {
                // Only the company and email are copied into the loaded card; every other field
                // keeps the value the server sent.
                if (isEmailValid(etEmail.getText().toString())) {
                                astercard.Company = etCompany.getText().toString();
                                astercard.Email = etEmail.getText().toString();
                                HospitalApplication.setAsterCarddet(astercard);
                                // The card is published first because invokeserviceupdcard
                                // serialises the copy held by HospitalApplication, not the local
                                // field.
                                RestService.setURL(url + "AstrCardUpdt");
                                invokeserviceupdcard();

                } else {
                    Toast("Not a Valid Email", Toast.LENGTH_SHORT);
                }
            } else {
                Toast("Nothing To Update", Toast.LENGTH_SHORT);
            }
        }
    }

    private void invokeService(String userId) {

        // Sends an object whose id is the user key to whatever URL RestService holds at that
        // moment; the reply comes back through onTaskComplete.
        JSONObject params = new JSONObject();
        try {
            params.put("id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (HospitalApplication.isOnline()) {
            showProgressDialog(1);
            new RestService(this, this).execute(params);
        } else {
            Toast("Check your Internet Connection", Toast.LENGTH_SHORT);

        }
    }

    protected void onStop() {
        super.onStop();

    }

    private void initializeViews() {
        etMobile = (EditText) findViewById(R.id.etMobile);
        etCompany = (EditText) findViewById(R.id.etCompany);
        etClub = (EditText) findViewById(R.id.etClub);
        etUser = (EditText) findViewById(R.id.etUser);
        etEmail = (EditText) findViewById(R.id.etEmail);
    }

    public void invokeserviceupdcard() {

        JSONObject json = new JSONObject();
        try {
            // data starts as an empty string. If the Gson output cannot be turned into a
            // JSONObject, or serialising overflows the stack, the request is still sent with that
            // empty value.
            json.put("data", "");
            String jsonString = gson.toJson(HospitalApplication.getAsterCarddet());
            JSONObject jObject = new JSONObject(jsonString);
            json.put("data", jObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        catch (StackOverflowError e) {
            e.printStackTrace();
        }
        if (HospitalApplication.isOnline()) {
            showProgressDialog(1);
            new RestService(this, this).execute(json);
        } else {
            Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
        }

    }

    private void Toast(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    @Override
    public void onTaskComplete(JSONObject json) {
        showProgressDialog(0);
        if (json == null) {
            Toast("Error while fetching from server,Try Again Later!", Toast.LENGTH_LONG);
            showProgressDialog(0);
            finish();
        } else {
            if (json.has("Error")) {
                Toast("Error in Connection,try again later!", Toast.LENGTH_LONG);
                showProgressDialog(0);
                finish();
            } else {
                // Keys are checked in this order: update result, then clinic list. Any other reply
                // is taken to be the card itself.
                if (json.has("AstrCardUpdtResult")) {
                    try {
                        String sJson = json.getString("AstrCardUpdtResult");
                        // Success is a substring test, so any result text containing true counts.
                        // On failure the screen stays open so the user can try again.
                        if (sJson.contains("true")) {
                            Toast("Aster Card Updated", Toast.LENGTH_LONG);
                            finish();
                        } else {
                            Toast("Error Updating Card", Toast.LENGTH_LONG);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (json.has("AstrCardClnksResult")) {
                    try {
                        deserializeClinicJson(json.getJSONArray("AstrCardClnksResult"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    deserializeJson(json);
                }

            }
        }
    }

    /**
     * Sign-out clears the saved user name and password in the default preferences and the LOGGEDIN
     * flag in the application's own preferences, then kills the app's process, so nothing after it
     * runs. When no one is logged in, the item is consumed and nothing happens.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.signstatus: {
                if (HospitalApplication.isLOGGEDIN()) {
                    SharedPreferences mprefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    SharedPreferences.Editor edit = mprefs.edit();
                    edit.putString("etuser", "");
                    edit.putString("etpass", "");
                    edit.commit();
                    HospitalApplication.setLOGGEDIN(false);
                    android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
                }
            }
                ;
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        if (HospitalApplication.isLOGGEDIN()) {
            // Retitles the first item of the inflated menu when a login session is stored.
            menu.getItem(0).setTitle("Sign Out");
        }
        return true;
    }

    private void deserializeClinicJson(JSONArray json) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // HospitalCrdClnks objects rather than plain maps.
        Type type = new TypeToken<List<HospitalCrdClnks>>() {
        }.getType();
        clinics = gson.fromJson(json.toString(), type);
        for (HospitalCrdClnks clinic : clinics) {
            String b = clinic.ClinkName;
        }
        // Replaces the app-wide linked clinic list with the newly parsed one.
        HospitalApplication.setLinkedclinics(clinics);

    }

    private void deserializeJson(JSONObject json) {
        // The whole reply object is mapped onto the card; any field with no matching key keeps its
        // default value.
        astercard = gson.fromJson(json.toString(), HospitalCrdDet.class);
        if (astercard != null) {
            populateFields();
            HospitalApplication.setAsterCarddet(astercard);
        } else {
            Toast("An Error Occured during connection!", Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public static boolean isEmailValid(String email) {
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Mode 1 opens a new dialog that the back key can cancel but a touch outside cannot. Mode 0
     * hides the dialog if it is showing and needs one created by an earlier mode 1 call. Any other
     * value does nothing.
     */
    private void showProgressDialog(int mode) {
        switch (mode) {
            case 1:
                dialog = ProgressDialog.show(HospitalCardActivity.this, "", "Please wait..", false, true);
                dialog.setCanceledOnTouchOutside(false);
                break;
            case 0:
                if (dialog.isShowing())
                    dialog.cancel();
                break;
        }
    }

    private void populateFields() {
        if (astercard != null) {
            etUser.setText(astercard.Uname);
            etClub.setText(astercard.ClubNo);
            etCompany.setText(astercard.Company);
            etMobile.setText(astercard.Mobile);
            etEmail.setText(astercard.Email);
            // Cleared after the setText calls because each of them fires the TextWatchers, which
            // would otherwise mark the untouched form as edited.
            etedit=false;
            // Marks the form as filled, so a restart after a pause skips the fetch.
            isPopulated = true;
        }
    }

    /**
     * Only the email and company fields are watched because they are the only fields the update
     * copies into the card.
     */
    private void editTextListeners(){
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
            @Override
            public void afterTextChanged(Editable arg0) {
                etedit=true;
            }
        });
        etCompany.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
            @Override
            public void afterTextChanged(Editable arg0) {
                etedit=true;
            }
        });
    }

}
