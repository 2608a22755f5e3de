/*
 * Shows a splash screen for two seconds, then opens HomeActivity, and on the first run fills the
 * hymn database from a bundled JSON file. firstRun runs synchronously in onCreate before the timer
 * is scheduled, so loading time adds to the delay. insertHymns clears the table and inserts the
 * trimmed title and file name of each entry in the data array that readString returns.
 */
package com.dalrono.hymnal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.dalrono.hymnal.data.HymnalDBAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	long SplashDelay = 2000; // 2 seconds
	private SharedPreferences settings;
	private String Pref = "App_Pref";
	private String FirstRun = "FirstRun";
	private JSONObject jObj = null;
	private JSONArray ar = null;
	private String TAG_DATA = "data";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daddy_go);
		firstRun();
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread. Cancelling lets that thread end after this
				// single task.
				timer.cancel();
				finish();
				Intent mainIntent = new Intent().setClass(SplashActivity.this,
						HomeActivity.class);
				startActivity(mainIntent);
			}
		};
		timer.schedule(task, SplashDelay);
	}
	
	 /**
	  * Back does nothing here, so the user cannot leave before the home screen opens.
	  */
	 @Override
	  public void onBackPressed() {}
		
	
	
	
	public String readString() {
		String s = "";
		try {
			StringBuilder buf = new StringBuilder();
			InputStream json = getAssets().open("hymncontent.txt");
			BufferedReader in = new BufferedReader(
			new InputStreamReader(json));
			String str;

			while ((str = in.readLine()) != null) {
				buf.append(str);
			}

			in.close();
			s = buf.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	protected void setHasFirstRun() {
		settings = getSharedPreferences(Pref, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(FirstRun, false);
		editor.commit();
	}

	public boolean getFirstRun() {
		settings = getSharedPreferences(Pref, MODE_PRIVATE);
		return settings.getBoolean(FirstRun, true);
	}

	protected void insertHymns() {
		HymnalDBAdapter mdbHelper = new HymnalDBAdapter(this);

		mdbHelper.open();
		try {
			jObj = new JSONObject(readString());
			ar = jObj.getJSONArray(TAG_DATA);
			mdbHelper.deleteAllHymns();
			for (int i = 0; i < ar.length(); i++) {
				JSONObject c = ar.getJSONObject(i);

				String title = c.getString("title");
				String name = c.getString("filename");
				Log.d("title", title);

				mdbHelper.InsertNewHymn(title.trim(), name.trim());

				// The flag is cleared inside the loop, so it is set only once at least one hymn
				// has been inserted. A parse failure before that, or an empty array, leaves
				// FirstRun true, and the import runs again on the next launch.
				setHasFirstRun();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mdbHelper.close();
	}

	private void firstRun() {
		if (getFirstRun()) {
			insertHymns();
		}
	}

}
