/*
 * Home screen that lists every hymn through HymnsListAdapter and offers search, activation and a
 * description from its menu. Tapping a hymn opens HymnActivity only when ActivateSharedPrefs
 * reports the device active. Otherwise the activation screen opens.
 */
package com.dalrono.hymnal;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.dalrono.hymnal.adapter.HymnsListAdapter;
import com.dalrono.hymnal.data.ActivateSharedPrefs;

public class HomeActivity extends ListActivity {
	ActivateSharedPrefs aps;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		loadList();
		// Created after the list is set up. It is read only when a row is clicked, and that cannot
		// happen before onCreate returns.
		aps = new ActivateSharedPrefs(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.homesearchHymn:
			onSearchRequested();
			break;
		case R.id.menu_activate:
			onActivateRequested();
			break;
		case R.id.menu_description:
			onDescriptionRequested();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
	
	private void onDescriptionRequested() {
		Intent in = new Intent(this, DescriptionActivity.class);
		startActivity(in);
	}

	private void onActivateRequested() {
		Intent in = new Intent(this, ActivationActivity.class);
		startActivity(in);
	}

	
	public void loadList() {
		HymnsListAdapter mHymnsListAdapter = new HymnsListAdapter(this);
		setListAdapter(mHymnsListAdapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if(aps.getActiveStatus())
		{
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent(this, HymnActivity.class);
		// The row id is passed as text in the "hymn" extra. HymnActivity uses it as the asset name
		// for the text and audio, and to find the hymn's place in the full list.
		String s = String.valueOf(id);
		intent.putExtra("hymn", s);
		intent.putExtra("position",position);
		Log.d("id", s);
		startActivity(intent);
		}
		else
		{
			startActivity(new Intent(getApplicationContext(), ActivationActivity.class));
		}
	}

}
