/*
 * Holds app-wide state in static fields, so activities share data by calling static getters and
 * setters instead of passing it between screens. onCreate must run first. It starts crash
 * reporting and an analytics session, reads the service base URL from resources, and creates the
 * connectivity manager, the preferences and the default login, card, filter and resource objects
 * that later static calls use. The login flag is kept in a private preferences file. The lists and
 * objects live only in memory for the life of the process.
 */
package com.ralvatro.asterams;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.ralvatro.asterams.utils.BukngDet;
import com.ralvatro.asterams.utils.Clnks;
import com.ralvatro.asterams.utils.DctrSlot;
import com.ralvatro.asterams.utils.Department;
import com.ralvatro.asterams.utils.Docs;
import com.ralvatro.asterams.utils.FeedbackServices;
import com.ralvatro.asterams.utils.Filter;
import com.ralvatro.asterams.utils.HospitalCrdClnks;
import com.ralvatro.asterams.utils.HospitalCrdDet;
import com.ralvatro.asterams.utils.HospitalCrdMembrs;
import com.ralvatro.asterams.utils.LoginData;
import com.ralvatro.asterams.utils.string_res.ClientResources;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Crash reports are announced to the user as a toast using the crash_toast_text string resource.
 */
@ReportsCrashes(formKey = "", mode = ReportingInteractionMode.TOAST, resToastText = R.string.crash_toast_text)
public class HospitalApplication extends Application {

    static final String DATEFORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String TAG = HospitalApplication.class.getName();
    /**
     * Filled from the ServiceUrl string resource in onCreate; any class that builds endpoint paths
     * from getUrl before that runs sees only the initial value.
     */
    private static String URL = "";

    /**
     * Each list starts empty rather than null. The matching setter stores the caller's list
     * reference, so later getters return that same object and any change made through it is seen
     * by every caller.
     */
    private static List<FeedbackServices> feedb_services = new ArrayList<FeedbackServices>();
    private static List<HospitalCrdMembrs> cardmembers = new ArrayList<HospitalCrdMembrs>();
    private static List<HospitalCrdClnks> linkedclinics = new ArrayList<HospitalCrdClnks>();
    private static List<Department> deptlist = new ArrayList<Department>();
    private static List<Clnks> fltrdclinics = new ArrayList<Clnks>();
    private static List<Docs> doctorList = new ArrayList<Docs>();
    private static List<DctrSlot> doctorSlotList = new ArrayList<DctrSlot>();
    private static List<BukngDet> bookedslots = new ArrayList<BukngDet>();
    private static List<Docs> finddoctorslist = new ArrayList<Docs>();

    private static HospitalCrdDet asterCarddet;
    /**
     * Not created in onCreate, so getAppointmentmember returns null until setAppointmentmember has
     * been called.
     */
    private static HospitalCrdMembrs appointmentmember;
    private static HospitalCrdMembrs asterCardmem;
    private static ClientResources clientResources;
    private static LoginData loginRequest;
    private static LoginData loginUser;
    private static Filter filter;

    private static GoogleAnalyticsTracker tracker;
    private static ConnectivityManager cm;
    /**
     * Preferences file named aster_prefs, opened in onCreate; it holds the LOGGEDIN flag used by
     * isLOGGEDIN and setLOGGEDIN, which cannot be called before then.
     */
    public static SharedPreferences mprefs;

    @SuppressWarnings("unchecked")
    public void onCreate() {
        // ACRA is initialised before super.onCreate so that a crash in the rest of startup is
        // still reported.
        ACRA.init(this);
        super.onCreate();
        tracker = GoogleAnalyticsTracker.getInstance();
        // Set here, before any activity starts, because activities build their endpoint URLs from
        // getUrl.
        URL=this.getString(R.string.ServiceUrl);
        tracker.startNewSession(this.getString(R.string.analytics_api_key), 200, this);
        tracker.trackPageView("Aster");
        // Stored for isOnline, which therefore depends on onCreate having reached this line.
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        loginRequest = new LoginData();
        mprefs = this.getSharedPreferences("aster_prefs", Context.MODE_PRIVATE);
        loginUser = new LoginData();
        asterCarddet = new HospitalCrdDet();
        asterCardmem = new HospitalCrdMembrs();
        filter = new Filter();
        clientResources=new ClientResources();

    }

