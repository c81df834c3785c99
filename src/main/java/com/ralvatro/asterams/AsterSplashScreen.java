/*
 * Splash screen that waits about two seconds, then asks the login service whether the installed
 * version needs an update. Download1 sleeps on a background thread and then calls checkForUpdate,
 * which posts the version name. The reply comes back through onTaskComplete and deserializeJSON to
 * handleVersionResult. That method stores the update flag and download link in the default shared
 * preferences, then either shows dialog 2 or opens MainActivity. When offline, or when the reply
 * carries an "Error" key, the screen finishes and opens MainActivity; a null reply only finishes
 * it.
 */
package com.ralvatro.asterams;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.ralvatro.asterams.utils.HospitalCrdMembrs;
import com.ralvatro.asterams.utils.RestService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsterSplashScreen extends Activity implements RestService.AsyncTaskCompleteListener<JSONObject> {
    /**
     * Waits up to _splashTime ms, or until a touch notifies it. The navigation timing comes from
     * Download1, not from this thread.
     */
    private Thread splashThread;
    protected int _splashTime = 3000;
    ProgressDialog dialog;
    PackageInfo pInfo;
    private static final String url = HospitalApplication.getUrl() + "LoginService.svc/";
    SharedPreferences preferences;
    /**
     * Preference keys under which handleVersionResult stores the download link and the upgrade
     * flag.
     */
    static String LINK = "link";
    String DownloadLink = "";
    static String ISUPGRADE = "upgrade";
    static ArrayList<HashMap<String, String>> listData = new ArrayList<>();
    JSONObject request = null;
    JSONObject version = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_screen);
        preferences = PreferenceManager.getDefaultSharedPreferences(AsterSplashScreen.this);
        try {
            // versionName from this lookup is the value sent in the version check.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        splashThread = new Thread() {
            public void run() {
                try {
                    synchronized (this) {
                        // Waits on the thread's own monitor; onTouchEvent's notifyAll on the same
                        // object ends the wait early.
                        wait(_splashTime);
                    }
                } catch (InterruptedException ignored) {

                }
            }
        };

        splashThread.start();
        new Download1().execute();
    }



    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            // notifyAll requires holding the monitor, and without it Java throws
            // IllegalMonitorStateException.
            synchronized (splashThread) {
                splashThread.notifyAll();
            }
        }
        return true;
    }

    @Override
    public Dialog onCreateDialog(int id) {
        LayoutInflater inflater;
        switch (id) {
            case 2:
                inflater = LayoutInflater.from(this);
                View promptsView = inflater.inflate(R.layout.custom_dialogue, null);
                TextView headtext = (TextView) promptsView.findViewById(R.id.dialogue_head_text);
                headtext.setText("New Update!");
                TextView tv = (TextView) promptsView.findViewById(R.id.dialogue_text);
                tv.setText("New Update Available!\nClick OK to download");
                AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AppTheme);
                alert.setView(promptsView).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        preferences = PreferenceManager.getDefaultSharedPreferences(AsterSplashScreen.this);
                        // The link is read back from preferences, so handleVersionResult must store
                        // it before calling showDialog(2).
                        String url = preferences.getString(LINK, "");
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Finishes the splash, then opens the stored download link with
                        // ACTION_VIEW.
                        finish();
                        startActivity(intent);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel skips the update and continues to MainActivity.
                        finish();
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));

                    }
                });
                return alert.create();
        }
        return null;
    }

    @Override
    public void onTaskComplete(JSONObject result) {
        // Closes the dialog opened in invokeService before any branch runs.
        showProgressDialog(0);
        if (result == null) {
            Toast("Error while fetching from server,try again later!", Toast.LENGTH_LONG);
            showProgressDialog(0);
            finish();
        }
        else if (result.has("Error")) {
            Toast("Error in Connection,try again later!", Toast.LENGTH_LONG);
            finish();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        } else {
            JSONArray names = result.names();
            if (!names.isNull(0))
                for (int i = 0; i < names.length(); i++) {
                    try {
                        deserializeJSON(names.getString(i), result);
                        preferences = PreferenceManager.getDefaultSharedPreferences(AsterSplashScreen.this);
                        String upgrade = preferences.getString(ISUPGRADE, "False");
                        preferences.getString(LINK, "");
                        upgrade.equalsIgnoreCase("true");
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
            } else if (key.equals("getVersionResult")) {
                new TypeToken<List<HospitalCrdMembrs>>() {
                }.getType();
                handleVersionResult(key, result);
            } else {
                Toast("Unknown Error Occured", Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkForUpdate() {
        // The static URL is set just before the request is sent.
        RestService.setURL(url + "getVersion");
        invokeService(pInfo.versionName);
    }

    private void invokeService(String appVersion) {
        // For versionName "1.2" the body is {"test":{"Version":"1.2"}}.
        request = new JSONObject();
        version = new JSONObject();
        try {
            version.put("Version", appVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            request.put("test", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With a null version the request uses the application context and no dialog; otherwise it
        // uses this activity with a dialog. In both cases, being offline leads to MainActivity.
        if (appVersion == null) {
            if (HospitalApplication.isOnline()) {
                new RestService(getApplicationContext(), this).execute(request);
            } else {
                Toast.makeText(this, "Check your Internet Connection", Toast.LENGTH_SHORT).show();
                finish();
                startActivity(new Intent(this, MainActivity.class));
            }
        } else {
            if (HospitalApplication.isOnline()) {
                // Cancels any open dialog before showing a new one, so the field refers to the
                // only dialog on screen.
                showProgressDialog(0);
                showProgressDialog(1);
                new RestService(this, this).execute(request);
            } else {
                Toast.makeText(this, "Check your Internet Connection", Toast.LENGTH_SHORT).show();
                finish();
                startActivity(new Intent(this, MainActivity.class));
            }
        }
    }

    /**
     * 0 cancels the dialog if it is showing; 1 opens one that back can cancel but an outside touch
     * cannot.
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

    private void Toast(String s, int i) {
        Toast.makeText(this, s, i).show();
    }

    /**
     * Reads VersionUpdate and DownloadLink from getVersionResult and saves both with commit, which
     * writes synchronously. "true" in any letter case shows dialog 2, and any other value opens
     * MainActivity. If either field is missing, getString throws JSONException and MainActivity
     * opens as well. For example, {"VersionUpdate":"True"} with a link shows the dialog.
     */
    private void handleVersionResult(String key, JSONObject result) {
        try {
            JSONObject value = result.getJSONObject("getVersionResult");
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(ISUPGRADE, value.getString("VersionUpdate").toString());
            editor.putString(LINK, value.getString("DownloadLink").toString());
            editor.commit();
            if (value.getString("VersionUpdate").toString().equalsIgnoreCase("true")) {
                showDialog(2);
            } else {
                finish();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        } catch (JSONException e) {
            finish();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(AsterSplashScreen.this);
        String upgrade = preferences.getString(ISUPGRADE, "False");
        preferences.getString(LINK, "");
        upgrade.equalsIgnoreCase("true");
    }

    /**
     * The background step only sleeps for 2000 ms. onPostExecute then runs on the main thread and
     * starts the version check.
     */
    public class Download1 extends AsyncTask<String, Integer, Integer> {

        int myResult;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {

            try {
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return  null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Left with back during the delay: nothing more to show or open.
            if (isFinishing()) {
                return;
            }
            // Connectivity is checked when the delay ends, not when the screen opens.
            if (HospitalApplication.isOnline()) {
                checkForUpdate();
            } else {
                Toast.makeText(AsterSplashScreen.this, "Check your Internet Connection", Toast.LENGTH_SHORT).show();
                finish();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Finishing here makes the isFinishing check in Download1 stop the version check.
        super.onBackPressed();
        finish();
    }

}
