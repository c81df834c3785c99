/*
 * Lets the logged-in user pick a card member, a department and a clinic, then opens
 * AvailDoctorlistActivity for the current date. Three requests run in a fixed chain through the
 * shared static RestService URL. onStart asks AstrCardMembs for the user's members, and filling
 * the member spinner asks DeparmentAll; each department selection then asks DeparmentFitr for that
 * department's clinics. Every reply reaches onTaskComplete, which passes each top-level key of the
 * JSON object to deserializeJSON. The static allspinnersloaded flag holds back onButtonClick until
 * the clinic reply for the current department has been handled.
 */
package com.ralvatro.asterams;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvatro.asterams.utils.Clnks;
import com.ralvatro.asterams.utils.Department;
import com.ralvatro.asterams.utils.HospitalCrdMembrs;
import com.ralvatro.asterams.utils.LoginData;
import com.ralvatro.asterams.utils.RestService;
import com.ralvatro.asterams.utils.SpinClincAdapter;
import com.ralvatro.asterams.utils.SpinDeptAdapter;
import com.ralvatro.asterams.utils.SpinMemAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

public class AvlDoctorsActivity extends AppCompatActivity implements
		RestService.AsyncTaskCompleteListener<org.json.JSONObject> {

	private final static String TAG = "com.ralvatro.asterams.AvlDoctorsActivity";

	private Spinner spmembers, spdepts, spclinics;
	private SpinMemAdapter memadapter;

	private Calendar calendar;

	private Gson gson;

	private static LoginData loginUser;

	private SpinDeptAdapter depadapter;

	private SpinClincAdapter clinicadapter;

	private Department dept;

	private HospitalCrdMembrs member;

	private Clnks clinic;

	private List<HospitalCrdMembrs> cardmems;

	private static final String url = HospitalApplication.getUrl()
			+ "AsterCrdService.svc/";

	/**
	 * Static, so the value outlives the instance; onDestroy resets it so that a new instance
	 * starts blocked.
	 */
	private static boolean allspinnersloaded = false;

	private List<Clnks> filteredcliniclist;

	private List<Department> deptlist;

	private static final String urlapt = HospitalApplication.getUrl()
			+ "ApnmntBookService.svc/";

	private static ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avl_doctors);
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayShowCustomEnabled(true);
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.new_actoinbar, null);
		actionbar.setCustomView(v);

		initializeViews();
		calendar = Calendar.getInstance();
		gson = new Gson();

		// Read once per creation; when it is null, initialpopulation sends no request and the
		// spinners stay empty.
		loginUser = HospitalApplication.getLoginUser();
		spmembers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 does not replace member, so the row-0 member set by setMemberSpinner,
				// or the previous choice, stays; the current member is published to
				// HospitalApplication on every selection.
				if (position != 0)
					member = HospitalApplication.getCardmembers().get(position);
				HospitalApplication.setAppointmentmember(member);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		spdepts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Each department choice clears allspinnersloaded through populateClinicSpinner
				// and fetches that department's clinics.
				if (position >= 0) {
					dept = HospitalApplication.getDeptlist().get(position);
					AvlDoctorsActivity.this.populateClinicSpinner();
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

				if (position >= 0) {
					// Indexes the filtered clinic list stored in HospitalApplication, which is the
					// list the clinic adapter was built from.
					clinic = HospitalApplication.getFltrdclinics().get(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		initialpopulation();
	}

	private void initialpopulation() {
		// The URL must be set before invokeService creates the task, since RestService reads it
		// from static state.
		RestService.setURL(url + "AstrCardMembs");
		if (loginUser != null)
			invokeService(loginUser.UsrPK);
	}

	private void invokeService(String userpk) {
		// A null key means a request with no body, which is used for DeparmentAll; otherwise the
		// key is sent as {"id": userpk}.
		if (userpk == null) {
			if (HospitalApplication.isOnline()) {
				showProgressDialog(1);
				new RestService(this, this).execute((org.json.JSONObject) null);
			} else {
				Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
			}
		} else {
			org.json.JSONObject json = new org.json.JSONObject();
			try {
				json.put("id", userpk);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (HospitalApplication.isOnline()) {
				showProgressDialog(1);
				new RestService(this, this).execute(json);
			} else
				Toast("Check your Internet Connection", Toast.LENGTH_LONG);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reset so that the next instance of this screen does not treat the clinics as loaded
		// before its own reply arrives.
		allspinnersloaded = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initializeViews() {
		spmembers = (Spinner) findViewById(R.id.sp_members);
		spdepts = (Spinner) findViewById(R.id.sp_depts);
		spclinics = (Spinner) findViewById(R.id.sp_clinics);

	}

	private void Toast(String msg, int length) {
		Toast.makeText(this, msg, length).show();
	}

	public void homeButtom(View view) {

		Intent menuIntent = new Intent(getApplicationContext(),
				MainActivity.class);
		menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(menuIntent);
		finish();
	}

	@Override
	public void onTaskComplete(org.json.JSONObject result) {
		if (result == null) {
			Toast("Error while fetching from server", Toast.LENGTH_LONG);
			showProgressDialog(0);
			finish();
		} else if (result.has("Error")) {
			Toast("Error in Connection,try again later!", Toast.LENGTH_LONG);
			showProgressDialog(0);
			finish();
		} else {
			// Each top-level key is handled on its own, so a reply that carries several known keys
			// fills several spinners in key order.
			JSONArray array = result.names();
			for (int i = 0; i < array.length(); i++) {
				try {
					deserializeJSON(array.getString(i), result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void deserializeJSON(String name, org.json.JSONObject json) {
		Type listType;
		try {
			if (name.equals("Error")) {
				Toast("Error in Connection", Toast.LENGTH_LONG);
			} else if (name.equals("AstrCardMembsResult")) {
				listType = new TypeToken<List<HospitalCrdMembrs>>() {
				}.getType();
				// The TypeToken keeps the generic element type, so Gson builds HospitalCrdMembrs
				// objects.
				cardmems = gson.fromJson(json.getJSONArray(name).toString(), listType);
				HospitalApplication.setCardmembers(cardmems);
				setMemberSpinner();
			} else if (name.equals("DeparmentAllResult")) {
				listType = new TypeToken<List<Department>>() {
				}.getType();
				deptlist = gson.fromJson(json.getJSONArray(name).toString(), listType);
				HospitalApplication.setDeptlist(deptlist);
				setDeptSpinner();

			} else if (name.equals("DeparmentFitrResult")) {
				listType = new TypeToken<List<Clnks>>() {
				}.getType();
				// isNull(0) is true for an empty array as well as for a null first entry; both
				// lead to the empty, disabled spinner.
				if (!json.getJSONArray("DeparmentFitrResult").isNull(0)) {
					filteredcliniclist = gson.fromJson(json
							.getJSONArray("DeparmentFitrResult").toString(),
							listType);

					HospitalApplication.setFltrdclinics(filteredcliniclist);
					setClinkSpinner();
				} else {
						// Cleared so that HospitalApplication holds no clinics from an earlier
						// department.
						HospitalApplication.setFltrdclinics(null);
                        setClinkSpinner(true);

				}
			} else
				Toast("Unknown Error Occured", Toast.LENGTH_LONG);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setMemberSpinner() {
		memadapter = new SpinMemAdapter(this,
				R.layout.spinner_row,
				HospitalApplication.getCardmembers());
		memadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spmembers.setAdapter(memadapter);
		// Preselects row 0 so that a member is set even if the user never touches the spinner.
		if (spmembers.getItemAtPosition(0) != null) {
			member = (HospitalCrdMembrs) spmembers.getItemAtPosition(0);
		}
		// Chains the department request: the member request's dialog is dismissed, then
		// invokeService(null) shows a new one for DeparmentAll.
		RestService.setURL(urlapt + "DeparmentAll");
		showProgressDialog(0);
		invokeService(null);

	}

	private void setDeptSpinner() {

		depadapter = new SpinDeptAdapter(this,
				R.layout.spinner_row,
				HospitalApplication.getDeptlist());
		spdepts.setAdapter(depadapter);
		if (spdepts.getItemAtPosition(0) != null) {
			// Preselects row 0 so that dept is set before any selection callback arrives.
			dept = (Department) spdepts.getItemAtPosition(0);

		}

	}

	private void setClinkSpinner() {
		// Re-enabled here because an earlier department with no clinics may have disabled the
		// spinner.
		spclinics.setEnabled(true);
		clinicadapter = new SpinClincAdapter(this,
				R.layout.spinner_row,
				HospitalApplication.getFltrdclinics());
		spclinics.setAdapter(clinicadapter);
		if (spclinics.getItemAtPosition(0) != null) {
			clinic = (Clnks) spclinics.getItemAtPosition(0);

		}
		// Only this path sets the flag, so after a department with no clinics the button stays
		// blocked.
		allspinnersloaded = true;
		showProgressDialog(0);
	}

	// Shows an empty, disabled clinic spinner when the department has no clinics.
	private void setClinkSpinner(boolean b) {
		// allspinnersloaded stays false here, and onButtonClick answers "No Clinics!" because the
		// spinner is disabled.
		showProgressDialog(0);
		clinicadapter = new SpinClincAdapter(this,
				R.layout.spinner_row,
				new ArrayList<Clnks>());
		spclinics.setAdapter(clinicadapter);
		spclinics.setEnabled(false);
		Toast("No Clinics!", Toast.LENGTH_SHORT);

	}

	public void populateClinicSpinner() {

		// No dialog is shown for this request, yet both clinic spinner setters dismiss one.
		// Until this department's clinics are in, the button waits.
		allspinnersloaded = false;
		RestService.setURL(urlapt + "DeparmentFitr");
        org.json.JSONObject json = new org.json.JSONObject();
	    org.json.JSONObject jobj = new org.json.JSONObject();
		try {
			 // The body nests the keys as {"dpfl": {"UsrPK": ..., "DptPK": ...}}.
			 jobj.put("UsrPK", loginUser.UsrPK);
			jobj.put("DptPK", dept.DepId);
			json.put("dpfl", jobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (HospitalApplication.isOnline()) {
			new RestService(this, this).execute(json);
		} else {
			Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
		}
	}
	

	public void onButtonClick(View view) {
		
		// The disabled check comes first, so a department with no clinics gets that message and
		// not the loading one.
		if(!spclinics.isEnabled())
		Toast("No Clinics!", Toast.LENGTH_SHORT);
		else{
		if (!allspinnersloaded) {
			Toast("Loading Data,Please wait", Toast.LENGTH_SHORT);
		} else
			try {
				
				// calendar was taken in onCreate, so the date sent is the day the screen was
				// created, not the day of the click.
				long longdate = componentTimeToTimestamp(
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
			
				Intent intent = new Intent(this, AvailDoctorlistActivity.class);
				org.json.JSONObject jobj = new org.json.JSONObject();
				// This object becomes the jobj that AvailDoctorlistActivity posts to
				// BindDoctorList, and its keys are spelled UsrPk, CliPk and DptPk.
				jobj.put("UsrPk", loginUser.UsrPK);
				jobj.put("CliPk", clinic.CLID);
				jobj.put("DptPk", dept.DepId);
				// Time is sent as a string of whole seconds.
				jobj.put("Time", String.valueOf(longdate));

				intent.putExtra("Department", dept.DepName);
				intent.putExtra("Clinic", clinic.ClName);
				intent.putExtra("ClinicID", clinic.CLID);
				intent.putExtra("jobj", jobj.toString());
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 1 shows the progress dialog, 0 dismisses it.
	private void showProgressDialog(int flag) {
		switch (flag) {
		case 0:
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			break;
		case 1:
			dialog = ProgressDialog.show(this, "", "Please wait..", false, true);
			dialog.setCanceledOnTouchOutside(false);
			break;
		}
	}

	// Returns the given date as a GMT Unix timestamp in seconds.
	private long componentTimeToTimestamp(int year, int month, int day) {
		// The month arrives zero-based from Calendar.get and is set back unchanged; the time
		// fields are zeroed to midnight, and dividing by 1000 drops the milliseconds.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		return calendar.getTimeInMillis() / 1000;
	}

}
