/*
 * Shows the doctors held in the application-wide list and, when a row is tapped, either offers to
 * open booking (signed in) or starts a sign-in flow. The flow runs through numbered dialogs built
 * in onCreateDialog: a first-run welcome, then a credential dialog whose Login button stores the
 * input, fills the shared login request and calls invokeService. invokeService posts the
 * Gson-serialized request through RestService, and the reply returns via onTaskComplete to
 * deserializeJson, which sets the application's logged-in flag and routes or toasts. Credentials
 * and login objects are static, so every instance shares them.
 */
package com.ralvatro.asterams;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.ralvatro.asterams.utils.Docs;
import com.ralvatro.asterams.utils.DoctorAdapter;
import com.ralvatro.asterams.utils.LoginData;
import com.ralvatro.asterams.utils.RestService;
import com.ralvatro.asterams.utils.RestService.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Activity class is used to display the list of doctors under each clinic under a specific
 * department
 */
public class FindDoctorlistActivity extends AppCompatActivity implements OnItemClickListener,AsyncTaskCompleteListener<JSONObject>{

	private ListView lv;
	private DoctorAdapter madapter;
	/**
	 * Replaced by the application's list in populateList, so the initial empty list never reaches
	 * the adapter.
	 */
	private List<Docs> doctorList=new ArrayList<Docs>();
	/**
	 * Built once, when the class loads, from the application base URL.
	 */
	private static final String url=HospitalApplication.getUrl()+"LoginService.svc/logins";
	private ProgressDialog dialog;
    /**
     * Static, so it is shared by all instances. onPause sets it and onResume clears it.
     */
    private static boolean isPaused = false;
	/**
	 * Filled by getPrefs from the default preferences keys etuser and etpass.
	 */
	private static String username="" ;
	private static String password="";
	/**
	 * loginUser holds the last deserialized server reply. loginRequest is the application's
	 * request object, filled before each login call.
	 */
	private static LoginData loginUser, loginRequest;
	/**
	 * Ids for showDialog that match onCreateDialog cases 0 to 2. Cases 3 to 5 are requested with
	 * literal numbers.
	 */
	private static int UPDATE_DIALOGUE=2,LICENCE_DIALOGUE=1,LOGIN_DIALOGUE=0;
	private static final int RESULT_DIALOG_TRUE = 0x100;
	private Gson gson;
	/**
	 * Set true after a successful login. The welcome dialog's Yes button checks it before
	 * prompting for credentials.
	 */
	public static boolean LOGGEDIN = false;
	private static final String TAG = "com.ralvatro.asterams.FindDoctorlistActivity" ;
	private TextView tvHeadname;
	static String depName;
	/**
	 * The file holding the FIRST_RUN flag, opened in onCreate.
	 */
	public static SharedPreferences mprefs;
	/**
	 * Holds USER and PASSWORD only while the remember box was ticked on the last login.
	 */
	public static SharedPreferences rememberme;
	static String json;
	static String clinicName;
	/**
	 * Cached copies of the remembered credentials, read when the login dialog is built and reset
	 * by its Login button.
	 */
	String userString=null, passwordString=null ;

