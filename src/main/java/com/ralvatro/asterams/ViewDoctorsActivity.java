/*
 * Lists the doctors of one clinic and department and starts slot selection for the one tapped.
 * onCreate reads the request JSON, clinic, department and optional patient name and mobile from
 * the launching intent; onStart posts that JSON to DoctrList unless the static isPaused flag is
 * set. onTaskComplete passes DoctrListResult to deserializeDoctorsJson, which converts it with
 * Gson into Docs, stores the list in HospitalApplication and attaches a DoctorAdapter. A tap opens
 * SelectslotActivity with clinic, doctor and patient details plus a {"DtrPK": doctor id} request,
 * then finishes this screen.
 */
package com.ralvatro.asterams;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import org.json.JSONObject;

public class ViewDoctorsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,RestService.AsyncTaskCompleteListener<JSONObject> {

	private ListView lv;

	private Docs doctor;
	private String json;
	private JSONObject jobj;
	private TextView tvHeadname;

	private ProgressDialog dialog;

	private static String clinicid;

	private static Gson gson;
	static String clinicName, depName;
	private static final String url = HospitalApplication.getUrl()
			+ "ApnmntBookService.svc/";
	private static LoginData loginUser;
	private DoctorAdapter madapter;
	/**
	 * Set in onPause and cleared in onResume and onDestroy. onStart runs before onResume, so a
	 * return from the stopped state finds it true and skips a fresh request, while a first launch
	 * finds it false and loads.
	 */
	private static boolean isPaused=false;
	private List<Docs> doctorList = new ArrayList<Docs>();

	public static LoginData getLoginUser() {
		return loginUser;
	}

	public static void setLoginUser(LoginData loginUser) {
		ViewDoctorsActivity.loginUser = loginUser;
	}

	String UsrName = "";
	String MobileNo = "";
	String status="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewdoctors);
		final ActionBar abar = getSupportActionBar();
		abar.setDisplayShowCustomEnabled(true);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View mCustomView = mInflater.inflate(R.layout.new_actoinbar, null);

		abar.setCustomView(mCustomView);
		intializeViews();
		gson = new Gson();
		// The extras must be present; "jobj" carries the request body as a JSON string that
		// invokeservice parses on each load.
		json = getIntent().getExtras().getString("jobj");

		setLoginUser(HospitalApplication.getLoginUser());

		clinicid = getIntent().getExtras().getString("ClinicID");
		clinicName = getIntent().getExtras().getString("Clinic");
		depName = getIntent().getExtras().getString("Department");
		// Patient name and mobile stay "" when absent or empty and are forwarded unchanged to the
		// slot screen.
		if (!TextUtils.isEmpty(getIntent().getExtras().getString("Pname")))
			UsrName = getIntent().getExtras().getString("Pname");
		if (!TextUtils.isEmpty(getIntent().getExtras().getString("Pmob")))
			MobileNo = getIntent().getExtras().getString("Pmob");
		tvHeadname.setText("Doctors at " + getIntent().getExtras().getString(
						"Clinic"));
		
		/*
		 * loads list of doctors based on the clinic ID and department 
		 * This activity handles list of doctors
		 */
		
