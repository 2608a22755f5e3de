/*
 * Shows one hymn's text from assets, plays its MIDI tune, and steps to neighbouring hymns in
 * database order. onCreate reads the "hymn" value and loads the text. pullData then finds the
 * hymn's real index and the file names on either side, handleVisibility hides the arrow that would
 * run off the list, and prepareAudio readies a MediaPlayer. The options menu swaps its play and
 * pause items as playback starts and stops. Next and previous replace this activity with a fresh
 * instance for the neighbour instead of reloading in place.
 */
package com.dalrono.hymnal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrono.hymnal.data.HymnalDBAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

@SuppressLint("NewApi")
public class HymnActivity extends Activity {

	TextView tv;
	Button next;
	Button previous;
	int position;
	int max;
	int nextPosition;
	int prevPosition;
	String nextValue;
	String prevValue;
	AssetFileDescriptor afd;
	MediaPlayer m;
	private String value;
	MenuItem play;
	MenuItem pause;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hymn);
		tv = (TextView) findViewById(R.id.hymndisplayTextView);
		next = (Button) findViewById(R.id.hymnNextButton);
		previous = (Button) findViewById(R.id.hymnPreviousButton);
		value = getIntent().getStringExtra("hymn");
		position = getIntent().getIntExtra("position", 0);
		Log.d("", value);
		setHymnContent();
		pullData();
		handleVisibility();
		prepareAudio();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		m.stop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		m.release();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.hymn_display, menu);
		play = menu.findItem(R.id.playAudio);
		pause = menu.findItem(R.id.pauseAudio);
		firstShowPlay();

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {

		case R.id.playAudio:
			Log.d("play", "ppp");

			playAudio();
			showPause();
			break;

		case R.id.pauseAudio:

			pauseAudio();
			showPlay();
			break;

		case R.id.home:
			onBackPressed();
			break;
		case R.id.searchHymn:
			onSearchRequested();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	public void firstShowPlay() {
		play.setVisible(true);
		pause.setVisible(false);
	}

	public void showPlay() {
		play.setVisible(true);
		pause.setVisible(false);
	}

	public void showPause() {
		play.setVisible(false);
		pause.setVisible(true);
	}

	public void prepareAudio() {
		m = new MediaPlayer();
		try {
			// Audio files are named after the "hymn" value plus .mid in the audio asset folder. If
			// a file is missing, the exception is logged and m stays unprepared.
			afd = getAssets().openFd("audio/" + value + ".mid");
			m.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();
			m.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void playAudio() {
		// pauseAudio uses stop, and a stopped MediaPlayer cannot start again without being
		// prepared. So every play releases the old player and builds a new one, which restarts the
		// tune from the beginning.
		m.release();
		prepareAudio();
		try {
			m.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void pauseAudio() {
		try {
			m.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	private void handleVisibility() {
		if (position == 0) {
			previous.setVisibility(View.INVISIBLE);
		}else if(position == max) {
			next.setVisibility(View.INVISIBLE);
		}
	}

	private void setHymnContent() {
		tv.setText(readString(value));
	}

	public String readString(String num) {
		String s = "";
		try {
			StringBuilder buf = new StringBuilder();
			// Reads text/hymn<num>.txt line by line and adds a newline after each line, so the
			// shown text keeps its line breaks. An unreadable file leaves the view empty.
			InputStream json = getAssets().open("text/hymn" + num.trim()+".txt");
			BufferedReader in = new BufferedReader(new InputStreamReader(json),8);
			String str;

			while ((str = in.readLine()) != null) {
				buf.append(str+"\n");
			}

			in.close();
			s = buf.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s;
	}

	private void pullData() {
		// look up the file names of the neighbouring hymns
		HymnalDBAdapter mdbHelper = new HymnalDBAdapter(this);
		mdbHelper.open();
		Cursor c = mdbHelper.fetchAllHymns();
		while (c.moveToNext()) // the hymn's place in the whole list, whichever list opened it
			if (value.equals(c.getString(c.getColumnIndex("filename")))) position = c.getPosition();
		c.moveToFirst();
		// max is the last valid index: for 300 hymns it is 299. The position found in the loop
		// above replaces the one passed in the intent.
		max = c.getCount() - 1;
		mdbHelper.close();
		// At either end only one neighbour exists, so only that neighbour's file name is read. The
		// other value stays null, but its button is hidden and its click handler checks the bound.
		if (position == 0) {
			c.moveToPosition(position + 1);
			nextValue = c.getString(c.getColumnIndex("filename"));
			
		}
		else if(position == max)
		{
			c.moveToPosition(position -1);
			prevValue = c.getString(c.getColumnIndex("filename"));
		}
		else
		{
			c.moveToPosition(position + 1);
			nextValue = c.getString(c.getColumnIndex("filename"));
			c.moveToPosition(position -1);
			prevValue = c.getString(c.getColumnIndex("filename"));
		}
		c.close();
	}
	
	public void onNextClicked(View v)
	{
		if (position != max)
		{
			Intent in = new Intent(this, HymnActivity.class);
			in.putExtra("hymn", nextValue);
			in.putExtra("position", position+1);
			startActivity(in);
			// Finishing after starting the neighbour keeps a single hymn screen on the back stack,
			// so Back returns to the screen that opened the first hymn.
			finish();
		}
	}
	
	public void onPreviousClicked(View v)
	{
		if (position != 0)
		{
			Intent in = new Intent(this, HymnActivity.class);
			in.putExtra("hymn", prevValue);
			in.putExtra("position", position-1);
			startActivity(in);
			finish();
		}
	}
}
