/*
 * Checks the help tabs. From each screen, help opens with the list entry for that screen expanded,
 * and with entry texts that depend on the account type. A tap on an entry toggles it, and only one
 * entry is open at a time. The About tab shows the version, and quit on it ends the whole app with
 * 1001. The link images and link texts send view intents out of the app, which the host keeps in
 * its outside list.
 */
package ch.orange.android.activity.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import ch.orange.android.R;
import ch.orange.android.activity.LoginActivity;
import ch.orange.android.activity.MainActivity;
import ch.orange.android.host.Phone;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class HelpTabActivityTest extends Phone {

	/** The help entries with their texts shown, as the usage help tab has them. */
	private static List<String> open(HelpUsagesActivity _help) {
		List<String> open = new ArrayList<>();
		ListAdapter adapter = _help.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row view is built again through the adapter. The row's second child holds the
			// entry's text and is visible only while the entry is open; each open entry is
			// recorded as "index: text".
			ViewGroup entry = (ViewGroup) adapter.getView(i, null, _help.getListView());
			TextView dialogue = (TextView) entry.getChildAt(1);
			if (dialogue.getVisibility() == TextView.VISIBLE) {
				open.add(i + ": " + dialogue.getText());
			}
		}
		return open;
	}

	private static String title(HelpUsagesActivity _help, int _entry) {
		ViewGroup entry = (ViewGroup) _help.getListAdapter().getView(_entry, null, _help.getListView());
		// The title is the second child of the row's first child.
		return ((TextView) ((ViewGroup) entry.getChildAt(0)).getChildAt(1)).getText().toString();
	}

	@Test
	public void theLoginHelpButtonOpensTheLoginEntryAndAboutShowsTheVersion() {
		LoginActivity login = host.start(LoginActivity.class);
		login.findViewById(R.id.main_help_button).performClick();
		host.run();
		assertTrue(host.top() instanceof HelpTabActivity);
		HelpUsagesActivity help = (HelpUsagesActivity) ((HelpTabActivity) host.top()).getCurrentActivity();
		// The login screen's help button opens the help tabs with entry 0, the login entry,
		// expanded.
		assertEquals(List.of("0: Enter your user name and password. Tick Remember me to be logged in automatically next time."), open(help));
		// Tab 0 of the help is the About tab, which shows the version name.
		assertEquals("1.0.0", text(tab(0), R.id.help_about_version));
	}

	@Test
	public void quitOnTheAboutTabOfTheLoginHelpEndsTheApp() {
		LoginActivity login = host.start(LoginActivity.class);
		login.findViewById(R.id.main_help_button).performClick();
		host.run();
		Activity help = host.top();
		shadowOf(tab(0)).clickMenuItem(R.id.notlogged_menu_quit);
		confirm();
		// Quit from the help's About tab ends the help with 1001, and the login screen under it
		// passes the same code on, so nothing is left.
		assertEquals(1001, shadowOf(help).getResultCode());
		assertEquals(1001, shadowOf(login).getResultCode());
		assertNull(host.top());
	}

	@Test
	public void aLoggedScreenOpensItsEntryWithTheTextsOfTheAccountTypeAndATapTogglesOneEntry() {
		logIn(POSTPAY, POSTPAY_PASSWORD, false);
		Activity group = tab(2);
		shown(group).findViewById(R.id.options_add_button).performClick();
		host.run();
		shadowOf(group).clickMenuItem(R.id.logged_menu_help);
		host.run();
		HelpUsagesActivity help = (HelpUsagesActivity) ((HelpTabActivity) host.top()).getCurrentActivity();
		// Help from the options add screen opens entry 7 and no other entry.
		assertEquals(List.of("7: Lists the options that you can subscribe to, with their prices."), open(help));
		// Entry 8's title follows the account type: Bills for postpay here, Top-ups for prepay
		// below.
		assertEquals("Bills", title(help, 8));

		// Tapping entry 3 opens it and closes entry 7; tapping it again closes it, leaving no
		// entry open.
		help.getListView().performItemClick(null, 3, 3);
		assertEquals(List.of("3: Tap a line of the usages to see each call, message or data session, by date."), open(help));
		help.getListView().performItemClick(null, 3, 3);
		assertEquals(List.of(), open(help));
	}

	@Test
	public void prepayTextsAndAnUnknownScreenOpensTheFirstEntry() {
		logIn(PREPAY, PREPAY_PASSWORD, false);
		shadowOf(tab(0)).clickMenuItem(R.id.logged_menu_help);
		host.run();
		HelpUsagesActivity help = (HelpUsagesActivity) ((HelpTabActivity) host.top()).getCurrentActivity();
		assertEquals(List.of("1: Shows your price plan, your balance with its expiry date and your rewards."), open(help));
		assertEquals("Top-ups", title(help, 8));

		// The splash screen has no entry of its own, so help from it falls back to entry 0.
		MainActivity main = host.start(MainActivity.class);
		shadowOf(main).clickMenuItem(R.id.logged_menu_help);
		host.run();
		help = (HelpUsagesActivity) ((HelpTabActivity) host.top()).getCurrentActivity();
		assertEquals(List.of("0: Enter your user name and password. Tick Remember me to be logged in automatically next time."), open(help));
	}

	@Test
	public void aChartOpensItsEntry() {
		logIn(POSTPAY, POSTPAY_PASSWORD, false);
		tab(3);
		// Landscape on the bills tab opens the bills chart, and help from the chart opens entry 9.
		host.turn(Configuration.ORIENTATION_LANDSCAPE);
		shadowOf(host.top()).clickMenuItem(R.id.logged_menu_help);
		host.run();
		HelpUsagesActivity help = (HelpUsagesActivity) ((HelpTabActivity) host.top()).getCurrentActivity();
		assertEquals(List.of("9: Turn the device to landscape on the bills to see them as a chart."), open(help));
	}

	@Test
	public void eachLinkImageAndTextOpensItsLink() {
		host.start(HelpTabActivity.class);
		Activity links = tab(2);
		// Each of the three links has an image and a text, and both are clicked.
		int[] views = { R.id.help_orange_mobile_portal_img, R.id.help_orange_mobile_portal_link, R.id.help_orange_cinedays_img,
				R.id.help_orange_cinedays_link, R.id.help_orange_tv_img, R.id.help_orange_tv_link };
		for (int view : views) {
			links.findViewById(view).performClick();
		}
		host.run();
		List<String> opened = new ArrayList<>();
		// host.outside holds the intents sent out of the app; each must be a view intent.
		for (Intent intent : host.outside) {
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			opened.add(intent.getData().toString());
		}
		String portal = "https://www.mobile-operator.example/portal";
		String cinema = "https://www.mobile-operator.example/cinema";
		String tv = "https://www.mobile-operator.example/tv";
		// Each image and text pair opens the same address, so every address appears twice, in
		// click order.
		assertEquals(List.of(portal, portal, cinema, cinema, tv, tv), opened);
		// The intent data is compared as a parsed Uri as well as a string.
		assertEquals(Uri.parse(tv), host.outside.get(5).getData());
	}
}
