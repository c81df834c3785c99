/*
 * Drives a booking screen that fills four dependent spinners from web services: patient, optional
 * facility type, department and clinic. Each request sets the shared RestService endpoint and then
 * runs a RestService task. Every response comes back through onTaskComplete, which sends each
 * top-level key to deserializeJSON. That method fills the matching spinner, and the fill or a
 * selection listener starts the next request, so the order is members, then facility types, then
 * departments, then clinics. Static flags shared by all instances record which spinners hold a
 * real choice and whether loading has finished. onButtonClick reads those flags before it opens
 * the doctor list.
 */
package com.ralvatro.asterams;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RestService calls onTaskComplete on this activity with the parsed JSON of each request, so every
 * service call made here ends in that one callback.
 */
public class BookAppointmentActivity extends AppCompatActivity implements RestService.AsyncTaskCompleteListener<JSONObject> {

    private static final String TAG = BookAppointmentActivity.class.getCanonicalName();
    private Spinner spmembers, spclinics;
    Spinner sp_facility, spdepts;
    private Button home_book;
    private List<HospitalCrdMembrs> cardmems;
    private List<SpinnerData> facilitylist;
    SpinnerData facility;
    private List<Department> deptlist;
    private Department dept;
    private List<Clnks> filteredcliniclist;
    private HospitalCrdMembrs member;
    private Clnks clinic;
    private SpinMemAdapter memadapter;
    private SpinClincAdapter clinicadapter;
    private SpinDeptAdapter depadapter;
    /**
     * These flags are static, so they outlive a single instance. initializeViews and onDestroy
     * reset them so that a new screen starts unloaded.
     */
    private static boolean memspin, deptspin, clinicspin, allspinnersloaded;
    Filter filter;
    TextView tv_facility,tv_facilityType;
    String select_Facility,selectFtype;
    /**
     * Set in onPause and cleared in onResume. onStart runs between the two when the screen comes
     * back, so it sees true and skips reloading.
     */
    private static boolean isPaused = false;
    /**
     * Held statically so that showProgressDialog(0) can cancel a dialog shown earlier.
     */
    private static ProgressDialog dialog;
    private static LoginData loginUser;
    private Gson gson;
    SpinnerDataAdapter spinnerDataAdapter;
    boolean DeptLoaded=false;
    /**
     * Both base endpoints are built once, when the class loads, from HospitalApplication's base
     * URL.
     */
    private static final String url = HospitalApplication.getUrl() + "AsterCrdService.svc/";
    private static final String urlapt = HospitalApplication.getUrl() + "ApnmntBookService.svc/";

    /**
     * initializeViews must run before spinnerListeners, because the listeners attach to the
     * spinners it looks up. loginUser and filter are read here so they are set before onStart
     * issues the first request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_appointment);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mCustomView = mInflater.inflate(R.layout.new_actoinbar, null);

        mActionBar.setCustomView(mCustomView);

        initializeViews();
        gson = new Gson();
        loginUser = HospitalApplication.getLoginUser();
        filter=HospitalApplication.getFilter();

        spinnerListeners();

    } //end of onCreate

    @Override
    protected void onPause() {
        super.onPause();
        // Recording the pause lets onStart tell a return from another screen apart from a fresh
        // start.
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only for a logged-in user, and its first item is then retitled to
        // Sign Out. Returning true still lets the bar show with no items when no user is logged
        // in.
        if (HospitalApplication.isLOGGEDIN()) {
            getMenuInflater().inflate(R.menu.menu_booking, menu);
            if (HospitalApplication.isLOGGEDIN()) {
                MenuItem signstatus = menu.getItem(0);
                signstatus.setTitle("Sign Out");
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.signstatus:
                if (HospitalApplication.isLOGGEDIN()) {
                    // Signing out overwrites the stored credential keys with empty strings and
                    // writes them with commit, which is synchronous. It then clears the login
                    // state and goes back to MainActivity with CLEAR_TOP.
                    SharedPreferences login = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    SharedPreferences.Editor mEditor = login.edit();
                    mEditor.putString("etuser", "");
                    mEditor.putString("etpass", "");
                    mEditor.commit();
                    HospitalApplication.setLOGGEDIN(false);
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Trace: on first launch both flags are false, so loading starts. After the user visits
        // another screen, onPause has set isPaused, so onStart skips the reload even if loading
        // never finished, and onResume then clears the flag.
        if (!allspinnersloaded && !isPaused) {
            initialpopulation();
        }
    }

    /**
     * Starts the request chain by fetching the card members. The endpoint is set on RestService
     * before the call because RestService keeps it statically rather than taking it per request.
     * Nothing happens when no user is logged in.
     */
    private void initialpopulation() {
        // populate spinners
        RestService.setURL(url + "AstrCardMembsByStatus");
        if (loginUser != null) {
            if (HospitalApplication.isOnline()) {
                invokeService(loginUser.UsrPK);// user primary key
            } else {
                Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
            }
        }
    } // END OF INITIAL POPULATION

