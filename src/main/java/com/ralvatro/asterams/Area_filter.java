/*
 * Builds a three-level location filter (country, city, area) from REST replies and stores the
 * chosen keys and values before opening the next screen. Control runs in a chain: InitialSettings
 * calls GetFieldValues(DEFAULT), which sends the country request. Each reply reaches
 * onTaskComplete and is routed by its result key to deserializeJSON. That method fills a list and
 * calls SetFieldValues, which binds the spinner, selects item 0 and requests the next level. The
 * spinner listeners restart the chain from the level that changed. The lists and the country, city
 * and area selections are shared by these callbacks, and a level's request needs the selection of
 * the level above.
 */
package com.ralvatro.asterams;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.ralvatro.asterams.utils.Filter;
import com.ralvatro.asterams.utils.LoginData;
import com.ralvatro.asterams.utils.RestService;
import com.ralvatro.asterams.utils.SpinnerData;
import com.ralvatro.asterams.utils.SpinnerDataAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter screen that loads country, city and area lists in a chain: countries first, then cities
 * for the chosen country (the first at the start), then areas. It stores the chosen values through
 * HospitalApplication.setFilter and opens the screen named by the "getFilter" extra.
 */
public class Area_filter extends AppCompatActivity implements RestService.AsyncTaskCompleteListener<JSONObject>{
    /**
     * The screen's own dialog. It is shown when the country request starts and cancelled when the
     * chain ends or fails.
     */
    private ProgressDialog dialog;
    private Button home_book;
    /**
     * Replaced each time a spinner is bound, so it only holds the adapter of the most recently
     * bound level.
     */
    SpinnerDataAdapter spinnerDataAdapter;
    private List<SpinnerData> arealist;
    /**
     * Each request appends its operation name (BindCountryList, BindCityList, BindAreaList) and
     * passes the result to the static RestService.setURL just before sending.
     */
    public static final String url = HospitalApplication.getUrl() + "CommonService.svc/";
    boolean CityLoaded = false;
    public Context context;
    public static LoginData loginUser;
    /**
     * Target screen key from the "getFilter" extra, matched in SetUIValueToObject.
     */
    String navigate;
    /**
     * Static, and cleared as each screen starts its load. It is true only after a non-empty
     * area list has been bound, and onButtonClick does nothing while it is false.
     */
    public static boolean allspinnersloaded = false;
    /**
     * The city listener indexes this list by spinner position, so it must hold exactly the
     * adapter's rows, including the "All" row at index 0.
     */
    private List<SpinnerData> citylist = null;
    private List<SpinnerData> countrylist;
    Spinner sp_area, sp_city, sp_country;

    /**
     * Current selection per level. Each is set to item 0 when its spinner is bound and changed by
     * the listeners. They are read when building the next level's request and the Filter.
     */
    SpinnerData area, city, country;
    TextView tv_country, tv_city, tv_area;
    Gson gson;

