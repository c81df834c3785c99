/*
 * Loads one block of HTML content from the GetInnerContentDtls service and shows it in tv_offer.
 * onCreate fixes the service base and client code, onStart finds the text view and sends the
 * request for page 20, content area 3, and onTaskComplete routes the reply. A reply containing
 * lowercase "error" opens a dialog whose OK closes the screen; a null reply or an "Error" key
 * closes it after a toast.
 */
package com.ralvatro.asterams;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ralvatro.asterams.utils.RestService;

import org.json.JSONException;
import org.json.JSONObject;

public class Offers extends AppCompatActivity implements
        RestService.AsyncTaskCompleteListener<JSONObject> {

    private ProgressDialog dialog;
    /**
     * Static and assigned in onCreate, which runs before onStart uses it in invokeservice.
     */
    private static String url;
    private String ClientCode;
    private static final int RESULT_DIALOG_FALSE = 257;
    TextView tv_offer;
    /**
     * Never read; onTaskComplete receives the reply as its own parameter of the same name.
     */
    private JSONObject jobj = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true); // enable it to display a
        // custom view in the action
        // bar.
        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.new_actoinbar, null);

        actionBar.setCustomView(v);
        ClientCode = HospitalApplication.getClientResources().getLabelRes()
                .getClientCode();
        url = HospitalApplication.getUrl()
                + "ApplService.svc/";
    }


    /**
     * onStart runs each time the screen becomes visible, so the content is fetched again after
     * every return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Looked up before the request so deserializeJson can write into it when the reply
        // arrives.
        tv_offer = (TextView)findViewById(R.id.tv_offer);
        invokeservice();
    }

    private void invokeservice() {
        // RestService holds the URL statically, so it is set immediately before execute.
        RestService.setURL(url + "GetInnerContentDtls");

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams = new JSONObject();
            jsonParams.put("pageID", "20");
            jsonParams.put("contentAreaID", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (HospitalApplication.isOnline()) {
            showProgressDialog(1);
            new RestService(this, this).execute(jsonParams);

        } else {

            Toast("Check your Internet Connection", Toast.LENGTH_SHORT);
        }
    }

    private void Toast(String string, int i) {
        Toast.makeText(this, string, i).show();
    }

    private void showProgressDialog(int progress) {
        switch (progress) {
            case 0:
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                break;
            case 1:
                // Cancels any dialog still showing before a new one is created, so repeated
                // onStart calls do not stack progress dialogs.
                showProgressDialog(0);
                dialog = ProgressDialog.show(Offers.this, "", "Please wait..",
                        false, true);
                dialog.setCanceledOnTouchOutside(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskComplete(JSONObject jobj) {
        showProgressDialog(0);
        if (jobj == null) {
            Toast("Error while fetching from server,try again later!", Toast.LENGTH_LONG);
            finish();
        } else if (jobj.has("Error")) {
            Toast("Error in Connection,try again later!", Toast.LENGTH_LONG);
            finish();
        } else if (jobj.has("GetInnerContentDtlsResult")) {
            deserializeJson(jobj);
        }

    }

    private void deserializeJson(JSONObject result) {
        try {

            status = result
                    .getString("GetInnerContentDtlsResult");
            // contains is case-sensitive: only lowercase "error" anywhere in the text triggers the
            // dialog.
            if (status.contains("error")) {

                showDialog(RESULT_DIALOG_FALSE);


            } else {
                // The result is treated as HTML, so tags in the service text become formatting.
                tv_offer.setText(Html.fromHtml(status));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Last GetInnerContentDtlsResult text; onCreateDialog uses it as the dialog message.
     */
    private String status;


    /**
     * Builds the "Sorry!" dialog showing status; OK finishes the activity.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case RESULT_DIALOG_FALSE:
                View view = LayoutInflater.from(Offers.this).inflate(
                        R.layout.custom_dialogue, null);
                ((TextView) view.findViewById(R.id.dialogue_head_text))
                        .setText("Sorry!");

                ((TextView) view.findViewById(R.id.dialogue_text))
                        .setText(status);
                return new AlertDialog.Builder(Offers.this).setView(view)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();

                                    }
                                }).create();
            default:
                return null;
        }
    }


}
