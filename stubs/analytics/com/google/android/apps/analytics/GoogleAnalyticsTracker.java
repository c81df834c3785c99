package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Analytics v1 (no registry serves it): the members the app calls.
 * Page views are logged, nothing is sent.
 */
public class GoogleAnalyticsTracker {

    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
    private String account;

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void startNewSession(String accountId, int dispatchPeriod, Context context) {
        account = accountId;
    }

    public void trackPageView(String page) {
        if (account != null) {
            Log.i("GoogleAnalyticsTracker", account + " page view " + page);
        }
    }

    public void stopSession() {
        account = null;
    }
}
