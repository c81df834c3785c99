/*
 * Lets the user add a member to a card or edit an existing one. The launching intent's extras
 * decide the mode: "ADDUPDATE" equal to "2" means edit and preloads the form. Click and spinner
 * listeners keep the chosen gender, insurance, relation and marital codes in fields. Save checks
 * those fields and the form, then JsonParsing posts one JSON object to the AstrCardMembSave
 * endpoint through RestService, with this activity as the listener. onTaskComplete reads the reply
 * and closes the screen on success or error. The date of birth comes from a DatePickerDialog, and
 * checkIsGrtrToday sets chkValidDate, which Save requires to be true.
 */
package com.ralvatro.asterams;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.ralvatro.asterams.utils.RestService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class ADD_UPDATE_MEMBER extends AppCompatActivity implements RestService.AsyncTaskCompleteListener<org.json.JSONObject> {

   /**
    * Date the picker opens at, with a zero-based month as in Calendar. onCreate overwrites it with
    * today, and onDateSet with the picked date.
    */
   private int year = 2010;
   private int month = 11;
    private int day = 1;
    /**
     * Passed to showDialog and matched in onCreateDialog to build the date picker.
     */
    static final int DATE_PICKER_ID = 1111;

    /**
     * Values copied from the launching intent's extras. They keep these empty defaults for any key
     * the intent does not supply.
     */
    public String extraADDUP ="", extraName= "", extraQatarId = "", extraReln = "",extraDOB="";
    public String extraUserId = "";
    public String  extragender= "", extramarital= "";
    public String extraCardid=""; public String extraID="";
    public String docstatus;
    public String extraIsInsu = "",extraInsuDetails="";
    private TextView textQatartID;

    /**
     * Static, so shared by every instance of this activity. It is recomputed on each Save click
     * before it is read.
     */
    static boolean chkIfInsu ;
    /**
     * Built once when the class loads. JsonParsing appends the endpoint name to it.
     */
    private static final String url = HospitalApplication.getUrl() + "AsterCrdService.svc/";
    /**
     * Save requires this to be true. It is set true whenever extras arrive, set false at the start
     * of each date pick, and then set by checkIsGrtrToday.
     */
    static boolean chkValidDate ;
    private org.json.JSONObject jObjADDUPMember;
    private Gson gson;
    Spinner spinnerRel,spinnerMarital;
    TextView txtTitle;
    /**
     * Rebuilt in every onCreate. Spinner positions index into these lists, so their order must
     * match the setSelection positions used in edit mode.
     */
    static List<String> relationList;
    static List<String> maritalList;
    static List<String> selfList;
    EditText edtName,edtQatarId,edtDOB,edtIfInsu;
    RadioButton radMale,radFemale,radYes,radNo;
    Button btnSave,btnCancel,btnDOB;
    /**
     * Holds the chosen relation text, or the "-select-" placeholder that Save compares
     * case-insensitively. Being static, it keeps the last instance's value until the spinner
     * listener fires.
     */
    static String strReln = "-select-";
    static String strMarital = "-select-";
    /**
     * Static choice flags. onCreate overwrites both from the radio buttons' state before any save
     * can happen.
     */
    static String strSex = "Male";
    static String strIfInsu = "No";
    /**
     * One-letter codes sent to the service; for example, choosing "Wife" stores "W".
     */
    public String strRelation = ""; public String strMaritall = "";
    ProgressDialog dialog;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_update_dialog);
        ActionBar actionBar = getSupportActionBar();
        // Shows the inflated new_actoinbar layout in place of the default action bar title.
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.new_actoinbar, null);
        actionBar.setCustomView(v);

        textQatartID = (TextView) findViewById(R.id.textQatartID);
        // The ID label's text comes from client resources rather than the layout.
        textQatartID.setText(HospitalApplication.getClientResources().getLabelRes().getCountryID());
        gson = new Gson();
        //DOB
        final Calendar mcurrentDate = Calendar.getInstance();
        // Today is the picker's default date until the user picks another.
        this.year = mcurrentDate.get(Calendar.YEAR);
        this.month = mcurrentDate.get(Calendar.MONTH);
        this.day = mcurrentDate.get(Calendar.DAY_OF_MONTH);
            Bundle extras = getIntent().getExtras();
            // Without extras, extraADDUP becomes null and every other extra field keeps its
            // empty-string default.
            if (extras == null) {
                extraADDUP = null;
            } else {
                // Marks the date valid up front, so an edit can be saved with its stored date of
                // birth untouched. A new pick checks the date again.
                chkValidDate = true;
                extraADDUP = extras.getString("ADDUPDATE");
                extraUserId=extras.getString("USERID");
                extraCardid=extras.getString("CARDID");
                // A new member is sent with ID "0". Edit mode replaces it with the stored ID.
                extraID="0";
                if(extraADDUP.equalsIgnoreCase("2")){
                    extraName= extras.getString("NAME");
                    extraQatarId =extras.getString("QATARID");
                    extraReln = extras.getString("RELATION");
                    strRelation = extraReln;
                    extraDOB= extras.getString("DOB");
                    extraIsInsu= extras.getString("ISINSURED");
                    // Overwritten further down from the radio buttons, so this value lasts only
                    // until then.
                    strIfInsu = "True";
                    extraInsuDetails= extras.getString("INSDETAILS");
                    extragender= extras.getString("GENDER");
                    extraID= extras.getString("ID");
                    extramarital= extras.getString("MARITAL");
                    strMaritall = extramarital;
                }
            }


        txtTitle = (TextView) findViewById(R.id.Asterheadname);
        spinnerRel = (Spinner) findViewById(R.id.spinnerReln);
        spinnerMarital = (Spinner) findViewById(R.id.spinnerMarital);
        btnSave = (Button) findViewById(R.id.buttonSave);
        btnCancel = (Button) findViewById(R.id.buttonCancel);
        btnDOB = (Button) findViewById(R.id.buttonDate);
        radMale=(RadioButton)findViewById(R.id.radioMale);
        radFemale=(RadioButton)findViewById(R.id.radioFemale);
        radYes=(RadioButton)findViewById(R.id.radioYes);
        radNo=(RadioButton)findViewById(R.id.radioNo);
        edtName = (EditText) findViewById(R.id.edittextname);
        edtQatarId = (EditText) findViewById(R.id.edittextQatarID);
        edtDOB = (EditText) findViewById(R.id.editTextDate);
        edtIfInsu = (EditText) findViewById(R.id.edittextIfInsu);

        relationList = new ArrayList<String>();
        relationList.add("-Select-");
        relationList.add("Husband");
        relationList.add("Wife");
        relationList.add("Son");
        relationList.add("Daughter");
        relationList.add("Parents");
        relationList.add("Others");
        maritalList = new ArrayList<String>();
        maritalList.add("-Select-");
        maritalList.add("Single");
        maritalList.add("Married");
        maritalList.add("Widow");
        maritalList.add("Divorced");
        selfList = new ArrayList<String>();
        // The single entry shown when the edited member is the card holder, whose relation code is
        // "M".
        selfList.add("-Self-   ");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, relationList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerRel.setAdapter(dataAdapter);
        ArrayAdapter<String> maritalAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, maritalList);
        maritalAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerMarital.setAdapter(maritalAdapter);

        // Edit mode fills the form from the extras and relabels the title and save button.
        if(extraADDUP.equalsIgnoreCase("2")){
            txtTitle.setText("Edit Member");
            btnSave.setText("Update");

            edtName.setText(extraName);
            edtQatarId.setText(extraQatarId);
            edtDOB.setText(""+extraDOB);
            edtIfInsu.setText(extraInsuDetails);

            // Any gender code other than "M", including an empty one, checks Female.
            if(extragender.equalsIgnoreCase("M")){
                radMale.setChecked(true);
            }else{
                radFemale.setChecked(true);
            } if(extraIsInsu.equalsIgnoreCase("True")){
                radYes.setChecked(true);
            }else{
                radNo.setChecked(true);
            }

            // Maps the stored marital code to a spinner position: S is 1, M is 2, E is 3, D is 4,
            // and anything else is the placeholder at 0.
            if(extramarital.equalsIgnoreCase("S")){
                spinnerMarital.setSelection(1);
            }else if(extramarital.equalsIgnoreCase("M")){
                spinnerMarital.setSelection(2);
            }else if(extramarital.equalsIgnoreCase("E")){
                spinnerMarital.setSelection(3);
            }else if(extramarital.equalsIgnoreCase("D")){
                spinnerMarital.setSelection(4);
            }else{
                spinnerMarital.setSelection(0);
            }


            // Tested in order with contains, so the first matching letter wins; "W" selects
            // position 2, Wife. Only "O" is matched exactly.
            if(extraReln.contains("H")){
                spinnerRel.setSelection(1);
            }else if(extraReln.contains("W")){
                spinnerRel.setSelection(2);
            }else if(extraReln.contains("S")){
                spinnerRel.setSelection(3);
            }else if(extraReln.contains("D")){
                spinnerRel.setSelection(4);
            }else if(extraReln.contains("P")){
                spinnerRel.setSelection(5);
            }else if(extraReln.contains("M")){
                // The card holder's relation cannot change. The spinner is locked to the single
                // self entry, so its listener reports position 0 and strReln becomes the
                // placeholder; Save handles that case.
                spinnerRel.setEnabled(false);
                ArrayAdapter<String> selfAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, selfList);
                selfAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                spinnerRel.setAdapter(selfAdapter);
            }else if(extraReln.equals("O")){
                spinnerRel.setSelection(6);
            }else{
                spinnerRel.setSelection(0);
            }
        }else{
            txtTitle.setText("Add Member");
            btnSave.setText("Submit");
            // Add mode starts the picker at today's date.
            final Calendar c = Calendar.getInstance();
            this.year = c.get(Calendar.YEAR);
            this.month = c.get(Calendar.MONTH);
            this.day = c.get(Calendar.DAY_OF_MONTH);
            checkDigit(this.day);
            checkDigit((this.month+1));
        }
        // Derives the codes from whatever radio buttons the layout or edit mode left checked. Male
        // not being checked yields "F".
        if (radMale.isChecked()) {
            strSex = "M";
        }else{
            strSex = "F";
        }
        // The insurance details field is shown only while "Yes" is chosen.
        if (radNo.isChecked()) {
            strIfInsu = "False";
            edtIfInsu.setVisibility(View.GONE);
        }else{
            strIfInsu = "True";
            edtIfInsu.setVisibility(View.VISIBLE);
        }
        // These listeners keep the static codes in step with later clicks.
        radMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strSex = "M";
            }
        });
        radFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strSex = "F";
            }
        });
        radYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strIfInsu = "True";
                edtIfInsu.setVisibility(View.VISIBLE);
            }
        });
        radNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strIfInsu = "False";
                // Clearing the text matters because JsonParsing always sends this field's text.
                // With "No" chosen, the details go out empty.
                edtIfInsu.setText("");
                edtIfInsu.setVisibility(View.GONE);
            }
        });

        // Relation selection
        spinnerRel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so it leaves the relation unchosen and
                // strRelation unchanged.
                if(position == 0){
                    strReln = "-select-";
                }else{
                    strReln = relationList.get(position).toString();
                    // The first letter becomes the code sent to the service; for example, "Son"
                    // gives "S" and "Parents" gives "P".
                    strRelation = strReln.substring(0,1);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                strReln = "-select-";
            }
        });
        // Marital status selection
        spinnerMarital.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0){
                    strMarital = "-select-";
                }else{
                    strMarital = maritalList.get(position).toString();
                    // As with the relation, "Married" gives the code "M".
                    strMaritall = strMarital.substring(0,1);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                strMarital = "-select-";
            }
        });
        btnDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onCreateDialog with DATE_PICKER_ID. The activity keeps the managed
                // dialog after it is first created.
                showDialog(DATE_PICKER_ID);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An insured member needs non-blank insurance details. An uninsured member passes
                // this check.
                if(strIfInsu.equalsIgnoreCase("True")){
                    if(edtIfInsu.getText().toString().trim().length() == 0){
                        chkIfInsu = false;
                    }else{
                        chkIfInsu = true;
                    }
                }else{
                    chkIfInsu = true;
                }
                // For the card holder, the spinner only ever reports the placeholder. Setting
                // "self" here lets the relation check pass.
                if(extraADDUP.equalsIgnoreCase("2")){
                    if(extraReln.equalsIgnoreCase("M")){
                        strReln = "self";
                    }
                }
                // Sends only when every check passes. Otherwise the chain below reports the first
                // failing field, in order: name, relation, date present, date valid, insurance
                // details.
                if (strReln.equalsIgnoreCase("-select-")==false && edtDOB.getText().toString().trim().length() != 0 && chkValidDate == true && edtName.getText().toString().trim().length() != 0 && chkIfInsu == true) {
                    JsonParsing();
                }else if((edtName.getText().toString().trim().length() == 0)){
                    edtName.requestFocus();
                    // Moves focus to the empty name field and asks for the soft keyboard.
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edtName, InputMethodManager.SHOW_IMPLICIT);
                    Toast.makeText(getApplicationContext(), "Please enter the Name", android.widget.Toast.LENGTH_SHORT).show();
                }else if((strReln.equalsIgnoreCase("-select-"))){
                    Toast.makeText(getApplicationContext(), "Please select the Relation", android.widget.Toast.LENGTH_SHORT).show();
                }else if((edtDOB.getText().toString().trim().length() == 0)){
                    Toast.makeText(getApplicationContext(), "Please enter the Date of Birth", android.widget.Toast.LENGTH_SHORT).show();
                }else if((chkValidDate == false)){
                    Toast.makeText(getApplicationContext(), "Entered Date Of Birth is greater than today", android.widget.Toast.LENGTH_SHORT).show();
                }else if((chkIfInsu == false)){
                    Toast.makeText(getApplicationContext(), "Please enter the Insurance details", android.widget.Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getApplicationContext(), "Please select correct", android.widget.Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns to TempAddUpdateMember, clearing activities above it if it is
                // already in the stack, and closes this screen.
                Intent i = new Intent(getApplicationContext(), TempAddUpdateMember.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
    }
    /**
     * Public and takes a View, so it can serve as a layout click handler. It returns to
     * MainActivity the same way Cancel returns to its screen.
     */
    public void homeButtom(View view)
    {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(HospitalApplication.isLOGGEDIN()==true){
            // The menu is inflated only for a logged-in user. Returning true either way still lets
            // the system show an empty menu.
            getMenuInflater().inflate(R.menu.menu_booking, menu);

            if(HospitalApplication.isLOGGEDIN()==true){
                // Relabels the first menu item, the one Sign Out later handles through
                // R.id.signstatus.
                MenuItem loginitem = menu.getItem(0);
                loginitem.setTitle("Sign Out");
            }
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            //Sign Out
            case R.id.signstatus:
                // Signing out blanks the stored "etuser" and "etpass" preferences, writes them
                // synchronously with commit, clears the login flag and reopens MainActivity.
                if(HospitalApplication.isLOGGEDIN()==true){
                    SharedPreferences settingsrem = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    SharedPreferences.Editor editor = settingsrem.edit();
                    editor.putString("etuser", "");
                    editor.putString("etpass", "");
                    editor.commit();
                    HospitalApplication.setLOGGEDIN(false);
                    Intent i = new Intent(this,MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DATE_PICKER_ID builds a dialog, opened at the current year, month and day fields;
        // any other id gets null.
        switch (id) {
            case DATE_PICKER_ID:
                // open datepicker dialog.
                // set date picker for current date
                // add pickerListener listener to datepicker
                return new DatePickerDialog(this, pickerListener, year, month,day);
        }
        return null;
    }
    /**
     * Stores the pick, shows it as dd/MM/yyyy and then validates it. For example, day 5 and month
     * index 2 show as "05/03/" followed by the year.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // The date stays invalid until checkIsGrtrToday approves it, so Save is blocked in the
            // meantime.
            chkValidDate = false;
            year  = selectedYear;
            month = selectedMonth;
            day   = selectedDay;
            edtDOB.setText(checkDigit(day) + "/" + checkDigit((month+1)) + "/" + year);
            checkIsGrtrToday(day, month, year);
         }
    };
    /**
     * Pads one-digit values with a leading zero: 7 becomes "07" and 12 stays "12".
     */
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }
    /**
     * Builds the member JSON from the current form and code fields and sends it if the device is
     * online.
     */
    private void JsonParsing() {

        if(extraADDUP.equalsIgnoreCase("2")){
            // The card holder is always sent with relation code "M", whatever the spinner reports.
            if(extraReln.equalsIgnoreCase("M")){
                strRelation = "M";
            }
        }
        org.json.JSONObject jObjMemb = new org.json.JSONObject();
        jObjADDUPMember = null;
        // A fresh outer object on each call, so no keys carry over from an earlier attempt.
        jObjADDUPMember = new org.json.JSONObject();
        try {
            jObjMemb.put("CddStatus", "");

            // Sent in the "1"/"0" form the service receives; strIfInsu keeps the choice for a
            // later save.
            String isInsured;
            if(strIfInsu.equalsIgnoreCase("True")){
                isInsured = "1";
            }else{
                isInsured = "0";
            }
            jObjMemb.put("CddIsInsured",""+isInsured);
            jObjMemb.put("CddInsDetails", ""+edtIfInsu.getText().toString());
            jObjMemb.put("MembName", ""+edtName.getText().toString());
            jObjMemb.put("Qid", ""+edtQatarId.getText().toString());
            // Holds a one-letter code. In add mode it stays empty until a relation is picked.
            jObjMemb.put("Relatnship",""+strRelation);
            jObjMemb.put("ID",""+extraID);
            jObjMemb.put("CddCardId",""+extraCardid);
            jObjMemb.put("CddGender", ""+ strSex);
            jObjMemb.put("UserId",""+extraUserId );
            jObjMemb.put("CddCardNo", "");
            // Sent exactly as shown in the field, in the dd/MM/yyyy form onDateSet writes.
            jObjMemb.put("CddDOB",""+edtDOB.getText().toString());
            jObjMemb.put("CddMarital", ""+strMaritall);

        }catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The service expects the member fields nested under "asterCrdMembr".
            jObjADDUPMember.put("asterCrdMembr", jObjMemb);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is set on RestService itself before execute, so it must be set before each
        // request.
        RestService.setURL(url + "AstrCardMembSave");
        if (HospitalApplication.isOnline()) {
           // The progress dialog shown here is closed in onTaskComplete through mode 0.
           showProgressDialog(1);
            new RestService(this,this).execute(jObjADDUPMember);
        } else {
           Toast.makeText(getApplicationContext(), "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Mode 0 cancels the dialog if it is showing; mode 1 opens a new one. Any other mode does
     * nothing.
     */
    private void showProgressDialog(int mode) {
        switch (mode) {
          case 0:
              if(dialog!= null && dialog.isShowing())
              {
                  dialog.cancel();
              }
            break;
       case 1:
             // Cancelable, so the back key can close it, but the next line stops a touch outside
             // from closing it.
             dialog = ProgressDialog.show(this, "", "Please wait..", false,
             true);
             dialog.setCanceledOnTouchOutside(false);
            break;
      default:
            break;
      }
    }
    @Override
    public void onTaskComplete(org.json.JSONObject response) {
        // The progress dialog is closed first, whatever the reply turns out to be.
        showProgressDialog(0);
        // A null reply or one with an "Error" key shows a message and closes the screen. A reply
        // with neither that key nor AstrCardMembSaveResult leaves the screen open.
        if(response == null){
            Toast.makeText(getApplicationContext(),"Error while fetching from server,try again later!", Toast.LENGTH_LONG).show();
            finish();
        }else{
            if(response.has("Error")){
                Toast.makeText(getApplicationContext(),"Error in Connection,try again later!", Toast.LENGTH_LONG).show();
                finish();
            }else{
                if (response.has("AstrCardMembSaveResult")) {
                    slotcustommessage(response);
                }
            }
        }
    }
    private void slotcustommessage(org.json.JSONObject response) {
        try {
            // Only the result "true" confirms the save and closes the screen. Any other value
            // leaves the form open with no message, so the user can retry.
            docstatus = response.getString("AstrCardMembSaveResult");
            if(docstatus.equalsIgnoreCase("true")){
                Toast.makeText(getApplicationContext(),"Saved", Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Sets chkValidDate to whether the given date is on or before today, where month is
     * zero-based. Today is taken with the hour, minute and second fields zeroed.
     */
    public void checkIsGrtrToday(int day,int month,int year){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Date today = calendar.getTime();

        // Reuses the same calendar and changes only the date fields, so every time field matches
        // today's. Picking today therefore yields an equal Date and counts as valid.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        Date birthDate = calendar.getTime();
        if(birthDate.before(today) || birthDate.equals(today)){
            chkValidDate = true;
        }else{
            // A future date blocks Save until a valid date is picked, and the user is told at
            // once.
            chkValidDate = false;
            Toast.makeText(getApplicationContext(), "Incorrect Date Of Birth", android.widget.Toast.LENGTH_SHORT).show();
        }
    }


}
