package ch.orange.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import ch.orange.android.R;
import ch.orange.android.activity.postpay.PostpayTabActivity;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.host.Phone;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends Phone {

	private final MyOrangeApplication application = (MyOrangeApplication) RuntimeEnvironment.getApplication();

	@Test
	public void splashShowsCopyrightAndVersionThenTheLoginScreen() {
		MainActivity main = host.start(MainActivity.class);
		assertEquals("Copyright 2012. All rights reserved.", ((TextView) main.findViewById(R.id.splash_copyright)).getText().toString());
		assertEquals("Version 1.0.0", ((TextView) main.findViewById(R.id.splash_version)).getText().toString());
		// At 4900 ms the splash is still on top, and 100 ms later it has finished and given way to
		// the login screen, so the wait is exactly 5000 ms.
		host.waitFor(Duration.ofMillis(4900));
		assertEquals(main, host.top());
		host.waitFor(Duration.ofMillis(100));
		assertTrue(main.isFinishing());
		assertTrue(host.top() instanceof LoginActivity);
	}

	@Test
	public void aRememberedUserIsLoggedInAtStart() {
		// Storing a remembered user before start makes the splash log in straight away, without
		// the five-second wait.
		application.setRememberMe(true, POSTPAY, POSTPAY_PASSWORD);
		MainActivity main = host.start(MainActivity.class);
		assertTrue(host.top() instanceof PostpayTabActivity);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aRememberedUserWithAWrongPasswordGetsTheLoginScreenWithTheIdentificationError() {
		// The server refuses the stored password, so the start falls back to the login screen and
		// shows the identification toast.
		application.setRememberMe(true, POSTPAY, "old-password");
		host.start(MainActivity.class);
		assertTrue(host.top() instanceof LoginActivity);
		assertEquals(application.getString(R.string.global_identification_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineTheRememberedUserStaysOnTheSplash() {
		application.setRememberMe(true, POSTPAY, POSTPAY_PASSWORD);
		shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity main = host.start(MainActivity.class);
		// Even ten seconds, twice the splash wait, leave the splash on top, so the offline start
		// does not hand over to the login screen, and no session reply is stored.
		host.waitFor(Duration.ofSeconds(10));
		assertEquals(main, host.top());
		assertEquals(application.getString(R.string.application_offline), ShadowToast.getTextOfLatestToast());
		assertEquals(null, application.getData().get("user.session.form"));
	}
}
