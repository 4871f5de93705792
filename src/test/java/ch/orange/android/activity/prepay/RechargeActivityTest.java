/*
 * Robolectric tests of the prepay top-up tab, the fourth tab. They cover the list's order, a
 * refresh that must not duplicate rows, the empty and error panels, and the chart screen opened by
 * turning the device while that tab shows.
 */
package ch.orange.android.activity.prepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;

import ch.orange.android.R;
import ch.orange.android.host.Host;
import ch.orange.android.host.Phone;

import java.util.List;

import org.junit.Test;

public class RechargeActivityTest extends Phone {

	@Test
	public void listsTheTopUpsNewestFirst() {
		logIn(PREPAY, PREPAY_PASSWORD, false);
		Activity recharge = tab(3);
		assertEquals("078 987 65 43", text(recharge, R.id.recharge_number));
		assertFalse(visible(recharge, R.id.recharge_empty));
		List<String> screen = Host.screen(recharge);
		// The last six texts on screen are the three top-ups, each as date then amount, newest
		// first.
		assertEquals(List.of("01/03/2012", "CHF 10.-", "15/02/2012", "CHF 30.-", "15/01/2012", "CHF 20.-"),
				screen.subList(screen.size() - 6, screen.size()));
	}

	@Test
	public void refreshShowsEachTopUpOnce() {
		logIn(PREPAY, PREPAY_PASSWORD, false);
		Activity recharge = tab(3);
		shadowOf(recharge).clickMenuItem(R.id.logged_menu_refresh);
		host.run();
		// Three rows after a refresh, as after the first load: the list is rebuilt, not added to.
		assertEquals(3, ((ViewGroup) recharge.findViewById(R.id.recharge_list)).getChildCount());
	}

	@Test
	public void noTopUpsShowTheEmptyPanel() {
		logIn("lena.keller", "prepay-1111", false);
		Activity recharge = tab(3);
		assertTrue(visible(recharge, R.id.recharge_empty));
		assertFalse(visible(recharge, R.id.recharge_list));
	}

	@Test
	public void aFailedLoadShowsTheErrorPanel() {
		server.fail("recharge.form");
		logIn(PREPAY, PREPAY_PASSWORD, false);
		Activity recharge = tab(3);
		assertTrue(visible(recharge, R.id.recharge_error));
		assertFalse(visible(recharge, R.id.recharge_content));
	}

	@Test
	public void turningTheDeviceOnTheTopUpsOpensTheirChart() {
		logIn(PREPAY, PREPAY_PASSWORD, false);
		tab(3);
		// turn tells the top activity, then the embedded tab children whose manifest handles
		// orientation; the top-up child reacting opens the chart screen, which run launches on
		// top.
		host.turn(Configuration.ORIENTATION_LANDSCAPE);
		Activity chart = host.top();
		assertTrue(chart instanceof RechargeChartActivity);
		String url = chartUrl(chart);
		// oldest first, padded to 10 bars, the scale 10% beyond the highest
		assertTrue(url, url.contains("&chd=t:20,30,10,0,0,0,0,0,0,0&"));
		// The highest top-up is 30, and 30 × 1.1 = 33 is the scale's upper bound.
		assertTrue(url, url.contains("&chds=0,33&"));
		assertTrue(url, url.contains("&chco=FFFFFF|FFFFFF|FFFFFF&"));
		// The axis labels are the dates as day/month, URL-encoded (%2F is the slash), oldest
		// first.
		assertTrue(url, url.endsWith("&chxl=0:|15%2F01|15%2F02|01%2F03|2:||"));
	}
}