	/**
	 * Its versionName is sent with every login request. It stays null if the package lookup fails.
	 */
	PackageInfo pInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewdoctors);
	    ActionBar acbr=getSupportActionBar();
        acbr.setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = (LayoutInflater) this .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View custom = inflator.inflate(R.layout.new_actoinbar, null);
        acbr.setCustomView(custom);

		// Must run before tvHeadname and lv are used below in onCreate.
		intializeViews();
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(),0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
		// Copies the application's shared login objects so dialogs and callbacks work on the same
		// instances.
		loginUser=HospitalApplication.getLoginUser();
		loginRequest=HospitalApplication.getLoginRequest();
		mprefs = getSharedPreferences("aster_prefs", Context.MODE_PRIVATE);
		rememberme = getSharedPreferences("rememberme", Context.MODE_PRIVATE);

		gson = new Gson();
		// The launching Intent must carry "Clinic" and "Department" extras, because getExtras() is
		// dereferenced directly.
		clinicName = getIntent().getExtras().getString("Clinic");
		depName = getIntent().getExtras().getString("Department");
		tvHeadname.setText("Doctors at "+getIntent().getExtras().getString("Clinic"));
		lv.setOnItemClickListener(this);
	}

	private boolean isFirsttimeRun() {
		// Defaults to true when the key is absent, so a fresh install counts as a first run until
		// deserializeJson stores false after a valid login.
		return mprefs.getBoolean("FIRST_RUN", true);
	}

    @Override
    protected void onPause() {
        super.onPause();
        FindDoctorlistActivity.isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        FindDoctorlistActivity.isPaused = false;
    }

	@Override
	protected void onStart() {
		super.onStart();
        // Runs on every start, so the list is re-read from the application each time the screen
        // becomes visible.
        populateList();

	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            // When signed in, clears the stored etuser/etpass, drops the logged-in flag and
            // returns to MainActivity with the activities above it cleared. When not signed in,
            // the item is consumed without any action.
            case R.id.signstatus:
                if(HospitalApplication.isLOGGEDIN()) {
                    SharedPreferences.Editor uprefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
                    uprefs.putString("etuser", "");
                    uprefs.putString("etpass", "");
                    uprefs.commit();
                    HospitalApplication.setLOGGEDIN(false);
                    Intent i = new Intent(this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only for a signed-in user, and its first item is relabelled "Sign
        // Out".
        if (HospitalApplication.isLOGGEDIN()) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu, menu);
            if (HospitalApplication.isLOGGEDIN()) {
                MenuItem item = menu.getItem(0);
                item.setTitle("Sign Out");
            }
        }
        return true;
    }

    private void populateList() {

		// The list must be non-empty, because get(0) throws on an empty list. A leading "All
		// Doctors" entry is removed, so ["All Doctors", "Dr A"] shows only "Dr A".
		doctorList=HospitalApplication.getFinddoctorslist();
        // Drop the "All Doctors" entry from the list
        if(doctorList.get(0).DocName.contains("All Doctors"))
            doctorList.remove(0);
		madapter=new DoctorAdapter(this,R.layout.doctorrow,doctorList);
		lv.setAdapter(madapter);
	}

	private void intializeViews() {

		lv=(ListView) findViewById(R.id.listView1);
		tvHeadname=(TextView) findViewById(R.id.Asterheadname);
	}

	/**
	 * The tapped position is ignored. A signed-in user gets the booking redirect dialog (5), and
	 * anyone else enters the sign-in flow.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Logged in
        if (HospitalApplication.isLOGGEDIN()) {
            showDialog(5);
        }

        else {
				//Not Logged in
            getLoggedin();
	}
}

	public void getLoggedin(){
		// On the first run the welcome dialog (3) comes before any credential prompt.
		if (isFirsttimeRun()) {
			showDialog(3);

		} else if (!HospitalApplication.isLOGGEDIN()) {
			// !loggedin
			getPrefs();
		}
	}


	private void getPrefs() {
		SharedPreferences Prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		FindDoctorlistActivity.username = Prefs.getString("etuser", "");
		FindDoctorlistActivity.password = Prefs.getString("etpass", "");
		// With both stored values empty the login dialog opens. If either is set, the nested check
		// still opens it while signed out, so invokeService runs from here only when already
		// signed in. For example, stored user "a" with an empty password while signed out also
		// shows the dialog.
		if (FindDoctorlistActivity.username.contentEquals("")
				&& FindDoctorlistActivity.password.contentEquals("")) {
			showDialog(LOGIN_DIALOGUE);
		} else {
			if (!HospitalApplication.isLOGGEDIN()) {
				showDialog(LOGIN_DIALOGUE);
			} else {
				if (loginRequest != null) {
                    loginRequest.setLoginData(FindDoctorlistActivity.username,FindDoctorlistActivity.password,pInfo.versionName);
                }
				invokeService(loginRequest);
			}
		}
	}

	/**
	 * Method is used to invoke the service for logging in
	 * @param login login data sent to the server
	 * */

	public void invokeService(LoginData login)
	{
		// The request is nested under the key "test". The first put is replaced by the Gson
		// object. If that JSON fails to parse, the trace is printed and "test" keeps the empty
		// string.
		JSONObject obj=new JSONObject();
		try {
			obj.put("test", "");
			JSONObject object=new JSONObject(gson.toJson(login));
			obj.put("test", object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// RestService takes its URL through a static setter, so it is set just before each
		// execute.
		RestService.setURL(url);
		if(HospitalApplication.isOnline()){
			// The progress dialog stays up until onTaskComplete dismisses it. When offline, only a
			// toast appears and no request is sent.
			showProgressDialog(1);
			new RestService(this, this).execute(obj);
		}
		else{
			Toast.makeText(getApplicationContext(), "Check your Internet Connection", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Method is used to show or dismiss a progress dialog
	 * @param i 1 to show the dialog, 0 to dismiss it
	 * */

	public void showProgressDialog(int i) {
		// Case 1 creates a new dialog that Back can cancel but an outside touch cannot. Case 0
		// cancels it only if it is showing. Other values do nothing.
		switch (i) {
		case 0:
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			break;
		case 1:
			dialog = ProgressDialog.show(this, "", "Please wait..",false, true);
			dialog.setCanceledOnTouchOutside(false);
			break;
		default:
			break;
		}

	}

	/**
	 * Managed dialogs are created once per id and then reused, so contents set here apply only to
	 * the first showing. This is why the Login button resets its own fields for the next time.
	 * Unknown ids return null.
	 */
	@Override
	public Dialog onCreateDialog(int which)
	{
		View layout_res;
		switch (which) {
		case 0:
			layout_res=LayoutInflater.from(this).inflate(R.layout.logindialog,null);

			final EditText etUser = (EditText) layout_res.findViewById(R.id.etuserdialog);
			final EditText etPassword = (EditText) layout_res.findViewById(R.id.etpassdialog);
			final CheckBox remember = (CheckBox) layout_res.findViewById(R.id.savepassword);
			passwordString = rememberme.getString("PASSWORD",null);
			userString = rememberme.getString("USER", null);
			// Pre-fills the fields only when both remembered values exist. Otherwise the fields
			// start blank with hints.
			if(userString==null || passwordString==null){
				etPassword.setText("");
				etUser.setHint("Username");
				etUser.setText("");
				etPassword.setHint("Password");
			}else {
				etPassword.setText(passwordString);
				etUser.setText(userString);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Aster Connect login").setView(layout_res)
					// Add action buttons
					.setPositiveButton("Login",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									final String user=etUser.getText().toString();
									final String pass=etPassword.getText().toString();

									// Credentials always go to the default preferences. The
									// remember box then decides whether rememberme keeps or clears
									// them, and the cached fields are updated before the request
									// is sent.
									setPrefs(user, pass);
									dialog.cancel();
									if (remember.isChecked()) {
										SavePassword(true, user, pass);
										etPassword.setText(pass);
										etUser.setText(user);
										userString = user;
										passwordString = pass;
									} else {
										SavePassword(false, "", "");
										etPassword.setText("");
										etUser.setHint("Username");
										etUser.setText("");
										userString = null;
										passwordString = null;
										etPassword.setHint("Password");
									}
									// The installed versionName goes along with the credentials.
									loginRequest.setLoginData(user, pass, pInfo.versionName);
                                    invokeService(loginRequest);

								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {

									dialog.cancel();

								}
							});
			return builder.create();
	
		// Licence expired
		case 1:
			layout_res=LayoutInflater.from(this).inflate(R.layout.custom_dialogue,null);
			
			((TextView) layout_res.findViewById(R.id.dialogue_head_text)).setText("Sorry!");
			((TextView) layout_res.findViewById(R.id.dialogue_text)).setText("s.Contact Aster!");
			// Add action buttons
			return new AlertDialog.Builder(this)
					.setView(layout_res)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// OK closes this activity.
									finish();
								}
							}).create();			

		// update
		case 2:
			layout_res=LayoutInflater.from(this).inflate(R.layout.custom_dialogue,null);
			
			((TextView) layout_res.findViewById(R.id.dialogue_head_text)).setText("New Update!");
			((TextView) layout_res.findViewById(R.id.dialogue_text)).setText("New Update Available!" +"\nClick OK to download");
			
			return new AlertDialog.Builder(this).setView(layout_res).setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Opens the download link from the last server reply in a viewer.
							// finish() before startActivity still launches the Intent.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loginUser.DownloadLink));
							finish();
							startActivity(intent);
						}
					}).create();

		case 3:
			layout_res=LayoutInflater.from(this).inflate(R.layout.custom_dialogue,null);
			
			((TextView) layout_res.findViewById(R.id.dialogue_head_text)).setText("Welcome");
			((TextView) layout_res.findViewById(R.id.dialogue_text)).setText("Do you have an Aster Account?");
			((ImageView) layout_res.findViewById(R.id.dialogue_image)).setImageDrawable(getResources().getDrawable(R.drawable.aster_icon));
			// Add action buttons
			return new AlertDialog.Builder(this)
			.setView(layout_res)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
                                    // Yes reads the stored credentials unless this class has
                                    // already recorded a login. No leads to the registration
                                    // notice (4).
                                    if(!LOGGEDIN)
									    getPrefs();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();									
									showDialog(4);
									
								}
							}).create();
		
			// not registered
			case 4:
				layout_res=LayoutInflater.from(this).inflate(R.layout.custom_dialogue,null);
				
				((TextView) layout_res.findViewById(R.id.dialogue_head_text)).setText("Aster Apps");
				((TextView) layout_res.findViewById(R.id.dialogue_text)).setText("Kindly Register to get an Aster Account and Activate your Account");
				// Add action buttons
				return new AlertDialog.Builder(this)
						.setView(layout_res)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									// The listener is empty. AlertDialog buttons dismiss the
									// dialog themselves.
									@Override
									public void onClick(DialogInterface dialog, int id) {
									}
								}).create();

		// redirect to booking
		case 5:
			layout_res=LayoutInflater.from(this).inflate(R.layout.custom_dialogue,null);
			
			((TextView) layout_res.findViewById(R.id.dialogue_head_text)).setText("Aster Apps");
			((TextView) layout_res.findViewById(R.id.dialogue_text)).setText("Go to Book Appointments to book a slot");
			// Add action buttons
			return new AlertDialog.Builder(this)
					.setView(layout_res)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									// OK goes to booking and Cancel goes to MainActivity. Both
									// clear the activities above the target and close this one.
									Intent intent = new Intent(FindDoctorlistActivity.this, BookAppointmentActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}
							}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(FindDoctorlistActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
						}
					}).create();



	}
	
		return null;
}

	/**
	 * Stores the entered credentials in the default preferences
	 * @param user user name entered
	 * @param pass password entered
	 * */

	public void setPrefs(String user, String pass){
		// Writes synchronously with commit, so getPrefs sees the values right away.
		SharedPreferences Prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor prefsPrivateEditor = Prefs.edit();
        prefsPrivateEditor.putString("etuser", user);
		prefsPrivateEditor.putString("etpass", pass);
		prefsPrivateEditor.commit();
		
		// loginUser is replaced with the new credentials only when a reply object already exists.
		if (loginUser != null) {
            loginUser = new LoginData(user, pass);
		}
	}

	public void SavePassword(boolean save, String user, String pass) {
		if (save) {
			SharedPreferences.Editor editor = rememberme.edit();
			editor.putString("PASSWORD", pass);
			editor.putString("USER", user);
			editor.commit();
		} else if (!save) {
			SharedPreferences.Editor editor = rememberme.edit();
			// Putting null removes the key, so later getString calls return their null default and
			// the login dialog starts blank.
			editor.putString("PASSWORD", null);
			editor.putString("USER", null);
			editor.commit();
		}
	}

	@Override
	public void onTaskComplete(JSONObject result) {
		// The dialog is dismissed first for every outcome. A null reply means the fetch failed,
		// and an "Error" key means the server reported a failure.
		showProgressDialog(0);
		if (result == null) {
			Toast("Error while fetching from server,Try again later", Toast.LENGTH_SHORT);
			showProgressDialog(0);
		} else if (result.has("Error")) {
			Toast("Error in Connection,Try again later", Toast.LENGTH_SHORT);
			showProgressDialog(0);
		} else {
			deserializeJson(result);
		}
	}

	public void Toast(String msg, int length) {
		Toast.makeText(this, msg, length).show();
	}

	/**
	 * Method is used to convert the jason object to Json String.
	 * Json string is used for creating the Login Data object
	 * @param result JSONObject we get as response from server
	 * */
	public void deserializeJson(JSONObject result) {
		
		// Gson maps the reply's fields by name into a new LoginData.
		loginUser=gson.fromJson(result.toString(), LoginData.class);
		
		// A pending update shows only the update dialog. The reply is not stored and the login
		// state is left unchanged.
		if (loginUser.VersionUpdate != null && loginUser.VersionUpdate.contentEquals("True")){
			showDialog(UPDATE_DIALOGUE);
		} else {
			HospitalApplication.setLoginUser(loginUser);
			// A missing Uname is treated as rejected credentials, and the login dialog is shown
			// again.
			if (loginUser.Uname == null) {
				HospitalApplication
						.setLOGGEDIN(false);

				Toast("Invalid UserName/Password", Toast.LENGTH_SHORT);
				showDialog(LOGIN_DIALOGUE);
				return;
			}
			// Full access requires both IsValidUser and UsrActiveStatus to equal "1".
			if (loginUser.IsValidUser.equals("1")
					&& loginUser.UsrActiveStatus.equals("1") ) {
				// User types "1" and "6" take the same path. They set the logged-in flags, clear
				// FIRST_RUN, and return to MainActivity with the activities above it cleared.
				if (loginUser.UsrType.equals("1")) {// Doctor
					HospitalApplication.setLOGGEDIN(true);
					if (isFirsttimeRun()) {
						SharedPreferences.Editor uprefs = mprefs.edit();
						uprefs.putBoolean("FIRST_RUN", false);
						uprefs.commit();
					}
					LOGGEDIN = true;
					Intent intent = new Intent(FindDoctorlistActivity.this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();

				}
				else if(loginUser.UsrType.equals("6")){
					HospitalApplication.setLOGGEDIN(true);
					if (isFirsttimeRun()) {
						SharedPreferences.Editor uprefs = mprefs.edit();
						uprefs.putBoolean("FIRST_RUN", false);
						uprefs.commit();
					}
					LOGGEDIN = true;
					Intent intent = new Intent(FindDoctorlistActivity.this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();

				}
				else {

					// Any other type is valid but not admitted. The stored credentials are blanked
					// so the next attempt prompts again.
					HospitalApplication.setLOGGEDIN(false);
					SharedPreferences.Editor uprefs = PreferenceManager
							.getDefaultSharedPreferences(getBaseContext()).edit();
					uprefs.putString("etuser", "");
					uprefs.putString("etpass", "");
					uprefs.commit();
					HospitalApplication.setLOGGEDIN(false);
					Toast("Sorry, You are not privileged to use this app", Toast.LENGTH_SHORT);
				}
			} else if (loginUser.IsValidUser.equals("0")) {
				HospitalApplication
						.setLOGGEDIN(false);

				Toast("Incorrect User Name or Password!", Toast.LENGTH_LONG);

			}
			else if(loginUser.IsValidUser.equals("1") && loginUser.UsrStatus.equals("0")) {
				HospitalApplication
						.setLOGGEDIN(false);

				Toast("Your account is  suspended  kindly contact the administrator on admin@hospital.example", Toast.LENGTH_LONG);
			}
			else if(loginUser.IsValidUser.equals("1") && !(loginUser.UsrStatus.equals("0"))){
				HospitalApplication
						.setLOGGEDIN(false);

				Toast("Your account is  black listed kindly contact the administrator on admin@hospital.example", Toast.LENGTH_LONG);

			}
		}
	}
}
