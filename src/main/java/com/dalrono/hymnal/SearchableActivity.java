/*
 * Shows the hymns that match a search query, using the same layout and click handling as the home
 * list. A search intent, whether it starts the activity or arrives later through onNewIntent, is
 * saved as a recent suggestion and then used to build a HymnsSearchListAdapter.
 */
package com.dalrono.hymnal;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.dalrono.hymnal.adapter.HymnsSearchListAdapter;
import com.dalrono.hymnal.data.ActivateSharedPrefs;

public class SearchableActivity extends ListActivity {
	ActivateSharedPrefs aps;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		handleIntent(getIntent());
		aps = new ActivateSharedPrefs(this);
	}

	@SuppressLint("DefaultLocale")
	private void loadList() {
		HymnsSearchListAdapter mHymnsListAdapter = new HymnsSearchListAdapter(
				this, query.toLowerCase().trim());
		setListAdapter(mHymnsListAdapter);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent keeps getIntent in step with the latest search, so later reads do not see the
		// first one.
		setIntent(intent);
		handleIntent(intent);
	}

	private String query;

	private void handleIntent(Intent intent) {

		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			query = intent.getStringExtra(SearchManager.QUERY);
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
					this, HymnSuggestionProvider.AUTHORITY,
					HymnSuggestionProvider.MODE);
			suggestions.saveRecentQuery(query, null);

			loadList();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if(aps.getActiveStatus())
		{
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent(this, HymnActivity.class);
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
