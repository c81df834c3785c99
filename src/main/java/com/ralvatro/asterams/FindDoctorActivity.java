/*
 * Walks the user through chained dropdowns (facility type, department, clinic, doctor), each
 * filled from a server request that the previous choice triggers, then opens the doctor list
 * screen. GetFieldValues sets the static RestService URL and sends the request for one step. The
 * reply arrives at onTaskComplete, which passes each top-level key to deserializeJSON. That parses
 * the list with Gson and calls SetFieldValues, which inserts a placeholder at row 0 and binds the
 * spinner. The spinner listeners store the chosen item and request the next step, and
 * onButtonClick reads the stored choices and lists at the end.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvatro.asterams.utils.Clnks;
import com.ralvatro.asterams.utils.Department;
import com.ralvatro.asterams.utils.Docs;
import com.ralvatro.asterams.utils.Filter;
import com.ralvatro.asterams.utils.LoginData;
import com.ralvatro.asterams.utils.RestService;
import com.ralvatro.asterams.utils.SpinClincAdapter;
import com.ralvatro.asterams.utils.SpinDeptAdapter;
import com.ralvatro.asterams.utils.SpinFindDoctorAdapter;
import com.ralvatro.asterams.utils.SpinnerData;
import com.ralvatro.asterams.utils.SpinnerDataAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request sent with this activity as listener comes back through the same onTaskComplete,
 * whatever step it was for; the step is told apart only by the result key in the reply.
 */
