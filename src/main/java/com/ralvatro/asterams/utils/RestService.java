/*
 * Sends one JSON POST in the background and hands the parsed JSON reply to a listener on the UI
 * thread. The target address is the static URI set with setURL, so it must be set before execute
 * and applies to every instance. onPreExecute builds the HTTP client with a socket timeout,
 * doInBackground sends the body and parses the reply, and onPostExecute passes the result to the
 * callback. Network and parse failures come back as a JSONObject holding a single "Error" entry,
 * not as exceptions.
 */
package com.ralvatro.asterams.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralvatro.asterams.utils.ssl.MyHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class RestService extends AsyncTask<JSONObject, Integer, JSONObject> {

	private static final String TAG = RestService.class.getName();
    private Context context=null;

    /**
     * These fields are static, so every RestService instance reads and writes the same response,
     * request, body and result objects.
     */
    private static HttpResponse resp;
    private static HttpPost postrequest;
    private static HttpGet getrequest;
    private static StringEntity se;
    private HttpClient 		client;
    private static JSONObject  		jobjt;
    private static JSONObject  		erjobj;
    private static String      		URI = "";
    private AsyncTaskCompleteListener<JSONObject> callback = null;
    /**
     * The callback is called once, from onPostExecute. Its type parameter is a name of its own
     * that shadows org.json.JSONObject inside the interface.
     */
    public   interface AsyncTaskCompleteListener<JSONObject> {
        public void onTaskComplete(JSONObject result);
    }
 
   

    public RestService(Context context, AsyncTaskCompleteListener<JSONObject> callback) {
        this.setContext(context);
        this.callback = callback;
    }
    
    public static void setURL(String SetURI){
    	URI = SetURI;
    }

    @Override
    protected void  onPostExecute(JSONObject result) {

        super.onPostExecute(result);
        client = null;
        resp = null;
        AsyncTaskCompleteListener<JSONObject> validcallback = this.callback;
            // A listener must handle null, while error cases still arrive as a non-null object
            // carrying "Error".
            if(result != null && validcallback !=null)
            validcallback.onTaskComplete(result); 
         else if(validcallback != null)
            validcallback.onTaskComplete(null);

    }

    
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		BasicHttpParams httpParams = new BasicHttpParams();
		// setSoTimeout takes milliseconds, so a read that waits 50 seconds without data fails and
		// is reported through the IOException handler.
		HttpConnectionParams.setSoTimeout(httpParams, 50000); 
		client = new MyHttpClient(httpParams, this.context);		
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
				try {
		// Only the first parameter is used; when it is null, the POST goes out with no body and is
		// not logged.
		if (params[0] != null){
				se  = new StringEntity(params[0].toString(),"UTF-8");
		}		
		postrequest = new HttpPost(URI);
		if (params[0] != null){
			postrequest.setEntity(se);
		    Log.e(TAG,"JSONRequest--->" +params[0].toString() + URI);
		}
				postrequest.setHeader("Accept", "application/json");
				postrequest.setHeader("Content-type", "application/json");
			resp = client.execute(postrequest);
	            HttpEntity responseEntity = resp.getEntity();
	            InputStream is = responseEntity.getContent();
	            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
	            StringBuilder builder = new StringBuilder();
	            String line = null;
	            while ((line = reader.readLine()) != null) {
	                builder.append(line);
	                builder.append("\n");
	            }
	            reader.close();
	            Log.e("***@ rest  builder", builder.toString() + URI);
	            // A reply that is not valid JSON throws JSONException, which the last handler
	            // reports as "ParseException".
	            RestService.jobjt = new JSONObject(builder.toString());
	            Log.e("11111 RESULT JSON  :",""+jobjt + URI);
				
			} catch (ClientProtocolException e) {
				// ClientProtocolException is a subclass of IOException, so this handler must come
				// before the IOException one to report its own text.
				e.printStackTrace();
				erjobj = new JSONObject();
				try {
					erjobj.put("Error", "ClientProtocolEXception");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				return (erjobj);
			} catch (IOException e) {
				e.printStackTrace();
				erjobj = new JSONObject();
				try {
					erjobj.put("Error", "IOEXception");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				return (erjobj);
			} catch (Exception e) {
				e.printStackTrace();
				erjobj = new JSONObject();
				try {
					erjobj.put("Error", "ParseException");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				return (erjobj);
			}
				if(jobjt != null)
			return (jobjt);
				else 
					return null;
	            
	}
	
	private void Log(String text){
		
	}
	
    public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
    public static HttpGet getGetrequest() {
		return getrequest;
	}
	public static void setGetrequest(HttpGet getrequest) {
		RestService.getrequest = getrequest;
	}


}
