/*
 * Sends SearchableActivity a search intent and checks the matching titles, the row id, an empty
 * result, and that the raw query is kept by the recent-suggestions provider.
 */
package com.dalrono.hymnal;

import static com.dalrono.hymnal.HymnalTest.shownTitles;
import static com.dalrono.hymnal.HymnalTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search and its recent suggestions. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	static SearchableActivity search(String query) {
		Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
		return Robolectric.buildActivity(SearchableActivity.class, intent).setup().get();
	}

	@Test
	public void searchListsTheMatchingHymnsAndKeepsTheQuery() throws Exception {
		// startApp runs first so that the hymns table is filled before any search.
		startApp();
		SearchableActivity found = search(" HoLy ");
		assertEquals(Arrays.asList("Holy, Holy, Holy"), shownTitles(found.getListView()));
		// The row id is the filename read as a number. Here the filename is 2, found even though
		// the query was padded and mixed-case.
		assertEquals(2, found.getListView().getItemIdAtPosition(0));
		assertEquals(Collections.emptyList(), shownTitles(search("zzz").getListView()));

		Uri suggestions = Uri.parse("content://" + HymnSuggestionProvider.AUTHORITY + "/suggestions");
		// The suggestion may be saved after setup, so this polls for about 10 seconds for one row
		// that holds the query exactly as typed, padding and case included.
		for (int i = 0; i < 1000; i++) {
			try (Cursor c = found.getContentResolver().query(suggestions, null, "query = ?", new String[] { " HoLy " }, null)) {
				if (c.getCount() == 1) {
					return;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("query not kept as a recent suggestion");
	}
}
