/*
 * Exercises the options group, the third tab of a postpay login. The group shows the current
 * options, an add screen of activable options with prices, and a detail screen whose button
 * subscribes or unsubscribes. Screens are pushed into the group's local activity manager, so the
 * tests read the current one with shown(group) and step back with back. After a confirmed change
 * the group pops back to the options list, and the moved option shows up on the other list. A
 * failed reply instead opens the error screen over everything.
 */
package ch.orange.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import ch.orange.android.R;
import ch.orange.android.host.Host;
import ch.orange.android.host.Phone;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OptionsActivityTest extends Phone {

	/**
	 * Logs in as the postpay user and returns tab 2, which is the options group itself and not the
	 * screen shown inside it.
	 */
	private Activity openOptions() {
		logIn(POSTPAY, POSTPAY_PASSWORD, false);
		return tab(2);
	}

	/**
	 * Returns the texts between the "Your options" heading and the "Add an option" button. For
	 * example, a screen of [..., "Your options", "Voice 100", "Add an option"] gives ["Voice
	 * 100"]. Without the heading, as on the error panel, it returns an empty list.
	 */
	private static List<String> removable(Activity _options) {
		List<String> screen = Host.screen(_options);
		return screen.contains("Your options") ? screen.subList(screen.indexOf("Your options") + 1, screen.indexOf("Add an option")) : List.of();
	}

	@Test
	public void listsTheRemovableOptions() {
		Activity options = shown(openOptions());
		assertTrue(options instanceof OptionsActivity);
		assertEquals("079 123 45 67", text(options, R.id.options_number));
		assertTrue(text(options, R.id.options_call_date).startsWith("Updated on "));
		assertEquals(List.of("Voice 100"), removable(options));
	}

	@Test
	public void aFailedLoadShowsTheErrorPanel() {
		server.fail("option.form");
		Activity options = shown(openOptions());
		// On a failed option.form the error panel takes the place of the content panel.
		assertTrue(visible(options, R.id.options_error));
		assertFalse(visible(options, R.id.options_content));
	}

	@Test
	public void theAddButtonAndTheMenuItemListTheActivableOptionsWithPrices() {
		Activity group = openOptions();
		shown(group).findViewById(R.id.options_add_button).performClick();
		host.run();
		Activity add = shown(group);
		assertTrue(add instanceof OptionsAddActivity);
		// The add screen lists each activable option as its name followed by its price, in pairs.
		assertEquals(List.of("SMS 500", "5.00", "Travel data 100 MB", "15.00"), Host.screen(add));

		back(add);
		assertTrue(shown(group) instanceof OptionsActivity);
		// The menu item opens the same add screen as the button.
		shadowOf((Activity) group).clickMenuItem(R.id.option_menu_add);
		host.run();
		assertTrue(shown(group) instanceof OptionsAddActivity);
	}

	@Test
	public void aRowOpensTheDetailWithTheButtonOfItsType() {
		Activity group = openOptions();
		tap(shown(group), "Voice 100");
		Activity detail = shown(group);
		assertEquals("Voice 100", text(detail, R.id.options_detail_title));
		assertEquals("CHF 10.00 a month", text(detail, R.id.options_detail_price));
		assertEquals("100 minutes a month to all Swiss networks.", text(detail, R.id.options_detail_description));
		// An option already held gets an Unsubscribe button and a monthly price, while an
		// activable one gets Subscribe and a one-off price, as checked below.
		assertEquals("Unsubscribe", text(detail, R.id.options_detail_button));

		back(detail);
		shown(group).findViewById(R.id.options_add_button).performClick();
		host.run();
		tap(shown(group), "Travel data 100 MB");
		assertEquals("Subscribe", text(shown(group), R.id.options_detail_button));
		assertEquals("CHF 15.00 once", text(shown(group), R.id.options_detail_price));
		// the address in the text is linked, and the HTML's own link stays
		TextView description = (TextView) shown(group).findViewById(R.id.options_detail_description);
		List<String> links = new ArrayList<String>();
		// getSpans over the whole text collects both the link made from the address and the one
		// from the HTML, in text order.
		for (URLSpan link : ((Spanned) description.getText()).getSpans(0, description.length(), URLSpan.class)) {
			links.add(link.getURL());
		}
		assertEquals(List.of("https://www.mobile-operator.example/travel", "https://www.mobile-operator.example/terms"), links);
	}

	@Test
	public void subscribingMovesTheOptionAndStepsBackTwoScreens() {
		ActivityGroup group = (ActivityGroup) openOptions();
		shown(group).findViewById(R.id.options_add_button).performClick();
		host.run();
		tap(shown(group), "SMS 500");
		shown(group).findViewById(R.id.options_detail_button).performClick();
		// Subscribing asks for confirmation before the request is sent.
		confirm();
		Activity options = shown(group);
		assertTrue(options instanceof OptionsActivity);
		// Both the add screen and the detail screen are removed from the group's local activity
		// manager, so back cannot reach them again.
		assertNull(group.getLocalActivityManager().getActivity("OptionAddActivity"));
		assertNull(group.getLocalActivityManager().getActivity("OptionsDetailActivity"));
		assertEquals("You have subscribed to SMS 500.", ShadowToast.getTextOfLatestToast());
		// The subscribed option moves to the removable list, ahead of Voice 100.
		assertEquals(List.of("SMS 500", "Voice 100"), removable(options));

		// the service keeps it: a reload lists it too
		shadowOf((Activity) group).clickMenuItem(R.id.logged_menu_refresh);
		host.run();
		assertEquals(List.of("SMS 500", "Voice 100"), removable(shown(group)));
	}

	@Test
	public void unsubscribingMovesTheOptionAndStepsBackOneScreen() {
		ActivityGroup group = (ActivityGroup) openOptions();
		tap(shown(group), "Voice 100");
		shown(group).findViewById(R.id.options_detail_button).performClick();
		confirm();
		assertTrue(shown(group) instanceof OptionsActivity);
		assertEquals("You have unsubscribed from Voice 100.", ShadowToast.getTextOfLatestToast());
		// After unsubscribing, the removable list is empty and Voice 100 returns to the add screen
		// with its price of 10.00.
		assertEquals(List.of(), removable(shown(group)));

		shown(group).findViewById(R.id.options_add_button).performClick();
		host.run();
		assertEquals(List.of("SMS 500", "5.00", "Travel data 100 MB", "15.00", "Voice 100", "10.00"), Host.screen(shown(group)));
	}

	@Test
	public void anErrorReplyOpensTheErrorScreen() {
		Activity group = openOptions();
		tap(shown(group), "Voice 100");
		// The failure is set only after the detail has loaded. Unsubscribing Voice 100 also goes
		// through addOption.form, so only the change request fails.
		server.fail("addOption.form");
		shown(group).findViewById(R.id.options_detail_button).performClick();
		confirm();
		// The error screen opens on top of the tabs while the group still shows the detail screen,
		// so the user can go back to it.
		assertTrue(host.top() instanceof ErrorActivity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Service unavailable", shadowOf(dialog).getTitle().toString());
		assertEquals("addOption.form is not available", ((TextView) dialog.findViewById(R.id.errordialog_message)).getText().toString());
		assertTrue(shown(group) instanceof OptionsDetailActivity);
	}
}
