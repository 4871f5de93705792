package ch.orange.android.activity;

import static org.junit.Assert.assertEquals;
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
		assertEquals("Estimated total", text(usages, R.id.usages_total_cost_label));
		assertEquals("CHF 3.95", text(usages, R.id.usages_total_cost));
		List<String> screen = Host.screen(usages);
		assertEquals(List.of("Your usage since your last bill:", "Estimated total", "CHF 3.95",
				"Calls", "Calls to Swiss networks", "CHF 1.75", "Messages", "SMS to Swiss networks", "CHF 0.20",
				"Internet", "Mobile internet", "CHF 2.-", "Your bundles for this month:", "Calls", "45 / 120 MIN"),
				screen.subList(screen.indexOf("Your usage since your last bill:"), screen.indexOf("45 / 120 MIN") + 1));
	}
}
