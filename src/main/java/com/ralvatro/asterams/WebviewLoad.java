/*
 * Shows one web page in a WebView inside an activity, with a progress bar that is visible while a
 * page loads and hidden when it finishes. onCreate takes the page address from the launching
 * intent's "URL" extra. When the activity is re-created, it instead reads the "URL" entry that
 * onSaveInstanceState stored from the WebView's current address. The inner client keeps each
 * followed link inside the same WebView and drives the progress bar. When HospitalApplication
 * reports a login, the options menu offers a sign-out item that blanks the stored credentials,
 * clears the login flag and kills the process.
 */
package com.ralvatro.asterams;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public class WebviewLoad extends Activity{
	
	WebView wb;
	static String url = "http://www.hospital.example";
	ProgressBar progressBar;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.webview);
		 wb = (WebView) findViewById(R.id.web_view);
		 progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		 // make sure internal links are handled in the web view and not sent to the OS

	        wb.setWebViewClient(new myWebClient());

	        wb.getSettings().setJavaScriptEnabled(true);
	        wb.getSettings().setBuiltInZoomControls(true);
	        wb.getSettings().setDisplayZoomControls(false);
		
		 String pageUrl = null;
		 // A null bundle means a fresh launch, so the address comes from the intent. Otherwise the
		 // activity is being re-created, and the saved address keeps the user on the page they had
		 // reached.
		 if (savedInstanceState == null) {
			    Bundle extras = getIntent().getExtras();
			    if(extras == null) {
			        pageUrl= null;
			    } else {
			        pageUrl= extras.getString("URL");
			    }
		 }else {
			    pageUrl= (String) savedInstanceState.getSerializable("URL");
		 }
		 wb.loadUrl(pageUrl);
		 
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the address the WebView shows now, not the one it started with, under the same
		// "URL" key that onCreate reads back.
		outState.putSerializable("URL", wb.getUrl());
	}
	public class myWebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells WebView this request is handled here. The load started by
            // loadUrl fires onPageStarted again, so the progress bar shows for each followed link.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

    }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.signstatus){
			if(HospitalApplication.isLOGGEDIN()){
				SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
				SharedPreferences.Editor ed = mPrefs.edit();
				ed.putString("etuser", "");
				ed.putString("etpass","");
				ed.commit();
				HospitalApplication.setLOGGEDIN(false);
				// commit writes synchronously, so the blanked credentials and the cleared flag are
				// stored before the process is killed, and nothing after this line runs.
				android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
			}
		}
		
		return true;
	}
	 @SuppressWarnings("static-access")
		@Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
			if(HospitalApplication.isLOGGEDIN()){
		        getMenuInflater().inflate(R.menu.menu, menu);
				// The first menu item's title is replaced with the sign-out text. When no one is
				// logged in nothing is inflated, so the menu stays empty.
				menu.getItem(0).setTitle("Sign Out");
			}
	        return true;
	    }
}
