/*
 * Checks how the logged-in screens end. Logout and quit go through the menu and a confirmation.
 * Back inside a tab group steps to the previous screen, and back on a tab warns once and then
 * quits. The tests tell quit from logout by result code: 1001 for quit and 1002 for logout. Each
 * ending that leaves the app is also expected to empty the application's data map.
 */
package ch.orange.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import ch.orange.android.R;
import ch.orange.android.activity.postpay.PostpayTabActivity;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.host.Phone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoggedActivityTest extends Phone {

	private final MyOrangeApplication application = (MyOrangeApplication) RuntimeEnvironment.getApplication();

	/**
	 * Clicks a menu entry on the given screen, lets the host run, then confirms, since the quit
	 * and logout entries wait for a confirmation before acting.
	 */
	private void menu(Activity _screen, int _item) {
		shadowOf(_screen).clickMenuItem(_item);
		host.run();
		confirm();
	}

	@Test
	public void logoutOpensTheLoginScreenAndClearsTheData() {
		logIn(POSTPAY, POSTPAY_PASSWORD, false);
		Activity tabs = host.top();
		menu(tab(0), R.id.logged_menu_logout);
		assertTrue(tabs.isFinishing());
		// Logout ends the tabs with 1002 and leaves a login screen on top, whereas quit (1001)
		// closes everything below as well.
		assertEquals(1002, shadowOf(tabs).getResultCode());
		assertTrue(host.top() instanceof LoginActivity);
		assertTrue(application.getData().isEmpty());
	}

	@Test
	public void quitReachesTheLoginScreenUnderTheTabsWhichFinishesToo() {
		// with a part failed at login, the login screen stays under the tabs
		server.fail("conso.form");
		LoginActivity login = logIn(POSTPAY, POSTPAY_PASSWORD, false);
		Activity tabs = host.top();
		menu(tab(0), R.id.logged_menu_quit);
		assertEquals(1001, shadowOf(tabs).getResultCode());
		// The login screen left under the tabs passes the 1001 on and finishes too, so no screen
		// is left and host.top is null.
		assertTrue(login.isFinishing());
		assertEquals(1001, shadowOf(login).getResultCode());
		assertNull(host.top());
		assertTrue(application.getData().isEmpty());
	}

	@Test
	public void backInAGroupShowsThePreviousScreen() {
		logIn(POSTPAY, POSTPAY_PASSWORD, false);
		Activity group = tab(2);
		shown(group).findViewById(R.id.options_add_button).performClick();
		host.run();
		// Back on the add screen inside the options group returns to the options list and stays
		// within the tabs.
		back(shown(group));
		assertTrue(shown(group) instanceof OptionsActivity);
		assertTrue(host.top() instanceof PostpayTabActivity);
	}

	@Test
	public void theFirstBackWarnsAndTheSecondQuits() {
		logIn(POSTPAY, POSTPAY_PASSWORD, false);
		Activity tabs = host.top();
		Activity overview = tab(0);
		// The first back only shows the quit toast; the tabs stay on top until a second back
		// follows.
		back(overview);
		assertEquals(application.getString(R.string.dialog_quit_toast), ShadowToast.getTextOfLatestToast());
		assertEquals(tabs, host.top());
		back(overview);
		assertEquals(1001, shadowOf(tabs).getResultCode());
		assertNull(host.top());
		assertTrue(application.getData().isEmpty());
	}

	@Test
	public void anotherKeyBetweenTheTwoBacksCancelsTheQuit() {
		logIn(POSTPAY, POSTPAY_PASSWORD, false);
		Activity tabs = host.top();
		Activity overview = tab(0);
		back(overview);
		// Any other key between the two backs resets the warning, so the next back warns again
		// instead of quitting.
		overview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		// Clears the toasts, so the assertion below can only see a toast raised by the second
		// back.
		ShadowToast.reset();
		back(overview);
		assertEquals(application.getString(R.string.dialog_quit_toast), ShadowToast.getTextOfLatestToast());
		assertEquals(tabs, host.top());
	}
}
