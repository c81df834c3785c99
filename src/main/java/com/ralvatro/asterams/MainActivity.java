/*
 * Runs the home screen of the app: it sets up a toolbar with a navigation drawer and a grid of
 * image buttons, logs the user in through a REST login service, and sends drawer and button taps
 * either to other activities or to server lookups. All four request methods post through a new
 * RestService with this activity as listener, after setting RestService's shared URL just before
 * execute. onTaskComplete then decides which handler gets a reply by the result key it carries:
 * login data, config text, a link, client resources or a clinic list. Login state lives in several
 * places: the static LOGGEDIN flag, HospitalApplication's flag, the "LOGGEDIN" entry of the
 * aster_prefs file, and credentials stored under etuser/etpass in the default preferences. onStart
 * chooses between a silent re-login and first-run prompting, and onDestroy clears the session.
 * Dialogs use the showDialog/onCreateDialog id scheme (0 login, 1, 2 update, 3 first run, 4
 * sign-up, 10 logout).
 */
package com.ralvatro.asterams;

import android.Manifest;
import android.app.Activity;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvatro.asterams.utils.HospitalCrdClnks;
import com.ralvatro.asterams.utils.LoginData;
import com.ralvatro.asterams.utils.RestService;
import com.ralvatro.asterams.utils.string_res.ClientResources;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the RestService completion listener as well as the drawer listener, so every reply to
 * a request started here comes back to onTaskComplete on this instance.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, RestService.AsyncTaskCompleteListener<JSONObject> {

    /**
     * Base service addresses, built once when the class loads from HospitalApplication.getUrl().
     * Each invoke method appends an operation name such as "logins" or "GetClientResources" and
     * passes the result to RestService.setURL.
     */
    private static final String url = HospitalApplication.getUrl() + "LoginService.svc/";
    private static final String url_link = HospitalApplication.getUrl() + "ApplService.svc/";
    private static final String url_resLink = HospitalApplication.getUrl() + "CommonService.svc/";
    /**
     * Dialog ids given to showDialog; they must match the case labels 2 and 0 in onCreateDialog,
     * or showDialog would get a null dialog from the default branch.
     */
    private static int UPDATE_DIALOGUE = 2;
    private static int LOGIN_DIALOGUE = 0;
    /**
     * Set true only after a login reply with user type "1" or "6" in deserializeJson, and reset in
     * onDestroy. onStart and getLoggedin read it to decide whether to prompt again.
     */
    public static boolean LOGGEDIN = false;
    public static RestService.AsyncTaskCompleteListener<JSONObject> callback;
    /**
     * Static so it outlives a single instance. onPause sets it and onResume clears it. Because
     * onStart runs before onResume, a return from another activity still sees true in onStart,
     * which skips the automatic login flow.
     */
    private static boolean isPaused = false;
    static ImageView btnOffers;
    SharedPreferences prefs;
    /**
     * Text last shown in the club pop-up, filled by setClubText from the getAppConfigData reply.
     */
    static String ClubText = "";
    /**
     * Credentials last read from the default preferences by getPrefs or getstartIfLoggedin; they
     * feed loginRequest.setLoginData.
     */
    private static String username = "";
    private static String password = "";
    private static final String TAG = MainActivity.class.getName();
    /**
     * rememberme holds "USER"/"PASSWORD" only to pre-fill the login dialog. mprefs (aster_prefs)
     * holds the FIRST_RUN and LOGGEDIN flags that steer startup and the dashboard buttons.
     */
    public static SharedPreferences rememberme;
    public static SharedPreferences mprefs;
    /**
     * loginRequest is the one request object reused by every login call; loginUser is replaced by
     * each parsed login reply and read for user type, name and download link.
     */
    private static LoginData loginRequest, loginUser;
    /**
     * Static reference to the current instance, used as the Activity for the CALL_PHONE permission
     * request and as the context of the club pop-up.
     */
    static Context pContext;
    private Gson gson;
    private TextView loginstatus;
    /**
     * The single progress dialog: showProgressDialog(1) replaces it and showProgressDialog(0)
     * cancels it when a reply arrives.
     */
    private ProgressDialog dialog;
    Animation pushleftin;
    ImageView btnOnlineReg,btnAsterClub,imgGTI,btnMember,btnLogin,btnLogout,astercard;
    ImageView btnfinddoc, btnfeedback, btncall,btn_resh;
    MenuItem nav_actve;
    /**
     * Stays null if the package lookup in onCreate fails; its versionName is sent with every login
     * request.
     */
    PackageInfo pInfo;
    /**
     * Mirror the rememberme values while a login dialog is open; they are cleared to null when
     * "save password" is unchecked.
     */
    String userString=null,passwordString=null;
    /**
     * Replaced by deserializeClinicJson with the clinics from an AstrCardClnksResult reply and
     * passed to HospitalApplication.
     */
    private List<HospitalCrdClnks> clinics= new ArrayList<>();
    /**
     * Version of the cached client resources; the copy that decides a refetch is recomputed at the
     * end of deserializeJson.
     */
    String resource_version="";
    ClientResources clientResources;

    /**
     * Builds the screen in order: layout, toolbar and drawer toggle, custom action bar view,
     * drawer menu listener, then the buttons. It then sets the initial button visibility from the
     * aster_prefs LOGGEDIN flag and attaches the click listeners. No network call happens here;
     * onStart starts the login flow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Clearing the title leaves only the custom view inflated below visible in the action bar.
        getSupportActionBar().setTitle(null);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens to drawer slides, and syncState sets the hamburger icon to match the
        // drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        ActionBar actionBar= getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = (LayoutInflater) this .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the action bar supplies the layout parameters when
        // setCustomView attaches it.
        View v = inflator.inflate(R.layout.new_actionbar_home, null);

        actionBar.setCustomView(v);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        nav_actve= navigationView.getMenu().findItem(R.id.nav_faq);
        // Must be assigned before the LOGGEDIN check below and before onStart, which reads
        // FIRST_RUN through isFirsttimeRun.
        mprefs = getSharedPreferences("aster_prefs", MODE_PRIVATE);

        btnOffers = (ImageView) findViewById(R.id.btn_offers);
        btnOnlineReg=(ImageView)findViewById(R.id.onlineregistration);
        btnfinddoc = (ImageView) findViewById(R.id.btn_finddoctor);
        btnfeedback = (ImageView) findViewById(R.id.feedback);
        btncall = (ImageView) findViewById(R.id.callus);
        btnAsterClub= (ImageView) findViewById(R.id.buttonAsterClub);
        btnMember= (ImageView) findViewById(R.id.btn_members);
        btnLogout= (ImageView) findViewById(R.id.buttonLogout);
        btnLogin= (ImageView) findViewById(R.id.buttonLogIn);
        imgGTI= (ImageView) findViewById(R.id.poweredgti);
        // Must run before the visibility block, which writes the welcome text into loginstatus.
        initializeViews();

        // Uses reflection to set ViewConfiguration's private static sHasPermanentMenuKey to false,
        // so the framework acts as if the device had no hardware menu key and shows the overflow
        // button. If the field is absent, getDeclaredField throws and the catch below ignores it.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) { // Ignore
        }

        try {
            // The installed version name is later passed with each login request.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        pContext = this;
        pushleftin = AnimationUtils.loadAnimation(this, R.anim.push_left_in);

        // Both objects belong to HospitalApplication, so changes made here through setLoginData
        // are seen by other screens that fetch them.
        loginUser = HospitalApplication.getLoginUser();
        loginRequest = HospitalApplication.getLoginRequest();
        rememberme = getSharedPreferences("rememberme", MODE_PRIVATE);
        gson = new Gson();


        // Logged in shows the members and logout buttons and hides registration and login;
        // otherwise the reverse. deserializeJson repeats this logic after each successful login.
        if(mprefs.getBoolean("LOGGEDIN", false)) {
            btnMember.setVisibility(View.VISIBLE);
            btnOnlineReg.setVisibility(View.GONE);
            btnLogout.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.GONE);

            loginstatus.setText("Welcome, " + loginUser.Uname);

        }else{
            btnOnlineReg.setVisibility(View.VISIBLE);
            btnMember.setVisibility(View.GONE);
            btnLogout.setVisibility(View.GONE);
            btnLogin.setVisibility(View.VISIBLE);
        }


        // Opens dialog 10; its OK clears the stored credentials and finishes the activity.
        btnLogout.setOnClickListener(new View.OnClickListener() {
                                         public void onClick(View view) {
                                             showDialog(10);
                                         }
                                     }
        );

        btnLogin.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            showDialog(LOGIN_DIALOGUE);
                                        }
                                    }
        );

        imgGTI.setOnClickListener(new View.OnClickListener() {
                                      public void onClick(View view) {
                                          invokeServiceLinks("qMagikWebsite");
                                      }
                                  }
        );

        btnAsterClub.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View view) {
                                                 invokeServiceClub();
                                            }
                                        }
        );
         btncall.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View view) {
                                               invokeServiceLinks("applContactNo");
                                                
                                            }
                                        }
        );

    }


    /**
     * Maps drawer items to server link keys, except forgot-password, which starts its own
     * activity. Unmatched ids do nothing. The drawer is closed in every case, and returning true
     * marks the tapped item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_tout) {
            invokeServiceLinks("tutorialVideo");
        } else if (id == R.id.nav_terms) {
            invokeServiceLinks("MembershipTandC");
        } else if (id == R.id.nav_website) {
            invokeServiceLinks("asterWebsite");
        }else if(id == R.id.nav_fgtp){
            Intent intent = new Intent(getApplicationContext(), Forgot_Password.class);
            startActivity(intent);
        }else if(id == R.id.nav_faq){
            invokeServiceLinks("faq");
        }else if(id == R.id.nav_fb){
            invokeServiceLinks("facebook");
        }else if(id == R.id.nav_yt){
            invokeServiceLinks("youtube");
        }else if(id == R.id.nav_insta){
            invokeServiceLinks("instagram");
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * True until deserializeJson writes FIRST_RUN false after the first accepted login.
     */
    private boolean isFirsttimeRun() {
        return mprefs.getBoolean("FIRST_RUN", true);
    }

    /**
     * Restores cached client resources from the default preferences into HospitalApplication.
     * Then, unless returning from a pause, it either re-logs in silently (not first run) or, on
     * first run, fetches resources while logged out and tries a stored login or prompts for one.
     */
    @Override
    protected void onStart() {
        super.onStart();
        HospitalApplication.isLOGGEDIN();
        // The prefs field is set here and later used by deserializeJsonResources and
        // deserializeJson. onStart runs before any reply can arrive, so the field is set by then.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        gson = new Gson();
        String clientRes = prefs.getString("ClientResources", "");

        if (clientRes != "") {

            clientResources = gson.fromJson(clientRes, ClientResources.class);

            HospitalApplication.setClientResources(clientResources);

            // Taken from the cached copy so it is available before the login reply arrives.
            resource_version = HospitalApplication.getClientResources().getConfigRes().getResVersion();
        }
        if (!isPaused) {
            if (!isFirsttimeRun()) {
                getstartIfLoggedin();
            } else {
                if (!LOGGEDIN) {
                    // On first run, both the resource request and the login request below can be
                    // sent. Each reply reaches onTaskComplete and is told apart by its result key,
                    // not by arrival order.
                    invokeServiceResources();
                }
                getPrefs();
            }
        }

    }

    /**
     * Prompts for login only when both stored values are empty; otherwise it logs in with them.
     * Example: etuser "a", etpass "" is not both empty, so a login request goes out with an empty
     * password.
     */
    public void getPrefs() {

        // Get the xml/preferences.xml preferences
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        username = prefs.getString("etuser", "");
        password = prefs.getString("etpass", "");
        if (username.contentEquals("") && password.contentEquals("")) {
            showDialog(LOGIN_DIALOGUE);
        } else {
            // Guards only the setLoginData call; invokeService still runs with whatever
            // loginRequest holds.
            if (loginRequest != null) {
                loginRequest.setLoginData(username, password, pInfo.versionName);
            }
            invokeService(loginRequest);

        }

    }


    /**
     * Silent counterpart of getPrefs, used after the first run: it logs in if either stored value
     * is non-empty. When both are empty it does nothing, leaving the user logged out until a
     * protected button calls getLoggedin.
     */
    public void getstartIfLoggedin() {


        // Get the xml/preferences.xml preferences
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        username = prefs.getString("etuser", "");
        password = prefs.getString("etpass", "");
        if (!username.contentEquals("") || !password.contentEquals("")) {
            if (loginRequest != null) {
                loginRequest.setLoginData(username, password, pInfo.versionName);
            }
            invokeService(loginRequest);

        }

    }



    /**
     * Called when a protected dashboard action is tapped while logged out. On first run it asks
     * whether the user has an account (dialog 3); otherwise it shows the login dialog unless
     * LOGGEDIN is already true. While paused it does nothing.
     */
    public void getLoggedin() {
        if (!isPaused) {
            if (isFirsttimeRun()) {
                showDialog(3);
            } else {
                if (!LOGGEDIN)
                    showDialog(LOGIN_DIALOGUE);
            }
        }

    }

    /**
     * Saves the typed credentials with commit, so they are on disk before the next onStart reads
     * them. loginUser is replaced with a fresh LoginData only when one already exists.
     */
    public void setPrefs(String user, String pass) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("etuser", user);
        editor.putString("etpass", pass);
        editor.commit();
        if (loginUser != null) {
            loginUser = new LoginData(user, pass);
        }
    }

    /**
     * Sends a login request: the LoginData is serialised with Gson, parsed back into a JSONObject
     * and nested under "test". The request goes to LoginService "logins", and a progress dialog
     * shows until onTaskComplete cancels it. When offline, only a toast appears and no request is
     * sent.
     */
    public void invokeService(LoginData loginData) {


        JSONObject jsonobj = new JSONObject();
        try {

            // The empty placeholder stays as the value if the Gson output cannot be parsed as a
            // JSON object, because the exception is caught after this line.
            jsonobj.put("test", "");// send test field as empty
            String jsstr = gson.toJson(loginData);

            JSONObject samsObj = new JSONObject(jsstr);
            jsonobj.put("test", samsObj);

        } catch (JSONException je) {
            je.printStackTrace();
        }
        // The URL lives in RestService's static setter, so it must be set before execute; every
        // invoke method sets its own address the same way.
        RestService.setURL(url + "logins");
        if (HospitalApplication.isOnline()) {
            showProgressDialog(1);
            new RestService(this, this).execute(jsonobj);
        } else {
            Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
        }

    }

    /**
     * Requests the "AboutAms" config text wrapped as
     * {"appConfigData":{"ConfigSetting":"AboutAms"}}. The reply key getAppConfigDataResult routes
     * it to deserializeCLUB, which shows the text in the club pop-up.
     */
    public void invokeServiceClub() {


        RestService.setURL(url + "getAppConfigData");
        JSONObject jsonobj = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            jsonobj.put("ConfigSetting", "AboutAms");
        } catch (JSONException je) {
            je.printStackTrace();
        }
        try {
            request.put("appConfigData", jsonobj);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        if (HospitalApplication.isOnline()) {

            showProgressDialog(1);
            new RestService(this, this).execute(request);
        } else {
            Toast.makeText(getApplicationContext(), "Check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends {"key": key} to GetAdmAppConfigMst. The reply is keyed GetAdmAppConfigMstResult, so
     * onTaskComplete hands it to deserializeJsonLinks.
     */
    public void invokeServiceLinks(String key) {
        RestService.setURL(url_link + "GetAdmAppConfigMst");
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("key", key);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        if (HospitalApplication.isOnline()) {

            showProgressDialog(1);
            new RestService(this, this).execute(jsonobj);
        } else {
            Toast.makeText(getApplicationContext(), "Check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts an empty JSON body to GetClientResources; deserializeJsonResources caches and applies
     * the reply.
     */
    private void invokeServiceResources() {
        RestService.setURL(url_resLink + "GetClientResources");
        JSONObject jsonobj = new JSONObject();
        if (HospitalApplication.isOnline()) {
            showProgressDialog(1);
            new RestService(this, this).execute(jsonobj);
        } else {
            Toast.makeText(getApplicationContext(), "Check your Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    private void initializeViews() {

        loginstatus = (TextView) findViewById(R.id.loginstatus);
    }

    /**
     * Android calls this before every display of a cached dialog, but onCreateDialog only the
     * first time for an id. The login fields are therefore refilled here from rememberme on each
     * showing, and the save box is checked again.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        if (id == LOGIN_DIALOGUE) {
            final EditText userInput, passInput;
            CheckBox savePassword;

            userInput = ((EditText) dialog.findViewById(R.id.etuserdialog));
            passInput = ((EditText) dialog.findViewById(R.id.etpassdialog));
            savePassword = (CheckBox) dialog.findViewById(R.id.savepassword);
            savePassword.setChecked(true);
            passwordString = rememberme.getString("PASSWORD", null);
            userString= rememberme.getString("USER", null);
            // Pre-fills only when both saved values exist; otherwise the fields are emptied and
            // the hints shown.
            if (userString != null && passwordString!=null) {

                passInput.setText(passwordString);
                userInput.setText(userString);
            } else {

                passInput.setText("");
                userInput.setHint("Username");
                userInput.setText("");
                passInput.setHint("Password");
            }

        }
    }

    /**
     * Builds the dialog for each id. Android keeps the returned dialog per id for this activity,
     * so this code runs once per id; later showings reuse it after onPrepareDialog. Ids without a
     * case return null.
     */
    @SuppressWarnings("deprecation")
    @Override
    public Dialog onCreateDialog(int id) {
        View view;
        switch (id) {
            case 0: // Login

                LayoutInflater inflater = LayoutInflater.from(this);
                View loginDia = inflater.inflate(R.layout.logindialog, null);
              final EditText userInput, passInput;
                final CheckBox savePassword;

                userInput = ((EditText) loginDia.findViewById(R.id.etuserdialog));
                passInput = ((EditText) loginDia.findViewById(R.id.etpassdialog));
                savePassword = (CheckBox) loginDia.findViewById(R.id.savepassword);

                // Same pre-fill rule as onPrepareDialog: both saved values must be non-null, or
                // the fields are cleared.
                passwordString = rememberme.getString("PASSWORD", null);
                userString= rememberme.getString("USER", null);

                if (userString != null && passwordString!=null) {

                    passInput.setText(passwordString);
                    userInput.setText(userString);
                } else {

                    passInput.setText("");
                    userInput.setHint("Username");
                    userInput.setText("");
                    passInput.setHint("Password");
                }

                return new AlertDialog.Builder(this)
                        .setTitle("Aster Connect login")
                        .setView(loginDia)
                        .setPositiveButton("Login",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        String user = userInput.getText().toString(), pass = passInput
                                                .getText().toString();

                                        // The typed credentials are always stored in the default
                                        // preferences for automatic re-login; the checkbox only
                                        // decides whether the rememberme copy used for pre-filling
                                        // is kept.
                                        setPrefs(user, pass);
                                        if (savePassword.isChecked()) {
                                            SavePassword(true,user, pass);
                                            passInput.setText(pass);
                                            userInput.setText(user);
                                            userString = user;
                                            passwordString = pass;
                                        } else {
                                            SavePassword(false,"","");
                                            passInput.setText("");
                                            userInput.setHint("Username");
                                            userInput.setText("");
                                            userString = null;
                                            passwordString = null;
                                            passInput.setHint("Password");
                                        }
                                        // The dialog closes before the request is sent.
                                        // loginRequest is used here without the null check that
                                        // getPrefs makes.
                                        dialog.cancel();
                                        loginRequest.setLoginData(user, pass, pInfo.versionName);
                                        invokeService(loginRequest);
                                    }
                                }
                        )
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                }).create();

            // Shown when a login reply reports VersionUpdate "True". OK opens
            // loginUser.DownloadLink in a browser; finish only schedules the close, so the
            // startActivity call that follows still runs.
            case 2: // Update

                view = LayoutInflater.from(this).inflate(R.layout.custom_dialogue, null);
                ((TextView) view.findViewById(R.id.dialogue_head_text))
                        .setText("Aster Apps");
                ((TextView) view.findViewById(R.id.dialogue_text))
                        .setText("New Update Available!\nClick OK to download");
                return new AlertDialog.Builder(this)
                        .setView(view)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        Intent browse = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(loginUser.DownloadLink));
                                        finish();
                                        startActivity(browse);
                                    }
                                }
                        ).create();

            // OK closes the activity and does nothing else.
            case 1: // Exit
                view = LayoutInflater.from(this).inflate(R.layout.custom_dialogue, null);
                ((TextView) view.findViewById(R.id.dialogue_head_text))
                        .setText("Aster Apps");
                ((TextView) view.findViewById(R.id.dialogue_text))
                        .setText("s.Contact Aster!");
                return new AlertDialog.Builder(this)
                        .setView(view)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                }
                        ).create();

            // First-run question: Yes tries a stored login or opens the login dialog through
            // getPrefs, unless already logged in; No cancels and shows the sign-up notice (id 4).
            case 3: // FirstTimeRun
                view = LayoutInflater.from(this).inflate(R.layout.custom_dialogue, null);
                ((TextView) view.findViewById(R.id.dialogue_head_text))
                        .setText("Aster Apps");
                ((TextView) view.findViewById(R.id.dialogue_text))
                        .setText("Do you have an Aster Account?");
                ((ImageView) view.findViewById(R.id.dialogue_image))
                        .setImageDrawable(this.getResources()
                                .getDrawable(R.drawable.aster_icon));
                return new AlertDialog.Builder(this)
                        .setView(view)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        dialog.cancel();

                                        if (!LOGGEDIN) {
                                            getPrefs();
                                        }

                                    }
                                }
                        ).setNegativeButton("No", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        showDialog(4);


                    }
                }).create();


            // The OK handler is empty; AlertDialog dismisses itself after any button click, so OK
            // just closes the notice.
            case 4: // SignUp
                view = LayoutInflater.from(this).inflate(R.layout.custom_dialogue, null);
                ((TextView) view.findViewById(R.id.dialogue_head_text))
                        .setText("Aster Apps");
                ((TextView) view.findViewById(R.id.dialogue_text))
                        .setText("Kindly Register to get an Aster Account and Activate your Account");
                return new AlertDialog.Builder(this)
                        .setView(view)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                }
                        ).create();

            // OK blanks the stored credentials, clears HospitalApplication's flag and finishes;
            // onDestroy then resets the aster_prefs flag and the static state.
            case 10: // Logout
                view = LayoutInflater.from(this).inflate(R.layout.custom_dialogue, null);
                ((TextView) view.findViewById(R.id.dialogue_head_text))
                        .setText("Aster Apps");
                ((TextView) view.findViewById(R.id.dialogue_text))
                        .setText("Do you want to Logout ?");
                return new AlertDialog.Builder(this)
                        .setView(view)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {

                                        SharedPreferences prefs = PreferenceManager
                                                .getDefaultSharedPreferences(getBaseContext());
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString("etuser", "");
                                        editor.putString("etpass", "");
                                        editor.commit();
                                        HospitalApplication.setLOGGEDIN(false);
                                        finish();
                                    }
                                }
                        ).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).create();

            default:
                return null;
        }
    }

    /**
     * Checked stores the pair in rememberme. Unchecked puts null for both keys, which
     * SharedPreferences treats as removing them, so later getString calls return the null default
     * and the dialog shows empty fields.
     */
    public void SavePassword(boolean checked, String user , String pass) {
        if(checked){
            SharedPreferences.Editor edit = rememberme.edit();
            edit.putString("PASSWORD", pass);
            edit.putString("USER", user);
            edit.commit();

        }else{
            SharedPreferences.Editor  edit = rememberme.edit();
            edit.putString("PASSWORD", null);
            edit.putString("USER", null);
            edit.commit();
        }

    }

    /**
     * Dispatches dashboard taps by view id. Find-doctor, appointment and the cancel/reschedule
     * cases read HospitalApplication's client resources or loginUser. Appointment, reschedule and
     * cancel require both connectivity and the aster_prefs LOGGEDIN flag.
     */
    public void OnDashBoardButtonClick(View v) {
        switch (v.getId()) {

            case R.id.onlineregistration:
                startActivity(new Intent(getApplicationContext(), HospitalOnlineRegistration.class));
                break;
            case R.id.btn_finddoctor:
                // The location filter is skipped only when ShowArea, ShowCity and ShowCountry are
                // all "0". Example: ShowCity "1" with the others "0" opens Area_filter with
                // getFilter "FindDoc", which names the screen to reach next.
                if (HospitalApplication.getClientResources().getConfigRes().getShowArea().equals("0") &&
                        HospitalApplication.getClientResources().getConfigRes().getShowCity().equals("0") &&
                        HospitalApplication.getClientResources().getConfigRes().getShowCountry().equals("0")) {
                    startActivity(new Intent(getApplicationContext(), FindDoctorActivity.class));
                } else {
                    Intent intent = new Intent(getApplicationContext(), Area_filter.class);
                    intent.putExtra("getFilter", "FindDoc");
                    startActivity(intent);
                }
                break;
            // User type "1" goes to CancelResActivity, "6" to Cancel_res_ccagent, and any other
            // type does nothing. The btn_type extra tells the target screen which action to run.
            case R.id.btn_reschedule:
                if (HospitalApplication.isOnline()) {

                    if (mprefs.getBoolean("LOGGEDIN", false)) {

                        if (loginUser.UsrType.equals("1")) {

                            Intent intent = new Intent(getApplicationContext(), CancelResActivity.class);
                            intent.putExtra("btn_type", "reschedule");
                            startActivity(intent);
                        } else if (loginUser.UsrType.equals("6")) {

                            Intent intent = new Intent(getApplicationContext(), Cancel_res_ccagent.class);
                            intent.putExtra("btn_type", "reschedule");
                            startActivity(intent);
                        }

                    } else {
                        Toast("You are not logged in", Toast.LENGTH_SHORT);
                        getLoggedin();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Check your Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_appointment:
                if (HospitalApplication.isOnline()) {
                    if (mprefs.getBoolean("LOGGEDIN", false)) {
                        String usrtypebook = HospitalApplication.getLoginUser().UsrType;
                        // Type "1" books through BookAppointmentActivity; any other logged-in type
                        // goes to CallCenterView. Both use the same location-filter test as
                        // find-doctor.
                        if (HospitalApplication.getLoginUser().UsrType.equals("1")) {
                            if (HospitalApplication.getClientResources().getConfigRes().getShowArea().equals("0") &&
                                    HospitalApplication.getClientResources().getConfigRes().getShowCity().equals("0") &&
                                    HospitalApplication.getClientResources().getConfigRes().getShowCountry().equals("0")) {
                                startActivity(new Intent(getApplicationContext(), BookAppointmentActivity.class));
                            } else {
                                Intent intent = new Intent(getApplicationContext(), Area_filter.class);
                                intent.putExtra("getFilter", "BookAppointment");
                                startActivity(intent);
                            }
                        } else {
                            if (HospitalApplication.getClientResources().getConfigRes().getShowArea().equals("0") &&
                                    HospitalApplication.getClientResources().getConfigRes().getShowCity().equals("0") &&
                                    HospitalApplication.getClientResources().getConfigRes().getShowCountry().equals("0")) {
                                startActivity(new Intent(getApplicationContext(), CallCenterView.class));
                            } else {
                                Intent intent = new Intent(getApplicationContext(), Area_filter.class);
                                intent.putExtra("getFilter", "CallCenter");
                                startActivity(intent);
                            }

                        }

                    } else {
                        Toast("You are not logged in", Toast.LENGTH_SHORT);
                        getLoggedin();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Check your Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            // Offers are a server link like the drawer entries, so the reply is handled by
            // deserializeJsonLinks.
            case R.id.btn_offers:
                if (HospitalApplication.isOnline()) {
                    invokeServiceLinks("offersAndCampaigns");
                } else {
                    Toast.makeText(getApplicationContext(), "Check your Internet Connection", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.feedback:
                startActivity(new Intent(getApplicationContext(), FeedbackActivity.class));
                break;
            // Starts the member screen with an empty "d" extra.
            case R.id.btn_members:
                if (HospitalApplication.isOnline()) {
                    Intent i = new Intent(getApplicationContext(), TempAddUpdateMember.class);
                    i.putExtra("d", "");
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), "Check your Internet Connection", Toast.LENGTH_SHORT).show();
                }

                break;
            // Same routing as reschedule, with btn_type "cancel".
            case R.id.btn_cancelres:
                if (HospitalApplication.isOnline()) {
                    if (mprefs.getBoolean("LOGGEDIN", false)) {

                        if (loginUser.UsrType.equals("1")) {
                            Intent intent = new Intent(getApplicationContext(), CancelResActivity.class);
                            intent.putExtra("btn_type", "cancel");
                            startActivity(intent);
                        } else if (loginUser.UsrType.equals("6")) {

                            Intent intent = new Intent(getApplicationContext(), Cancel_res_ccagent.class);
                            intent.putExtra("btn_type", "cancel");
                            startActivity(intent);
                        }

                    } else {
                        Toast("You are not logged in", Toast.LENGTH_SHORT);
                        getLoggedin();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Check your Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Hides the progress dialog first, then sorts the reply. A null result means the request
     * failed. An "Error" key is checked before the others, so an error reply reaches no
     * deserializer. Replies without any known key are treated as login replies and go to
     * deserializeJson.
     */
    @Override
    public void onTaskComplete(JSONObject result) {
        int i = 0;
        showProgressDialog(0);
        if (result == null) {
            Toast("Error while fetching from server,Try again later", Toast.LENGTH_SHORT);
            showProgressDialog(0);
        } else {
            if (result.has("Error")) {
                Toast("Error in Connection,Try again later", Toast.LENGTH_SHORT);
                showProgressDialog(0);
            }

            else if (result.has("AstrCardClnksResult")) {
                try {
                    deserializeClinicJson(result.getJSONArray("AstrCardClnksResult"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (result.has("getAppConfigDataResult")) {
                // Passes each top-level name to deserializeCLUB. A reply
                // {"getAppConfigDataResult":{...}} gives one pass and one pop-up; each extra name
                // in the reply would add an "Unknown Error" toast.
                JSONArray jsonArray = result.names();
                if (!jsonArray.isNull(0)) {
                    for (; i < jsonArray.length(); i++) {
                        try {
                            deserializeCLUB(jsonArray.getString(i), result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (result.has("GetAdmAppConfigMstResult")) {
                deserializeJsonLinks(result);
            } else if (result.has("GetClientResourcesResult")) {
                deserializeJsonResources(result);
            } else {
                deserializeJson(result);
            }
        }
    }

    private void deserializeJsonLinks(JSONObject result) {
        String numberToCall = "";
        String link="";
        try {

             link = result.getString("GetAdmAppConfigMstResult");
            if ((result.has("Error"))) {
                Toast("Error in Connection", Toast.LENGTH_LONG);
                return;
            } else if (!link.contains("tel://")) {
                Intent intent = new Intent(this, WebviewLoad.class);
                intent.putExtra("URL", link);
                startActivity(intent);
                return;
            } else {
                numberToCall = link.replace("tel://", "").trim();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Intent callIntent = null;
        try{
            callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + numberToCall));
            // CALL_PHONE is a runtime permission. If it is not yet granted, it is requested with
            // request code 1 and this tap places no call; a later tap, made after granting,
            // reaches startActivity.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) pContext, new String[]{Manifest.permission.CALL_PHONE}, 1);
                return;
            }
            startActivity(callIntent);

        }catch (Exception ex){}
    }

   /**
    * Receives one top-level name of a config reply; only getAppConfigDataResult produces the club
    * pop-up.
    */
   private void deserializeCLUB(String s, JSONObject result) {
        try {
            if (s.equals("Error")) {
                Toast("Error in Connection", Toast.LENGTH_LONG);
            } else if (s.equals("getAppConfigDataResult")) {
                setClubText(result);

            } else {
                Toast("Unknown Error Occured", Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ClubText is reset first, so if ConfigData is missing the pop-up still opens, with empty
     * text.
     */
    private void setClubText(JSONObject result) {
        ClubText="";
        try {
            ClubText =  result.getJSONObject("getAppConfigDataResult").getString("ConfigData").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dialogClubPopUp(ClubText);
    }


    /**
     * Gson needs the TypeToken to build a List of HospitalCrdClnks, because a generic list type is
     * lost at runtime. Names are joined one per line, so clinics "A" and "B" give "A\nB\n". The
     * list is stored in HospitalApplication before the dialog shows.
     */
    public void deserializeClinicJson(JSONArray objectArray) {
        StringBuilder sb = new StringBuilder();
        Type clinicType = new TypeToken<List<HospitalCrdClnks>>() {
        }.getType();
        clinics = gson.fromJson(objectArray.toString(), clinicType);
        for (HospitalCrdClnks hospitalCrdClnks : clinics) {
            sb.append(hospitalCrdClnks.ClinkName + "\n");
        }
        HospitalApplication.setLinkedclinics(clinics);
        showClinicDialog(sb.toString());
    }

    /**
     * Plain title-less Dialog reusing the custom_dialogue layout; only the heading, message and
     * icon are set, and no button handler is attached.
     */
    public void showClinicDialog(String message){

        Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialogue);
        ((TextView) dialog.findViewById(R.id.dialogue_head_text))
                .setText("Linked Clinics");
        ((TextView) dialog.findViewById(R.id.dialogue_text)).setText(message);

        ((ImageView) dialog.findViewById(R.id.dialogue_image))
                .setImageDrawable(this.getResources()
                        .getDrawable(R.drawable.clinicicon));


        dialog.show();

    }
    /**
     * Stores the raw GetClientResourcesResult string under "ClientResources" so the next onStart
     * can restore it without the network, then parses it into HospitalApplication. Uses the prefs
     * field that onStart assigns.
     */
    private void deserializeJsonResources(JSONObject result) {
        if (HospitalApplication.isOnline()) {
            if (result == null) {
                Toast("Error while fetching from server,Try again later", Toast.LENGTH_SHORT);
                showProgressDialog(0);
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                try {
                    editor.putString("ClientResources", result.getString("GetClientResourcesResult"));
                    editor.commit();
                    clientResources = gson.fromJson(result.getString("GetClientResourcesResult"), ClientResources.class);
                    HospitalApplication.setClientResources(clientResources);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            Toast.makeText(getApplicationContext(), "Check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Parses the login reply. A pending version update shows the update dialog and stops, so the
     * user is not stored and no resource check runs. A null Uname means bad credentials. Otherwise
     * validity, active status and user type decide the result, and afterwards the cached resource
     * version is compared with the server's.
     */
    public void deserializeJson(JSONObject result) {
        loginUser = gson.fromJson(result.toString(), LoginData.class);
        if (loginUser.VersionUpdate != null && loginUser.VersionUpdate.contentEquals("True")) {
            showDialog(UPDATE_DIALOGUE);
            return;
        }

        HospitalApplication.setLoginUser(loginUser);


        if (loginUser.Uname == null) {

            HospitalApplication.setLOGGEDIN(false);
            updateLoginStatus(loginUser.Uname);
            Toast("Invalid UserName/Password", Toast.LENGTH_SHORT);
            showDialog(LOGIN_DIALOGUE);
        } else {

            if (loginUser.IsValidUser.equals("1") && loginUser.UsrActiveStatus.equals("1")) {
                if (loginUser.UsrType.equals("1")) {//login only if usrtype =1
                    HospitalApplication.setLOGGEDIN(true);
                    updateLoginStatus(loginUser.Uname);

                    // Clearing FIRST_RUN after the first accepted login makes later onStart calls
                    // take the silent re-login path.
                    if (isFirsttimeRun()) {
                        SharedPreferences.Editor editor = mprefs.edit();
                        editor.putBoolean("FIRST_RUN", false);
                        editor.commit();
                    }
                    LOGGEDIN = true;
                    // Button layout follows the aster_prefs LOGGEDIN entry, the same test onCreate
                    // uses, not the static flag set just above.
                    if (mprefs.getBoolean("LOGGEDIN", false)) {
                        btnMember.setVisibility(View.VISIBLE);
                        btnOnlineReg.setVisibility(View.GONE);
                        btnLogout.setVisibility(View.VISIBLE);
                        btnLogin.setVisibility(View.GONE);
                    } else {
                        btnOnlineReg.setVisibility(View.VISIBLE);
                        btnMember.setVisibility(View.GONE);
                        btnLogout.setVisibility(View.GONE);
                        btnLogin.setVisibility(View.VISIBLE);
                    }
                } else if (loginUser.UsrType.equals("6")) {  //login only if usrtype =6   for call center
                    HospitalApplication.setLOGGEDIN(true);
                    updateLoginStatus(loginUser.Uname);

                    if (isFirsttimeRun()) {
                        SharedPreferences.Editor editor = mprefs.edit();
                        editor.putBoolean("FIRST_RUN", false);
                        editor.commit();
                    }
                    LOGGEDIN = true;
                    if (mprefs.getBoolean("LOGGEDIN", false)) {

                        // For user type "6", every dashboard button listed here except logout is
                        // hidden, leaving the appointment, reschedule and cancel actions that
                        // route type "6" users to their own screens.
                        btnOffers.setVisibility(View.GONE);
                        btnOnlineReg.setVisibility(View.GONE);
                        btnMember.setVisibility(View.GONE);
                        btnLogout.setVisibility(View.VISIBLE);
                        btnLogin.setVisibility(View.GONE);
                        btnfeedback.setVisibility(View.GONE);
                        btncall.setVisibility(View.GONE);
                        btnAsterClub.setVisibility(View.GONE);
                        btnfinddoc.setVisibility(View.GONE);

                    } else {
                        btnOnlineReg.setVisibility(View.VISIBLE);
                        btnMember.setVisibility(View.GONE);
                        btnLogout.setVisibility(View.GONE);
                        btnLogin.setVisibility(View.VISIBLE);
                    }
                } else {  //if usrtype not =1 or 6  block the user
                    HospitalApplication.setLOGGEDIN(false);
                    updateLoginStatus(null);
                    // Clearing the stored credentials keeps getstartIfLoggedin from logging this
                    // user in silently on the next start.
                    SharedPreferences prefs = PreferenceManager
                            .getDefaultSharedPreferences(getBaseContext());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("etuser", "");
                    editor.putString("etpass", "");
                    editor.commit();

                    HospitalApplication.setLOGGEDIN(false);
                    Toast("Sorry, You are not privileged to use this app", Toast.LENGTH_SHORT);
                }

            } else if (loginUser.IsValidUser.equals("0")) {
                Toast("Incorrect User Name or Password!", Toast.LENGTH_LONG);
            } else if (loginUser.IsValidUser.equals("1") && loginUser.UsrStatus.equals("0")) {
                Toast("Your account is  suspended  kindly contact the administrator on admin@hospital.example", Toast.LENGTH_LONG);
            }
            else if (loginUser.IsValidUser.equals("1") && !loginUser.UsrStatus.equals("0")) {
                Toast("Your account is  black listed kindly contact the administrator on admin@hospital.example", Toast.LENGTH_LONG);
            }
        }
        // Runs after every login outcome except the update case. Example: cached version "3" and a
        // reply version "4" trigger GetClientResources; equal versions send nothing.
        String clientRes = prefs.getString("ClientResources", "");
        clientResources = gson.fromJson(clientRes, ClientResources.class);
        // nothing cached yet: treat as an empty version so the resources get fetched
        resource_version = clientResources != null ? clientResources.getResVersion() : "";
        if (resource_version.equals("") || (!resource_version.equals(loginUser.getResVersion())))
            invokeServiceResources();
    }

    /**
     * Marks the pause so the onStart that follows a return skips the login flow.
     */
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
     * Stored credentials are kept only when HospitalApplication still reports a login; otherwise
     * they are blanked so the next launch does not re-login. The aster_prefs flag, static LOGGEDIN
     * and isPaused are reset in every case, and the tracker session is stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!HospitalApplication.isLOGGEDIN()) {
            SharedPreferences sharedPref = PreferenceManager
                    .getDefaultSharedPreferences(this.getBaseContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("etuser", "");
            editor.putString("etpass", "");
            editor.commit();
        }

        mprefs.edit().putBoolean("LOGGEDIN", false).commit();
        LOGGEDIN = false;
        isPaused = false;
        HospitalApplication.getTracker().stopSession();
    }

    /**
     * A non-null name shows the welcome text with the slide-in animation; null clears the label.
     */
    public void updateLoginStatus(String status) {
        if (status != null) {
            loginstatus.setText("Welcome, " + status);
            loginstatus.startAnimation(pushleftin);
        } else {
            loginstatus.setText("");
        }
    }

    /**
     * 0 cancels the dialog if it is showing. 1 cancels any current dialog before opening a new
     * one, so back-to-back requests do not stack spinners. Other values do nothing. The new dialog
     * can be cancelled with back but not by touching outside it.
     */
    public void showProgressDialog(int show) {
        switch (show) {
            case 0:
                // Hide progress dialog
                if (dialog != null && dialog.isShowing())
                    dialog.cancel();
                break;
            case 1:
                showProgressDialog(0);
                dialog = ProgressDialog.show(this, "",
                        "Please wait..", false, true);
                dialog.setCanceledOnTouchOutside(false);
                break;
        }

    }

    /**
     * Toast helper using this activity as context; the calls that use Toast.makeText directly pass
     * the application context instead.
     */
    public void Toast(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    /**
     * Shows the club text in a title-less dialog whose close button dismisses it; it is built on
     * pContext, the current instance.
     */
    public void dialogClubPopUp(String Clubtext) {

        final Dialog diaClub = new Dialog(pContext);
        diaClub.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diaClub.setContentView(R.layout.aster_club_popup);

        TextView text = (TextView) diaClub.findViewById(R.id.textClub);
        Button closeBtn = (Button) diaClub.findViewById(R.id.buttonClose);

        text.setText(Clubtext);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                diaClub.dismiss();

            }
        });


        diaClub.show();
    }

    /**
     * Back first closes an open drawer. Otherwise it runs the default back handling and then
     * finish.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            finish();
        }
    }

}
