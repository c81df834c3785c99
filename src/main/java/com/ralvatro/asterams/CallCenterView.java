/*
 * Runs the call-center screen where an agent enters a patient's name and mobile number and picks a
 * clinic through cascading spinners (facility type, then department, then clinic) that are filled
 * from REST services. Each request goes through RestService, and every reply comes back to
 * onTaskComplete, which routes it by the keys in the reply JSON to the matching deserializer and
 * then to SetFieldValues. A selection in one spinner sends the request that fills the next
 * spinner. On submit the number is checked against the blacklist service: a "0" reply opens
 * ViewDoctorsActivity directly, and any other reply first shows a warning dialog whose Continue
 * button opens the same screen. Static flags shared with the lifecycle methods track loading and
 * pause state.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvatro.asterams.utils.Clnks;
import com.ralvatro.asterams.utils.Department;
import com.ralvatro.asterams.utils.Filter;
import com.ralvatro.asterams.utils.HospitalCrdMembrs;
import com.ralvatro.asterams.utils.LoginData;
import com.ralvatro.asterams.utils.RestService;
import com.ralvatro.asterams.utils.SpinClincAdapter;
import com.ralvatro.asterams.utils.SpinDeptAdapter;
import com.ralvatro.asterams.utils.SpinMemAdapter;
import com.ralvatro.asterams.utils.SpinnerData;
import com.ralvatro.asterams.utils.SpinnerDataAdapter;
import com.ralvatro.asterams.utils.string_res.ClientResources;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the RestService completion callback, so every request this screen sends delivers its
 * JSON result to onTaskComplete.
 */
public class CallCenterView extends AppCompatActivity implements RestService.AsyncTaskCompleteListener<JSONObject> {

    private final static String TAG = BookAppointmentActivity.class.getName();
    /**
     * Service base URLs are built once, when the class loads, from the application base URL. The
     * department and blacklist requests append their operation names to the appointment-booking
     * base.
     */
    private static final String url = HospitalApplication.getUrl() + "AsterCrdService.svc/";
    private static final String urlapt = HospitalApplication.getUrl() + "ApnmntBookService.svc/";
    /**
     * Dialog id passed to showDialog when the patient is blacklisted and matched in onCreateDialog
     * to build the warning dialog.
     */
    private static final int RESULT_DIALOG = 254;
    /**
     * These flags are static, so they outlive one instance, and initializeViews and onDestroy
     * reset them. clinicspin is true only while a real clinic, not the placeholder, is selected,
     * and it gates onButtonClick. allspinnersloaded is set once the clinic list is bound, and from
     * then on onStart stops requesting the initial population.
     */
    private static boolean deptspin, clinicspin, allspinnersloaded;
    /**
     * Set in onPause and cleared in onResume and onDestroy, so onStart skips initialpopulation
     * when the activity only comes back from a pause.
     */
    private static boolean isPaused = false;
    /**
     * The single progress dialog shared by showProgressDialog: type 1 creates and shows it, and
     * type 0 cancels it if it is showing.
     */
    private static ProgressDialog dialog;
    private static LoginData loginUser;
    /**
     * Holds the raw IsBlackListedResult string from the last blacklist reply.
     */
    private static String status;
    private static boolean memspin;
    /**
     * Lists deserialized from the service replies. SetFieldValues inserts a placeholder at index 0
     * of each, so spinner positions index these lists directly.
     */
    private List<Clnks> filteredcliniclist;
    private List<Department> deptlist;
    private List<HospitalCrdMembrs> cardmems;
    private Clnks clinic;
    private Department dept;
    private HospitalCrdMembrs member;
    private SpinClincAdapter clinicadapter;
    private SpinDeptAdapter depadapter;
    private EditText p_name, p_mobnum;
    private Gson gson;
    /**
     * Filled from the input fields, trimmed, at each button click. They are reused later, when the
     * asynchronous blacklist reply arrives, to build the extras for ViewDoctorsActivity.
     */
    private String patient_name = "", patient_mobnum = "";
    private SpinMemAdapter memadapter;
    private Spinner spclinics;
    /**
     * Reused first as the blacklist request body and then as the payload handed to
     * ViewDoctorsActivity.
     */
    JSONObject jobj;
    ClientResources clientResources;
    Filter filter;
    TextView tv_facility,tv_facilityType;
    Spinner spdepts;
    Spinner sp_facility;
    private List<SpinnerData> facilitylist;
    String selectFtype;
    SpinnerData facility;
    SpinnerDataAdapter spinnerDataAdapter;
    String select_Facility;
    /**
     * Chooses which request GetFieldValues sends and which list SetFieldValues binds. Its order
     * matches the spinner cascade.
     */
    private enum ControlEnum {
        FACILITYTYPE, DEPARMENT, CLINIC

    }

