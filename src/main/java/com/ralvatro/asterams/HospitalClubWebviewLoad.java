/*
 * Shows a fixed web page in an embedded WebView with JavaScript turned on and keeps every link the
 * page follows inside that same view. A nested WebViewClient shows the progress bar while a page
 * loads and hides it when loading ends. The options menu offers sign-out only while a login
 * session is stored.
 */
package com.ralvatro.asterams;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class HospitalClubWebviewLoad extends AppCompatActivity {

        WebView wb;
        ProgressBar progressBar;

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.webview);

                wb = (WebView) findViewById(R.id.web_view);
                progressBar = (ProgressBar) findViewById(R.id.progressBar1);

                // The client is set before loading so that the first page already drives the
                // progress bar.
                wb.setWebViewClient(new myWebClient());
                wb.getSettings().setJavaScriptEnabled(true);
                wb.loadUrl("https://www.hospital.example/Templates/Inner1.aspx");
        }

        /**
         * Same sign-out as the card screen: clears the saved credentials and the LOGGEDIN flag,
         * then kills the process.
         */
        public boolean onOptionsItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                        case R.id.signstatus: {
                                if (HospitalApplication.isLOGGEDIN()) {
                                        SharedPreferences mprefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                        SharedPreferences.Editor edit = mprefs.edit();
                                        edit.putString("etuser", "");
                                        edit.putString("etpass", "");
                                        edit.commit();
                                        HospitalApplication.setLOGGEDIN(false);
                                        android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
                                }
                        }
                        ;
                        return true;
                        case android.R.id.home:
                                finish();
                                return true;
                }
                return super.onOptionsItemSelected(item);
        }

        public boolean onCreateOptionsMenu(Menu menu) {

                // The menu is inflated only for a logged-in user, so signstatus can be chosen only
                // while logged in. The method returns true in both cases.
                if (HospitalApplication.isLOGGEDIN()) {
                        getMenuInflater().inflate(R.menu.menu, menu);
                        menu.getItem(0).setTitle("Sign Out");
                }
                return true;
        }

        public class myWebClient extends WebViewClient {

                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        progressBar.setVisibility(View.VISIBLE);
                }

                /**
                 * Loading the link into this same view and returning true keeps navigation inside
                 * the activity rather than handing the link to another app.
                 */
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                }

                /**
                 * Runs for each finished page, including pages reached through links, so the bar
                 * is hidden again after every navigation.
                 */
                public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        progressBar.setVisibility(View.GONE);

                }
        }

}
