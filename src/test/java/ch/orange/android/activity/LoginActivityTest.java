/*
 * Drives the login screen through the shared logIn helper for postpay and prepay accounts. Each
 * account type opens its own tab activity, and the form replies are stored in the application's
 * data map under their form names. Remember me keeps the user for a later login screen, and
 * unticking it forgets the user. Wrong passwords, failed subscriber replies and a missing network
 * keep the login screen on top, each with its own toast. Quit from the menu ends with 1001.
 */
package ch.orange.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import ch.orange.android.R;
import ch.orange.android.activity.postpay.PostpayTabActivity;
import ch.orange.android.activity.prepay.PrepayTabActivity;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.SessionFormData;
import ch.orange.android.data.SubscriberFormData;
import ch.orange.android.host.Phone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends Phone {

	private final MyOrangeApplication application = (MyOrangeApplication) RuntimeEnvironment.getApplication();

	@Test
	public void postpayLoginOpensThePostpayTabs() {
		LoginActivity login = logIn(POSTPAY, POSTPAY_PASSWORD, false);
		assertTrue(host.top() instanceof PostpayTabActivity);
		assertTrue(login.isFinishing());
		// The subscriber and session replies are kept in the application's data map, keyed by form
		// name, for the tabs to read later.
		SubscriberFormData subscriber = (SubscriberFormData) application.getData().get("subscriber.form");
		assertEquals("Me 20", subscriber.getPriceName());
		assertEquals("41791234567", ((SessionFormData) application.getData().get("user.session.form")).getMsisdn());
		// Without the box ticked, isRememberMe returns null rather than a user.
		assertNull(application.isRememberMe());
		// the login and password go in the form body, so no request line holds them
		assertEquals("POST /deviceapp/session.form", server.requests().get(0));
		assertFalse(server.requests().toString(), server.requests().toString().contains("pwdb"));
	}

	@Test
	public void prepayLoginOpensThePrepayTabs() {
		logIn(PREPAY, PREPAY_PASSWORD, false);
		assertTrue(host.top() instanceof PrepayTabActivity);
		assertEquals("Prepay Easy", ((SubscriberFormData) application.getData().get("subscriber.form")).getPriceName());
	}

	@Test
	public void rememberMeKeepsTheUserAndUntickingForgetsIt() {
		logIn(POSTPAY, POSTPAY_PASSWORD, true);
		assertEquals(POSTPAY, application.isRememberMe().getName());

		// A fresh login screen is filled from the remembered user, with its password and the
		// ticked box already in place.
		LoginActivity login = host.start(LoginActivity.class);
		assertEquals(POSTPAY_PASSWORD, ((EditText) login.findViewById(R.id.login_password_text)).getText().toString());
		assertTrue(((CheckBox) login.findViewById(R.id.login_rememberme_box)).isChecked());

		// Logging in again with the box unticked removes the remembered user.
		logIn(POSTPAY, POSTPAY_PASSWORD, false);
		assertNull(application.isRememberMe());
	}

	@Test
	public void seePasswordShowsAndHidesThePassword() {
		LoginActivity login = host.start(LoginActivity.class);
		EditText password = (EditText) login.findViewById(R.id.login_password_text);
		login.findViewById(R.id.login_see_password_box).performClick();
		// The first click swaps the password transformation for plain text, and the second click
		// puts it back.
		assertTrue(!(password.getTransformationMethod() instanceof PasswordTransformationMethod));
		login.findViewById(R.id.login_see_password_box).performClick();
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void aWrongPasswordShowsTheIdentificationError() {
		LoginActivity login = logIn(POSTPAY, "wrong", false);
		// A rejected password leaves the login screen on top, shows the identification toast and
		// stores no session reply.
		assertEquals(login, host.top());
		assertEquals(application.getString(R.string.global_identification_fail), ShadowToast.getTextOfLatestToast());
		assertNull(application.getData().get("user.session.form"));
	}

	@Test
	public void aSubscriberErrorShowsTheLoginError() {
		// Here the session reply succeeds but the subscriber form fails, so the toast is the
		// general login error and not the identification error.
		server.fail("subscribersinfo.form");
		LoginActivity login = logIn(POSTPAY, POSTPAY_PASSWORD, false);
		assertEquals(login, host.top());
		assertEquals(application.getString(R.string.error_login), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineShowsTheOfflineToastAndStartsNoTask() {
		// Clearing the active network info makes the device look offline.
		shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LoginActivity login = logIn(POSTPAY, POSTPAY_PASSWORD, false);
		assertEquals(login, host.top());
		assertEquals(application.getString(R.string.application_offline), ShadowToast.getTextOfLatestToast());
		assertNull(application.getData().get("user.session.form"));
		// The typed login is still stored, but with no task run there is no session reply.
		assertNotNull(application.getData().get("user.login"));
	}

	@Test
	public void quitFromTheMenuEndsWith1001() {
		LoginActivity login = host.start(LoginActivity.class);
		shadowOf(login).clickMenuItem(R.id.notlogged_menu_quit);
		confirm();
		assertTrue(login.isFinishing());
		// Quit from the login screen uses the same code, 1001, as quit on the logged screens.
		assertEquals(1001, shadowOf(login).getResultCode());
		assertNull(host.top());
	}
}
