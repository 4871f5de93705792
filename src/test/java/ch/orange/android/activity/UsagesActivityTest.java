/*
 * Checks the usages tab, the second tab, for both account types. Postpay shows an estimated total,
 * then per category a heading, a line and its cost, then the bundles. Prepay shows its own monthly
 * summary with a plain total and no bundles. When the prepay summary fails, the error panel
 * replaces the content.
 */
package ch.orange.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import ch.orange.android.R;
import ch.orange.android.host.Host;
import ch.orange.android.host.Phone;

import java.util.List;

import org.junit.Test;

public class UsagesActivityTest extends Phone {

	@Test
	public void postpayUsagesListTheSummaryByCategoryWithCostsAndTheBundles() {
		logIn(POSTPAY, POSTPAY_PASSWORD, false);
		Activity usages = shown(tab(1));
		assertTrue(usages instanceof UsagesActivity);
		assertEquals("079 123 45 67", text(usages, R.id.usages_number));
		// The total's label depends on the account type: "Estimated total" for postpay and "Total"
		// for prepay.
		assertEquals("Estimated total", text(usages, R.id.usages_total_cost_label));
		assertEquals("CHF 3.95", text(usages, R.id.usages_total_cost));
		List<String> screen = Host.screen(usages);
		// From the summary heading to the bundle figure: the total, then each category heading
		// with its line and cost, then each bundle's heading with used / allowed minutes.
		assertEquals(List.of("Your usage since your last bill:", "Estimated total", "CHF 3.95",
				"Calls", "Calls to Swiss networks", "CHF 1.75", "Messages", "SMS to Swiss networks", "CHF 0.20",
				"Internet", "Mobile internet", "CHF 2.-", "Your bundles for this month:", "Calls", "45 / 120 MIN"),
				screen.subList(screen.indexOf("Your usage since your last bill:"), screen.indexOf("45 / 120 MIN") + 1));
	}

	@Test
	public void prepayUsagesFetchTheirOwnSummary() {
		logIn(PREPAY, PREPAY_PASSWORD, false);
		Activity usages = shown(tab(1));
		assertEquals("Total", text(usages, R.id.usages_total_cost_label));
		assertEquals("CHF 0.75", text(usages, R.id.usages_total_cost));
		List<String> screen = Host.screen(usages);
		// The sublist runs to the end of the screen, so nothing, such as a bundle section, follows
		// the prepay lines.
		assertEquals(List.of("Your usage this month:", "Total", "CHF 0.75", "Calls", "Calls to Swiss networks", "CHF 0.60",
				"Messages", "SMS to Swiss networks", "CHF 0.15"), screen.subList(screen.indexOf("Your usage this month:"), screen.size()));
	}

	@Test
	public void aFailedPrepaySummaryShowsTheErrorPanel() {
		logIn(PREPAY, PREPAY_PASSWORD, false);
		// The failure is set after login but before the tab opens, so the prepay summary fetch
		// made when the tab opens hits it.
		server.fail("consosummary.form");
		Activity usages = shown(tab(1));
		assertTrue(visible(usages, R.id.usages_error));
		assertFalse(visible(usages, R.id.usages_content));
	}
}
