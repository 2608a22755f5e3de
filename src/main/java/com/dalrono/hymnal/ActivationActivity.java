/*
 * Lets the user unlock the hymnal by sending a PIN and phone number to an activation web service,
 * and shows whether the device is already activated. submitPIN builds the request URL, checks
 * connectivity, puts the button in its busy state and calls properLogin, which runs login on a
 * background thread. A returned message containing "suc" marks the device active in
 * ActivateSharedPrefs. Either way, mHandler posts updateResultsInUi to the UI thread, which
 * restores the button and reapplies the stored status through uiHouseClean.
 */
package com.dalrono.hymnal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrono.hymnal.data.ActivateSharedPrefs;
import com.dalrono.hymnal.data.DeviceConnectivity;
import com.dalrono.hymnal.data.JSONParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivationActivity extends Activity {
	EditText activationPin;
	EditText activationPhone;
	TextView atv;
	Button submit;
	Button buyPin;
	Toast toast1;
	DeviceConnectivity dc;
	String pinnum = "";
	String phonenumber = "";
	
	String message = "";
	String url = " ";
	private JSONArray ar;
	String data = "data";
	/**
	 * Built during field setup on the UI thread, so mUpdateResults posted from the worker thread
	 * in properLogin runs on the UI thread, where views may be touched.
	 */
	final Handler mHandler = new Handler();
	final Runnable mUpdateResults = new Runnable() {
        public void run() {
            updateResultsInUi();
        }
    };
    private String TAG = "ActivationActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to be requested before setContentView, because it enables the title-bar spinner that
		// toogleButton shows and hides.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_activation);
		dc = new DeviceConnectivity(this);
		activationPin = (EditText) findViewById(R.id.ActivationPinEdittext);
		activationPhone = (EditText) findViewById(R.id.ActivationPhoneNumberEdittext);
		submit = (Button) findViewById(R.id.ActivationSubmitButton);
		buyPin = (Button) findViewById(R.id.ActivationBuyPinButton);
		setProgressBarIndeterminateVisibility(false);
		uiHouseClean();
	}
	
	public void buyPIN(View v){
		String url = "http://pin-store.example/buypin.html";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	public void submitPIN(View v) {
		pinnum = activationPin.getText().toString();
		phonenumber = activationPhone.getText().toString();

		if (pinnum.equalsIgnoreCase("aa")) {
			finish();
		}
		else{
			// Both values are trimmed and percent-encoded with Uri.encode, so spaces or symbols in
			// the input are sent as data inside the query string.
			url = "http://activation-service.example/hymnalconnect/droidservice.php" +
					"?code=" + Uri.encode(pinnum.trim()) + "&device="+Uri.encode(phonenumber.trim());
			
			if(dc.isDeviceConnected()){
				// The button is disabled before the request starts, so repeated taps cannot start
				// further requests until updateResultsInUi enables it again.
				toogleButton(true);
				properLogin();
			}
			else{
				Context context = getApplicationContext();
				CharSequence text = "No Connection! Check and Try Again";
				int duration = Toast.LENGTH_LONG;

				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
			}
		}
	}
	
	public void properLogin() {
		Thread t = new Thread() {

			public void run() {
				// The test is a substring match, so a message such as "success" counts. Only the
				// posted mUpdateResults touches views from this thread.
				if (login().contains("suc")) {
					ActivateSharedPrefs aps = new ActivateSharedPrefs(getApplicationContext());
					aps.setActiveStatus();
					Log.d("f", "logged in");
					mHandler.post(mUpdateResults);
					finish();
					
				} else {
					mHandler.post(mUpdateResults);
				}
			}
		};
		t.start();
	}
	
	public String login() {
		// Stays empty when the request fails, when there is no data array, or when no element has
		// a message, and an empty result never contains "suc".
		String stat = "";
		JSONParser jparser = new JSONParser();
		try {
			// get json string from the url
			JSONObject json = jparser.getJSONfromUrl(url);
			if (json != null)
			{
				ar = json.getJSONArray(data);
				Log.d(TAG, "json is not null");
			}
			else
			Log.d(TAG, "json is null");
			if (ar == null) {
				Log.d(TAG, "no response from briefs server");
			}
			else {
				// Each element overwrites stat, so with several elements only the last readable
				// message is returned. An element without a message is logged and skipped.
				for (int i = 0; i < ar.length(); i++) {
					try {
						JSONObject c = ar.getJSONObject(i);
	
						stat = c.getString("message");
						Log.d(TAG, stat);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stat;

	}

	public void toogleButton(boolean b) {
		if (b) {
			setProgressBarIndeterminateVisibility(true);
			submit.setText("Activating..");
			submit.setEnabled(false);
		} else {
			setProgressBarIndeterminateVisibility(false);
			submit.setText("Activate");
			submit.setEnabled(true);
		}
	}
	public void updateResultsInUi() {

		Log.d("nope", "got here");
		toogleButton(false);

		uiHouseClean();

	}
	
	/**
	 * Reads the persisted flag rather than the last login result, so the state is correct after a
	 * restart too. When the device is active, every input and both buttons are disabled, so no
	 * further submission can start from this screen. Otherwise only the status colour turns red.
	 */
	public void uiHouseClean(){
		ActivateSharedPrefs aps = new ActivateSharedPrefs(this);
		atv = (TextView) findViewById(R.id.ActivationStatusTextView);
		if(aps.getActiveStatus())
		{
			atv.setTextColor(Color.parseColor("#00ff00"));
			atv.setText("ACTIVATED...");

			activationPhone.setEnabled(false);
			activationPin.setEnabled(false);
			submit.setEnabled(false);
			buyPin.setEnabled(false);
		}
		else
		{
			atv.setTextColor(Color.parseColor("#ff0000"));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		  switch (item.getItemId()) {
	        // Respond to the action bar's Up/Home button
	        case android.R.id.home:
	            Intent upIntent = NavUtils.getParentActivityIntent(this);
	            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
	                // This activity is NOT part of this app's task, so create a new task
	                // when navigating up, with a synthesized back stack.
	                TaskStackBuilder.create(this)
	                        // Add all of this activity's parents to the back stack
	                        .addNextIntentWithParentStack(upIntent)
	                        // Navigate up to the closest parent
	                        .startActivities();
	            } else {
	                // This activity is part of this app's task, so simply
	                // navigate up to the logical parent activity.
	                onBackPressed();
	            }
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}

}
