/*
 * Shows the members registered on the logged-in user's card and opens the add or edit screen for
 * them. On each start it sets the RestService URL to AstrCardMembs and posts {"id": user key};
 * onTaskComplete passes each top-level key of the reply to deserializeJSON, which hands
 * AstrCardMembsResult to populateMemberList. That method rebuilds the static listData of row maps,
 * saves the member limit and row count in default SharedPreferences and attaches a new
 * TempAddMemberBaseAdapter over the same list. A row tap sends that row's fields to
 * ADD_UPDATE_MEMBER with ADDUPDATE "2"; the add button reads the saved count and limit and sends
 * blank fields with ADDUPDATE "1".
 */
package com.ralvatro.asterams;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ralvatro.asterams.utils.HospitalCrdMembrs;
import com.ralvatro.asterams.utils.LoginData;
import com.ralvatro.asterams.utils.RestService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TempAddUpdateMember extends AppCompatActivity implements
		RestService.AsyncTaskCompleteListener<JSONObject> {
	private List<HospitalCrdMembrs> cardmems;
	private ProgressDialog dialog;
	private static LoginData loginUser;
	/**
	 * Shared by populateMemberList, which replaces it, and the row click listener, which indexes
	 * it by list position; both see the same rows because the adapter is built over this instance.
	 */
	static ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
	private List<Post> posts;
	private Button btn;
	ListView list;
	private int lastPosition = -1;
	/**
	 * Overwritten for each parsed record, so it holds the last record's CdmDependents value and
	 * becomes the saved member limit.
	 */
	static int dependnts = 0;
	/**
	 * Set from the last parsed record's CddCardId and passed to the add screen; it stays empty
	 * until a load yields at least one record.
	 */
	static String cardId = "";
	SharedPreferences preferences;
	/**
	 * Keys under which populateMemberList saves the row count and the member limit for the add
	 * button to read.
	 */
	static String LISTSIZE = "listsize";
	static String LIMIT = "limit";
	static int listSize = 0;
	static int limit = 0;
	private static final String url = HospitalApplication.getUrl()
			+ "AsterCrdService.svc/";
	ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_update_member);
		final ActionBar abar = getSupportActionBar();
		abar.setDisplayShowCustomEnabled(true);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View mCustomView = mInflater.inflate(R.layout.new_actoinbar, null);

		abar.setCustomView(mCustomView);
		loginUser = HospitalApplication.getLoginUser();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		listData = new ArrayList<HashMap<String, String>>();
		list = (ListView) findViewById(R.id.listViewMembers);
		// The tapped position indexes listData directly, which lines up with the adapter rows
		// because both use the same list.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {

				Intent myIntent = new Intent(getApplicationContext(),
						ADD_UPDATE_MEMBER.class);
				myIntent.putExtra("ADDUPDATE", "2");
				myIntent.putExtra("NAME",
						"" + listData.get(position).get("MEMBNAME").toString());
				myIntent.putExtra("QATARID",
						"" + listData.get(position).get("QID").toString());
				// The relation code is trimmed before sending, so padding around the code in the
				// reply does not reach the edit screen.
				myIntent.putExtra("RELATION", ""
						+ listData.get(position).get("RELATION").toString().trim());
				myIntent.putExtra("DOB",
						"" + listData.get(position).get("DOB").toString());
				myIntent.putExtra("MARITAL", ""
						+ listData.get(position).get("MARITAL").toString());
				myIntent.putExtra("GENDER", ""
						+ listData.get(position).get("GENDER").toString());
				myIntent.putExtra("USERID", ""
						+ listData.get(position).get("USERID").toString());
				myIntent.putExtra("ISINSURED", ""
						+ listData.get(position).get("ISINSURED").toString());
				myIntent.putExtra("CARDID", ""
						+ listData.get(position).get("CARDID").toString());
				myIntent.putExtra("ID", ""
						+ listData.get(position).get("ID").toString());
				myIntent.putExtra(
						"INSDETAILS",
						""
								+ listData.get(position).get("INSDETAILS")
										.toString());
				startActivity(myIntent);
			}
		});

		btn = (Button) findViewById(R.id.buttonAddMember);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preferences = PreferenceManager
						.getDefaultSharedPreferences(TempAddUpdateMember.this);
				// Both values are written by populateMemberList. Before any load they default to 0
				// and 10, so adding is allowed.
				int listSize = preferences.getInt(LISTSIZE, 0);
				// These locals shadow the static fields of the same name, which this handler
				// leaves unchanged. Example: after a load of 10 rows with CdmDependents 10, 10 <
				// 10 fails and the toast reads "Cannot add more than 10 members".
				int limit = preferences.getInt(LIMIT, 10);
				if (listSize < limit) {
					Intent myIntent = new Intent(TempAddUpdateMember.this,
							ADD_UPDATE_MEMBER.class);
					myIntent.putExtra("ADDUPDATE", "1");
					myIntent.putExtra("NAME", "");
					myIntent.putExtra("QATARID", "");
					myIntent.putExtra("RELATION", "");
					myIntent.putExtra("DOB", "");
					myIntent.putExtra("GENDER", "");
					// A new member is tied to the logged-in user's key and the card id from the
					// last load, with ID "0" and every other field blank.
					myIntent.putExtra("USERID", "" + loginUser.UsrPK);
					myIntent.putExtra("CARDID", "" + cardId);
					myIntent.putExtra("ID", "" + 0);
					myIntent.putExtra("ISINSURED", "");
					myIntent.putExtra("INSDETAILS", "");
					startActivity(myIntent);
				} else {
					Toast.makeText(getApplicationContext(),
							"Cannot add more than " + limit + " members",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated only for a logged-in user, and its first item is then titled "Sign
		// Out".
		if(HospitalApplication.isLOGGEDIN())
		{
        
        getMenuInflater().inflate(R.menu.menu_booking, menu);
        
        if(HospitalApplication.isLOGGEDIN())
        {
            menu.getItem(0).setTitle("Sign Out");
        }
		}
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;

            case R.id.signstatus:
            	// Clears the saved etuser and etpass values and the logged-in flag before the
            	// process is ended.
            	if(HospitalApplication.isLOGGEDIN()){
        		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        		
        		SharedPreferences.Editor editor = pref.edit();
        		editor.putString("etuser", "");
        		editor.putString("etpass", "");
        		editor.commit();   
            	HospitalApplication.setLOGGEDIN(false);

            	// Sign out ends the app process
         	   	android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
            	}
         	return true;

            default:
                return super.onOptionsItemSelected(item);   
           }

    }
	/**
	 * Takes a View so it can serve as an onClick handler from a layout; CLEAR_TOP brings the
	 * existing MainActivity forward and removes the screens above it, and finish drops this one
	 * too.
	 */
	public void homeButtom(View view) {
		Intent myI = new Intent(getApplicationContext(), MainActivity.class);
		myI.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myI);
		finish();
	}

	private void failedLoadingPosts() {
		// Posting to the UI thread lets this toast be raised from a background callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(TempAddUpdateMember.this,
						"Failed to load Posts. Have a look at LogCat.",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void invokeService(String userid) {
		
		// With a null user key the request is sent with a null body on the application context and
		// without a progress dialog.
		if (userid == null) {
			
			if (HospitalApplication.isOnline())
				
				new RestService(this.getApplicationContext(), this).execute((JSONObject) null);
			else
				Toast.makeText(this.getApplicationContext(), "Check your Internet Connection", Toast.LENGTH_SHORT).show();
		}
		
		else{
		JSONObject jsuserID = new JSONObject();
		try {
			// A failed put only prints the trace, and the request is then sent with an empty
			// object.
			jsuserID.put("id", userid);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		
		if (HospitalApplication.isOnline()) {

			// The dialog opened here is dismissed at the start of onTaskComplete.
			showProgressDialog(1);

			new RestService(this, this).execute(jsuserID);
		} else
			Toast.makeText(this.getApplicationContext(),
					"Check your Internet Connection", Toast.LENGTH_SHORT).show();
		}
	}

	protected void onStart(){
	
		super.onStart();
		// Reloading in onStart refreshes the list each time the screen becomes visible again, for
		// example after returning from the add or edit screen.
		initialpopulation();

	}
	private void initialpopulation() {
		// The endpoint is set through a static call before the request starts; with no logged-in
		// user no request is made and the list stays empty.
		RestService.setURL(url+"AstrCardMembs");
		if(loginUser!=null)
		invokeService(loginUser.UsrPK);
		
	}

	/**
	 * Shares the Toast class's name, so calls such as Toast.LENGTH_LONG still resolve to the
	 * widget constants while Toast(...) reaches this helper.
	 */
	private void Toast(String msg, int length) {
		android.widget.Toast.makeText(this, msg, length).show();
		
	}

	@Override
	public void onTaskComplete(JSONObject jsobj) {
		// The progress dialog is closed before any outcome is checked, so a null reply or an Error
		// key shows a message and finishes the activity without leaving it open.
		showProgressDialog(0);
		if (jsobj == null) {
			Toast("Error while fetching from server,try again later!", Toast.LENGTH_LONG);
            showProgressDialog(0);
            finish();
            return;
		}
		if (jsobj.has("Error")) {
			Toast("Error in Connection,try again later!",Toast.LENGTH_LONG);
			showProgressDialog(0);
			finish();
			return;

		}
			JSONArray jarr = jsobj.names();
			if(!jarr.isNull(0))
			{
				// Each top-level key of the reply is handed on separately, in the order names()
				// returns them.
				for(int i=0;i<jarr.length();i++)
		        {
					try {
						deserializeJSON(jarr.getString(i),jsobj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
		        }
			}

	}
	private void deserializeJSON(String key,JSONObject jsobj) {
		try{
		      // Only AstrCardMembsResult builds the list; an Error key or any other key shows a
		      // toast and returns.
		      if(key.equals("Error"))
		      {
		    	  Toast("Error in Connection",Toast.LENGTH_LONG);
					
					return;
		      }
		      else 
		      if(key.equals("AstrCardMembsResult"))
				{
		    	  populateMemberList(cardmems, key, jsobj);
				}
				else {
					Toast("Unknown Error Occured",Toast.LENGTH_LONG);
					return;
				}
		      }
		      catch(Exception e)
		      {
		    	  e.printStackTrace();
		      }
		
	}

	 private void showProgressDialog(int mode) {

			// Mode 0 cancels a dialog if one is showing; mode 1 first cancels any open one, then
			// shows a cancelable "Please wait.." dialog that ignores touches outside it.
			switch (mode) {
			case 0:

				if (dialog != null && dialog.isShowing())
					dialog.cancel();
				break;

			case 1:

				showProgressDialog(0);
				dialog = ProgressDialog.show(this, "", "Please wait..", false,
						true);
				dialog.setCanceledOnTouchOutside(false);
				break;

			}
		}
	 
	 private void populateMemberList(List<HospitalCrdMembrs> mems,String key,JSONObject jsons) {
			// A "Select Patient" placeholder is inserted at the front of the application-wide card
			// member list before the reply is read.
			HospitalCrdMembrs member = new HospitalCrdMembrs(null,"Select Patient",null,null,null);
			List<HospitalCrdMembrs> cardMembers = HospitalApplication.getCardmembers();
			cardMembers.add(0, member);
			listData = new ArrayList<HashMap<String, String>>();

			HashMap<String, String> map = new HashMap<String, String>();
			JSONArray jsarr = null;
			// Serial numbers start at 1 and rise per record, so the third record shows "3".
			int sno=1;
			try {
				jsarr = jsons.getJSONArray("AstrCardMembsResult");
				for(int i =0 ;i<jsarr.length();i++)
				{
					map = new HashMap<String, String>();
					JSONObject child = jsarr.getJSONObject(i);
					map.put("SLNo", sno+"");
					// getString throws JSONException when a field is missing; the empty catch
					// below then keeps only the rows already added, since a map joins listData
					// only after all its fields are read. Example: if record 2 lacks Qid, one row
					// is shown and the saved count is 1.
					map.put("ID", child.getString("ID").toString());
					map.put("CARDID", child.getString("CddCardId").toString());
					cardId = child.getString("CddCardId").toString();
					map.put("MEMBNAME", child.getString("MembName").toString());
					map.put("QID", child.getString("Qid").toString());
					map.put("RELATION", child.getString("Relatnship").toString());
					map.put("DOB", child.getString("CddDOB").toString());
					map.put("INSDETAILS", child.getString("CddInsDetails").toString());
					map.put("ISINSURED", child.getString("CddIsInsured").toString());
					map.put("MARITAL", child.getString("CddMarital").toString());
					map.put("STATUS", child.getString("CddStatus").toString());
					map.put("GENDER", child.getString("CddGender").toString());
					map.put("USERID", child.getString("UserId").toString());
					map.put("CARDNO", child.getString("CddCardNo").toString());
					// A CdmDependents value that is not an integer throws NumberFormatException,
					// which skips the save and adapter steps below and is printed by
					// deserializeJSON's catch.
					dependnts = Integer.parseInt(child.getString("CdmDependents").toString());
					sno+=1;
					listData.add(map);
				
				}
				
			} catch (JSONException e) {
			}
			// Stores the member limit and current count for the add button
			preferences = PreferenceManager
					.getDefaultSharedPreferences(TempAddUpdateMember.this);
			SharedPreferences.Editor editor = preferences.edit();
			// The limit is the last record's dependents count and the size is the number of rows
			// built, the two values the add button compares.
			editor.putInt(LIMIT, dependnts);
			editor.putInt(LISTSIZE, listData.size());
			editor.commit();
			// A fresh adapter is attached over the new listData, the same list the row click
			// listener reads.
			list.setAdapter(new TempAddMemberBaseAdapter(TempAddUpdateMember.this, listData));
		}
	
}
