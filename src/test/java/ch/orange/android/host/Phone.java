/*
 * Base of the UI tests. Before each test it restarts the HTTP server with its accounts freshly
 * loaded and makes a new Host. Its helpers log in through the real login screen, switch tabs, find
 * and tap views by their text, and read texts and visibility. Every helper that acts on the UI
 * ends with host.run, so the next assertion sees the screen after all loading, launches and
 * results are done.
 */
package ch.orange.android.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import ch.orange.android.R;
import ch.orange.android.activity.LoginActivity;

import deviceapp.DeviceAppServer;

import java.io.IOException;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A phone for the tests: the stand-in service with its accounts as they come, and the host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Phone {

	public static final String POSTPAY = "max.muster";
	public static final String POSTPAY_PASSWORD = "postpay-1234";
	public static final String PREPAY = "anna.beispiel";
	public static final String PREPAY_PASSWORD = "prepay-5678";

	protected DeviceAppServer server;
	protected Host host;

	@Before
	public void startPhone() throws IOException {
		// The port counts only the first time in the JVM; later tests get the same server, reset
		// to its accounts and with no outages.
		server = DeviceAppServer.start(0);
		// A fresh Host per test, with an empty stack and no recorded outside intents.
		host = new Host();
	}

	/** Taps the tab of the tab screen on top and gives the activity it shows. */
	protected Activity tab(int _index) {
		// Throws a ClassCastException unless a tab screen is on top, as it is right after a
		// successful logIn.
		TabActivity tabs = (TabActivity) host.top();
		tabs.getTabHost().setCurrentTab(_index);
		host.run();
		// The tab's content is an embedded activity, not on the host's stack, so it comes from the
		// tab screen's local activity manager.
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	/** The child that an activity group shows. */
	protected static Activity shown(Activity _group) {
		return ((ActivityGroup) _group).getLocalActivityManager().getCurrentActivity();
	}

	protected static String text(Activity _activity, int _id) {
		return ((TextView) _activity.findViewById(_id)).getText().toString();
	}

	/** The address that a chart screen gave its WebView. */
	protected static String chartUrl(Activity _chart) {
		// Expects the WebView to be the first view directly under the content frame.
		return shadowOf((WebView) ((ViewGroup) _chart.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
	}

	protected static boolean visible(Activity _activity, int _id) {
		// Checks only the view's own visibility, so a view under a hidden parent still counts as
		// visible here, unlike in Host.screen.
		return _activity.findViewById(_id).getVisibility() == View.VISIBLE;
	}

	/** Presses and releases Back on the activity, then runs. */
	protected void back(Activity _activity) {
		// Both key events are sent because an activity reacts to Back on the key's release after
		// its press.
		_activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		_activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.run();
	}

	/** Answers Yes to the dialog on screen, then runs. */
	protected void confirm() {
		// Uses the latest alert dialog Robolectric recorded, which may be an old one if no new one
		// was shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run();
	}

	/** Taps the view that shows the text (or the row that holds it), then runs. */
	protected void tap(Activity _activity, String _text) {
		View view = find(_activity.getWindow().getDecorView(), _text);
		// Climbs to the nearest clickable ancestor, so tapping a label inside a row taps the row.
		// When no view shows the text, find gives null and this line throws a
		// NullPointerException.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		assertTrue(view.performClick());
		host.run();
	}

	/** The view that shows the text, under the given one. */
	protected static TextView find(View _root, String _text) {
		// Depth-first with an exact text match, giving the first match in child order; hidden
		// views are searched too.
		if (_root instanceof TextView && _text.equals(((TextView) _root).getText().toString())) {
			return (TextView) _root;
		}
		if (_root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) _root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) _root).getChildAt(i), _text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the login screen, types the name and password, ticks remember me or not, logs in. */
	protected LoginActivity logIn(String _name, String _password, boolean _remember) {
		LoginActivity login = host.start(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_username_text)).setText(_name);
		((EditText) login.findViewById(R.id.login_password_text)).setText(_password);
		CheckBox remember = (CheckBox) login.findViewById(R.id.login_rememberme_box);
		// performClick toggles the box, so it is clicked only when its state differs from the one
		// wanted.
		if (remember.isChecked() != _remember) {
			remember.performClick();
		}
		// performClick returns true only when a click listener ran.
		assertTrue(login.findViewById(R.id.login_button).performClick());
		host.run();
		return login;
	}
}