    /**
     * DEFAULT does one-time setup; the other values name the level to request or bind.
     */
    private enum ControlEnum {
        DEFAULT, COUNTRY, CITY, AREA
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_area_filter);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.new_actoinbar, null);
        actionBar.setCustomView(v);
        // Finds the views and starts the network chain.
        InitialSettings();
    }


    /**
     * Builds and sends the request for one level; the reply arrives later in onTaskComplete. When
     * offline it only shows a toast, and the chain stops at that level.
     */
    private void GetFieldValues(ControlEnum control) {
        switch (control) {
            case DEFAULT:
                gson = new Gson();
                loginUser = HospitalApplication.getLoginUser();
                navigate = getIntent().getStringExtra("getFilter");
                allspinnersloaded = false;
                GetFieldValues(ControlEnum.COUNTRY);
                // Listeners are attached once, here. They read countrylist and citylist, which
                // stay null until the matching reply has been bound.
                spinnerListeners();
                break;
            case COUNTRY: {
                RestService.setURL(url + "BindCountryList");
                if (HospitalApplication.isOnline()) {
                    // Only the country step opens the dialog. The city and area requests run under
                    // the same dialog, which is closed by SetFieldValues(AREA) or an error path.
                    showProgressDialog(1);
                    // The country list takes no parameters, so no body is sent.
                    new RestService(context, this).execute((JSONObject) null);
                } else {
                    Toast.makeText(getApplicationContext(), "Check your Internet Connection", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case CITY: {
                RestService.setURL(url + "BindCityList");
                JSONObject obj = new JSONObject();

                try {
                    // country is the first country bound in SetFieldValues(COUNTRY), or the one
                    // chosen since, and this step only runs after that.
                    obj.put("countryID", country.Key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (HospitalApplication.isOnline()) {
                    new RestService(this, this).execute(obj);
                } else
                    Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
                break;
            }
            case AREA: {
                RestService.setURL(url + "BindAreaList");
                JSONObject obj = new JSONObject();

                try {
                    // The "All" row added in SetFieldValues(CITY) has a null key, so "0" is sent
                    // instead; choosing "All" posts {"CityPK":"0"}.
                    if (city.Key == null)
                        obj.put("CityPK", "0");
                    else
                        obj.put("CityPK", city.Key);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (HospitalApplication.isOnline()) {
                    new RestService(this, this).execute(obj);
                } else
                    Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
                break;
            }
        }
    }

    /**
     * Binds a parsed list to its spinner and takes item 0 as the current selection. For country
     * and city it then requests the next level, so one country reply leads to a city request and
     * then an area request.
     */
    private void SetFieldValues(ControlEnum control) {
        switch (control) {
            case COUNTRY:
                spinnerDataAdapter = new SpinnerDataAdapter(this, R.layout.spinner_row, countrylist);
                sp_country.setAdapter(spinnerDataAdapter);
                // Selecting the first country here gives the following city request its countryID.
                if (sp_country.getItemAtPosition(0) != null)
                    country = (SpinnerData) sp_country.getItemAtPosition(0);
                GetFieldValues(ControlEnum.CITY);
                break;

            case CITY:
                // The "All" row has a null key. Inserting it at index 0 keeps citylist positions
                // equal to spinner positions.
                citylist.add(0, new SpinnerData(null, "All"));
                spinnerDataAdapter = new SpinnerDataAdapter(this, R.layout.spinner_row, citylist);
                sp_city.setAdapter(spinnerDataAdapter);
                CityLoaded = true;
                if (sp_city.getItemAtPosition(0) != null)
                    city = (SpinnerData) sp_city.getItemAtPosition(0);
                GetFieldValues(ControlEnum.AREA);
                break;

            case AREA:
                // Closes the dialog opened for the country request, since the area step ends the
                // chain.
                showProgressDialog(0);
                sp_area.setEnabled(true);
                // An empty list, which comes from the city listener's "Select City" path, gets a
                // "Select Area" row that onButtonClick rejects. A non-empty list gets "All" with a
                // null key, so 3 areas from the server bind as 4 rows.
                if (arealist.size() == 0) {
                    arealist.add(0, new SpinnerData(null, "Select Area"));
                } else {
                    arealist.add(0, new SpinnerData(null, "All"));
                }
                spinnerDataAdapter = new SpinnerDataAdapter(this, R.layout.spinner_row, arealist);
                sp_area.setAdapter(spinnerDataAdapter);
                if (sp_area.getItemAtPosition(0) != null)
                    area = (SpinnerData) sp_area.getItemAtPosition(0);
                allspinnersloaded = true;
                showProgressDialog(0);
                break;
        }
    }

    private void InitialSettings() {
        getUI_Id();
        // Must be set before GetFieldValues(DEFAULT), because the COUNTRY case passes it to
        // RestService.
        context = this;
        GetFieldValues(ControlEnum.DEFAULT);
    }

    private void getUI_Id() {
        sp_country = (Spinner) findViewById(R.id.sp_country);
        sp_city = (Spinner) findViewById(R.id.sp_city);
        sp_area = (Spinner) findViewById(R.id.sp_area);
        home_book = (Button) findViewById(R.id.home_book);
        tv_country = (TextView) findViewById(R.id.textView1);
        tv_city = (TextView) findViewById(R.id.textView2);
        tv_area = (TextView) findViewById(R.id.textView3);
        setVisibility();
    }

    /**
     * Hides a spinner and its label when the client config flag for that level is "0". Hidden
     * spinners are still loaded, and their first item still goes into the Filter.
     */
    private void setVisibility() {

        if (HospitalApplication.getClientResources().getConfigRes().getShowCountry().equals("0")) {
            sp_country.setVisibility(View.GONE);
            tv_country.setVisibility(View.GONE);
        }
        if (HospitalApplication.getClientResources().getConfigRes().getShowCity().equals("0")) {
            sp_city.setVisibility(View.GONE);
            tv_city.setVisibility(View.GONE);
        }
        if (HospitalApplication.getClientResources().getConfigRes().getShowArea().equals("0")) {
            sp_area.setVisibility(View.GONE);
            tv_area.setVisibility(View.GONE);
        }
    }

    /**
     * 0 cancels the dialog if it is showing. 1 opens a new dialog that back can cancel but an
     * outside touch cannot.
     */
    private void showProgressDialog(int i) {
        switch (i) {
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

    @Override
    public void onTaskComplete(JSONObject result) {

        if (result == null) {
            showProgressDialog(0);
            Toast("Error while fetching from server,try again later!", Toast.LENGTH_LONG);
            finish();
        }
        else if (result.has("Error")) {
            showProgressDialog(0);
            Toast("Error in Connection,try again later!", Toast.LENGTH_LONG);
            finish();
        } else {
            // Each top-level key is dispatched on its own, so a reply with several keys is handled
            // once per key.
            JSONArray names = result.names();
            for (int i = 0; i < names.length(); i++) {
                try {
                    deserializeJSON(names.getString(i), result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void deserializeJSON(String key, JSONObject result) {
        try {
            if (key.equals("Error")) {
                Toast("Error in Connection", Toast.LENGTH_LONG);
            } else if (key.equals("BindAreaListResult")) {
                arealist = new ArrayList<>();
                Type listType = new TypeToken<List<SpinnerData>>() {
                }.getType();
                // isNull(0) is true both for an empty array and for a null first element; both
                // count as an empty list.
                if (!result.getJSONArray("BindAreaListResult").isNull(0)) {
                    arealist = gson.fromJson(result.getJSONArray("BindAreaListResult").toString(), listType);
                    SetFieldValues(ControlEnum.AREA);
                } else {
                    showProgressDialog(0);
                    // The placeholder gets key "0", the spinner is disabled, and clearing the flag
                    // makes the button ignore taps.
                    arealist.add(0, new SpinnerData("0", "Select Area"));
                    spinnerDataAdapter = new SpinnerDataAdapter(this, R.layout.spinner_row, arealist);
                    sp_area.setAdapter(spinnerDataAdapter);
                    if (sp_area.getItemAtPosition(0) != null)
                        area = (SpinnerData) sp_area.getItemAtPosition(0);
                    sp_area.setEnabled(false);
                    allspinnersloaded = false;
                    Toast("Area list is empty", Toast.LENGTH_LONG);
                }
            } else if (key.equals("BindCountryListResult")) {
                Type listType = new TypeToken<List<SpinnerData>>() {
                }.getType();
                if (!result.getJSONArray("BindCountryListResult").isNull(0)) {
                    countrylist = new ArrayList<>();
                    countrylist = gson.fromJson(result.getJSONArray("BindCountryListResult").toString(), listType);
                    SetFieldValues(ControlEnum.COUNTRY);
                } else {
                    showProgressDialog(0);
                    Toast("Country list is empty", Toast.LENGTH_LONG);
                }
            } else if (key.equals("BindCityListResult")) {
                Type listType = new TypeToken<List<SpinnerData>>() {
                }.getType();
                if (!result.getJSONArray("BindCityListResult").isNull(0)) {
                    // SetFieldValues then adds the "All" row to this parsed list.
                    citylist = gson.fromJson(result.getJSONArray("BindCityListResult").toString(), listType);
                    SetFieldValues(ControlEnum.CITY);
                } else {
                    // The chain stops here: no city or area request follows, and the area spinner
                    // keeps whatever it had.
                    showProgressDialog(0);
                    Toast("City list is empty", Toast.LENGTH_LONG);
                }
            } else {
                Toast("Unknown Error Occured", Toast.LENGTH_LONG);
                showProgressDialog(0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until the area list is bound. It then checks the placeholder rows before
     * anything is stored.
     */
    public void onButtonClick(View view) {
        if (allspinnersloaded) {
            if (area.Value.equals("Select Area")) {
                Toast.makeText(this, "Select Area", Toast.LENGTH_LONG).show();
            } else {
                // This class never inserts a "Select City" row, so this only matches a row with
                // that value sent by the server.
                if (city.Value.equals("Select City")) {
                    Toast.makeText(this, "Select City", Toast.LENGTH_LONG).show();
                } else {
                    SetUIValueToObject();
                }
            }
        }
    }

    /**
     * Copies each level's key and display value into a new Filter and stores it application-wide.
     * It then opens the screen named by navigate; "" or any unlisted value opens nothing. This
     * screen finishes in every case.
     */
    private void SetUIValueToObject() {
        Filter filter = new Filter();
        filter.setCountry(country.getValue());
        filter.setKey_country(country.getKey());
        filter.setCity(city.getValue());
        filter.setKey_city(city.getKey());
        filter.setArea(area.getValue());
        filter.setKey_area(area.getKey());
        HospitalApplication.setFilter(filter);
        switch (navigate){
            case "":
                break;
            case "FindDoc":
                startActivity(new Intent(getApplicationContext(), FindDoctorActivity.class));
                break;
            case "CallCenter":
                startActivity(new Intent(getApplicationContext(), CallCenterView.class));
                break;
            case "BookAppointment":
                startActivity(new Intent(getApplicationContext(), BookAppointmentActivity.class));
                break;
        }
        finish();
    }

    public void homeButtom(View view) {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward and removes the activities above it in
        // the task.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }


    private void Toast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    private void spinnerListeners() {
        sp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Another country reloads its cities, and they their areas.
                if (countrylist.get(position) != country) {
                    country = countrylist.get(position);
                    GetFieldValues(ControlEnum.CITY);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Another city reloads its areas.
                    if (citylist.size() != 0 && citylist.get(position) != city) {
                        if (position >= 0) {
                            city = citylist.get(position);
                            // A "Select City" row clears the area list and binds the placeholder
                            // locally instead of asking the server for areas.
                            if (city.Value.equals("Select City")) {
                                Toast.makeText(Area_filter.this, "Select City", Toast.LENGTH_LONG).show();
                                arealist = new ArrayList<>();
                                SetFieldValues(ControlEnum.AREA);
                            } else {
                                GetFieldValues(ControlEnum.AREA);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // arealist and the area adapter hold the same rows, placeholder included, so the
                // spinner position indexes arealist directly.
                if (arealist.size() != 0) {
                    if (position >= 0) {
                        area = arealist.get(position);
                    }
                    area.Value.contains("Select Area");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


}
