/*
 * Shows the doctors available at one clinic and department and passes a chosen doctor on to
 * SelectslotActivity. onCreate reads the intent extras ClinicID, jobj, Clinic and Department into
 * fields. Each onStart posts the jobj string to the BindDoctorList endpoint through RestService,
 * which calls back onTaskComplete. A non-empty BindDoctorListResult array becomes Docs objects
 * through Gson, is stored in HospitalApplication and is bound to the list view, while an error or
 * an empty reply closes the screen. The clinic fields are static, so onItemClick reads the values
 * that the latest instance wrote.
 */
package com.ralvatro.asterams;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvatro.asterams.utils.Docs;
import com.ralvatro.asterams.utils.DoctorAdapter;
import com.ralvatro.asterams.utils.LoginData;
import com.ralvatro.asterams.utils.RestService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AvailDoctorlistActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
		RestService.AsyncTaskCompleteListener<org.json.JSONObject> {

	private String json;

	private static LoginData loginUser;

	static String clinicName, clinicid, depName;

	/**
	 * The endpoint path is appended to the base URL once, when the class loads.
	 */
	private static final String url = HospitalApplication.getUrl() + "AvailDocService.svc/";

	private org.json.JSONObject jobj;

	private ListView lv;

	private Gson gson;

	private DoctorAdapter madapter;

	/**
	 * Replaced as a whole by deserializeDoctorsJson; onItemClick reads it by list position, so it
	 * must hold the rows in the order the adapter shows them.
	 */
	private List<Docs> doctorList = new ArrayList<Docs>();
	private Docs doctor;
	private static ProgressDialog dialog;
	private TextView  tvHeadname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewdoctors);
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayShowCustomEnabled(true);
		LayoutInflater inflator = (LayoutInflater) this .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v=inflator.inflate(R.layout.new_actoinbar, null);
		actionbar.setCustomView(v);
		intializeViews();

		// getExtras() must be non-null, so this screen has to be started with these extras, as
		// AvlDoctorsActivity does.
		AvailDoctorlistActivity.clinicid = getIntent().getExtras().getString("ClinicID");
		gson = new Gson();
		// Kept as a string and parsed again on each onStart in invokeservice.
		json = getIntent().getExtras().getString("jobj");
		setLoginUser(HospitalApplication.getLoginUser());
		clinicName = getIntent().getExtras().getString("Clinic");
		depName = getIntent().getExtras().getString("Department");
		tvHeadname.setText("Doctors at "+getIntent().getExtras().getString("Clinic"));
		lv.setOnItemClickListener(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		invokeservice();
	}

	private void invokeservice() {
		// RestService takes its URL from a static setter, so it must be set right before the task
		// is created; any later setURL call changes the target of the next request.
		RestService.setURL(url + "BindDoctorList");
		try {
			// If parsing fails, jobj keeps the value from an earlier start, or stays null on the
			// first one.
			jobj = new org.json.JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (HospitalApplication.isOnline()) {
			showProgressDialog(1);
			new RestService(this, this).execute(jobj);
		} else {
			Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onTaskComplete(org.json.JSONObject result) {
		// The dialog is dismissed first so it closes on every outcome, including a reply with
		// neither key, which leaves the list untouched.
		showProgressDialog(0);
		if (result == null) {
			Log("OnTaskComplete json null");
			Toast("Error while fetching from server", Toast.LENGTH_LONG);
			finish();
		} else if (result.has("Error")) {
			Toast("Error in Connection,try again later!", Toast.LENGTH_LONG);
			finish();
		} else if (result.has("BindDoctorListResult")) {
			try {
				deserializeDoctorsJson(result.getJSONArray("BindDoctorListResult"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void deserializeDoctorsJson(JSONArray array) {
		// isNull(0) is true both for an empty array and for a null first element, so either case
		// ends the screen with a message.
		if (array.isNull(0)) {
			Toast("No Doctors for " + depName + " at " + clinicName + ".Kindly try another Clinic", Toast.LENGTH_LONG);
			finish();
		} else {
			Type listType = new TypeToken<List<Docs>>() {
			}.getType();
			// The TypeToken carries the generic List<Docs> type, which a plain class literal
			// cannot, so Gson builds Docs elements.
			doctorList = gson.fromJson(array.toString(), listType);
			HospitalApplication.setDoctorList(doctorList);
			populateList();
		}

	}

	private void populateList() {
		// The adapter reads the list back from HospitalApplication, where deserializeDoctorsJson
		// has just stored it.
		madapter = new DoctorAdapter(this, R.layout.doctorrow, HospitalApplication.getDoctorList());
		lv.setAdapter(madapter);
	}

	// Logging is disabled.
	private void Log(String msg) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	private void intializeViews() {
		lv = (ListView) findViewById(R.id.listView1);
		tvHeadname = (TextView) findViewById(R.id.Asterheadname);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(this, SelectslotActivity.class);

		// A null row is reported and the tap is ignored, so the code below only runs for a
		// non-null doctor.
		if (doctorList.get(position) != null) {

			doctor = doctorList.get(position);
		} else {
			Toast("Null returned", Toast.LENGTH_SHORT);
			return;
		}

		org.json.JSONObject jobj = new org.json.JSONObject();

		try {
			if (doctor != null)
				jobj.put("DtrPK", doctor.DocId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		intent.putExtra("Doctor", doctor.DocName);
		intent.putExtra("ClinicName", clinicName);
		intent.putExtra("ClinicID", clinicid);
		// The next screen receives its request body as a JSON string, in the same way this screen
		// received its own jobj.
		intent.putExtra("jobj", jobj.toString());
		startActivity(intent);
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
			// The dialog can be cancelled with back (the last argument is true) but not by
			// touching outside it.
			dialog = ProgressDialog.show(this, "", "Please wait..", false, true);
			dialog.setCanceledOnTouchOutside(false);
			break;
		}
	}

	private void Toast(String msg, int duration) {
		Toast.makeText(AvailDoctorlistActivity.this, msg, duration).show();

	}

	public static LoginData getLoginUser() {
		return loginUser;
	}

	public static void setLoginUser(LoginData loginUser) {
		AvailDoctorlistActivity.loginUser = loginUser;
	}
}
