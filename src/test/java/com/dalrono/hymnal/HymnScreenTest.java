/*
 * Tests HymnActivity as reached by tapping rows of the home or search list. Without activation a
 * tap leads to ActivationActivity; with it, the screen shows the hymn text from assets. Next and
 * Previous start a new HymnActivity carrying the neighbour's hymn and whole-list position. The
 * menu plays and pauses a MediaPlayer that the activity's lifecycle stops and releases.
 */
package com.dalrono.hymnal;

import static com.dalrono.hymnal.HymnalTest.asset;
import static com.dalrono.hymnal.HymnalTest.startApp;
import static com.dalrono.hymnal.SearchTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.dalrono.hymnal.data.ActivateSharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Opening a hymn, its neighbours, and its tune. */
@RunWith(RobolectricTestRunner.class)
public class HymnScreenTest {

	@Before
	public void device() {
		// Robolectric's MediaPlayer needs info for each data source before it can prepare. This
		// gives every source a 1000 ms duration and a 0 ms preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Taps a row of the list and gives what that started. */
	static Intent tap(ListActivity list, int position) {
		shadowOf(list.getListView()).performItemClick(position);
		// getNextStartedActivity removes the intent it returns, so each started intent is read
		// only once.
		return shadowOf(list).getNextStartedActivity();
	}

	static ActivityController<HymnActivity> open(ListActivity list, int position) {
		// Activation is stored first so that the tap leads to HymnActivity. setup runs create,
		// start and resume on the tapped intent.
		new ActivateSharedPrefs(list).setActiveStatus();
		return Robolectric.buildActivity(HymnActivity.class, tap(list, position)).setup();
	}

	static void assertOpens(Activity from, View button, String hymn, int position) {
		button.performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(hymn, next.getStringExtra("hymn"));
		// The default of -1 makes a missing position extra fail the assertion.
		assertEquals(position, next.getIntExtra("position", -1));
	}

	@Test
	public void tappingAHymnShowsItsTextOnlyWhenActivated() throws Exception {
		HomeActivity home = startApp();
		// Tapping position 1 before activation leads to the activation screen, not to the hymn.
		assertEquals(ActivationActivity.class.getName(), tap(home, 1).getComponent().getClassName());

		HymnActivity hymn = open(home, 1).get();
		// Row 1 holds hymn "2", so its text is the asset text/hymn2.txt.
		assertEquals(asset(hymn, "text/hymn2.txt"), hymn.tv.getText().toString());
	}

	@Test
	public void nextAndPreviousOpenTheNeighboursInTheWholeList() throws Exception {
		HomeActivity home = startApp();
		HymnActivity first = open(home, 0).get();
		assertEquals(View.INVISIBLE, first.previous.getVisibility());
		assertOpens(first, first.next, "2", 1);

		// Position 4 is the last row, so the home list holds five hymns.
		HymnActivity last = open(home, 4).get();
		assertEquals(View.INVISIBLE, last.next.getVisibility());
		assertOpens(last, last.previous, "4", 3);

		// Neighbours come from the whole list, not the search results. The first "rock" match sits
		// at whole-list position 2, so Previous is shown and Next gives hymn "4" at position 3.
		HymnActivity fromSearch = open(search("rock"), 0).get();
		assertEquals(View.VISIBLE, fromSearch.previous.getVisibility());
		assertOpens(fromSearch, fromSearch.next, "4", 3);
	}

	@Test
	public void playAndPauseTheTuneAndLeavingStopsAndReleasesIt() throws Exception {
		ActivityController<HymnActivity> controller = open(startApp(), 0);
		HymnActivity hymn = controller.get();
		// Holds on to the player prepared at creation. Playing replaces it, and the old one must
		// end up released (END).
		MediaPlayer prepared = hymn.m;
		shadowOf(hymn).clickMenuItem(R.id.playAudio);
		assertTrue(hymn.m.isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(prepared).getState());
		// The menu shows pause while the tune plays and play while it is paused.
		assertTrue(hymn.pause.isVisible());
		shadowOf(hymn).clickMenuItem(R.id.pauseAudio);
		assertFalse(hymn.m.isPlaying());
		assertTrue(hymn.play.isVisible());

		shadowOf(hymn).clickMenuItem(R.id.playAudio);
		// pause() alone must stop playback. After stop and destroy, the current player must be
		// released.
		controller.pause();
		assertFalse(hymn.m.isPlaying());
		controller.stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(hymn.m).getState());
	}
}
