/*
 * Robolectric tests of the postpay overview tab. Each test logs a postpay account in through the
 * login screen, selects the first tab and reads its views. Making conso.form or consosummary.form
 * fail on the server checks that each half of the screen shows its own error while the other half
 * still loads.
 */
package ch.orange.android.activity.postpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import ch.orange.android.R;
import ch.orange.android.host.Host;
import ch.orange.android.host.Phone;

import java.util.List;

import org.junit.Test;

public class OverviewPostpayActivityTest extends Phone {

	@Test
	public void showsTheSubscriberTheEstimatedTotalAndTheBundlesWithTheCampaignOnes() {
		// Remember me stays unticked; logIn returns only after the host has run, with the tab
		// screen on top.
		logIn(POSTPAY, POSTPAY_PASSWORD, false);
		Activity overview = tab(0);
		assertEquals("Max Muster", text(overview, R.id.overview_postpay_name));
		assertEquals("079 123 45 67", text(overview, R.id.overview_postpay_number));
		assertEquals("Me 20", text(overview, R.id.overview_postpay_price_plan));
		assertEquals("CHF 3.95", text(overview, R.id.overview_postpay_total_cost));
		assertTrue(text(overview, R.id.overview_postpay_call_date).startsWith("Updated on "));
		assertFalse(visible(overview, R.id.overview_postpay_conso_loading));
		// the subscriber's bundles, then the campaign's (COPM20: unlimited SMS, 500 MB) that it lacks
		List<String> screen = Host.screen(overview);
		// Host.screen lists only visible views that have text, so this compares everything shown
		// after the heading, in screen order.
		assertEquals(List.of("Calls", "45 / 120 MIN", "SMS", "Unlimited", "Data", "250 / 1000 MB", "Data", "500 / 500 MB"),
				screen.subList(screen.indexOf("Your bundles for this month:") + 1, screen.size()));
	}

	@Test
	public void aFailedBundleLoadShowsItsErrorAndTheSummaryStays() {
		// The outage is set before logging in, so the tab's very first load meets it; it lasts
		// until the server is started again, which Phone does before each test.
		server.fail("conso.form");
		logIn(POSTPAY, POSTPAY_PASSWORD, false);
		Activity overview = tab(0);
		assertTrue(visible(overview, R.id.overview_postpay_bundle_error));
		assertFalse(visible(overview, R.id.overview_postpay_bundle_layout));
		assertTrue(visible(overview, R.id.overview_postpay_conso_layout));
		assertEquals("CHF 3.95", text(overview, R.id.overview_postpay_total_cost));
	}

	@Test
	public void refreshReloadsBothPartsAndAFailedSummaryShowsItsError() {
		logIn(POSTPAY, POSTPAY_PASSWORD, false);
		Activity overview = tab(0);
		// Here the outage comes after a first load that succeeded, so only the refresh meets it.
		server.fail("consosummary.form");
		shadowOf(overview).clickMenuItem(R.id.logged_menu_refresh);
		host.run();
		assertTrue(visible(overview, R.id.overview_postpay_conso_error));
		assertFalse(visible(overview, R.id.overview_postpay_conso_layout));
		assertFalse(visible(overview, R.id.overview_postpay_bundle_loading));
		assertTrue(visible(overview, R.id.overview_postpay_bundle_layout));
		// An exact count after a refresh: rows left over from the first load would raise it.
		assertEquals(5, ((ViewGroup) overview.findViewById(R.id.overview_postpay_bundle_layout)).getChildCount());
	}
}
