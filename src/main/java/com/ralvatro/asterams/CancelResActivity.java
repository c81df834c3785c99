/*
 * Lists the signed-in user's booked appointments in a from/to date range and lets the user pick
 * one to cancel or reschedule, depending on the btn_type extra in the launching Intent. Each start
 * of the screen posts the range and user key to the GetBukngDet service, and the reply is parsed
 * with Gson, sorted by slot start and shown in the list. Tapping a row stores that booking and
 * opens a confirmation. For cancel, it posts the booking to CancelAppnmnt and shows the returned
 * status in a result dialog; for reschedule, it hands the booking's doctor, clinic and member to
 * SelectslotActivity. The date fields open pickers whose callbacks check the range and fetch
 * again, and every reply comes back through onTaskComplete, which routes it by its top-level key.
 */
package com.ralvatro.asterams;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvatro.asterams.utils.BookedSlotAdapter;
import com.ralvatro.asterams.utils.BukngDet;
import com.ralvatro.asterams.utils.LoginData;
import com.ralvatro.asterams.utils.RestService;
import com.ralvatro.asterams.utils.RestService.AsyncTaskCompleteListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own REST callback, its own list tap handler and the Yes handler of the
 * reschedule confirmation, so all three kinds of event land in methods of this class.
 */
public class CancelResActivity extends AppCompatActivity implements AsyncTaskCompleteListener<JSONObject>, OnItemClickListener, OnClickListener {
	private static final String TAG = CancelResActivity.class.getName();
	String btn_type;
	private Calendar c;
	private ListView lv;
	private TextView Asterheadname;
	private List<BukngDet> bookedslots = new ArrayList<BukngDet>();
	private JSONObject jobj;
	private Gson gson;
	private JSONObject DcSlot;
	private BukngDet bookedslot;
	private EditText tvDateFrom;
	private EditText tvDateTo;
	private BookedSlotAdapter madapter;
	private ProgressDialog dialog;
	/**
	 * Ids for managed dialogs: the two date pickers here, the two result dialogs below and the
	 * literal 254 for the confirmation. Each id selects a branch in onCreateDialog and
	 * onPrepareDialog.
	 */
	static final int DATE_DIALOG_ID_FROM = 666;
	static final int DATE_DIALOG_ID_TO = 999;
	/**
	 * From-date parts, with month zero-based as in Calendar.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * To-date parts, read by the to-date picker and by the from listener when it recomputes the
	 * range.
	 */
	private int Selectedyear;
	private int Selectedmonth;
	private int Selectedday;
	Calendar selecteddatefrom;
	Calendar selecteddateto;
	/**
	 * Range bounds as seconds strings, sent as FromDate and ToDate. They are static, so every
	 * instance shares them.
	 */
	private static String unixtimefrom;
	private static String unixtimeto;
	/**
	 * Text of the last CancelAppnmnt reply; the result dialogs display it and their OK handlers
	 * test it.
	 */
	private static String status;
	private static final int RESULT_DIALOG_TRUE = 256;
	private static final int RESULT_DIALOG_FALSE = 257;
	/**
	 * Base of both service URLs, fixed once when the class loads.
	 */
	private static final String url = HospitalApplication.getUrl() + "ApnmntBookService.svc/";
	private static LoginData loginUser;
	/**
	 * Default end date: the last day of the month after today.
	 */
	private int yr;
	private int mn;
	private int dy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_res);
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowCustomEnabled(true); // enable it to display a
														// custom view in the
														// action bar.

		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mCustomView = mInflater.inflate(R.layout.new_actoinbar, null);
		mActionBar.setCustomView(mCustomView);
		intializeViews();
		gson = new Gson();
		// Today's date from the app clock becomes the default from date. Then c moves to the last
		// day of the next month for the default end date, e.g. 10 March becomes 10 April, then 30
		// April.
		c = HospitalApplication.getDateTime();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		c.add(Calendar.MONTH, 1);
		c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
		yr = c.get(Calendar.YEAR);
		mn = c.get(Calendar.MONTH);
		dy = c.get(Calendar.DAY_OF_MONTH);
		

		// display LoginUserDetail
		setLoginUser(HospitalApplication.getLoginUser());

		// Returning true consumes every touch, so the EditText's own touch handling never runs;
		// the picker opens only when the finger lifts.
		tvDateFrom.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.ACTION_UP == event.getAction()) {
					showDialog(DATE_DIALOG_ID_FROM);
				}
				return true;
			}
		});

		tvDateTo.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.ACTION_UP == event.getAction()) {
					showDialog(DATE_DIALOG_ID_TO);
				}
				return true;
			}
		});


		// Both bounds start at the defaults, so the first fetch in onStart already has a range.
		Long timestampfrom = componentTimeToTimestamp(year, month, day);
		unixtimeto = componentTimeToTimestamp(yr, mn, dy) + "";
		unixtimefrom = timestampfrom + "";
		// Both fields refer to the same Calendar object, c.
		selecteddatefrom = selecteddateto = c;
		Selectedday = dy;
		Selectedmonth = mn;
		Selectedyear = yr;
		lv.setOnItemClickListener(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Fetches on every start, so coming back to this screen shows the bookings again from the
		// server.
		invokeservice(null);

	}

	/**
	 * A null argument fetches bookings for the current range; a non-null one is the cancel body
	 * built in onItemClick. The URL is set through a static RestService call, so it is set right
	 * before each execute to point at the matching endpoint.
	 */
	private void invokeservice(JSONObject dcslot) {
		RestService.setURL(url + "GetBukngDet");
		if (dcslot == null) {

			try {
				RestService.setURL(url + "GetBukngDet");
				jobj = new JSONObject();
				// Both user types send the same three fields: the two bounds as seconds strings
				// and the user's key.
				if (HospitalApplication.getLoginUser().UsrType.equals("1")) {
					jobj.put("FromDate", unixtimefrom);
					jobj.put("ToDate", unixtimeto);
					jobj.put("UsrPk", HospitalApplication.getLoginUser().UsrPK);
				} else {
					jobj.put("FromDate", unixtimefrom);
					jobj.put("ToDate", unixtimeto);
					jobj.put("UsrPk", HospitalApplication.getLoginUser().UsrPK);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// When offline, only a toast appears: no spinner starts and onTaskComplete is not
			// called.
			if (HospitalApplication.isOnline()) {
				showProgressDialog(1);
				new RestService(this, this).execute(jobj);
			} else {
				Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
			}
		} else {
			RestService.setURL(url + "CancelAppnmnt");

			if (HospitalApplication.isOnline()) {
				showProgressDialog(1);
				new RestService(this, this).execute(dcslot);
			} else {
				Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
			}

		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		showProgressDialog(0);

	}

	private void intializeViews() {
		Bundle bundle = getIntent().getExtras();
		// Expects extras holding btn_type. Missing extras fail on the null Bundle, and a missing
		// key fails at equals. Any other value leaves the heading unchanged.
		btn_type = bundle.getString("btn_type");
		Asterheadname = (TextView) findViewById(R.id.Asterheadname);
		if (btn_type.equals("cancel")) {
			Asterheadname.setText("Cancel Appointment");
		} else if (btn_type.equals("reschedule")) {
			Asterheadname.setText("Reschedule Appointment");
		}

		lv = (ListView) findViewById(R.id.listViewSlots);
		tvDateFrom = (EditText) findViewById(R.id.frm_dt);
		tvDateTo = (EditText) findViewById(R.id.to_dt);
	}

	/**
	 * Goes back to MainActivity. CLEAR_TOP removes activities above an existing MainActivity, and
	 * finish removes this one as well.
	 */
	public void homeButtom(View v) {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();

	}

	@SuppressWarnings("static-access")
	@Override
	public void onTaskComplete(JSONObject result) {
		// dialog is already set here, because invokeservice calls showProgressDialog(1) before
		// every request.
		dialog.dismiss();
		dialog.cancel();
		showProgressDialog(0);
		if (result != null) {
			// Routes by top-level key: Error, the booking-list reply or the cancel reply. A reply
			// with none of these only hides the spinner.
			if (result.has("Error")) {
				showProgressDialog(0);
				Toast("Error in Connection,try again later!", Toast.LENGTH_LONG);
			} else if (result.has("GetBukngDetResult")) {
				try {

					deserializeJson(result.getJSONArray("GetBukngDetResult"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (result.has("CancelAppnmntResult")) {
				deserializeJson(result);
			}
		} else {
			// A null reply closes the screen after the toast.
			Toast("Error while fetching from server,try again later!", Toast.LENGTH_LONG);
			finish();
		}
		showProgressDialog(0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.signstatus:
			// Signing out blanks the saved credentials and clears the login flag, then returns to
			// MainActivity. When the user is not logged in, the tap is consumed and does nothing.
			if (HospitalApplication.isLOGGEDIN()) {
				SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				SharedPreferences.Editor ed = mPrefs.edit();
				ed.putString("etuser", "");
				ed.putString("etpass", "");
				ed.commit();
				HospitalApplication.setLOGGEDIN(false);
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			return true;
		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items are inflated only for a logged-in user, and item 0 is retitled Sign Out; returning
		// true still shows the menu, even when it is empty.
		if (HospitalApplication.isLOGGEDIN()) {
			getMenuInflater().inflate(R.menu.menu_booking, menu);

			if (HospitalApplication.isLOGGEDIN()) {
				menu.getItem(0).setTitle("Sign Out");
			}
		}
		return true;

	}

	private void deserializeJson(JSONObject result) {
		try {
			// Any of these substrings means failure, e.g. "Cannot cancel appointments today" or
			// any text containing "false"; everything else counts as success. String.contains is
			// case-sensitive, so "Error" does not match "error".
			status = result.getString("CancelAppnmntResult");
			if (status.contains("Unable to cancel appointment") || status.contains("Cannot cancel appointments")
					|| status.contains("exceed") || status.contains("false") || status.contains("error")) {
				removeDialog(RESULT_DIALOG_FALSE); // built again, with this status
				showDialog(RESULT_DIALOG_FALSE);
			} else {
				showDialog(RESULT_DIALOG_TRUE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void deserializeJson(JSONArray jarray) {
		Type type = new TypeToken<List<BukngDet>>() {
		}.getType();
		// Gson maps each array element onto a BukngDet by field name.
		bookedslots = gson.fromJson(jarray.toString(), type);
		// The app-wide copy is set before sorting and before the empty check.
		HospitalApplication.setBookedslots(bookedslots);
		if (!bookedslots.isEmpty()) {
			// Ascending by slot start, so the earliest booking comes first.
			Collections.sort(bookedslots, new DateComparator());
			populatelist();
		} else {
			showProgressDialog(0);
			Toast("No Booked Appointments", Toast.LENGTH_SHORT);
			// A null adapter empties the list, so rows from an earlier range disappear.
			lv.setAdapter(null);
		}

	}

	private void populatelist() {
		madapter = new BookedSlotAdapter(this, R.layout.slotrow, bookedslots);
		lv.setAdapter(madapter);
	}

	private void Toast(String message, int duration) {
		Toast.makeText(this, message, duration).show();

	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before every showing of a cached dialog, so each picker reopens on the current from
		// or to date instead of the date it was built with.
		DatePickerDialog datePickerDialog;
		switch (id) {
		case DATE_DIALOG_ID_FROM:

			datePickerDialog = (DatePickerDialog) dialog;
			datePickerDialog.updateDate(year, month, day);
			datePickerDialog.setTitle("Select Date");
			break;
		case DATE_DIALOG_ID_TO:

			datePickerDialog = (DatePickerDialog) dialog;
			datePickerDialog.updateDate(Selectedyear, Selectedmonth, Selectedday);
			datePickerDialog.setTitle("Select Date");
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		View rowView;

		// Each id is built once and cached until removeDialog. That is why the confirmation reads
		// DcSlot and bookedslot only when Yes is tapped.
		switch (id) {
		case DATE_DIALOG_ID_FROM:
			return new DatePickerDialog(this, datePickerFromListener, year, month, day);
		case DATE_DIALOG_ID_TO:
			return new DatePickerDialog(this, datePickerToListener, Selectedyear, Selectedmonth, Selectedday);
		case RESULT_DIALOG_FALSE:
			rowView = LayoutInflater.from(this).inflate(R.layout.custom_dialogue, null);
			((TextView) rowView.findViewById(R.id.dialogue_head_text)).setText("Aster Apps");
			((TextView) rowView.findViewById(R.id.dialogue_text)).setText(status);

			AlertDialog.Builder Error_alertrs = new AlertDialog.Builder(this).setView(rowView).setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// A blocked card clears the stored LOGGEDIN flag and keeps the screen
							// open; any other failure closes it.
							if (status.contains("Card has been Blocked")) {
								MainActivity.mprefs.edit().putBoolean("LOGGEDIN", false).commit();
							}
							else{
								finish();
							}
						}
					});
			return Error_alertrs.create();

		case RESULT_DIALOG_TRUE:
			rowView = LayoutInflater.from(this).inflate(R.layout.custom_dialogue, null);
			((TextView) rowView.findViewById(R.id.dialogue_head_text)).setText("Aster Apps");
			((TextView) rowView.findViewById(R.id.dialogue_text)).setText(status);

			AlertDialog.Builder alertrs = new AlertDialog.Builder(this).setView(rowView).setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});
			return alertrs.create();

		// Confirmation shown after a row tap. A btn_type other than cancel or reschedule falls
		// through to default and returns null, so no dialog appears.
		case 254:

			rowView = LayoutInflater.from(this).inflate(R.layout.custom_dialogue, null);
			if (btn_type.equals("cancel")) {
				((TextView) rowView.findViewById(R.id.dialogue_head_text)).setText("Aster Apps");
				((TextView) rowView.findViewById(R.id.dialogue_text)).setText("Do you want Cancel this Appointment?");
				AlertDialog.Builder alertBox = new AlertDialog.Builder(this).setView(rowView).setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// DcSlot is read at tap time, so the cached dialog still cancels
								// the row tapped last.
								invokeservice(DcSlot);
							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
				return alertBox.create();
			} else if (btn_type.equals("reschedule")) {
				((TextView) rowView.findViewById(R.id.dialogue_head_text)).setText("Aster Apps");
				((TextView) rowView.findViewById(R.id.dialogue_text)).setText("Do you want Reschedule this Appointment?");

				// Yes goes to this activity's onClick, which starts rescheduling.
				AlertDialog.Builder resbox = new AlertDialog.Builder(this).setView(rowView).setPositiveButton("Yes",
						this).setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
				return resbox.create();
			}

		default:
			return null;
		}
	}

	/** Callback received when the from date is set in the dialog */
	private DatePickerDialog.OnDateSetListener datePickerFromListener = new DatePickerDialog.OnDateSetListener() {

		// Stores the new from date, recomputes both bounds and compares them with today's
		// timestamp built the same way. With today 10 March and end 30 April, picking 5 March
		// gives Invalid Date! and an empty list, 5 May gives the from-after-to toast, and 20 March
		// fetches again. The new date is kept even when it is rejected.
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			
			unixtimefrom = componentTimeToTimestamp(year, month, day) + "";
			unixtimeto = componentTimeToTimestamp(Selectedyear, Selectedmonth, Selectedday) + "";

			Calendar fromtimestamp = parseunixtime(unixtimefrom);
			Calendar totimestamp = parseunixtime(unixtimeto);
			Calendar ctimestamp = parseunixtime(currenttimestamp());
			selecteddatefrom = fromtimestamp;
			if (ctimestamp.compareTo(fromtimestamp) > 0) {
				setTvDateFrom(fromtimestamp);
				Toast("Invalid Date!", Toast.LENGTH_SHORT);
				lv.setAdapter(null);

			} else {
				if (totimestamp.compareTo(fromtimestamp) < 0) {
					Toast("From Date greater than to date!", Toast.LENGTH_SHORT);
					// Months are zero-based, so day 5 with month index 4 displays as 5-5-year.
					tvDateFrom.setText(day + "-" + (month + 1) + "-" + year + " ");
					lv.setAdapter(null);
					showProgressDialog(0);
					Toast("No Booked Appointments", Toast.LENGTH_SHORT);
					showProgressDialog(0);

				} else {
					showProgressDialog(0);
					invokeservice(null);
					tvDateFrom.setText(day + "-" + (month + 1) + "-" + year + " ");
				}
			}
			showProgressDialog(0);
		}
	};

	/** Callback received when the to date is set in the dialog */
	private DatePickerDialog.OnDateSetListener datePickerToListener = new DatePickerDialog.OnDateSetListener() {

		// Applies the same checks to the end date, against today and against the stored from
		// bound; only a valid range triggers a new fetch.
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			Selectedyear = selectedYear;
			Selectedmonth = selectedMonth;
			Selectedday = selectedDay;
			unixtimeto = componentTimeToTimestamp(Selectedyear, Selectedmonth, Selectedday) + "";

			Calendar fromtimestamp = parseunixtime(unixtimefrom);
			Calendar totimestamp = parseunixtime(unixtimeto);
			Calendar ctimestamp = parseunixtime(currenttimestamp());
			selecteddateto = totimestamp;
			if (ctimestamp.compareTo(totimestamp) > 0) {
				setTvDateTo(totimestamp);
				Toast("Invalid Date!", Toast.LENGTH_SHORT);
				lv.setAdapter(null);
			} else {
				if (totimestamp.compareTo(fromtimestamp) < 0) {
					Toast("From Date greater than to date!", Toast.LENGTH_SHORT);
					tvDateTo.setText(Selectedday + "-" + (Selectedmonth + 1) + "-" + Selectedyear + " ");
					lv.setAdapter(null);
				} else {
					showProgressDialog(0);
					invokeservice(null);
					tvDateTo.setText(Selectedday + "-" + (Selectedmonth + 1) + "-" + Selectedyear + " ");
				}
			}
		}
	};

	/**
	 * Reads the string as whole seconds, and a non-numeric string makes Long.parseLong throw. With
	 * the GMT zone, fields read from the result, as in setTvDateFrom, are GMT dates.
	 */
	private Calendar parseunixtime(String unixtime) {

		long timestamp = Long.parseLong(unixtime);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp * 1000);
		calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		return calendar;

	}

	/**
	 * Only year, month and day are set, so the time of day stays the moment of the call. The get
	 * calls settle the instant from the fields in the device zone, so the later switch to GMT does
	 * not move it. The result is that instant in whole seconds.
	 */
	private long componentTimeToTimestamp(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();

		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.get(Calendar.HOUR);
		calendar.get(Calendar.MINUTE);
		calendar.get(Calendar.SECOND);
		calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		calendar.get(Calendar.MILLISECOND);

		return calendar.getTimeInMillis() / 1000;
	}

	/**
	 * Orders bookings by the natural order of SltSlotFrom; a null SltSlotFrom in the first
	 * argument throws.
	 */
	public class DateComparator implements Comparator<BukngDet> {
		@Override
		public int compare(BukngDet o1, BukngDet o2) {
			return o1.SltSlotFrom.compareTo(o2.SltSlotFrom);

		}
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int i, long id) {
		Object o = a.getItemAtPosition(i);
		List<BukngDet> bnk = new ArrayList<BukngDet>();
		try {

			// Builds {"Bkdet": [booking]}, a one-element array made from Gson's form of the tapped
			// booking; the second put replaces the empty placeholder. bookedslot is kept for the
			// reschedule path.
			DcSlot = new JSONObject();
			DcSlot.put("Bkdet", "");
			bookedslot = (BukngDet) o;

			bnk.add(bookedslot);
			JSONArray array = new JSONArray(gson.toJson(bnk));
			DcSlot.put("Bkdet", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Even after a JSON failure the confirmation still shows, with whatever DcSlot holds.
		showDialog(254);

	}

	private void setTvDateTo(Calendar selecteddate) {

		tvDateTo.setText(selecteddate.get(Calendar.DAY_OF_MONTH) + "-" + (selecteddate.get(Calendar.MONTH) + 1) + "-"
				+ selecteddate.get(Calendar.YEAR) + " ");
	}

	private void setTvDateFrom(Calendar selecteddate) {

		tvDateFrom.setText(selecteddate.get(Calendar.DAY_OF_MONTH) + "-" + (selecteddate.get(Calendar.MONTH) + 1) + "-"
				+ selecteddate.get(Calendar.YEAR) + " ");

	}

	/**
	 * Passes today's date through componentTimeToTimestamp, so it is on the same basis as the
	 * picker bounds and can be compared with them. It also reassigns the shared field c; the zone
	 * change on c comes after its fields are read.
	 */
	private String currenttimestamp() {

		c = HospitalApplication.getDateTime();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		c.setTimeZone(TimeZone.getTimeZone("GMT"));
		return componentTimeToTimestamp(year, month, day) + "";

	}

	/**
	 * 1 shows a spinner that an outside touch cannot dismiss but back can. 0 hides and cancels it
	 * if one exists. The dialog field is the screen's own.
	 */
	private void showProgressDialog(int type) {
		switch (type) {
		case 1:
			dialog = ProgressDialog.show(this, "", "Please wait..", false, true);
			dialog.setCanceledOnTouchOutside(false);
			break;
		case 0:
			// Both steps check for null, so calling with 0 before any request does nothing.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (dialog != null) {
				dialog.cancel();
			}
			break;
		}

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Runs only from the reschedule Yes button; if no booking was tapped it does nothing.
		if (bookedslot != null) {
			JSONObject jobj = new JSONObject();
			Intent intent = new Intent(this, SelectslotActivity.class);
			intent.putExtra("reschslotid", bookedslot.SltPK);
			intent.putExtra("Doctor", bookedslot.DocEntry.DocName);
			try {
				// The doctor id goes inside a JSON string extra, and ClinicID is added only when
				// it is non-empty. Any exception thrown before startActivity, such as one from a
				// missing nested entry, is caught, and the screen stays open.
				jobj.put("DtrPK", bookedslot.DocEntry.DocId);
				if (!bookedslot.ClEntry.CLID.contentEquals(""))
					intent.putExtra("ClinicID", bookedslot.ClEntry.CLID);
				intent.putExtra("jobj", jobj.toString());
				intent.putExtra("ClinicName", bookedslot.ClEntry.ClName);
				intent.putExtra("MemberID", bookedslot.MemEntry.ID);
				startActivity(intent);
				finish();
			} catch (JSONException e) {
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Static holder set in onCreate from the application's login user, shared by every instance.
	 */
	public static LoginData getLoginUser() {
		return loginUser;
	}

	public static void setLoginUser(LoginData loginUser) {
		CancelResActivity.loginUser = loginUser;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