		lv.setOnItemClickListener(this);
	}
	
	protected void onStart() {
		super.onStart();
		if(!isPaused)
			invokeservice();
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;

		case R.id.signstatus:
			// Clears the saved etuser and etpass values and the logged-in flag, then returns to
			// MainActivity with CLEAR_TOP, which removes the screens above it, this one included.
			if (HospitalApplication.isLOGGEDIN()) {
				// logging out
				SharedPreferences pref = PreferenceManager
						.getDefaultSharedPreferences(getBaseContext());

				SharedPreferences.Editor editor = pref.edit();
				editor.putString("etuser", "");
				editor.putString("etpass", "");
				editor.commit();
				HospitalApplication.setLOGGEDIN(false);
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(intent);

			}
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		if (HospitalApplication.isLOGGEDIN()) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu_booking, menu);

			if (HospitalApplication.isLOGGEDIN()) {
				MenuItem signstatus = menu.getItem(0);
				signstatus.setTitle("Sign Out");
			}
		}
		return true;

	}
	
	private void invokeservice() {

		// The endpoint is set through a static call before the request is built and sent.
		RestService.setURL(url + "DoctrList");

		// If parsing fails, jobj keeps its previous value, which is null on the first load, and
		// that value is still sent.
		try {
			jobj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		


		if (HospitalApplication.isOnline())

		{
			// The dialog shown here is cancelled at the start of onTaskComplete.
			showProgressDialog(1);
			
			new RestService(this, this).execute(jobj);

		} else {
			Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused=true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isPaused=false;
	}
	
	@Override
	public void onTaskComplete(JSONObject jsobj) {
		showProgressDialog(0);
		// A null reply or an Error key shows a message and finishes the activity; a reply with
		// neither DoctrListResult nor Error leaves the list empty.
		if (jsobj == null) {
			Toast("Error while fetching from server,try again later!",Toast.LENGTH_LONG);
            finish();
            return;
		}
		if (jsobj.has("Error")) {
			Toast("Error in Connection,try again later!",Toast.LENGTH_LONG);
			finish();
			return;
		}
		if (jsobj.has("DoctrListResult")) {
			try {
				deserializeDoctorsJson(jsobj.getJSONArray("DoctrListResult"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	/*
	 * Deserialize Doctor's json data fetched from json service and adapter is
	 * set to the list view
	 */
	private void deserializeDoctorsJson(JSONArray jarr) {

		// JSONArray.isNull also returns true when index 0 does not exist, so an empty array leads
		// to the "No Doctors for <department> at <clinic>" message and finishes the screen.
		if (jarr.isNull(0)) {
			Toast("No Doctors for " + depName + " at " + clinicName
							+ ".Kindly try another Clinic",Toast.LENGTH_LONG);
			finish();
		} else {
			// The anonymous TypeToken subclass carries the List<Docs> element type to Gson, which
			// a plain List.class cannot.
			Type listtype = new TypeToken<List<Docs>>() {
			}.getType();
			doctorList = gson.fromJson(jarr.toString(), listtype);
			// The list is stored application-wide and populateList reads it back from there, while
			// onItemClick indexes the doctorList field with the tapped position.
			HospitalApplication.setDoctorList(doctorList);
			populateList();
		}
	}


	private void populateList() {
		
		madapter = new DoctorAdapter(this, R.layout.doctorrow,
				HospitalApplication.getDoctorList());
		
		lv.setAdapter(madapter);


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isPaused=false;
	}
	/*
	 * Assign view Layout items to view objects
	 */
	private void intializeViews() {
		lv = (ListView) findViewById(R.id.listView1);
		tvHeadname = (TextView) findViewById(R.id.Asterheadname);
	}

	/* Slot selection will be launched on touch of doctors list item */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The tapped position indexes doctorList; the local jobj built below shadows the field
		// used for the list request.
		Intent slotIntent = new Intent(this, SelectslotActivity.class);
		if (doctorList.get(position) != null) {
			doctor = doctorList.get(position);

		} else {
			Toast("Null returned",Toast.LENGTH_SHORT);
			return;
		}
		JSONObject jobj = new JSONObject();
		try {
			if (doctor != null)
				jobj.put("DtrPK", doctor.DocId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		slotIntent.putExtra("ClinicID", clinicid);
		slotIntent.putExtra("ClinicName", clinicName);
		slotIntent.putExtra("Doctor", doctor.DocName);
		slotIntent.putExtra("DocID", doctor.DocId);
		slotIntent.putExtra("Pname", UsrName);
		slotIntent.putExtra("Pmob", MobileNo);
		slotIntent.putExtra("jobj", jobj.toString());

		startActivity(slotIntent);
		// Finishing here means leaving the slot screen does not come back to this list.
		finish();

	}

	private void Toast(String msg, int length) {
		Toast.makeText(this, msg, length).show();

	}
	private void Log(String msg )
	{
	}

	private void showProgressDialog(int flag) {

		// Mode 0 cancels the dialog if it is showing; mode 1 shows a cancelable "Please wait.."
		// dialog that ignores touches outside it.
		switch (flag) {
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
}