    TextView tv_phone;
    /**
     * Phone length from the client configuration. It caps typing through an input filter, and
     * onButtonClick requires exactly this many characters.
     */
    int ph_length;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initializeViews runs before spinnerListeners so that the spinners exist when listeners
        // are attached. Through hideViews it also sends the first data request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_center_view);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater actionBarinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View titleView = actionBarinflater.inflate(R.layout.new_actoinbar, null);
        actionBar.setCustomView(titleView);
        initializeViews();
        gson = new Gson();
        loginUser = HospitalApplication.getLoginUser();
        filter = HospitalApplication.getFilter();
        spinnerListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }


    /**
     * Home closes the screen. Sign-out applies only when logged in: it blanks the stored "etuser"
     * and "etpass" values, clears the login flag and returns to MainActivity with the activities
     * above it cleared. The item is reported as handled either way.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.signstatus:
                if (HospitalApplication.isLOGGEDIN()) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("etuser", "");
                    editor.putString("etpass", "");
                    // commit writes synchronously, so the blanked credentials are stored before
                    // MainActivity starts.
                    editor.commit();
                    HospitalApplication.setLOGGEDIN(false);
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The booking menu is inflated only for a logged-in user, and its first item is retitled
        // "Sign Out". Returning true still shows the empty menu when logged out.
        if (HospitalApplication.isLOGGEDIN()) {
            getMenuInflater().inflate(R.menu.menu_booking, menu);
            if (HospitalApplication.isLOGGEDIN())
                menu.getItem(0).setTitle("Sign Out");
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The initial population is requested only when the spinners are not fully loaded and the
        // activity is not resuming from a pause.
        if (!allspinnersloaded) {
            if (!isPaused) {
                initialpopulation();
            }
        }
    }

    /**
     * Returns to MainActivity, clearing the activities above it, and finishes this screen.
     */
    public void homeButtom(View view) {

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void initialpopulation() {
        // Needs a logged-in user. Without one, nothing is requested here.
        if (loginUser != null) {
            setFacilitySpinner(loginUser.UsrPK);
        }

    }

    private void setFacilitySpinner(String usrPk) {
    }


    @Override
    protected void onDestroy() {
        // Resets the static flags so the next instance of the screen starts its loading sequence
        // from scratch.
        allspinnersloaded = false;
        isPaused = false;
        super.onDestroy();
    }

    private void initializeViews() {
        // Clears the static loading flags before binding views, because earlier instances may have
        // left them set.
        deptspin = false;
        clinicspin = false;
        allspinnersloaded = false;
        p_name = (EditText) findViewById(R.id.patient_name);
        p_mobnum = (EditText) findViewById(R.id.phone_num);
        spclinics = (Spinner) findViewById(R.id.ccsp_clinics);
        sp_facility=(Spinner)findViewById(R.id.sp_facility);
        spdepts = (Spinner) findViewById(R.id.sp_depts);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_facility = (TextView) findViewById(R.id.tv_facility);
        // The label shows "+" followed by the configured phone code, so a code of "44" produces
        // "Mobile No +44".
        tv_phone.setText("Mobile No +" + HospitalApplication.getClientResources().getConfigRes().getPhoneCode());
        tv_facility.setText(HospitalApplication.getClientResources().getLabelRes().getFacility());


        // Integer.parseInt throws NumberFormatException if the configured maximum length is not
        // numeric, and this happens during onCreate.
        ph_length = Integer.parseInt(HospitalApplication.getClientResources().getConfigRes().getPhNoMaxLength());
        select_Facility = "Select " + HospitalApplication.getClientResources().getLabelRes().getSelectFacility();
        // The length filter only caps input. A shorter number is still typed freely and is
        // rejected later in onButtonClick.
        p_mobnum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ph_length)});

        tv_facilityType=(TextView)findViewById(R.id.tv_facility_type);

        tv_facilityType.setText(HospitalApplication.getClientResources().getLabelRes().getFacilityType());



        // Becomes the label of the placeholder facility entry that SetFieldValues inserts at index
        // 0.
        selectFtype="All";
        hideViews();
    }

    private void hideViews() {

        // When the configuration hides facility types ("0"), the facility views are removed and
        // departments load straight away. Otherwise facility types load first, and the department
        // request follows from the facility selection listener.
        if(HospitalApplication.getClientResources().getConfigRes().getShowFecilityType().equals("0")){
            sp_facility.setVisibility(View.GONE);
            tv_facilityType.setVisibility(View.GONE);

            GetFieldValues(ControlEnum.DEPARMENT);
        }else {
            GetFieldValues(ControlEnum.FACILITYTYPE);
        }
    }

    private void Toast(String alert, int length) {
        Toast.makeText(this, alert, length).show();
    }

    private void GetFieldValues(ControlEnum field) {

        // Every branch sets the static RestService URL immediately before executing, so each
        // request uses the URL set just before it. When offline, only a toast is shown and nothing
        // is sent.
        switch (field) {
            case FACILITYTYPE:
                // The facility list request carries no body.
                RestService.setURL(HospitalApplication.getUrl() + "CommonService.svc/BindFacilityList");
                if (HospitalApplication.isOnline())
                    new RestService(this, this).execute((JSONObject) null);
                else {
                    Toast.makeText(getApplicationContext(), "Check your Internet Connection", Toast.LENGTH_LONG).show();
                }
                break;
            case DEPARMENT:

                RestService.setURL(urlapt + "DeparmentFitr");
                JSONObject dep = new JSONObject();
                JSONObject value = new JSONObject();
                try {

                    // Each filter is sent as "0" when the configuration hides it, and otherwise as
                    // the key from the shared Filter or from the selected facility.
                    if(HospitalApplication.getClientResources().getConfigRes().getShowArea().equals("0"))
                        dep.put("AreaPK", "0");
                    else
                        dep.put("AreaPK", filter.getKey_area());

                    if(HospitalApplication.getClientResources().getConfigRes().getShowCity().equals("0"))
                        dep.put("CityPK", "0");
                    else
                        dep.put("CityPK", filter.getKey_city());

                    // DptPK is always "0" here, so the reply lists departments without restricting
                    // to one department.
                    dep.put("DptPK", "0");

                    if(HospitalApplication.getClientResources().getConfigRes().getShowFecilityType().equals("0"))
                        dep.put("FltyPK", "0");
                    else
                        dep.put("FltyPK", facility.getKey());

                    // The service expects the filter object nested under "dpfl".
                    value.put("dpfl", dep);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (HospitalApplication.isOnline()) {
                    new RestService(this, this).execute(value);
                } else {
                    Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
                }
                break;
            case CLINIC:
                // The clinic request combines the logged-in user, the selected department and the
                // same area, city and facility-type filters. Note the key spellings "cityPK" and
                // "FlyPK".
                RestService.setURL(HospitalApplication.getUrl() + "FindDocService.svc/BindClinicList");
                JSONObject clo = new JSONObject();
                try {

                    clo.put("UsrPk", loginUser.UsrPK);
                        // The placeholder "Select Department" entry has a null id, so choosing it
                        // sends DptPk "0".
                        if (dept.DepId != null)
                            clo.put("DptPk", dept.DepId);
                        else
                            clo.put("DptPk", "0");

                    if(HospitalApplication.getClientResources().getConfigRes().getShowCity().equals("0"))
                        clo.put("cityPK", "0");
                    else
                        clo.put("cityPK", filter.getKey_city());

                    if(HospitalApplication.getClientResources().getConfigRes().getShowArea().equals("0"))
                        clo.put("AreaPK", "0");
                    else
                        clo.put("AreaPK", filter.getKey_area());

                    if(HospitalApplication.getClientResources().getConfigRes().getShowFecilityType().equals("0"))
                        clo.put("FlyPK", "0");
                    else
                        clo.put("FlyPK", facility.getKey());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (HospitalApplication.isOnline())
                    new RestService(this, this).execute(clo);
                else
                    Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
                break;

        }
    }

    private void SetFieldValues(ControlEnum field) {
        // Each case inserts a placeholder at index 0 and binds a fresh adapter. The selection
        // listeners in spinnerListeners react to the resulting selection and continue the cascade.
        switch (field) {
            case FACILITYTYPE:

                // The facility placeholder has a null key and is labelled with selectFtype
                // ("All"). It becomes the initial facility selection.
                SpinnerData spinnerData=new SpinnerData(null,selectFtype);
                facilitylist.add(0,spinnerData);
                 spinnerDataAdapter = new SpinnerDataAdapter(this, R.layout.spinner_row,
                        facilitylist);
                sp_facility.setAdapter(spinnerDataAdapter);
                if (sp_facility.getItemAtPosition(0) != null)
                {
                    facility = (SpinnerData) sp_facility.getItemAtPosition(0);
                }

                break;

            case DEPARMENT:
                Department def = new Department(null, "Select Department");
                deptlist.add(0, def);
                depadapter = new SpinDeptAdapter(this, R.layout.spinner_row, deptlist);
                spdepts.setAdapter(depadapter);
                DeptLoaded = true;
                break;
            case CLINIC:
                // The clinic placeholder uses id "0" and the same "Select ..." label as
                // select_Facility, which lets the clinic listener recognise it by name.
                Clnks cc = new Clnks("0", "Select " + HospitalApplication.getClientResources().getLabelRes().getSelectFacility()
                        );
                filteredcliniclist.add(0, cc);
                clinicadapter = new SpinClincAdapter(this, R.layout.spinner_row, filteredcliniclist);
                spclinics.setAdapter(clinicadapter);
                if (spclinics.getItemAtPosition(0) != null)
                    clinic = (Clnks) spclinics.getItemAtPosition(0);
                // Marks loading complete only after the clinic list is bound. onButtonClick
                // refuses to proceed until this is set, and onStart stops reloading.
                allspinnersloaded = true;
                break;

        }


    }

    @Override
    public void onTaskComplete(JSONObject result) {
        // The progress dialog is cancelled first, whatever the reply. A null result shows a toast
        // and closes the screen, and an "Error" key closes it silently.
        showProgressDialog(0);
        if (result == null) {
            Toast("Error while fetching from server,try again later!", Toast.LENGTH_LONG);
            showProgressDialog(0);
            finish();
        } else if (result.has("Error")) {
            showProgressDialog(0);
            finish();
        } else if (result.has("IsBlackListedResult")) {
            deserializeJson(result);
        } else {
            // For any other reply, every top-level key is handed to deserializeJSON, which matches
            // operation result names such as "DeparmentFitrResult".
            JSONArray array = result.names();
            if (!array.isNull(0)) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        deserializeJSON(array.getString(i), result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void deserializeJson(JSONObject result) {

        try {
            status = result.getString("IsBlackListedResult");
            if (!status.equals("0")) {
                showDialog(RESULT_DIALOG);

            } else if (status.contains("0")) {

                Intent intent = new Intent(this, ViewDoctorsActivity.class);
                intent.putExtra("Department", dept.DepName);
                intent.putExtra("Clinic", clinic.ClName);
                intent.putExtra("ClinicID", clinic.CLID);
                intent.putExtra("Pname", patient_name);
                intent.putExtra("Pmob", patient_mobnum);
                // Builds the same payload as the dialog's Continue button, with isContinue "1".
                // Unlike that path, this one leaves the current screen open.
                jobj = new JSONObject();
                try {
                    jobj.put("UsrPK", loginUser.UsrPK);
                    jobj.put("Pname", patient_name);
                    jobj.put("Pmob", patient_mobnum);
                    jobj.put("phcode", HospitalApplication.getClientResources().getConfigRes().getPhoneCode());
                    jobj.put("Cid", clinic.CLID);
                    jobj.put("Did", dept.DepId);
                    jobj.put("isContinue", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("jobj", jobj.toString());
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    boolean DeptLoaded = false;

    /**
     * Handles one reply key at a time. Gson uses a TypeToken so the JSON array text becomes a
     * typed List of the matching model class.
     */
    private void deserializeJSON(String key, JSONObject data) {
        try {
            Type type;
            if (key.equals("Error")) {
                Toast("Error in Connection", Toast.LENGTH_LONG);
            } else if (key.equals("BindFacilityListResult")) {
                type = new TypeToken<List<SpinnerData>>() {
                }.getType();

                JSONArray jsonArray = data.getJSONArray("BindFacilityListResult");
                // JSONArray.isNull returns true for a missing index, so an empty facility array
                // takes the else branch and shows a toast instead of binding.
                if (!jsonArray.isNull(0)) {
                    String json = data.getJSONArray("BindFacilityListResult").toString();
                    facilitylist = gson.fromJson(json, type);
                    SetFieldValues(ControlEnum.FACILITYTYPE);
                }else {
                    showProgressDialog(0);
                    Toast("Facility list is empty", Toast.LENGTH_LONG);
                }

        }else if (key.equals("DeparmentFitrResult")) {
                type = new TypeToken<List<Department>>() {
                }.getType();
                // The department reply has no emptiness check. An empty array still produces a
                // list that holds only the placeholder.
                String json = data.getJSONArray("DeparmentFitrResult").toString();
                deptlist = gson.fromJson(json, type);
                SetFieldValues(ControlEnum.DEPARMENT);
            } else if (key.equals("BindClinicListResult")) {
                type = new TypeToken<List<Clnks>>() {
                }.getType();
                JSONArray jsonArray = data.getJSONArray("BindClinicListResult");
                if (!jsonArray.isNull(0)) {
                    String json = data.getJSONArray("BindClinicListResult").toString();
                    filteredcliniclist = gson.fromJson(json, type);
                    // The clinic list is also stored application-wide, and the clinic selection
                    // listener reads the chosen clinic by position from that stored list.
                    HospitalApplication.setFltrdclinics(filteredcliniclist);
                    SetFieldValues(ControlEnum.CLINIC);
                } else {
                    // With no clinics, the stored list is cleared and the spinner shows only the
                    // placeholder, so a submit is blocked.
                    HospitalApplication.setFltrdclinics(null);
                    setClinkSpinner(true);
                }
            } else {
                Toast("Unknown Error Occured", Toast.LENGTH_LONG);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setClinkSpinner(boolean spin) {
        // Cancels the progress dialog, installs an adapter holding only the "Select ..."
        // placeholder, and clears clinicspin so onButtonClick refuses to continue.
        showProgressDialog(0);
        clinicadapter = new SpinClincAdapter(this, R.layout.spinner_row, new ArrayList<Clnks>());
        clinicadapter.add(new Clnks(null, select_Facility
                ));
        spclinics.setAdapter(clinicadapter);
        clinicspin = false;
    }


    public void onButtonClick(View v) {
        // Checks run in this order: name, number and clinic choice, then spinner enabled, loading
        // complete, clinic set and exact length. For example, with ph_length 9 and an 8-digit
        // number the result is the "valid mobile number" toast, and no request is sent.
        patient_name = p_name.getText().toString().trim();
        patient_mobnum = p_mobnum.getText().toString().trim();
        if (clinicspin && !patient_name.equals("") && !patient_mobnum.equals("")) {
            if (spclinics.isEnabled()) {
                if (allspinnersloaded) {
                    if (clinic != null) {
                        if (patient_mobnum.length() == ph_length) {
                            jobj = new JSONObject();
                            try {
                                jobj.put("mobileNo", patient_mobnum);
                                jobj.put("phcode", HospitalApplication.getClientResources().getConfigRes().getPhoneCode());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The blacklist request sends only mobileNo and phcode. Its reply is
                            // recognised by the IsBlackListedResult key and handled in
                            // deserializeJson.
                            isBlackList(jobj);
                        } else
                            Toast("Please enter valid mobile number", Toast.LENGTH_SHORT);
                    }
                } else
                    Toast("Loading Data,Please wait!", Toast.LENGTH_SHORT);
            } else
                Toast("No " + HospitalApplication.getClientResources().getLabelRes().getSelectFacility(), Toast.LENGTH_SHORT);

        } else {
            // Reports the first missing input: name, then mobile number, then clinic choice.
            if (patient_name.equals("")) {
                Toast("Type Patient Name", Toast.LENGTH_SHORT);
            } else if (patient_mobnum.equals("")) {
                Toast("Type Mobile Number", Toast.LENGTH_SHORT);
            } else if (!clinicspin) {
                Toast(select_Facility, Toast.LENGTH_SHORT);
            }
        }
    }

    private void showProgressDialog(int type) {
        // Type 1 shows a modal "Please wait.." dialog that Back can cancel but an outside touch
        // cannot. Type 0 cancels it only if it is showing. Any other value does nothing.
        switch (type) {
            case 1:
                dialog = ProgressDialog.show(this, "", "Please wait..", false, true);
                dialog.setCanceledOnTouchOutside(false);
                break;
            case 0:
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                break;

        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case RESULT_DIALOG:
                LayoutInflater factory = LayoutInflater.from(this);
                final View dialogView = factory.inflate(
                        R.layout.custom_dialogue, null);
                TextView head = (TextView) dialogView.findViewById(R.id.dialogue_head_text);
                head.setText("Aster Apps");
                TextView text = (TextView) dialogView.findViewById(R.id.dialogue_text);
                // Builds the patient-blacklisted warning that is shown when the blacklist reply is
                // anything other than "0".
                text.setText("This patient has been blocked or blacklisted." +
                        " Advise patient to cancel or reschedule an appointment if an already booked appointment time cannot be met.");

                return new AlertDialog.Builder(this)
                        .setView(dialogView)
                        .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Continue sends the same extras and payload as the
                                // non-blacklisted path, then also finishes this screen. Cancel
                                // only dismisses the dialog.
                                Intent intent = new Intent(CallCenterView.this, ViewDoctorsActivity.class);
                                intent.putExtra("Department", dept.DepName);
                                intent.putExtra("Clinic", clinic.ClName);
                                intent.putExtra("ClinicID", clinic.CLID);
                                intent.putExtra("Pname", patient_name);
                                intent.putExtra("Pmob", patient_mobnum);
                                jobj = new JSONObject();
                                try {
                                    jobj.put("UsrPK", loginUser.UsrPK);
                                    jobj.put("Pname", patient_name);
                                    jobj.put("Pmob", patient_mobnum);
                                    jobj.put("phcode", HospitalApplication.getClientResources().getConfigRes().getPhoneCode());
                                    jobj.put("Cid", clinic.CLID);
                                    jobj.put("Did", dept.DepId);
                                    jobj.put("isContinue", "1");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                intent.putExtra("jobj", jobj.toString());
                                startActivity(intent);
                                finish();
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).create();
        }

        return null;
    }

    private void spinnerListeners() {
        // Wires the cascade: a facility choice requests departments, a department choice requests
        // clinics, and a clinic choice records the clinic and enables submission.
        spclinics.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0) {
                    if (filteredcliniclist != null && !filteredcliniclist.isEmpty()) {
                        // The placeholder is detected by its label. Any other entry is read from
                        // the application-wide clinic list at the same position.
                        if (!filteredcliniclist.get(position).ClName.contentEquals(select_Facility
                                )) {
                            clinic = HospitalApplication.getFltrdclinics().get(position);
                            clinicspin = true;
                        } else
                            clinicspin = false;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spdepts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any department, including the placeholder, triggers a clinic request. The
                // placeholder sends DptPk "0".
                if (deptlist.size() != 0) {
                    dept = deptlist.get(position);
                    GetFieldValues(ControlEnum.CLINIC);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_facility.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any facility, including the "All" placeholder with its null key, triggers a
                // department request.
                if (facilitylist.size() != 0) {
                    if (position >= 0) {
                        facility = facilitylist.get(position);
                    }
                    GetFieldValues(ControlEnum.DEPARMENT);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    private void isBlackList(JSONObject request) {
        try {

            // The progress dialog is shown before the request runs, and onTaskComplete cancels it
            // when the reply arrives.
            RestService.setURL(urlapt + "IsBlackListed");
            if (HospitalApplication.isOnline()) {
                showProgressDialog(1);
                new RestService(this, this).execute(request);
            } else
                Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