public class FindDoctorActivity extends AppCompatActivity implements
		RestService.AsyncTaskCompleteListener<JSONObject> {
	private Spinner spclinics, spdoctors;
	private List<Docs> doctorlist;
	private Clnks clinic;
	private Docs doctor;
	private SpinClincAdapter clinicadapter;
	private SpinFindDoctorAdapter memadapter;
	/**
	 * Static, so one dialog reference is shared across instances of this activity.
	 */
	private static ProgressDialog dialog;
	private static final String TAG = "com.ralvatro.asterams.FindDoctorActivity";
	/**
	 * Base for the department and doctor endpoints, built once when the class loads.
	 */
	private static final String urlapt = HospitalApplication.getUrl() + "ApnmntBookService.svc/";
	private Gson gson;
	/**
	 * Set only after the doctor spinner is bound, and onButtonClick waits for it. Being static it
	 * outlives an instance, so onDestroy resets it.
	 */
	private static boolean allspinnersloaded = false;
	private static boolean isPaused = false;
	Spinner sp_facility, spdepts;
	private SpinDeptAdapter depadapter;

	/**
	 * Label of the facility placeholder row; initializeViews sets it to "All".
	 */
	String selectFtype;
	SpinnerDataAdapter spinnerDataAdapter;
	private List<SpinnerData> facilitylist;
	SpinnerData facility;
	TextView tv_facility, tv_facilityType;
	Filter filter;
	private static LoginData loginUser;
	boolean DeptLoaded = false;
	private Department dept;
	private List<Department> deptlist;



	/**
	 * Steps of the selection chain in load order: a selection in one spinner triggers the fetch
	 * for the next.
	 */
	private enum ControlEnum {


		FACILITYTYPE, DEPARMENT, CLINIC, DOCTOR
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_doctor);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.new_actoinbar, null);
		actionBar.setCustomView(v);

		initializeViews();
		gson = new Gson();
		loginUser=HospitalApplication.getLoginUser();
		filter = HospitalApplication.getFilter();

		// Each listener drives the next fetch when its spinner reports a selection.
		spinnerListeners();

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Sign-out clears the stored "etuser" and "etpass" values, marks the app logged out
			// and returns to MainActivity, clearing activities above it. When not logged in, the
			// item is consumed with no action.
			case R.id.signstatus:
				if (HospitalApplication.isLOGGEDIN()) {

					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(getBaseContext());
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("etuser", "");
					editor.putString("etpass", "");
					editor.commit();

					HospitalApplication.setLOGGEDIN(false);

					Intent i = new Intent(this,MainActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);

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
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated only for a logged-in user; otherwise returning true shows an empty
		// menu. The first item becomes the sign-out entry handled in onOptionsItemSelected.
		if (HospitalApplication.isLOGGEDIN()) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu, menu);

			MenuItem login = menu.getItem(0);
			if (HospitalApplication.isLOGGEDIN()) {
				login.setTitle("Sign Out");
			}
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These flags are static, so they are reset here to keep a later instance from starting
		// with stale values.
		allspinnersloaded = false;
		isPaused = false;
	}

	private void initializeViews() {
		spdoctors = (Spinner) findViewById(R.id.sp_doctors);
		spclinics = (Spinner) findViewById(R.id.sp_clinics);

		sp_facility=(Spinner)findViewById(R.id.sp_facility);
		spdepts = (Spinner) findViewById(R.id.sp_depts);
		selectFtype = "All";

		tv_facility=(TextView)findViewById(R.id.tv_facility);
		tv_facilityType=(TextView)findViewById(R.id.tv_facility_type);

		tv_facility.setText(HospitalApplication.getClientResources().getLabelRes().getFacility());
		tv_facilityType.setText(HospitalApplication.getClientResources().getLabelRes().getFacilityType());

		// ShowFecilityType "0" hides the facility type row and starts the chain at departments.
		// The same flag makes the department and clinic requests send "0" instead of a facility
		// key, so the unset facility field is not read.
		if(HospitalApplication.getClientResources().getConfigRes().getShowFecilityType().equals("0")){
			sp_facility.setVisibility(View.GONE);
			tv_facilityType.setVisibility(View.GONE);

			GetFieldValues(ControlEnum.DEPARMENT);
		}else{
			GetFieldValues(ControlEnum.FACILITYTYPE);
		}

	}


	/**
	 * The URL is a static setting on RestService, so it is set right before each new RestService
	 * is executed. When offline only a toast is shown, and the chain stops at this step.
	 */
	private void GetFieldValues(ControlEnum control) {

		switch (control) {
			case FACILITYTYPE:
				RestService.setURL(HospitalApplication.getUrl()
						+ "CommonService.svc/" + "BindFacilityList");
				if (HospitalApplication.isOnline()) {
					new RestService(FindDoctorActivity.this, FindDoctorActivity.this)
							.execute((JSONObject) null);
				} else  {
					Toast.makeText(getApplicationContext(),	"Check your Internet Connection",Toast.LENGTH_LONG).show();
				}
				break;

			case DEPARMENT:
				RestService.setURL(urlapt + "DeparmentFitr");
				JSONObject deptFilter = new JSONObject();
				JSONObject deptRequest = new JSONObject();
				try {


					// Area and city come from the app-wide Filter only when the config shows those
					// fields; otherwise "0" is sent.
					if(HospitalApplication.getClientResources().getConfigRes().getShowArea().equals("0")){
						deptFilter.put("AreaPK", "0");
					}else{

						deptFilter.put("AreaPK", filter.getKey_area());
					}

					if(HospitalApplication.getClientResources().getConfigRes().getShowCity().equals("0")){
						deptFilter.put("CityPK", "0");
					}else{

						deptFilter.put("CityPK", filter.getKey_city());
					}
					// DptPK is always "0" because the department list itself is being fetched.
					deptFilter.put("DptPK", "0");
					if(HospitalApplication.getClientResources().getConfigRes().getShowFecilityType().equals("0")){
						deptFilter.put("FltyPK", "0");
					}else{

						// facility may be the "All" placeholder, whose key is null.
						deptFilter.put("FltyPK", facility.getKey());
					}

					deptRequest.put("dpfl", deptFilter);


				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (HospitalApplication.isOnline()) {
					new RestService(FindDoctorActivity.this, FindDoctorActivity.this)
							.execute(deptRequest);
				} else {
					Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
				}
				break;
			case CLINIC:
				RestService.setURL(HospitalApplication.getUrl()
						+ "FindDocService.svc/" + "BindClinicList");
				JSONObject jo = new JSONObject();

				try {
					jo.put("UsrPk", loginUser.UsrPK);

					// The department placeholder has a null DepId, so choosing "Select Department"
					// sends DptPk "0".
					if(dept.DepId!=null)
					jo.put("DptPk",dept.DepId);
					else
						jo.put("DptPk","0");
					if(HospitalApplication.getClientResources().getConfigRes().getShowCity().equals("0")){
						jo.put("cityPK", "0");
					}else{
						jo.put("cityPK", filter.getKey_city());
					}

					if(HospitalApplication.getClientResources().getConfigRes().getShowArea().equals("0")){
						jo.put("AreaPK","0");
					}else{
						jo.put("AreaPK",filter.getKey_area());
					}
					if(HospitalApplication.getClientResources().getConfigRes().getShowFecilityType().equals("0")){
						jo.put("FlyPK", "0");
					}else{
						jo.put("FlyPK", facility.getKey());
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (HospitalApplication.isOnline()) {
					new RestService(FindDoctorActivity.this, this).execute(jo);
				} else {
					Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
				}
				break;
			case DOCTOR:
				RestService.setURL(urlapt + "DoctrList");
				JSONObject doctorRequest = new JSONObject();
				try {
					// Both login states send the same body: UsrPK as the string "null", plus the
					// chosen department and clinic ids.
					if (HospitalApplication.isLOGGEDIN()) {
						doctorRequest.put("UsrPK", "null");
						doctorRequest.put("Did", dept.DepId);
						doctorRequest.put("Cid",clinic.CLID);
					} else {
						doctorRequest.put("UsrPK", "null");
						doctorRequest.put("Did", dept.DepId);
						doctorRequest.put("Cid",clinic.CLID);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (HospitalApplication.isOnline()) {
					new RestService(FindDoctorActivity.this, FindDoctorActivity.this)
							.execute(doctorRequest);
				} else {
					Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Inserts the placeholder at row 0 of the same list the adapter wraps, so spinner positions
	 * match the list indexes the listeners read. For example, a reply of three departments becomes
	 * four rows, and position 2 is the second server entry.
	 */
	private void SetFieldValues(ControlEnum control) {
		switch (control) {

			case FACILITYTYPE:

				SpinnerData sdata = new SpinnerData(null, selectFtype);
				facilitylist.add(0, sdata);


				spinnerDataAdapter = new SpinnerDataAdapter(this, R.layout.spinner_row, facilitylist);
				sp_facility.setAdapter(spinnerDataAdapter);

				// Preselects row 0 so facility is set before any listener fires.
				if (sp_facility.getItemAtPosition(0) != null) {
					facility = (SpinnerData) sp_facility.getItemAtPosition(0);
				}
				break;

			case DEPARMENT:
				Department dept = new Department(null, "Select Department");
				deptlist.add(0, dept);
				depadapter = new SpinDeptAdapter(FindDoctorActivity.this,
						R.layout.spinner_row, deptlist);
				spdepts.setAdapter(depadapter);
				DeptLoaded = true;
				break;
			case CLINIC:
				// The clinic placeholder label starts with "Select", which onButtonClick uses to
				// detect that no clinic was chosen.
				Clnks clnk = new Clnks("0",
						"Select " + HospitalApplication.getClientResources().getLabelRes().getSelectFacility());
				filteredcliniclist.add(0, clnk);


				clinicadapter = new SpinClincAdapter(FindDoctorActivity.this,
						R.layout.spinner_row, filteredcliniclist);
				spclinics.setAdapter(clinicadapter);
				if (spclinics.getItemAtPosition(0) != null) {
					clinic = (Clnks) spclinics.getItemAtPosition(0);
				}
				break;
			case DOCTOR:

				// Both calls with 0 only cancel a dialog that is showing; none is opened here.
				showProgressDialog(0);
				Docs doc = new Docs("0", "All Doctors");
				doctorlist.add(0, doc);
				memadapter = new SpinFindDoctorAdapter(FindDoctorActivity.this,
						R.layout.spinner_row, doctorlist);
				spdoctors.setAdapter(memadapter);

				if (spdoctors.getItemAtPosition(0) != null) {

					doctor = (Docs) spdoctors.getItemAtPosition(0);
				}
				// Lets onButtonClick go past its loading check.
				allspinnersloaded = true;
				showProgressDialog(0);
				break;

			default:
				break;
		}
	}

	private void Toast(String message, int duration) {
		Toast.makeText(this, message, duration).show();
	}

	public void homeButtom(View v)
	{

		Intent first = new Intent(getApplicationContext(), MainActivity.class);
		first.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(first);
		finish();
	}

	@Override
	public void onTaskComplete(JSONObject result) {
		String key = null;
		if (result == null) {
			showProgressDialog(0);
			Toast("Error while fetching from server,try again later!",
					Toast.LENGTH_LONG);
			this.finish();
		} else if (result.has("Error")) {
			showProgressDialog(0);
			Toast("Error in Connection,try again later!", Toast.LENGTH_LONG);
			this.finish();
		} else {
			JSONArray keys = result.names();
			for (int i = 0; i < keys.length(); i++) {
				try {
					key = keys.getString(i);
					deserializeJSON(key, result);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * The expected keys are the operation names used in GetFieldValues with "Result" appended, for
	 * example "DoctrListResult" for DoctrList.
	 */
	private void deserializeJSON(String key, JSONObject result) {

		try {
			if (key.equals("Error")) {

				Toast("Error in Connection", Toast.LENGTH_LONG);
			} else if (key.equals("DoctrListResult")) {

				Type listType = new TypeToken<List<Docs>>() {
				}.getType();
				doctorlist = gson.fromJson(
						result.getJSONArray("DoctrListResult").toString(),
						listType);

				SetFieldValues(ControlEnum.DOCTOR);
			}else if (key.equals("BindFacilityListResult")) {

				Type listType = new TypeToken<List<SpinnerData>>() {
				}.getType();
				// isNull(0) is true both for an empty array and for a null first entry. Either
				// case shows the empty-list toast and leaves the facility spinner unbound.
				if (!result.getJSONArray("BindFacilityListResult").isNull(0)) {
					facilitylist = gson
							.fromJson(result
											.getJSONArray("BindFacilityListResult")
											.toString(),
									listType);
					SetFieldValues(ControlEnum.FACILITYTYPE);
				} else {
					showProgressDialog(0);
					Toast("Facility list is empty", Toast.LENGTH_LONG);
				}
			}else if (key.equals("DeparmentFitrResult")) {


				Type listType = new TypeToken<List<Department>>() {
				}.getType();
				deptlist = gson.fromJson(
						result.getJSONArray("DeparmentFitrResult").toString(),
						listType);
				SetFieldValues(ControlEnum.DEPARMENT);

			}else if (key.equals("BindClinicListResult")) {


				Type listType = new TypeToken<List<Clnks>>() {
				}.getType();
				// Reset first, so an empty reply leaves an empty list rather than the previous
				// clinics.
				filteredcliniclist = new ArrayList<Clnks>();
				if (!result.getJSONArray("BindClinicListResult").isNull(0)) {
					filteredcliniclist = gson
							.fromJson(result
											.getJSONArray("BindClinicListResult")
											.toString(),
									listType);
					SetFieldValues(ControlEnum.CLINIC);
				} else {
					setClinkSpinner(true);
				}
			} else {
				// Any other top-level key in the reply ends up here.
				Toast("Unknown Error Occured", Toast.LENGTH_LONG);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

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
	 * Used when the clinic reply is empty: the spinner shows only the "Select ..." row.
	 * filteredcliniclist stays empty, so the clinic listener sends no doctor request.
	 */
	private void setClinkSpinner(boolean showDialog) {

		showProgressDialog(0);

		clinicadapter = new SpinClincAdapter(this,
				R.layout.spinner_row, new ArrayList<Clnks>());
		clinicadapter.add(new Clnks (null, "Select " + HospitalApplication.getClientResources()	.getLabelRes().getSelectFacility()));
		spclinics.setAdapter(clinicadapter);
		// clinic holds the placeholder, so onButtonClick shows the choose-a-clinic toast if
		// allspinnersloaded is already true from an earlier doctor load.
		clinic = clinicadapter.getItem(0);
	}

	/**
	 * 0 cancels a showing dialog. 1 opens a "Please wait.." dialog that the back key can cancel
	 * but an outside touch cannot. Other values do nothing.
	 */
	private void showProgressDialog(int what) {
		switch (what) {

			case 0:
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				break;

			case 1:
				dialog = ProgressDialog.show(this, "", "Please wait..", false,
						true);
				dialog.setCanceledOnTouchOutside(false);
				break;
			default:
				break;
		}

	}

	/**
	 * The checks run in order: clinic spinner enabled, spinners loaded, a real clinic chosen. Only
	 * after all three pass are the doctors and the department and clinic names passed to
	 * FindDoctorlistActivity.
	 */
	public void onButtonClick(View v) {
		if (spclinics.isEnabled()) {
			if (allspinnersloaded) {
				if (clinic.ClName.contains("Select")) {
					Toast("Select " + HospitalApplication.getClientResources()	.getLabelRes().getSelectFacility(), Toast.LENGTH_LONG);
				} else {
					Intent intent = new Intent(this, FindDoctorlistActivity.class);
					// "All Doctors" hands on the whole fetched list, which still holds the
					// placeholder at index 0. A specific doctor is handed on in a new list of
					// that one entry, leaving the spinner's list whole.
					if (doctor.DocName.contains("All Doctors"))
					{
						HospitalApplication.setFinddoctorslist(doctorlist);
					}
					else
					{
						HospitalApplication.setFinddoctorslist(new ArrayList<Docs>());
						HospitalApplication.getFinddoctorslist().add(doctor);
					}
					// dept is whatever the department listener stored last, which can be the
					// "Select Department" placeholder.
					intent.putExtra("Department", dept.DepName);
					intent.putExtra("Clinic", clinic.ClName);

					startActivity(intent);
				}
			} else {
				Toast("Loading Data,Please wait", Toast.LENGTH_SHORT);
			}
		}

	}

	/**
	 * Null until the first clinic reply; the clinic listener reads it when that spinner reports a
	 * selection.
	 */
	private List<Clnks> filteredcliniclist = null;
	private void spinnerListeners() {

		spclinics
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {

						try {
							// Size 0 means the empty-reply path through setClinkSpinner, so no
							// doctor request is sent. Any exception here is only printed.
							if(filteredcliniclist.size()!=0) {
								if (position >= 0) {
									clinic = filteredcliniclist.get(position);
								}
								// Sent for every clinic selection, including the placeholder row.
								GetFieldValues(ControlEnum.DOCTOR);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		spdoctors
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						// Both branches store the whole doctorlist. onButtonClick later replaces
						// it with a one-entry list when a specific doctor is chosen.
						if (doctorlist.size() != 0) {
							if (position >= 0) {
								doctor = doctorlist
										.get(position);
							}
							if (doctor.DocName
									.contains("All Doctors")) {
								HospitalApplication.setFinddoctorslist(doctorlist);
							} else {
								HospitalApplication.setFinddoctorslist(doctorlist);
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		spdepts
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						// position indexes deptlist, including the placeholder at 0, and every
						// selection requests clinics.
						if (deptlist.size() != 0) {
							dept = deptlist.get(position);
							GetFieldValues(ControlEnum.CLINIC);

						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		sp_facility
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						// Each facility choice, including "All", refetches departments, and those
						// selections in turn refetch clinics and doctors.
						if (facilitylist.size() != 0) {
							if (position >= 0) {
								facility = facilitylist.get(position);
							}
							GetFieldValues(ControlEnum.DEPARMENT);

						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
	}
}
