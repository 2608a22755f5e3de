/*
 * Checks the app's start and home screens under Robolectric and supplies helpers that the other
 * tests import. The helpers read assets, list the expected titles from hymncontent.txt, read the
 * titles a ListView shows, wait for an activity started off the main thread, and run
 * SplashActivity with no delay through to HomeActivity. The tests require the splash to fill the
 * hymns table from the asset on the first run only, and to start home after its delay.
 */
package com.dalrono.hymnal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrono.hymnal.data.HymnalDBAdapter;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start, the home list and the description; helpers for the other tests. */
@RunWith(RobolectricTestRunner.class)
public class HymnalTest {

	static String asset(Context context, String path) throws Exception {
		try (InputStream in = context.getAssets().open(path)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static List<String> titles(Context context) throws Exception {
		// The expected order is the order of the asset's data array, which the home list must
		// match.
		JSONArray data = new JSONObject(asset(context, "hymncontent.txt")).getJSONArray("data");
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < data.length(); i++) {
			titles.add(data.getJSONObject(i).getString("title"));
		}
		return titles;
	}

	static List<String> shownTitles(ListView list) {
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// Builds each row with no recycled view and casts it, so this relies on the row's root
			// being a TextView.
			shown.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		return shown;
	}

	/** The next activity started, waiting for one started from another thread. */
	static Intent awaitStarted(Activity from) throws Exception {
		// Sleeps between polls without running the main looper, so it sees only starts made off
		// the main thread or already made. The limit is about 10 seconds.
		for (int i = 0; i < 1000; i++) {
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no activity started");
	}

	/** The app's start with no delay, up to the HomeActivity it opens. */
	static HomeActivity startApp() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
		// The field is set before setup, so onCreate already sees a zero delay.
		splash.get().SplashDelay = 0;
		Intent home = awaitStarted(splash.setup().get());
		// Home is built from the exact intent that the splash started, extras included.
		return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
	}

	@Test
	public void startLoadsTheHymnsOnTheFirstRunOnlyAndOpensHomeAfterItsDelay() throws Exception {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		HymnalDBAdapter db = new HymnalDBAdapter(splash).open();
		// Loading finishes within setup, yet home is not started at once; it comes only after the
		// delay.
		assertEquals(titles(splash).size(), db.fetchAllHymns().getCount());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals(HomeActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());

		// The table is emptied and a new start must not reload it, so the first-run check does not
		// rest on the table's row count.
		db.deleteAllHymns();
		Robolectric.setupActivity(SplashActivity.class);
		assertEquals(0, db.fetchAllHymns().getCount());
	}

	@Test
	public void homeListsEveryTitleInOrder() throws Exception {
		HomeActivity home = startApp();
		assertEquals(titles(home), shownTitles(home.getListView()));
	}

	@Test
	public void descriptionItemOpensTheDescription() throws Exception {
		HomeActivity home = startApp();
		// The intent this menu item starts is built into a DescriptionActivity, whose text must
		// equal the description string.
		shadowOf(home).clickMenuItem(R.id.menu_description);
		Activity description = Robolectric.buildActivity(DescriptionActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals(description.getString(R.string.description),
				((TextView) description.findViewById(R.id.descriptionTextView)).getText().toString());
	}
}
