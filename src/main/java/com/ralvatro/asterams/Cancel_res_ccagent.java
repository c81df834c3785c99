/*
 * Lists booked appointments for the logged-in user key within a date range, optionally filtered by
 * a chosen field and search text, and lets the user cancel or reschedule a tapped booking
 * depending on the "btn_type" extra. The date pickers, the spinner and the search button update
 * shared range and filter fields, and each accepted change calls the booking service again.
 * RestService replies come back to onTaskComplete, which routes them by response key either to the
 * sorted list or to a cancel-result dialog. Range bounds are kept as epoch-second strings built by
 * componentTimeToTimestamp. Tapping a row stores the booking in DcSlot and bookedslot and opens a
 * confirmation: Yes either posts the cancel request or hands the booking to the slot-selection
 * screen.
 */
package com.ralvatro.asterams;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvatro.asterams.utils.BookedSlotAdapter;
import com.ralvatro.asterams.utils.BukngDet;
import com.ralvatro.asterams.utils.LoginData;
import com.ralvatro.asterams.utils.RestService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own REST callback, its own list-click handler and the Yes handler of the
 * reschedule confirmation; the cancel confirmation uses a separate inline listener.
 */
public class Cancel_res_ccagent extends AppCompatActivity implements RestService.AsyncTaskCompleteListener<JSONObject>, AdapterView.OnItemClickListener, DialogInterface.OnClickListener {
    private static final String TAG = CancelResActivity.class.getName();
    /**
     * Being static final, the base url is read once, when the class is initialised.
     */
    private static final String url = HospitalApplication.getUrl() + "ApnmntBookService.svc/";
    private ProgressDialog dialog;
    private static LoginData loginUser;

    /**
     * Ids for managed dialogs, passed to showDialog and matched in onCreateDialog and
     * onPrepareDialog; they must stay distinct from each other and from RESULT_DIALOG_TRUE and
     * RESULT_DIALOG_FALSE.
     */
    static final int DATE_DIALOG_ID_FROM = 666, DATE_DIALOG_ID_TO = 999,
            DIALOG_CANCEL = 254;
    // date and time
    private int year, mn, yr;
    private int month, day, dy;
    private BookedSlotAdapter madapter;
    private ListView lv;
    private EditText tvDateFrom, tvDateTo;
    Calendar selecteddatefrom;
    Calendar selecteddateto;
    /**
     * The current to date, seeded with the default end date; the to picker and every from-date
     * check read it.
     */
    private int Selectedyear;
    private int Selectedmonth;
    private int Selectedday;
    private BukngDet bookedslot;
    private List<BukngDet> bookedslots = new ArrayList<BukngDet>();
    private Button btn_search;
    private EditText searchvalue;
    private ArrayList<String> arrayList;
    /**
     * Cancel request body built in onItemClick and sent when the cancel confirmation's Yes is
     * pressed.
     */
    private JSONObject DcSlot;
    private Gson gson;
    private Calendar c;
    /**
     * search_item holds the spinner label until search is pressed and is then mapped to a field
     * name; search_type keeps the last applied filter for invokeservice(null). It starts as the
     * mobile field with an empty value.
     */
    String search_item = "", search_text = "", search_type = "AplMobile";
    private JSONObject jobj;
    private Spinner searchtype;

    TextView page_name;
    String btn_type;
    String Pname;

