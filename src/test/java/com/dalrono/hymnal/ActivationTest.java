/*
 * Drives ActivationActivity under Robolectric by filling in the PIN and phone fields and clicking
 * submit. The network either goes through a separate server process or is reported absent. The
 * tests check the button label during and after the request, the status colour, the stored flag,
 * the Buy PIN intent, Up navigation, and the disabled inputs once activated.
 */
package com.dalrono.hymnal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.app.NavUtils;

import com.dalrono.hymnal.data.ActivateSharedPrefs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** PIN and phone to the activation service, Buy PIN and Up. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

	static ActivationActivity submit(String pin, String phone) {
		// setupActivity runs create through resume, so the views exist before setText and the
		// click, and each call reads the currently stored flag.
		ActivationActivity activation = Robolectric.setupActivity(ActivationActivity.class);
		activation.activationPin.setText(pin);
		activation.activationPhone.setText(phone);
		activation.submit.performClick();
		return activation;
	}

	@Test
	public void submitSendsPinAndPhoneToTheServiceAndARefusalLeavesItNotActivated() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Launches the server as a single-file source program on the test's own JVM. Port 0 lets
		// the system choose a free port.
		Process stub = new ProcessBuilder(java, "stubs/ActivationServer.java", "0").start();
		BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream()));
		try {
			System.setProperty("http.proxyHost", "localhost");
			// The first line printed is "listening on port N", and stripping every non-digit
			// leaves N. Reading it blocks until the server is up. http.proxyHost then sends the
			// app's plain HTTP requests to it, whatever host the URL names.
			System.setProperty("http.proxyPort", out.readLine().replaceAll("\\D", ""));
			ActivationActivity activation = submit("1234", "0700 123");
			// The in-flight label must already be set on click, before any reply arrives.
			assertEquals("Activating..", activation.submit.getText().toString());
			// Polls up to 1000 times at 10 ms, about 10 seconds. Each round runs posted
			// main-thread work so that the background request's result can reach the views. The
			// loop stops once submit is enabled again.
			for (int i = 0; i < 1000 && !activation.submit.isEnabled(); i++) {
				Thread.sleep(10);
				ShadowLooper.idleMainLooper();
			}
			assertEquals("Activate", activation.submit.getText().toString());
			// Red marks the refusal that the server always sends.
			assertEquals(Color.RED, activation.atv.getCurrentTextColor());
			assertFalse(new ActivateSharedPrefs(activation).getActiveStatus());
			// The server prints the request line before it replies, so by now that line is waiting
			// to be read.
			assertTrue(out.ready());
			// The server URL-decodes the query, so the space in the phone number comes back as it
			// was typed.
			assertEquals("code=1234 device=0700 123", out.readLine());
		} finally {
			// Clearing the properties in finally keeps the proxy out of later tests in the same
			// JVM. destroy stops the server, which would otherwise keep serving after its main
			// returns.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			stub.destroy();
		}
	}

	@Test
	public void withoutAConnectionAToastSaysSoAndNothingIsSent() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network info means offline to an isConnected check, so the activity must not
		// send anything.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivationActivity activation = submit("1234", "0700 123");
		assertEquals("No Connection! Check and Try Again", ShadowToast.getTextOfLatestToast());
		// The label is still the resource text, which shows that the request never began.
		assertEquals(activation.getString(R.string.submit), activation.submit.getText().toString());
	}

	@Test
	public void buyPinOpensTheStoreAndUpGoesHome() {
		ActivationActivity activation = Robolectric.setupActivity(ActivationActivity.class);
		activation.buyPin.performClick();
		Intent store = shadowOf(activation).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://pin-store.example/buypin.html", store.getDataString());

		// NavUtils takes the parent from the activity's manifest entry; the test checks it before
		// clicking home.
		assertEquals(HomeActivity.class.getName(),
				NavUtils.getParentActivityIntent(activation).getComponent().getClassName());
		shadowOf(activation).clickMenuItem(android.R.id.home);
		assertTrue(activation.isFinishing());
	}

	@Test
	public void anActivatedAppShowsItsStateWithInputsOff() {
		// The flag is stored before the activity is built, because the screen reads it at
		// creation.
		new ActivateSharedPrefs(RuntimeEnvironment.getApplication()).setActiveStatus();
		ActivationActivity activation = Robolectric.setupActivity(ActivationActivity.class);
		assertEquals("ACTIVATED...", activation.atv.getText().toString());
		assertEquals(Color.GREEN, activation.atv.getCurrentTextColor());
		assertFalse(activation.activationPin.isEnabled());
		assertFalse(activation.submit.isEnabled());
	}
}
