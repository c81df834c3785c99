/*
 * Shows the splash layout and, after a fixed delay, opens MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes. The delayed task is posted on a handler that belongs to
 * this screen, so onDestroy can remove it.
 */
package com.ralvatro.asterams;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class ActivitySplash extends Activity {
	/**
	 * Delay in milliseconds: 3000 ms, i.e. three seconds.
	 */
	private static int SPLASH_TIME_OUT = 3000;
	private final Handler handler = new Handler();

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_screen);
		final ActivitySplash sPlashScreen = this;
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent i = new Intent();
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.setClass(sPlashScreen, MainActivity.class);
				startActivity(i);

				// close this activity
				finish();
			}
		}, SPLASH_TIME_OUT);

	}

	/**
	 * Back leaves before the delay expires, and onDestroy then cancels the pending launch.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash left before the delay opens no main screen.
		handler.removeCallbacksAndMessages(null);
	}

}