    /**
     * Returns false when there is no active network, and otherwise true while it is connected or
     * still connecting, so a network that is only coming up already counts as online.
     */
    public static boolean isOnline() {

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null) {
            return false;
        } else {
            return netInfo.isConnectedOrConnecting();
        }
    }

    public static GoogleAnalyticsTracker getTracker() {
        return tracker;
    }

    public static void setTracker(GoogleAnalyticsTracker tracker) {
        HospitalApplication.tracker = tracker;
    }

    /**
     * Returns false when the flag has never been written.
     */
    public static boolean isLOGGEDIN() {
        return mprefs.getBoolean("LOGGEDIN", false);
    }

    public static void setLOGGEDIN(boolean logged) {
        // commit writes synchronously, so a read right afterwards, even from a process started
        // later, sees the new value.
        mprefs.edit().putBoolean("LOGGEDIN", logged).commit();
    }

    public static List<Docs> getFinddoctorslist() {
        return finddoctorslist;
    }

    public static void setFinddoctorslist(List<Docs> finddoctorslist) {
        HospitalApplication.finddoctorslist = finddoctorslist;
    }

    public static List<BukngDet> getBookedslots() {
        return bookedslots;
    }

    public static void setBookedslots(List<BukngDet> bookedslots) {
        HospitalApplication.bookedslots = bookedslots;
    }

    public static HospitalCrdMembrs getAppointmentmember() {
        return appointmentmember;
    }

    public static void setAppointmentmember(HospitalCrdMembrs appointmentmember) {
        HospitalApplication.appointmentmember = appointmentmember;
    }

    public static List<DctrSlot> getDoctorSlotList() {
        return doctorSlotList;
    }

    public static void setDoctorSlotList(List<DctrSlot> doctorSlotList) {
        HospitalApplication.doctorSlotList = doctorSlotList;
    }

    public static List<Docs> getDoctorList() {
        return doctorList;
    }

    public static void setDoctorList(List<Docs> doctorList) {
        HospitalApplication.doctorList = doctorList;
    }

    public static List<Clnks> getFltrdclinics() {
        return fltrdclinics;
    }

    public static void setFltrdclinics(List<Clnks> fltrdclinics) {
        HospitalApplication.fltrdclinics = fltrdclinics;
    }

    public static List<Department> getDeptlist() {
        return deptlist;
    }

    public static void setDeptlist(List<Department> deptlist) {
        HospitalApplication.deptlist = deptlist;
    }

    public static String getUrl() {
        return URL;
    }

    public static List<HospitalCrdClnks> getLinkedclinics() {
        return linkedclinics;
    }

    public static void setLinkedclinics(List<HospitalCrdClnks> linkedclinics) {
        HospitalApplication.linkedclinics = linkedclinics;
    }

    public static List<HospitalCrdMembrs> getCardmembers() {
        return cardmembers;
    }

    public static void setCardmembers(List<HospitalCrdMembrs> cardmembers) {
        HospitalApplication.cardmembers = cardmembers;
    }

    public static HospitalCrdMembrs getAsterCardmem() {
        return asterCardmem;
    }

    public static void setAsterCardmem(HospitalCrdMembrs asterCardmem) {
        HospitalApplication.asterCardmem = asterCardmem;
    }

    public static HospitalCrdDet getAsterCarddet() {
        return asterCarddet;
    }

    public static void setAsterCarddet(HospitalCrdDet asterCarddet) {
        HospitalApplication.asterCarddet = asterCarddet;
    }

    public static LoginData getLoginRequest() {
        return loginRequest;
    }

    public static void setLoginRequest(LoginData loginRequest) {
        HospitalApplication.loginRequest = loginRequest;
    }

    public static LoginData getLoginUser() {
        return loginUser;
    }

    /**
     * The user name is attached to crash reports before the user is stored. A null argument fails
     * on the Uname read, so the previous login user stays in place.
     */
    public static void setLoginUser(LoginData loginUsr) {
        ErrorReporter.getInstance().putCustomData("Username:", loginUsr.Uname);
        HospitalApplication.loginUser = loginUsr;
    }

    /**
     * Builds a new Calendar for the current instant in the GMT zone on each call, so callers never
     * share or change one instance.
     */
    public static Calendar getDateTime() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    }

    public static void setFeedbackService(List<FeedbackServices> feedbackService) {
        feedb_services = feedbackService;
    }

    public static List<FeedbackServices> getfeedbackService() {
        return feedb_services;
    }

    public static Filter getFilter() {
        return filter;
    }

    public static void setFilter(Filter filter) {
        HospitalApplication.filter = filter;
    }

    public static ClientResources getClientResources() {
        return clientResources;
    }

    public static void setClientResources(ClientResources clientResources) {
        HospitalApplication.clientResources = clientResources;
    }

}
