/*
 * Lets a user pick a date and a free slot for one doctor, then books it, or moves an existing
 * booking to it, through a REST service. onCreate reads the doctor, clinic, member and request
 * extras, and onStart sends the stored "jobj" request to DoctrFreeSlots. Every reply comes back
 * through onTaskComplete, which branches on the key the reply carries. Free slots are kept in
 * HospitalApplication and filtered to one day by populatelist; if that day has none, a
 * GetDoctorTimingMessage request is sent and its text is toasted. Tapping a slot builds the DcSlot
 * payload, Confirm posts it to SaveSlots, and the result dialog returns to MainActivity.
 */
package com.ralvatro.asterams;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvatro.asterams.utils.DctrSlot;
import com.ralvatro.asterams.utils.LoginData;
import com.ralvatro.asterams.utils.RestService;
import com.ralvatro.asterams.utils.SlotAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives RestService replies, clicks on the date button and taps on slot rows, so all three
 * flows run through this one activity instance.
 */
public class SelectslotActivity extends AppCompatActivity implements RestService.AsyncTaskCompleteListener<JSONObject>,
                                    View.OnClickListener, AdapterView.OnItemClickListener{
		
	private ProgressDialog dialog;
	private Button btDatePicker;
	private ListView lv;
    private Gson gson;
	/**
	 * Static, filled in onCreate from HospitalApplication; utype is read from it.
	 */
	private static LoginData loginUser;
    /**
     * Request body received as the "jobj" extra; invokeservice parses it again on each call.
     */
    private String json;
    /**
     * Midnight of the chosen day as a seconds-since-epoch string; sent as dtrTiming and used as
     * the filter day once a date has been picked.
     */
    private String userunixtime;
     
	Calendar selectedDate;
	Calendar currentdate;
	private Calendar userdate;
    private Calendar c;
    
    int dayOfWeek;

    private String status;
    private String utype;
    
	/**
	 * Static, so the last fetched list outlives the instance; populatelist reads the copy kept in
	 * HospitalApplication, not this field.
	 */
	private static List<DctrSlot> doctorSLotList=new ArrayList<DctrSlot>();
	/**
	 * Built once when the class loads; each call adds a method name and passes it to
	 * RestService.setURL.
	 */
	private static final String url=HospitalApplication.getUrl()+"ApnmntBookService.svc/";

	/**
	 * Ids for the activity-managed dialogs: onCreateDialog builds each one and onPrepareDialog
	 * updates it before it is shown.
	 */
	private static final int DATE_DIALOG_ID = 999;
	private static final int CONFIRM_DIALOG = 254;
	private static final int RESULT_DIALOG_TRUE=256;
	private static final int RESULT_DIALOG_FALSE=257;

	
	/**
	 * Both flags are static and are reset only in onDestroy; onStart reads them to decide whether
	 * to fetch again.
	 */
	private static boolean isPopulated=false;
	private static boolean isPaused=false;
	/**
	 * Static, so onCreate sets it in both branches and a clinic from an earlier screen is never
	 * reused.
	 */
	private static String clinicid=null;
	
	private static final String ACTION_FAILED = "Action failed. Please try again";
	private static final String ALREADY_BOOKED = "Slot has already been booked";
	private static final String CARD_BLOCKED = "Your card has been blocked";
	
	private String reschslotid = null;
	private String memID = null;
	private String UsrName = "";
	private String MobileNo = "";
    /**
     * Placeholders only; onCreate overwrites all three with the current date.
     */
    private  int year=2014, month=10, day=10;
    Activity ctx = this;
    String weekDay= "";
    
    private String doctorname;
    private String docid;
    static private String clinicName;
    private TextView tvhead,tv_book_dt;
	/**
	 * Wrapper {"DcSlot": slot} built by onItemClick and sent by the Confirm button.
	 */
	private JSONObject DcSlot;
	private TextView tvDate;
	
	private boolean datePicked =false;
	private JSONObject jobj = null;
	
	public static LoginData getLoginUser() {
		return loginUser;
	}

	public static void setLoginUser(LoginData loginUser) {
		SelectslotActivity.loginUser = loginUser;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectslot);
		 ActionBar actionBar = getSupportActionBar();
	        actionBar.setDisplayShowCustomEnabled(true);
	        LayoutInflater li = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        //Inflate the custom view
	        View customView = li.inflate(R.layout.new_actoinbar, null);
	        actionBar.setCustomView(customView);

		initializeViews();
		
		gson = new Gson();
        c = HospitalApplication.getDateTime();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        dayOfWeek=c.get(Calendar.DAY_OF_WEEK);
       // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which this chain maps to
       // names for the empty-list case.
       if(2 == dayOfWeek)
        {
        	weekDay="Monday";
        }
        else if(3 == dayOfWeek)
        {
        	weekDay="Tuesday";
        }
        else if(4 == dayOfWeek)
        {
        	weekDay="Wednesday";
        }
        else if(5 == dayOfWeek)
        {
        	weekDay="Thursday";
        }
        else if(6 == dayOfWeek)
        {
        	weekDay="Friday";
        }
        else if(7 == dayOfWeek)
        {
        	weekDay="Saturday";
        }
        else if(1 == dayOfWeek)
        {
        	weekDay="Sunday";
        }
		
		// selectedDate and c are the same object here, so the GMT zone is set on both until
		// currenttimestamp assigns a new value to c.
		selectedDate=c;
		selectedDate.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Starts the filter day at today so checkSlotStatus has a dtrTiming value before any date
		// is picked.
		userunixtime=""+componentTimeToTimestamp(year, month, day);
		setLoginUser(HospitalApplication.getLoginUser());
		utype=loginUser.UsrType;
	   if(!"".equals(getIntent().getExtras().getString("ClinicID")))
         {
        	 clinicid = getIntent().getExtras().getString("ClinicID");
         }
         else
         {
        	 // No clinic chosen: no clinic filter, not one left from an earlier booking.
        	 clinicid = null;
         }
		if(getIntent().getExtras().getString("Doctor")!="")
		{
		   doctorname = getIntent().getExtras().getString("Doctor");
		}
		
		if(getIntent().getExtras().getString("DocID")!="")
		{
		   docid = getIntent().getExtras().getString("DocID");
		}
		
		if(getIntent().getExtras().getString("ClinicName") != "")
        {
           clinicName = getIntent().getExtras().getString("ClinicName");
        }
		
		if(getIntent().getExtras().getString("MemberID")!="")
		{
		   memID = getIntent().getExtras().getString("MemberID");
		}
		
		if(getIntent().getExtras().getString("Pname")!="")
		{
		   UsrName = getIntent().getExtras().getString("Pname");
		}
		
		if(getIntent().getExtras().getString("Pmob")!="")
		{
		   MobileNo = getIntent().getExtras().getString("Pmob");
		}
		
		// A present "reschslotid" extra marks a reschedule, and onItemClick then reuses that slot
		// id; the header reads the same in both branches.
		if(getIntent().getExtras().getString("reschslotid")!= null)
		{
		   reschslotid = getIntent().getExtras().getString("reschslotid");
		  tvhead.setText(doctorname+" at "+clinicName);
		}
		else
		{
			tvhead.setText(doctorname+" at "+clinicName);
		}
		
		json = getIntent().getExtras().getString("jobj");
		
		btDatePicker.setOnClickListener(this);
		lv.setOnItemClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// After onPause and onStop, onStart runs again while isPaused is still true (onResume
		// clears it later), so a return from the background does not refetch.
		if(!(isPopulated)&&!(isPaused))
		{
            invokeservice();
		}
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		int itemid=item.getItemId();
        switch(itemid){
            case android.R.id.home:
                finish();
                return true;
                
            case R.id.signstatus:
                 if(HospitalApplication.isLOGGEDIN())
                 {
                	 // Blanks the saved credentials and the login flag, then clears the back stack
                	 // down to MainActivity.
                	 SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
                     SharedPreferences.Editor edit=preferences.edit();
                     edit.putString("etuser", "");
                     edit.putString("etpass", "");
                     edit.commit();
                     HospitalApplication.setLOGGEDIN(false);
                	 Intent i=new Intent(SelectslotActivity.this,MainActivity.class);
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
		// The menu is inflated only when logged in; its first item becomes the sign-out entry that
		// onOptionsItemSelected handles.
		if (HospitalApplication.isLOGGEDIN()) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu_booking, menu);
			if (HospitalApplication.isLOGGEDIN()) {
				menu.getItem(0).setTitle("Sign Out");
			}
		}
		return true;
}
	
	private void invokeservice()
	{
	      // RestService takes its URL from a static setter, so it has to be set right before each
	      // execute, or the request would go to whichever method was set last.
	      RestService.setURL(url+"DoctrFreeSlots");
	       try {
			// If the JSON fails to parse, jobj keeps its earlier value, which is null on the first
			// call.
			jobj=new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(HospitalApplication.isOnline())
		{
			showProgressDialog(1);
			new RestService(this,this).execute(jobj);
		}
		else
		{
			Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
		}
	}
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Clears the static flags so the next instance fetches slots in onStart.
    	isPopulated=false;
    	isPaused=false;    	
    	// Kept while the screen lives, so a reschedule survives leaving the app for a moment.
    	reschslotid = null;
		memID = null;
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Closes any open progress dialog when the screen leaves view so it is not left behind the
    	// next activity.
    	showProgressDialog(0);
    }

	private void initializeViews() {
		btDatePicker=(Button)findViewById(R.id.btDatePicker);		
		lv=(ListView)findViewById(R.id.listViewSlots);
		tvDate=(TextView)findViewById(R.id.tvDate);		
		tvhead=(TextView)findViewById(R.id.Asterheadname);
        tv_book_dt=(TextView)findViewById(R.id.tv_book_dt);
    
	}

	@Override
	public void onTaskComplete(JSONObject obj) {	
		// Every reply closes the progress dialog first, whichever request it answers.
		showProgressDialog(0);
		// Null and "Error" replies are checked before the known result keys and both close the
		// screen; a reply with none of these keys closes only the dialog.
		if(obj== null)
		{
			Toast("Error while fetching from server,try again later!", Toast.LENGTH_LONG);
			finish();
		}
		else if(obj.has("Error"))
		{
			Toast("Error in Connection,try again later!"+obj, Toast.LENGTH_LONG);
			finish();
		}
		else if(obj.has("GetDoctorTimingMessageResult"))
		{
			slotcustommessage(obj);
		}
		else if(obj.has("DoctrFreeSlotsResult"))
		{
			try {
				deserializeJson(obj.getJSONArray("DoctrFreeSlotsResult"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if(obj.has("SaveSlotsResult")){
			deserializeJson(obj);
		}
	}
	
	private void slotcustommessage(JSONObject object)
	{
		try {
			Toast(object.getString("GetDoctorTimingMessageResult"), Toast.LENGTH_LONG);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void deserializeJson(JSONObject object)
	{
		try {
	    	 status=object.getString("SaveSlotsResult");
	    	 // Plain substring checks on the server text, case-sensitive; any text without these
	    	 // markers counts as success, and both dialogs show the raw status.
	    	 if (status.contains(ACTION_FAILED) || 
	    			 status.contains(ALREADY_BOOKED) || status.contains(CARD_BLOCKED) ||
	    			 status.contains("exceed") || status.contains("false") || status.contains("error"))
	    	 {
	    		showDialog(RESULT_DIALOG_FALSE);
	    	 }
             else
             {
            	 showDialog(RESULT_DIALOG_TRUE);
             }
			} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void deserializeJson(JSONArray jsonArray){
        // A TypeToken keeps the generic element type so Gson builds DctrSlot objects instead of
        // maps.
        Type type = new TypeToken<List<DctrSlot>>(){}.getType();
	    doctorSLotList =gson.fromJson(jsonArray.toString(), type);
	    HospitalApplication.setDoctorSlotList(doctorSLotList);	    
	    if(!doctorSLotList.isEmpty()){
	        setTvDate(parseunixtime(doctorSLotList.get(0).TpSlotFrom));
	        populatelist(doctorSLotList.get(0).TpSlotFrom);	    	
	    }
	    else{
	    	tv_book_dt.setText(weekDay);
	        tvDate.setText(day + "-" + (month+1)+ "-"   + year + " ");
        	Toast("No Slots available for the selected Doctor at the Moment", Toast.LENGTH_SHORT);	    	
	    }
	    if(datePicked)
	    {
	    	setTvDate(userdate);
	    	populatelist(userunixtime);
	    }
	}
	
	/**
	 * One list reused by every populatelist call and handed to the adapter, so it is emptied
	 * before each refill.
	 */
	List<DctrSlot> docfilslot =new ArrayList<DctrSlot>();
	
	// Keeps the free slots falling on the same day as srctime (and at the chosen clinic, if any)
	private void populatelist(String srctime)
	{
		if(docfilslot!=null)
		{
			// removeAll with the list itself empties it in place.
			docfilslot.removeAll(docfilslot);
		}
		for(DctrSlot obj:HospitalApplication.getDoctorSlotList())
		{
			if(clinicid!=null)
			{
				// The DAY_OF_MONTH, MONTH and YEAR checks match on calendar day, read in GMT by
				// parseunixtime. A slot is kept only if its Status is 0 and, when a clinic was
				// passed in, its TpClinic equals clinicid.
				// Non-numeric TpClinic, Status or clinicid makes Integer.parseInt throw.
				if(parseunixtime(srctime).get(Calendar.DAY_OF_MONTH)==parseunixtime(obj.TpSlotFrom).get(Calendar.DAY_OF_MONTH) &&
						parseunixtime(srctime).get(Calendar.MONTH)==parseunixtime(obj.TpSlotFrom).get(Calendar.MONTH)&& 
						parseunixtime(srctime).get(Calendar.YEAR)==parseunixtime(obj.TpSlotFrom).get(Calendar.YEAR)&&Integer.parseInt(obj.TpClinic)==Integer.parseInt(clinicid) && Integer.parseInt(obj.Status)==0)
				{	
					docfilslot.add(obj);
				}
			}
			else
			{
				if(parseunixtime(srctime).get(Calendar.DAY_OF_MONTH)==parseunixtime(obj.TpSlotFrom).get(Calendar.DAY_OF_MONTH) &&
						parseunixtime(srctime).get(Calendar.MONTH)==parseunixtime(obj.TpSlotFrom).get(Calendar.MONTH) && 
						parseunixtime(srctime).get(Calendar.YEAR)==parseunixtime(obj.TpSlotFrom).get(Calendar.YEAR)&& Integer.parseInt(obj.Status)==0)
				{
					docfilslot.add(obj);
				}
			}
		}
		// An empty day clears the list and asks the server for a timing message to explain it.
		if(docfilslot.isEmpty())
		{
			lv.setAdapter(null);
			checkSlotStatus();
		}	
		else
		{
			madapter=new SlotAdapter(this,R.layout.slotrow, docfilslot);
	        lv.setAdapter(madapter);
		    // Set only when at least one slot is shown, so the next onStart skips the fetch.
		    isPopulated=true;			
		}
	}
	
    private SlotAdapter madapter;

	private void checkSlotStatus()
	{
		// Reply carries GetDoctorTimingMessageResult and is shown by slotcustommessage.
		RestService.setURL(url+"GetDoctorTimingMessage");
		JSONObject job=new JSONObject();
		try {
			job.put("dtrPk", docid);
			// org.json drops a key whose value is null, so cliPk is left out when no clinic was
			// given.
			job.put("cliPk", clinicid);
			job.put("dtrTiming", userunixtime);
			if(HospitalApplication.isOnline())
			{
				showProgressDialog(1);
				new RestService(this,this).execute(job);
			}
			else
			{
				Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	 
	@Override
    protected void onPause() {
        super.onPause();
    	// Read by onStart; see the trace at the check there.
    	isPaused=true;    	
    }

    @Override
    protected void onResume() {
    	super.onResume();
       isPaused=false;    
    }
    
    private void Log(String tag, String message)
    {
    }

    private void Toast(String message,int duration)
    {
    	Toast.makeText(this, message, duration).show();
    }
    
    @SuppressWarnings("deprecation") 
	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case DATE_DIALOG_ID:
        		((DatePickerDialog) dialog).updateDate(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        		dialog.setTitle("Select Date");
        }
    }
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		
		@SuppressWarnings("deprecation") 
		@Override
		public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) 
		{
		    
		       // Acts only while the picker is on screen.
		       if(datepicker.isShown())
		       {
		           year=selectedYear;
                   month=selectedMonth;
                   day=selectedDay;   
                   
                   
   				   userunixtime=""+componentTimeToTimestamp(year, month, day);
				   userdate=parseunixtime(userunixtime);
				   currentdate=parseunixtime(currenttimestamp());
                   // Both sides are midnight of their day, so picking today gives 0 and is
                   // accepted; only earlier days are refused without a fetch.
                   if(currentdate.compareTo(userdate)>0)
                {
    				setTvDate(userdate);
                	lv.setAdapter(null);
                	Toast("Invalid Date!", Toast.LENGTH_SHORT);
                    // The refused date is still kept so the picker reopens on it.
                    selectedDate=userdate;                
	            }
                else
                {
				    setTvDate(userdate);
                	lv.setAdapter(null);
                	// datePicked stays true from here on. Every later slot response is then listed for
                	// the user's date instead of the first slot's date.
                	datePicked=true;
	                invokeservice();
                	// Resets the picker to the chosen day and removes its change listener.
                	datepicker.init(year, month, day, null);
	            	selectedDate=userdate;
                }
		       }
		}
	};
	
	private Calendar parseunixtime(String unixtime)
	{
		// Throws NumberFormatException on a null or non-numeric string, such as a bad TpSlotFrom.
		long intimestamp=Long.parseLong(unixtime);
		Calendar calendar=Calendar.getInstance();
		// Seconds to milliseconds, for example 90 becomes 90000, and the zone is switched to GMT
		// afterwards so the fields are read in GMT.
		calendar.setTimeInMillis(intimestamp * 1000);
		calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		return calendar;
	}
	   
   private String currenttimestamp()
   {
	     // Reassigns c, so it no longer shares an object with selectedDate.
	     c = HospitalApplication.getDateTime();
	   	 int curYear = c.get(Calendar.YEAR);
	     int curMonth = c.get(Calendar.MONTH);
	     int curDay = c.get(Calendar.DAY_OF_MONTH);
	     c.setTimeZone(TimeZone.getTimeZone("GMT"));
	     // Goes through componentTimeToTimestamp like the picked date, so the comparison in
	     // onDateSet is day against day.
	     return ""+componentTimeToTimestamp(curYear,curMonth,curDay);
   }
    
    /**
     * Month is zero-based as in Calendar, so month 0 shows as "1" in tvDate; hour, minute, second
     * and millisecond are zeroed so two calls for the same day give the same value.
     */
    private long componentTimeToTimestamp(int year, int month, int day) {
	    Calendar calendar=Calendar.getInstance();
	    calendar.set(Calendar.YEAR, year);
	    calendar.set(Calendar.MONTH, month);
	    calendar.set(Calendar.DAY_OF_MONTH, day);
	    calendar.set(Calendar.HOUR_OF_DAY, 0);
	    calendar.set(Calendar.MINUTE, 0);
	    calendar.set(Calendar.SECOND, 0);
	    calendar.set(Calendar.MILLISECOND, 0);
	    calendar.setTimeZone(TimeZone.getTimeZone("GMT"));	   
	    // Dividing by 1000 gives seconds, the unit parseunixtime expects.
	    return calendar.getTimeInMillis() / 1000;
	}
    
	@Override
	public void onClick(View v) {
		// The date button is the only view that registers this listener.
		showDialog(DATE_DIALOG_ID);
	}

    @Override
	protected Dialog onCreateDialog(int id){
		// Called once per id; later showDialog calls reuse the built dialog, so text set here is
		// fixed at first build.
		switch (id) {
	        case RESULT_DIALOG_TRUE:
	        	View successView = LayoutInflater.from(this).inflate(R.layout.custom_dialogue,null);
	        	TextView successTitle=(TextView)successView.findViewById(R.id.dialogue_head_text);
	        	successTitle.setText("Aster Apps");
	        	TextView successText=(TextView)successView.findViewById(R.id.dialogue_text);
	        	successText.setText(status);
	        	// Not cancellable, so OK is the only way out, and it returns to MainActivity with
	        	// the stack cleared.
	        	return new AlertDialog.Builder(this).setView(successView)
	            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	Intent i=new Intent(getApplicationContext(),MainActivity.class);
	                	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
	                    startActivity(i);
	                	finish();
	                }
	            })
	            .setCancelable(false)
	            .create();
	        case RESULT_DIALOG_FALSE:
		        View failureView = LayoutInflater.from(this).inflate(R.layout.custom_dialogue,null);
	        	TextView failureTitle=(TextView)failureView.findViewById(R.id.dialogue_head_text);
	        	failureTitle.setText("Aster Apps");
	        	TextView failureText=(TextView)failureView.findViewById(R.id.dialogue_text);
	        	failureText.setText(status);
	        	// Same exit as success; only the status text differs.
	        	return new AlertDialog.Builder(this).setView(failureView)
	            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	Intent i=new Intent(getApplicationContext(),MainActivity.class);
	                	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
	                    startActivity(i);
	                	finish();
	                  }
	            })
	            .setCancelable(false)
	            .create();
	        case DATE_DIALOG_ID:
	     	    // Opens on selectedDate, and datePickerListener receives the choice.
	     	    return new DatePickerDialog(this, datePickerListener, selectedDate.get(Calendar.YEAR),selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
	        case CONFIRM_DIALOG:
                 	View confirmView = LayoutInflater.from(this).inflate(R.layout.custom_dialogue,null);
	        	TextView confirmTitle=(TextView)confirmView.findViewById(R.id.dialogue_head_text);
	        	confirmTitle.setText("Aster Apps");
	        	TextView confirmText=(TextView)confirmView.findViewById(R.id.dialogue_text);
	        	confirmText.setText("Confirm Appointment with "+doctorname+" ?");
	        	// Shown after every row tap; Confirm sends the DcSlot last built by onItemClick.
	        	return new AlertDialog.Builder(this).setView(confirmView)
	            .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	RestService.setURL(url+"SaveSlots");
	                	if(HospitalApplication.isOnline())
	        			{
	        				showProgressDialog(1);
	        				// The reply carries SaveSlotsResult and leads to the result dialog
	        				// through deserializeJson(JSONObject).
	        				new RestService(SelectslotActivity.this,SelectslotActivity.this).execute(DcSlot);
	        			}
	        			else
	        			{
	        				Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
	        			}
	                }
	            })
	            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	                // Cancel only closes; DcSlot stays until the next tap replaces it.
	                public void onClick(DialogInterface dialog, int whichButton) {
	                }
	            })
	            .create();
	        }
			return null;
	    }

	private void showProgressDialog(int op)
	{
		// 0 closes the last dialog shown by this screen, 1 opens a new one, and other values do
		// nothing.
		switch(op)
		{
		case 0:
			if(dialog!=null&&dialog.isShowing())
			{
				dialog.cancel();
			}
		break;					
		case 1:
			// The dialog can be cancelled with Back but not by touching outside it. Option 0 only
			// cancels the one this screen showed last.
			dialog=ProgressDialog.show(this, "", "Please wait..", false, true);
			dialog.setCanceledOnTouchOutside(false);
		}	
	}

	    private void setTvDate(Calendar calendar){
		    // Same day-name mapping as onCreate, for the calendar passed in.
		    dayOfWeek=calendar.get(Calendar.DAY_OF_WEEK);
	       if(2 == dayOfWeek)
	        {
	        	weekDay="Monday";
	        }
	        else if(3 == dayOfWeek)
	        {
	        	weekDay="Tuesday";
	        }
	        else if(4 == dayOfWeek)
	        {
	        	weekDay="Wednesday";
	        }
	        else if(5 == dayOfWeek)
	        {
	        	weekDay="Thursday";
	        }
	        else if(6 == dayOfWeek)
	        {
	        	weekDay="Friday";
	        }
	        else if(7 == dayOfWeek)
	        {
	        	weekDay="Saturday";
	        }
	        else if(1 == dayOfWeek)
	        {
	        	weekDay="Sunday";
	        }
	       tv_book_dt.setText(weekDay);
		   // Shown as day-month-year with the zero-based month plus one.
		   tvDate.setText(calendar.get(Calendar.DAY_OF_MONTH) + "-" + (calendar.get(Calendar.MONTH)+1)+ "-"   + calendar.get(Calendar.YEAR) + " ");
	    }

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			DcSlot=null;
			try {
				DcSlot=new JSONObject();
				// The key is set to an empty string first, so the wrapper always has DcSlot even
				// when no slot is read.
				DcSlot.put("DcSlot", "");
				DctrSlot selectedslot=(DctrSlot)parent.getItemAtPosition(position);
				if(selectedslot!=null)
				{
				selectedslot.UsrPK=HospitalApplication.getLoginUser().UsrPK;
				// Neither reschedule extra set means a new booking; otherwise reschslotid replaces
				// the slot id.
				if(reschslotid == null && memID == null)
				{
				  if(HospitalApplication.getAppointmentmember() != null)
				  {
					selectedslot.SltPk="0";
				  }
				  // For user type "6" the patient name and mobile come from the intent extras and
				  // CddPK is "0"; other types take CddPK from the appointment member.
				  if(utype.equals("6"))
				  {
					selectedslot.SltPk="0";					
					selectedslot.CddPK="0";
					selectedslot.UsrName=UsrName;
					selectedslot.MobileNo=MobileNo;
					selectedslot.UsrType=utype;
				  }
				  else
				  {
					selectedslot.CddPK=HospitalApplication.getAppointmentmember().ID;
					selectedslot.UsrType=utype;
				  }
				}
				else
				{
				       selectedslot.SltPk = reschslotid;
                       // An empty member id books under the user's own name with CddPK "0";
                       // otherwise the member id is sent as CddPK.
                       if(memID.equals(""))
                       {
                    	   selectedslot.UsrType = utype;
                    	   selectedslot.UsrName = UsrName;
                    	   selectedslot.CddPK = "0";
                       }
                       else
                       {
				          selectedslot.CddPK = memID;
                       }
				}
				// Gson turns the edited slot into JSON and org.json parses it again so it can be
				// nested in the wrapper.
				String slot = gson.toJson(selectedslot);
				JSONObject js = new JSONObject(slot);
				DcSlot.put("DcSlot", js);
			   }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		    // The confirm dialog asks before anything is sent.
		    showDialog(CONFIRM_DIALOG);
		}
		
		
}
