/*
 * Checks the bills tab, the fourth tab of a postpay login. It shows the amount due with one dated
 * row per bill, payment or adjustment, an empty panel when there are no bills, and an error panel
 * when bill.form fails. Turning the device to landscape opens a chart whose URL holds the three
 * series and their scale.
 */
package ch.orange.android.activity.postpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;

import ch.orange.android.R;
import ch.orange.android.host.Host;
import ch.orange.android.host.Phone;

import java.util.List;

import org.junit.Test;

public class BillsActivityTest extends Phone {

	@Test
	public void showsTheBalanceDueAndOneRowPerBillPaymentAndAdjustment() {
		logIn(POSTPAY, POSTPAY_PASSWORD, false);
		Activity bills = tab(3);
		assertEquals("079 123 45 67", text(bills, R.id.bills_number));
		assertEquals("Amount due", text(bills, R.id.bills_balance_label));
		assertEquals("CHF 87.10", text(bills, R.id.bills_balance));
		assertFalse(visible(bills, R.id.bills_empty));
		List<String> screen = Host.screen(bills);
		// The rows after the balance run newest first as date and amount pairs; payments and
		// adjustments are negative.
		assertEquals(List.of("05/02/2012", "CHF -5.-", "01/02/2012", "CHF 92.10", "20/01/2012", "CHF -85.40", "01/01/2012", "CHF 85.40"),
				screen.subList(screen.indexOf("CHF 87.10") + 1, screen.size()));
	}

	@Test
	public void noBillsShowTheEmptyPanelAndTheBalanceLabel() {
		// A third postpay account that has no bills.
		logIn("eva.frei", "postpay-3333", false);
		Activity bills = tab(3);
		assertTrue(visible(bills, R.id.bills_empty));
		assertFalse(visible(bills, R.id.bills_list));
		// When nothing is due, the label reads Balance instead of Amount due.
		assertEquals("Balance", text(bills, R.id.bills_balance_label));
		assertEquals("CHF 0.-", text(bills, R.id.bills_balance));
	}

	@Test
	public void aFailedLoadShowsTheErrorPanel() {
		// bill.form is failed before login, so the tab's load fails when the tab opens.
		server.fail("bill.form");
		logIn(POSTPAY, POSTPAY_PASSWORD, false);
		Activity bills = tab(3);
		assertTrue(visible(bills, R.id.bills_error));
		assertFalse(visible(bills, R.id.bills_content));
	}

	@Test
	public void turningTheDeviceOnTheBillsOpensTheirChart() {
		logIn(POSTPAY, POSTPAY_PASSWORD, false);
		tab(3);
		host.turn(Configuration.ORIENTATION_LANDSCAPE);
		Activity chart = host.top();
		assertTrue(chart instanceof BillsChartActivity);
		String url = chartUrl(chart);
		// oldest first, bills | payments | adjustments, padded to 10 columns; the scale 10% beyond
		assertTrue(url, url.contains("&chd=t:85,0,92,0,0,0,0,0,0,0|0,-85,0,0,0,0,0,0,0,0|0,0,0,-5,0,0,0,0,0,0&"));
		// Each bound is the largest amount in that direction plus about 10%, cut to a whole
		// number: 92.10 × 1.1 is about 101.3 and 85.40 × 1.1 about 93.9.
		assertTrue(url, url.contains("&chds=-93,101&"));
		assertTrue(url, url.contains("&chdl=Bills|Payments|Adjustments&"));
		// The x labels are the four bill dates as day/month, with the slashes encoded as %2F.
		assertTrue(url, url.endsWith("&chxl=0:|01%2F01|20%2F01|01%2F02|05%2F02|2:||"));
	}
}
