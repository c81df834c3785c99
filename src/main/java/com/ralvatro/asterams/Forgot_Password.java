/*
 * Takes a mobile number, prefixes it with the configured phone code, and posts it as "mobileNo" to
 * the forgotPassword endpoint through RestService. The reply comes back to onTaskComplete, and
 * deserializeJson picks a toast by matching text in forgotPasswordResult. The field's length cap
 * and the submit check together require exactly the configured number of digits.
 */
package com.ralvatro.asterams;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ralvatro.asterams.utils.RestService;
import com.ralvatro.asterams.utils.RestService.AsyncTaskCompleteListener;

import org.json.JSONException;
import org.json.JSONObject;

public class Forgot_Password extends AppCompatActivity implements View.OnClickListener,AsyncTaskCompleteListener<JSONObject>{

    private EditText ph_num;
    private Button submit;
    private String mobileNo, status;
    /**
     * invokeservice appends "forgotPassword" to this base path.
     */
    private static final String url=HospitalApplication.getUrl()+"/"+ "LoginService.svc/";
    private ProgressDialog dialog;
    TextView tv_phone;
    int ph_length;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot__password);

        ActionBar acbr=getSupportActionBar();
        acbr.setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = (LayoutInflater) this .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View custom = inflator.inflate(R.layout.new_actionbar_home, null);
        acbr.setCustomView(custom);

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone.setText("+"+HospitalApplication.getClientResources().getConfigRes().getPhoneCode());
        // Configured as text and parsed here, so a non-numeric value throws during onCreate.
        ph_length = Integer.parseInt(HospitalApplication.getClientResources().getConfigRes().getPhNoMaxLength());
        ph_num = (EditText) findViewById(R.id.fp_phonenum);
        // Typing beyond ph_length is blocked, so the submit check below effectively demands
        // exactly that length.
        ph_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ph_length)});
        submit = (Button) findViewById(R.id.fp_submit);
        submit.setOnClickListener(this);

    }


    public void homeButtom(View view) {
        // Returns to MainActivity with the activities above it cleared, and closes this screen.
        Intent intent=new Intent(getApplicationContext(),MainActivity.class);
        intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fp_submit:
                mobileNo = ph_num.getText().toString();
                // With ph_length 10, an entry of "987654321" (9 characters) only shows the toast.
                if (mobileNo.length() == ph_length) {
                    // The code is sent without the "+" shown on screen. For example, code "91" and
                    // number "9876543210" send "919876543210".
                    invokeservice(HospitalApplication.getClientResources().getConfigRes().getPhoneCode() + mobileNo);
                } else {
                    Toast("Please enter a valid number", Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }

    private void showProgressDialog(int i) {
        switch (i) {
            case 0:
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                break;
            case 1:
                dialog = ProgressDialog.show(Forgot_Password.this, "",
                        "Please wait..", false, true);
                dialog.setCanceledOnTouchOutside(false);
                break;
            default:
                break;
        }
    }

    private void invokeservice(String mobileNo) {
        JSONObject jsonobject=new JSONObject();
        // RestService takes its URL statically, so it is set before each request.
        RestService.setURL(url+"forgotPassword");
        try {
            jsonobject=new JSONObject();
            jsonobject.put("mobileNo",mobileNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When offline, only a toast appears and no request is sent.
        if (HospitalApplication.isOnline()) {
            showProgressDialog(1);
            new RestService(this, this).execute(jsonobject);
        } else {
            Toast("Check your Internet Connection", Toast.LENGTH_LONG);

        }
    }

    private void Toast(String msg, int length) {
        Toast.makeText(this, msg, length).show();

    }

    @Override
    public void onTaskComplete(JSONObject result) {
        // A null reply or an "Error" key closes the screen after the toast. A reply without
        // forgotPasswordResult is ignored, leaving the screen open.
        showProgressDialog(0);
        if (result == null) {
            Toast("Error while fetching from server,try again later!", Toast.LENGTH_LONG);
            finish();
        } else if (result.has("Error")) {
            Toast("Error in Connection,try again later!", Toast.LENGTH_LONG);
            finish();
        } else if (result.has("forgotPasswordResult")) {
            deserializeJson(result);
        }
    }

    private void deserializeJson(JSONObject result) {
        try {
            // The key is known to be present, since onTaskComplete checks it first. The phrases
            // are matched as substrings in order, and text matching none of them shows nothing.
            status = result.getString("forgotPasswordResult");

            if (status.contains("Please contact administrator")) {
                Toast("Sorry, not able to send password to the specified email id,Please contact administrator!", Toast.LENGTH_LONG);
            } else if (status.contains("Password has been sent to your Email address")) {
                Toast("User Name & Password has been sent to your Registered Email address!", Toast.LENGTH_LONG);
            }
            else if(status.contains("Error occured while sending the mail")){
                Toast("Error occured while sending the mail", Toast.LENGTH_LONG);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
