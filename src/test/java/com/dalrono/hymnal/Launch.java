/*
 * Runs the real start path and prints each title the home list shows, one per line. It takes the
 * home class from whichever activity the splash starts.
 */
package com.dalrono.hymnal;

import android.app.ListActivity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: plays the launcher's part under Robolectric (see the README); not one of the tests. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		Intent next = HymnalTest.awaitStarted(splash);
		// asSubclass throws if the started activity is not a ListActivity, so the run fails
		// instead of printing nothing.
		Class<? extends ListActivity> home = Class.forName(next.getComponent().getClassName()).asSubclass(ListActivity.class);
		ListView list = Robolectric.buildActivity(home, next).setup().get().getListView();
		for (String title : HymnalTest.shownTitles(list)) {
			System.out.println(title);
		}
	}
}