    private void invokeService(String key) {
        // A null key sends the request with no body. Otherwise the key and the fixed status "1"
        // are sent. Both paths check connectivity and only show a toast when offline.
        if (key == null) {
            if (HospitalApplication.isOnline())
                new RestService(this, this).execute((JSONObject) null);
            else {
                Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
            }
        } else {
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("id", key);
                jobj.put("status", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (HospitalApplication.isOnline())
                new RestService(this, this).execute(jobj);
            else {
                Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the static flags here lets the next instance of this screen load again from the
        // start.
        allspinnersloaded = false;
        isPaused = false;
        super.onDestroy();
    }

    private void initializeViews() {
        // These resets happen on every create, because the static values may still hold another
        // instance's state.
        memspin = false;
        deptspin = false;
        clinicspin = false;
        allspinnersloaded = false;
        spmembers = (Spinner) findViewById(R.id.sp_members);
        spclinics = (Spinner) findViewById(R.id.sp_clinics);
        sp_facility = (Spinner) findViewById(R.id.sp_facility);
        spdepts = (Spinner) findViewById(R.id.sp_depts);
        home_book = (Button) findViewById(R.id.home_book);
        tv_facility = (TextView) findViewById(R.id.tv_facility);
        tv_facility.setText(HospitalApplication.getClientResources().getLabelRes().getFacility());
        // This exact text is also the clinic placeholder's name, and the clinic listener compares
        // against it to spot the placeholder, so both must keep the same wording.
        select_Facility = "Select " + HospitalApplication.getClientResources().getLabelRes().getSelectFacility();

        tv_facilityType = (TextView) findViewById(R.id.tv_facility_type);
        tv_facilityType.setText(HospitalApplication.getClientResources().getLabelRes().getFacilityType());
         // Label of the facility-type placeholder, which has a null key.
         selectFtype ="All";
        hideViews();

    }
    private void hideViews(){
        // The config value "0" hides the facility-type spinner and its label. The same check
        // elsewhere skips the facility request and sends FltyPK as "0".
        if (HospitalApplication.getClientResources().getConfigRes().getShowFecilityType().equals("0")) {
            sp_facility.setVisibility(View.GONE);
            tv_facilityType.setVisibility(View.GONE);
        }
    }

    private void Toast(String msg, int duration) {
        Toast.makeText(BookAppointmentActivity.this, msg, duration).show();
    }

    /**
     * Takes a View so it can serve as a click handler. CLEAR_TOP together with finish returns to
     * an existing MainActivity rather than stacking a new one.
     */
    public void homeButtom(View view) {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
    private enum ControlEnum {
         FACILITYTYPE, DEPARMENT, CLINIC
    }
    /**
     * Builds and sends the request for one spinner. Each case sets the shared endpoint first, and
     * the reply reaches onTaskComplete under a key that deserializeJSON matches.
     */
    private void GetFieldValues(ControlEnum controlEnum) {
        JSONObject json;
        switch (controlEnum){

            case FACILITYTYPE:
                // The facility list request carries no body.
                RestService.setURL(HospitalApplication.getUrl() + "CommonService.svc/BindFacilityList");
                if (HospitalApplication.isOnline())
                    new RestService(BookAppointmentActivity.this, this).execute((JSONObject) null);
                else {
                    Toast.makeText(getApplicationContext(),"Check your Internet Connection",Toast.LENGTH_LONG).show();
                }
                break;
            case DEPARMENT:
                RestService.setURL(urlapt + "DeparmentFitr");
                json = new JSONObject();
                JSONObject jobj = new JSONObject();
                try {
                    // Each area, city and facility filter is sent as "0" when the config hides it,
                    // and as the user's filter or selection otherwise. The department key is
                    // always "0", so every department for those filters comes back.
                    if (HospitalApplication.getClientResources().getConfigRes().getShowArea().equals("0")) {
                        json.put("AreaPK", "0");
                    }else {
                        json.put("AreaPK",filter.getKey_area());
                    }
                    if (HospitalApplication.getClientResources().getConfigRes().getShowCity().equals("0")){
                        json.put("CityPK", "0");
                    }
                    else
                    {
                        json.put("CityPK",filter.getKey_city());
                    }
                    json.put("DptPK","0");
                    if (HospitalApplication.getClientResources().getConfigRes().getShowFecilityType().equals("0")) {
                        json.put("FltyPK", "0");
                    }else {
                        // With the "All" placeholder selected, the key is null. org.json drops a
                        // mapping put with a null value, so FltyPK is then left out.
                        json.put("FltyPK", facility.getKey());
                    }
                    jobj.put("dpfl", json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (HospitalApplication.isOnline())
                    new RestService(BookAppointmentActivity.this, this).execute(jobj);
                else{
                    Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
                }
                break;
            case CLINIC:
                // Relies on dept having been set by the department listener. A placeholder
                // department, whose id is null, is sent as DptPk "0".
                RestService.setURL(HospitalApplication.getUrl() + "FindDocService.svc/BindClinicList");
                JSONObject clinicRequest = new JSONObject();
                try {
                    clinicRequest.put("UsrPk", loginUser.UsrPK);
                    if (dept.DepId != null){
                        clinicRequest.put("DptPk",dept.DepId);
                    }
                    else
                    {
                        clinicRequest.put("DptPk","0");
                    }
                    if (HospitalApplication.getClientResources().getConfigRes().getShowCity().equals("0")){
                        clinicRequest.put("cityPK", "0");
                    }
                    else
                    {
                        clinicRequest.put("cityPK",filter.getKey_city());
                    }
                    if (HospitalApplication.getClientResources().getConfigRes().getShowArea().equals("0")) {
                        clinicRequest.put("AreaPK", "0");
                    }else {
                        clinicRequest.put("AreaPK",filter.getKey_area());
                    }
                    if (HospitalApplication.getClientResources().getConfigRes().getShowFecilityType().equals("0")) {
                        clinicRequest.put("FlyPK", "0");
                    }else {
                        clinicRequest.put("FlyPK", facility.getKey());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (HospitalApplication.isOnline())
                    new RestService(BookAppointmentActivity.this, this).execute(clinicRequest);
                else{
                    Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
                }
                break;
        }



    }

    private void SetFieldValues(ControlEnum controlEnum) {
        switch (controlEnum) {
            case FACILITYTYPE:
                //Create an instance of spingerData, add select item at index 0. pass the list to adapter,
                //Assign the adapter to spinner.
                SpinnerData facilitymodel= new SpinnerData(null, selectFtype);
                // The placeholder goes in at index 0, so list positions match the spinner
                // positions that the facility listener uses.
                facilitylist.add(0,facilitymodel);
                spinnerDataAdapter = new SpinnerDataAdapter(BookAppointmentActivity.this, R.layout.spinner_row, facilitylist);
                sp_facility.setAdapter(spinnerDataAdapter);
                // Takes the placeholder as the starting facility. Once the spinner reports a
                // selection, its listener requests the departments.
                if (sp_facility.getItemAtPosition(0) != null)
                    facility = (SpinnerData) sp_facility.getItemAtPosition(0);


                break;
            case DEPARMENT:
                Department model = new Department(null, "Select Department");
                // The department list gets a placeholder at index 0 so spinner positions index
                // deptlist directly.
                deptlist.add(0, model);
                depadapter = new SpinDeptAdapter(BookAppointmentActivity.this, R.layout.spinner_row, deptlist);
                spdepts.setAdapter(depadapter);
                DeptLoaded=true;
                break;
            case CLINIC:

                // Uses the id "0" and the same "Select " prefix as select_Facility, so the clinic
                // listener treats this entry as no choice.
                Clnks clinicPlaceholder = new Clnks("0", "Select " + HospitalApplication.getClientResources().getLabelRes().getSelectFacility());
                filteredcliniclist.add(0, clinicPlaceholder);
                clinicadapter = new SpinClincAdapter(BookAppointmentActivity.this, R.layout.spinner_row, filteredcliniclist);
                spclinics.setAdapter(clinicadapter);
                if (spclinics.getItemAtPosition(0) != null)
                    clinic = (Clnks) spclinics.getItemAtPosition(0);
                // Reaching this point means the whole chain loaded, which stops onStart from
                // reloading and lets onButtonClick proceed.
                allspinnersloaded = true;
                break;
        }
    }

    @Override
    public void onTaskComplete(JSONObject result) {
        // A missing response or one with an Error key cancels any dialog and closes the screen,
        // because later spinners cannot load without earlier ones.
        if (result == null) {
            Toast("Error while fetching from server,try again later!", Toast.LENGTH_LONG);
            showProgressDialog(0);
            finish();
        } else if (result.has("Error")) {
            Toast("Error in Connection,try again later!", Toast.LENGTH_LONG);
            showProgressDialog(0);
            finish();
        } else {
            // Each top-level name in the response is sent on in turn. Each service here answers
            // under one result key.
            JSONArray ja = result.names();
            if (!ja.isNull(0))
                for (int i = 0; i < ja.length(); i++) {
                    try {
                        deserializeJSON(ja.getString(i), result);
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }

        }// END OF IF ELSE
    }

    /**
     * Matches the response key to the spinner it feeds. Any key that is not handled shows a
     * generic error toast.
     */
    private void deserializeJSON(String s, JSONObject result) {
        try {
            if (s.equals("Error")) {
                Toast("Error in Connection", Toast.LENGTH_LONG);

            } else if (s.equals("AstrCardMembsByStatusResult")) {
                if (!result.isNull("AstrCardMembsByStatusResult")) {
                    Type listHospCrd = new TypeToken<List<HospitalCrdMembrs>>() {
                    }.getType();
                    // Stored in HospitalApplication because the member listener later indexes that
                    // shared list by spinner position.
                    cardmems = gson.fromJson(result.getJSONArray("AstrCardMembsByStatusResult").toString(), listHospCrd);
                    HospitalApplication.setCardmembers(cardmems);
                    setMemberSpinner();
                } else {
                    showProgressDialog(0);
                    Toast("dose not get patient details", Toast.LENGTH_LONG);
                }
            } else if (s.equals("BindFacilityListResult")){
                Type entityListType = new TypeToken<List<SpinnerData>>() {
                }.getType();
                // An empty or null first element counts as no facilities. The dialog is cancelled
                // and no department request follows.
                if (!result.getJSONArray("BindFacilityListResult").isNull(0)) {

                    facilitylist = gson.fromJson(result.getJSONArray("BindFacilityListResult").toString(), entityListType);

                    SetFieldValues(ControlEnum.FACILITYTYPE);


                } else {
                    showProgressDialog(0);
                    Toast("Facility list is empty", Toast.LENGTH_LONG);
                }


            }
            else if (s.equals("DeparmentFitrResult")) {
                Type entityListType = new TypeToken<List<Department>>() {
                }.getType();
                // Unlike the other lists, no emptiness check is made here, so an empty result
                // still leaves the placeholder as the only entry.
                deptlist = gson.fromJson(result.getJSONArray("DeparmentFitrResult").toString(), entityListType);
                SetFieldValues(ControlEnum.DEPARMENT);



            }
            else if (s.equals("BindClinicListResult")) {
                Type clinickListtype = new TypeToken<List<Clnks>>() {
                }.getType();
                // When no clinics come back, the shared clinic list is cleared. The clinic
                // listener then ignores selections, and setClinkSpinner shows only a placeholder.
                if (!result.getJSONArray("BindClinicListResult").isNull(0)) {
                    filteredcliniclist = gson.fromJson(result.getJSONArray("BindClinicListResult").toString(), clinickListtype);
                    HospitalApplication.setFltrdclinics(filteredcliniclist);
                    SetFieldValues(ControlEnum.CLINIC);
                } else {
                    // Setting the shared list to null makes the clinic listener's null check skip
                    // every selection, so clinicspin stays false.
                    HospitalApplication.setFltrdclinics(null);
                    setClinkSpinner(true);
                }


            } else
                Toast("Unknown Error Occured", Toast.LENGTH_LONG);

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    private void Log(String s) {
    }

    private void setMemberSpinner() {
        // Create an instance of model that consists of null pk and select
        // patient. add this instance at 0 in existing list(fetched from
        // server).
        HospitalCrdMembrs model = new HospitalCrdMembrs(null, "Select Patient", null, null, null);
        // The placeholder is inserted into the list HospitalApplication holds. The member listener
        // reads that same list by position, so index 0 is always Select Patient.
        List<HospitalCrdMembrs> modelmem=HospitalApplication.getCardmembers();
        modelmem.add(0,model);
        memadapter = new SpinMemAdapter(BookAppointmentActivity.this, R.layout.spinner_row, modelmem);
        memadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spmembers.setAdapter(memadapter);
        // The placeholder is the first member selection. After this, the config decides the next
        // request: departments straight away, or facility types first.
        if (spmembers.getItemAtPosition(0) != null)
            member = (HospitalCrdMembrs) spmembers.getItemAtPosition(0);
        //check which type of filter is required to show.
        if (HospitalApplication.getClientResources().getConfigRes().getShowFecilityType().equals("0")){
            //facility type not shown.
            GetFieldValues(ControlEnum.DEPARMENT);

        }
         else {
            // The departments then follow from the facility spinner's listener, once a facility
            // type is selected.
            GetFieldValues(ControlEnum.FACILITYTYPE);
            //Get facility type

        }

    }

    /**
     * Builds a fresh adapter holding only a placeholder with a null id, and resets clinicspin so
     * the button refuses to continue.
     */
    private void setClinkSpinner(boolean flag) {
        // Create an adapter holding only the "select facility" placeholder
        // since the service returned no clinics.
        showProgressDialog(0);
        clinicadapter = new SpinClincAdapter(BookAppointmentActivity.this, R.layout.spinner_row, new ArrayList<Clnks>());
        Clnks model = new Clnks(null, select_Facility);
        clinicadapter.add(model);
        spclinics.setAdapter(clinicadapter);
        clinicspin = false;

    }

    public void onButtonClick(View v) {

        // The button needs a real patient and a real clinic, both tracked by the listener flags.
        // It also needs the full chain to have loaded before it opens the doctor list.
        if (memspin && clinicspin) {
            if (!spclinics.isEnabled()) {
                Toast("No " + HospitalApplication.getClientResources().getLabelRes().getSelectFacility(), Toast.LENGTH_SHORT);
                return;
            }
            // Pressed before loading ends, this only shows a wait toast. If clinic is null after
            // loading, nothing happens.
            if (allspinnersloaded && clinic != null) {
                Intent intent = new Intent(this, ViewDoctorsActivity.class);
                JSONObject jobj = new JSONObject();
                try {
                    // The user, clinic and department ids go in a JSON string extra. The names and
                    // clinic id go in separate extras.
                    jobj.put("UsrPK", loginUser.UsrPK);
                    jobj.put("Cid", clinic.CLID);
                    jobj.put("Did", dept.DepId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("Department", dept.DepName);
                intent.putExtra("Clinic", clinic.ClName);
                intent.putExtra("ClinicID", clinic.CLID);
                intent.putExtra("jobj", jobj.toString());
                startActivity(intent);
                finish();
            } else if (!allspinnersloaded) {
                Toast("Loading Data,Please wait!", Toast.LENGTH_SHORT);
            }
        } else if (!memspin) {
            Toast("Select Patient!", Toast.LENGTH_SHORT);
            return;
        } else if (!clinicspin) {

            Toast(select_Facility, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Flag 0 cancels a dialog only if one is showing. Flag 1 shows a cancellable dialog that
     * ignores taps outside it.
     */
    private void showProgressDialog(int flag) {
        switch (flag) {
            case 0:
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                break;
            case 1:
                // Arguments after the message set indeterminate to false and cancelable to true.
                dialog = ProgressDialog.show(this, "", "Please wait..", false, true);
                dialog.setCanceledOnTouchOutside(false);
                break;
        }
    }

    private void spinnerListeners() {

        // Each listener turns a spinner position into the chosen object and either sets a flag or
        // starts the next request.
        spmembers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (position >= 0) {
                    // The placeholder is recognised by its Select Patient name, so a real member
                    // with that exact name would also count as no choice.
                    if (!HospitalApplication.getCardmembers().get(position).MembName.contentEquals("Select Patient")) {
                        member = HospitalApplication.getCardmembers().get(position);
                        HospitalApplication.setAppointmentmember(member);
                        memspin = true;
                    } else {
                        memspin = false;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spclinics.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Guards against a null or empty shared clinic list. Otherwise the name is
                // compared against select_Facility to tell the placeholder apart from a real
                // clinic.
                if (position >= 0 && HospitalApplication.getFltrdclinics() != null && !HospitalApplication.getFltrdclinics().isEmpty()) {
                    if (!HospitalApplication.getFltrdclinics().get(position).ClName.contentEquals(select_Facility)) {
                        clinic = HospitalApplication.getFltrdclinics().get(position);
                        clinicspin = true;
                    } else {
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
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Any selection, the placeholder included, sets dept and requests clinics.
                // Choosing Select Department therefore lists clinics for DptPk "0".
                if (deptlist.size() != 0) {
                    dept = deptlist.get(position);

                        GetFieldValues(ControlEnum.CLINIC);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //facility type spinner listener
        sp_facility.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Each facility selection, the All placeholder included, stores the choice and
                // reloads departments for the new filter.
                if (facilitylist.size() != 0) {
                    if (position >=0) {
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

}