    /**
     * Epoch seconds as decimal strings. Being static, they are shared by every instance of the
     * activity.
     */
    private static String unixtimefrom;
    private static String unixtimeto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_res_ccagent);

        final ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowCustomEnabled(true);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View actionBarView = inflater.inflate(R.layout.new_actoinbar, null);
        actionbar.setCustomView(actionBarView);
        intializeViews();
        gson = new Gson();
        // get the current date
        c = HospitalApplication.getDateTime();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // default end date: last day of next month
        c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));

        yr = c.get(Calendar.YEAR);
        mn = c.get(Calendar.MONTH);
        dy = c.get(Calendar.DAY_OF_MONTH);

        setLoginUser(HospitalApplication.getLoginUser());
        // Returning true consumes every touch, so the EditText's own touch handling never runs;
        // the picker opens only on release, once per tap.
        tvDateFrom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    showDialog(DATE_DIALOG_ID_FROM);
                }
                return true;
            }
        });

        tvDateTo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    showDialog(DATE_DIALOG_ID_TO);
                }
                return true;
            }
        });

        // Both bounds keep the current time of day; see componentTimeToTimestamp.
        Long from = componentTimeToTimestamp(year, month, day);
        unixtimeto = "" + componentTimeToTimestamp(yr, mn, dy);
        unixtimefrom = "" + from;

        // Both fields point to the same Calendar object c, which is set to the end date.
        selecteddatefrom = selecteddateto = c;
        Selectedday = dy;
        Selectedmonth = mn;
        Selectedyear = yr;
        lv.setOnItemClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Requires a "btn_type" extra. "cancel" or "reschedule" selects the title and the
        // confirmation built in onCreateDialog; any other value leaves the title unchanged, and no
        // confirmation is built.
        Bundle extras = getIntent().getExtras();
        btn_type = extras.getString("btn_type");


        page_name = (TextView) findViewById(R.id.Asterheadnamecc);
        if (btn_type.equals("cancel"))
            page_name.setText("Cancel Appointment");
        else if (btn_type.equals("reschedule"))
            page_name.setText("Reschedule Appointment");

        // Runs on every start, so coming back from another screen reloads the list with the
        // current range and filter.
        invokeservice(null);
    }

    /**
     * A null obj fetches bookings for the current range with the last search. A non-null
     * obj is sent as the body of a CancelAppnmnt request.
     */
    private void invokeservice(JSONObject obj) {

        if (obj == null) {
            try {

                // The URL is static and is read by the next execute, so it must be set before the
                // request starts; the cancel branch below follows the same order.
                RestService.setURL(url + "GetBukngDetForCC");

                jobj = new JSONObject();
                jobj.put("FromDate", unixtimefrom);
                jobj.put("ToDate", unixtimeto);
                jobj.put("UsrPk", HospitalApplication.getLoginUser()
                        .UsrPK);
                jobj.put("searchType", search_type);
                jobj.put("searchValue", search_text);
            } catch (JSONException e) {

                e.printStackTrace();
            }

            // When offline, only a toast is shown: no request is sent and the list keeps its old
            // contents.
            if (HospitalApplication.isOnline()) {
                showProgressDialog(1);

                new RestService(this, this).execute(jobj);
            } else

                Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
        } else {
            RestService.setURL(url + "CancelAppnmnt");
            if (HospitalApplication.isOnline()) {

                showProgressDialog(1);

                new RestService(this, this).execute(obj);
            } else

                Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
        }
    }

    public void search_Usingtype(View v) {

        search_text = searchvalue.getText().toString().trim();


        // Maps spinner labels to request field names; for example "Doctor" becomes "DtrName". Any
        // other label is sent unchanged. After mapping, search_item holds a field name that
        // matches none of the labels, so a second press reuses it.
        if (search_item.equals("Doctor"))
            search_item = "DtrName";
        if (search_item.equals("Mobile Number"))
            search_item = "AplMobile";
        if (search_item.equals("Department"))
            search_item = "DptName";
        if (search_item.equals("Clinic"))
            search_item = "CliName";
        // Stored so that later refetches from the date pickers and from onStart keep this filter.
        search_type = search_item;


        try {
            RestService.setURL(url + "GetBukngDetForCC");

            // The same body that invokeservice(null) builds, now carrying the freshly applied
            // filter.
            jobj = new JSONObject();

            jobj.put("FromDate", unixtimefrom);
            jobj.put("ToDate", unixtimeto);
            jobj.put("UsrPk", HospitalApplication.getLoginUser()
                    .UsrPK);
            jobj.put("searchType", search_item);
            jobj.put("searchValue", search_text);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        if (HospitalApplication.isOnline()) {
            showProgressDialog(1);

            new RestService(this, this).execute(jobj);
        } else

            Toast("Check your Internet Connection", Toast.LENGTH_SHORT);


    }


    @Override
    protected void onStop() {

        super.onStop();
        // Closes any progress dialog so that none is left over a stopped activity.
        showProgressDialog(0);
    }

    private void intializeViews() {
        lv = (ListView) findViewById(R.id.listViewSlots);
        tvDateFrom = (EditText) findViewById(R.id.tvDateFrom);

        tvDateTo = (EditText) findViewById(R.id.tvDateTo);
        searchtype = (Spinner) findViewById(R.id.spin_type);
        searchvalue = (EditText) findViewById(R.id.search_value);
        btn_search = (Button) findViewById(R.id.btn_search);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter
                .createFromResource(this, R.array.search_types,
                        android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        searchtype.setAdapter(adapter);

        searchtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int postion, long l) {
                // Stores the label text, not the position; the mapping in search_Usingtype depends
                // on these exact strings from R.array.search_types.
                search_item = adapterView.getItemAtPosition(postion).toString();
                // The default hint, replaced below for the four known labels.
                searchvalue.setHint("Mobile no");
                if (search_item.equals("Doctor"))
                    searchvalue.setHint("Doctor Name");
                if (search_item.equals("Mobile Number"))
                    searchvalue.setHint("Mobile Number");
                if (search_item.equals("Department"))
                    searchvalue.setHint("Department Name");
                if (search_item.equals("Clinic"))
                    searchvalue.setHint("Clinic Name");

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void homeButtom(View btn) {

        Intent main = new Intent(this.getApplicationContext(),
                MainActivity.class);
        // CLEAR_TOP removes the activities above an existing MainActivity instead of stacking a
        // new one.
        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(main);
        finish();
    }

    @Override
    public void onTaskComplete(JSONObject result) {
        // Assumes showProgressDialog(1) set dialog before the request was sent.
        dialog.dismiss();
        dialog.cancel();
        showProgressDialog(0);
        // A null result means the request failed; the user is told and the screen closes.
        if (result == null) {
            // something went wrong while fetching data from server
            Toast("Error while fetching from server,try again later!", Toast.LENGTH_LONG);
            this.finish();

        }

        else if (result.has("Error")) {
            showProgressDialog(0);
            Toast("Error in Connection,try again later!", Toast.LENGTH_LONG);
        } else if (result.has("GetBukngDetResult")) {
            try {
                deserializeJson(result.getJSONArray("GetBukngDetResult"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (result.has("CancelAppnmntResult")) {
            // Passes the whole object, so the overload that reads the cancel status string handles
            // it.
            deserializeJson(result);
        } else if (result.has("GetBukngDetForCCResult")) {
            try {
                deserializeJson(result.getJSONArray("GetBukngDetForCCResult"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        showProgressDialog(0);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
            case R.id.signstatus:
                if (HospitalApplication.isLOGGEDIN()) {

                    final SharedPreferences mprefs = PreferenceManager
                            .getDefaultSharedPreferences(getBaseContext());
                    // Clears the stored username and password. commit writes synchronously, so the
                    // values are saved before the process is killed below.
                    SharedPreferences.Editor e = mprefs.edit();
                    e.putString("etuser", "");
                    e.putString("etpass", "");
                    e.commit();
                    HospitalApplication.setLOGGEDIN(false);
                    // SIGNAL_KILL ends the app's own process at once, and no further lifecycle
                    // callbacks run.
                    android.os.Process.sendSignal(android.os.Process.myPid(),
                            android.os.Process.SIGNAL_KILL);

                }
                // Consumes the item whether or not a user is logged in.
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (HospitalApplication.isLOGGEDIN()) {
            getMenuInflater().inflate(R.menu.menu_booking, menu);
            if (HospitalApplication.isLOGGEDIN()) {
                menu.getItem(0).setTitle("Sign Out");
            }
        }
        return true;
    }

    private void deserializeJson(JSONObject jsobj) {

        try {

            // Stored in the static status field, which the result dialogs read when they are
            // built.
            status = jsobj.getString("CancelAppnmntResult");
            // Case-sensitive substring checks. For example, "Cannot cancel appointments today"
            // shows the failure dialog; any other text shows the success dialog with that status.
            if (status.contains("Unable to cancel appointment") || status.contains("Cannot cancel appointments") || status.contains("exceed") || status.contains("false") || status.contains("error")) {
                // Managed dialogs are cached after their first creation; removing this one makes
                // onCreateDialog rebuild it with the new status text.
                removeDialog(RESULT_DIALOG_FALSE); // built again, with this status
                showDialog(RESULT_DIALOG_FALSE);
            } else
                showDialog(RESULT_DIALOG_TRUE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void deserializeJson(JSONArray jarray) {
        Type listType = new TypeToken<List<BukngDet>>() {
        }.getType();

        if (jarray.equals(null)) {
            return;
        }
        // Gson fills each BukngDet from the array element's fields, matched by name.
        bookedslots = gson.fromJson(jarray.toString(), listType);
        HospitalApplication.setBookedslots(bookedslots);
        if (!bookedslots.isEmpty()) {
            // Sorted ascending by SltSlotFrom before the adapter is built, so rows appear in that
            // order.
            Collections.sort(bookedslots, new DateComparator());
            populatelist();
        } else {
            showProgressDialog(0);
            Toast("No Booked Appointments", Toast.LENGTH_SHORT);
            // A null adapter empties the list so that earlier results do not stay visible.
            lv.setAdapter(null);
        }
    }


    private void populatelist() {

        madapter = new BookedSlotAdapter(this, R.layout.slotrow, bookedslots);
        lv.setAdapter(madapter);
    }

    private void Toast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    /**
     * Stores the picked from date and recomputes both bounds, then checks them against today and
     * against the to date; only a valid range triggers a refetch.
     */
    private DatePickerDialog.OnDateSetListener datePickerFromListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // The picker's month is zero-based, which matches Calendar; the current time of day is
            // kept.
            unixtimefrom = "" + componentTimeToTimestamp(year, month, day);

            // The to bound is rebuilt from the Selected fields so that both bounds share the same
            // time of day.
            unixtimeto = "" + componentTimeToTimestamp(Selectedyear, Selectedmonth, Selectedday);
            Calendar fromdat = parseunixtime(unixtimefrom);
            Calendar todat = parseunixtime(unixtimeto);
            Calendar currentdat = parseunixtime(currenttimestamp());

            selecteddatefrom = fromdat;
            // compareTo compares instants, so the GMT zone on these calendars does not affect the
            // check. A from date before today is rejected: the field shows the picked date (read
            // in GMT), the list is cleared and no request is sent.
            if (currentdat.compareTo(fromdat) > 0) {
                setTvDateFrom(fromdat);
                Toast("Invalid Date!", Toast.LENGTH_SHORT);
                lv.setAdapter(null);
            } else if (todat.compareTo(fromdat) < 0) {
                Toast("From Date greater than to date!", Toast.LENGTH_SHORT);
                tvDateFrom.setText(new StringBuilder().append(day).append("-")
                        .append(month + 1).append("-").append(year).append(" "));
                lv.setAdapter(null);
                showProgressDialog(0);
                Toast("No Booked Appointments", Toast.LENGTH_SHORT);
                showProgressDialog(0);

            } else if (todat.compareTo(fromdat) >= 0) {
                showProgressDialog(0);
                invokeservice(null);
                tvDateFrom.setText(new StringBuilder().append(day).append("-")
                        .append(month + 1).append("-").append(year).append(" "));
            }
            showProgressDialog(0);
        }

    };
    private static String status;
    private static final int RESULT_DIALOG_TRUE = 256;
    private static final int RESULT_DIALOG_FALSE = 257;

    /**
     * Mirrors the from listener for the end of the range: it checks the to date against today and
     * against the stored from bound.
     */
    private DatePickerDialog.OnDateSetListener datePickerToListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            Selectedyear = selectedYear;
            Selectedmonth = selectedMonth;
            Selectedday = selectedDay;
            unixtimeto = "" + componentTimeToTimestamp(Selectedyear, Selectedmonth,
                    Selectedday);
            Calendar fromdate = parseunixtime(unixtimefrom);
            Calendar todat = parseunixtime(unixtimeto);
            Calendar currentdat = parseunixtime(currenttimestamp());

            selecteddateto = todat;
            // A to date before today is rejected; the list is cleared and no request is sent.
            if (currentdat.compareTo(todat) > 0) {
                setTvDateTo(todat);
                Toast("Invalid Date!", Toast.LENGTH_SHORT);
                lv.setAdapter(null);
            } else if (todat.compareTo(fromdate) < 0) {
                Toast("From Date greater than to date!", Toast.LENGTH_SHORT);
                tvDateTo.setText(new StringBuilder().append(Selectedday).append("-")
                        .append(Selectedmonth + 1).append("-").append(Selectedyear).append(" "));
                lv.setAdapter(null);
            } else if (todat.compareTo(fromdate) >= 0) {
                showProgressDialog(0);
                invokeservice(null);
                tvDateTo.setText(new StringBuilder().append(Selectedday).append("-")
                        .append(Selectedmonth + 1).append("-").append(Selectedyear).append(" "));
            }
        }


    };

    /**
     * Runs on every showDialog for a cached dialog, so each picker reopens on the currently stored
     * date rather than the one it was created with.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DATE_DIALOG_ID_FROM:
                ((DatePickerDialog) dialog).updateDate(year, month, day);
                ((DatePickerDialog) dialog).setTitle("Select Date");
                break;
            case DATE_DIALOG_ID_TO:
                ((DatePickerDialog) dialog).updateDate(Selectedyear, Selectedmonth, Selectedday);
                ((DatePickerDialog) dialog).setTitle("Select Date");
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case DATE_DIALOG_ID_FROM:
                return new DatePickerDialog(this, datePickerFromListener, year,
                        month, day);
            case DATE_DIALOG_ID_TO:
                return new DatePickerDialog(this, datePickerToListener, Selectedyear,
                        Selectedmonth, Selectedday);
            // Success result: shows the status text, and OK closes the screen.
            case RESULT_DIALOG_TRUE: {
                View dialogView = LayoutInflater.from(this).inflate(
                        R.layout.custom_dialogue, null);
                TextView tv = (TextView) dialogView.findViewById(R.id.dialogue_head_text);
                tv.setText("Aster Apps");
                tv = (TextView) dialogView.findViewById(R.id.dialogue_text);


                tv.setText(status);
                return new AlertDialog.Builder(this)
                        .setView(dialogView)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {

                                        finish();
                                    }
                                }

                        ).create();
            }
            case RESULT_DIALOG_FALSE: {
                View dialogView = LayoutInflater.from(this).inflate(
                        R.layout.custom_dialogue, null);
                TextView tv = (TextView) dialogView.findViewById(R.id.dialogue_head_text);
                tv.setText("Aster Apps");
                tv = (TextView) dialogView.findViewById(R.id.dialogue_text);
                tv.setText(status);
                return new AlertDialog.Builder(this)
                        .setView(dialogView)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {

                                        // If the status reports a blocked card, the screen stays
                                        // open, and for user type "1" the LOGGEDIN preference is
                                        // cleared; any other status closes the screen.
                                        if (status.contains("Card has been Blocked")) {
                                            if (loginUser.UsrType.equals("1")) {
                                                MainActivity.mprefs.edit().putBoolean("LOGGEDIN", false).commit();

                                            }
                                        } else
                                            finish();
                                    }
                                }

                        ).create();
            }

            // The confirmation text and buttons are chosen by btn_type when the dialog is first
            // built.
            case DIALOG_CANCEL:
                View dialogView = LayoutInflater.from(this).inflate(
                        R.layout.custom_dialogue, null);
                if (btn_type.equals("cancel")) {
                    TextView tv = (TextView) dialogView.findViewById(R.id.dialogue_head_text);
                    tv.setText("Aster Apps");
                    tv = (TextView) dialogView.findViewById(R.id.dialogue_text);
                    tv.setText("Do you want Cancel this Appointment?");

                    return new AlertDialog.Builder(this)

                            .setView(dialogView)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {

                                            // DcSlot is read at click time, so a cached dialog
                                            // still sends the most recently tapped booking.
                                            invokeservice(DcSlot);
                                        }
                                    }
                            )
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                        }
                                    }

                            )
                            .create();
                } else if (btn_type.equals("reschedule")) {
                    TextView tv = (TextView) dialogView.findViewById(R.id.dialogue_head_text);
                    tv.setText("Aster Apps");
                    tv = (TextView) dialogView.findViewById(R.id.dialogue_text);
                    tv.setText("Do you want Reschedule this Appointment?");

                    return new AlertDialog.Builder(this)

                            .setView(dialogView)
                            .setPositiveButton("Yes", this

                            )
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    }

                            )
                            .create();
                }

        }
        // Returns null for an unknown id, or for a confirmation when btn_type is neither value.
        return null;
    }

    /**
     * Turns epoch seconds into a Calendar; for example "86400" becomes one day after the epoch.
     * The GMT zone changes only the fields read later, not the instant.
     */
    private Calendar parseunixtime(String unixtime) {
        long t = Long.parseLong(unixtime);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(t * 1000L);
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        return cal;
    }

    public class DateComparator implements Comparator<BukngDet> {
        @Override
        public int compare(BukngDet lhs, BukngDet rhs) {
            // Ascending order by SltSlotFrom's natural ordering.
            return lhs.SltSlotFrom.compareTo(rhs.SltSlotFrom);
        }
    }

    /**
     * Starts from "now" in the device zone and replaces only year, month and day, so the current
     * time of day, including milliseconds, is kept. Two calls for consecutive days are about 86400
     * seconds apart.
     */
    private long componentTimeToTimestamp(int year, int month, int day) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // These get calls make Calendar resolve the set fields into an instant in the device zone;
        // the later switch to GMT then changes only how fields read, not the returned seconds.
        calendar.get(Calendar.HOUR);
        calendar.get(Calendar.MINUTE);
        calendar.get(Calendar.SECOND);
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        calendar.get(Calendar.MILLISECOND);

        return calendar.getTimeInMillis() / 1000L;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A one-element list, so Gson produces a JSON array to use as the Bkdet value.
        List<BukngDet> bookingDet = new ArrayList<BukngDet>();

        JSONArray bookingslot;
        try {
            DcSlot = new JSONObject();
            // An empty-string placeholder: if the conversion fails, Bkdet stays "" and the
            // confirmation still opens.
            DcSlot.put("Bkdet", "");
            bookedslot = (BukngDet) parent.getItemAtPosition(position);
            // Writes the user type onto the adapter's own item before it is serialised.
            bookedslot.UsrType = HospitalApplication.getLoginUser().UsrType;
            bookingDet.add(bookedslot);
            String jsonbookingslot = gson.toJson(bookingDet);
            bookingslot = new JSONArray(jsonbookingslot);
            DcSlot.put("Bkdet", bookingslot);
        } catch (JSONException e) {
            e.printStackTrace();

        }

        showDialog(DIALOG_CANCEL);

    }

    private void setTvDateTo(Calendar selectedDate) {
        // Shows day-month-year with a trailing space; the month is shifted by one because Calendar
        // months start at zero.
        tvDateTo.setText(new StringBuilder().append(selectedDate.get(Calendar.DAY_OF_MONTH))
                .append("-").append(selectedDate.get(Calendar.MONTH) + 1).append("-")
                .append(selectedDate.get(Calendar.YEAR)).append(" "));
    }

    private void setTvDateFrom(Calendar selectedDate) {

        tvDateFrom.setText(new StringBuilder().append(selectedDate.get(Calendar.DAY_OF_MONTH))
                .append("-").append(selectedDate.get(Calendar.MONTH) + 1).append("-")
                .append(selectedDate.get(Calendar.YEAR)).append(" "));
    }

    /**
     * Returns today's date at the current time of day, in the same form as the range bounds, so
     * they can be compared directly. Replaces c.
     */
    private String currenttimestamp() {
        // get the current date
        c = HospitalApplication.getDateTime();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH);
        int curDay = c.get(Calendar.DAY_OF_MONTH);

        // Set after the fields are read, so the values above are unaffected.
        c.setTimeZone(TimeZone.getTimeZone("GMT"));
        return "" + componentTimeToTimestamp(curYear, curMonth, curDay);
    }

    private void showProgressDialog(int op) {
        switch (op) {

            case 1:

                // A newer show first closes the one still showing, whose reference it replaces.
                showProgressDialog(0);
                // Cancelable is true, so the back key can close it; outside touches are blocked on
                // the next line.
                dialog = ProgressDialog.show(this, "", "Please wait..", false, true);
                dialog.setCanceledOnTouchOutside(false);

                break;

            case 0:
                // Null-checked, so calling this when no dialog exists or none is showing does
                // nothing harmful.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();

                    }
                    dialog.cancel();
                }


                break;

        }

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Does nothing until a row has been tapped.
        if (bookedslot != null) {
            JSONObject jobj = new JSONObject();
            Intent intent = new Intent(Cancel_res_ccagent.this, SelectslotActivity.class);
            intent.putExtra("reschslotid", bookedslot.SltPK);
            intent.putExtra("Doctor", bookedslot.DocEntry.DocName);
            intent.putExtra("Pname", bookedslot.MemEntry.MembName);

            try {
                jobj.put("DtrPK", bookedslot.DocEntry.DocId);
                // ClinicID is added only when non-empty, so the next screen gets no extra rather
                // than "".
                if (!bookedslot.ClEntry.CLID.contentEquals("")) {
                    intent.putExtra("ClinicID", bookedslot.ClEntry.CLID);
                }
                // The doctor key is passed as a JSON string under "jobj".
                intent.putExtra("jobj", jobj.toString());
                intent.putExtra("ClinicName", bookedslot.ClEntry.ClName);
                intent.putExtra("MemberID", bookedslot.MemEntry.ID);
                startActivity(intent);
                // Finishing removes this list from the back stack.
                finish();


            } catch (JSONException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A static login user set in onCreate and read when handling a blocked-card status.
     */
    public static LoginData getLoginUser() {
        return loginUser;
    }

    public static void setLoginUser(LoginData user) {
        loginUser = user;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
}
