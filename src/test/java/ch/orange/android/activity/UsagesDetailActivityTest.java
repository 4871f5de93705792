/*
 * Follows a usage line from the usages tab into its detail screen, which groups the entries by
 * date, newest first. A detail that is already loaded is reused when the same line is tapped
 * again. A failed load shows the error panel. Turning the device to landscape replaces the detail
 * with a chart in a WebView, which loads a chart URL of minutes per day, and turning it back to
 * portrait closes the chart.
 */
package ch.orange.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.webkit.WebView;

import ch.orange.android.R;
import ch.orange.android.host.Host;
import ch.orange.android.host.Phone;

import java.util.List;

import org.junit.Test;

public class UsagesDetailActivityTest extends Phone {

	private Activity openUsages() {
		logIn(POSTPAY, POSTPAY_PASSWORD, false);
		return tab(1);
	}

	@Test
	public void aLineOpensItsDetailGroupedByDateNewestFirst() {
		Activity group = openUsages();
		tap(shown(group), "Calls to Swiss networks");
		Activity detail = shown(group);
		assertTrue(detail instanceof UsagesDetailActivity);
		// One child per date, so the three calls fall into two groups.
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.usages_detail)).getChildCount());
		List<String> screen = Host.screen(detail);
		// Each date is shown once, followed by each of its entries as time, cost, number and
		// duration in seconds; the older date holds two calls.
		assertEquals(List.of("Calls to Swiss networks",
				"05/03/2012", "12:00", "CHF 1.-", "079 111 22 33", "300 s",
				"02/03/2012", "18:40", "CHF 0.25", "044 555 66 77", "60 s", "09:15", "CHF 0.50", "079 111 22 33", "125 s"),
				screen.subList(screen.indexOf("Calls to Swiss networks"), screen.size()));
	}

	@Test
	public void aDetailAlreadyLoadedIsNotFetchedAgain() {
		Activity group = openUsages();
		tap(shown(group), "Calls to Swiss networks");
		back(shown(group));
		assertTrue(shown(group) instanceof UsagesActivity);
		// The detail reply already sits in memory, so failing consosummary.form before the second
		// tap shows the detail and not the error panel.
		server.fail("consosummary.form");
		tap(shown(group), "Calls to Swiss networks");
		assertTrue(visible(shown(group), R.id.usages_detail));
		assertFalse(visible(shown(group), R.id.usages_detail_error));
	}

	@Test
	public void aFailedDetailLoadShowsTheErrorPanel() {
		Activity group = openUsages();
		// The detail lines are fetched through consosummary.form, so failing it here fails the
		// detail load.
		server.fail("consosummary.form");
		tap(shown(group), "SMS to Swiss networks");
		Activity detail = shown(group);
		assertTrue(detail instanceof UsagesDetailActivity);
		assertTrue(visible(detail, R.id.usages_detail_error));
		assertFalse(visible(detail, R.id.usages_detail));

		// with no detail loaded, the chart opens empty
		host.turn(Configuration.ORIENTATION_LANDSCAPE);
		assertTrue(host.top() instanceof UsagesChartActivity);
		assertEquals(0, ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void turningTheDetailToLandscapeOpensItsChart() {
		Activity group = openUsages();
		tap(shown(group), "Calls to Swiss networks");
		host.turn(Configuration.ORIENTATION_LANDSCAPE);
		Activity chart = host.top();
		assertTrue(chart instanceof UsagesChartActivity);
		// The chart opens on top, and the group goes back to the usages list behind it.
		assertTrue(shown(group) instanceof UsagesActivity);
		WebView web = (WebView) ((ViewGroup) chart.findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(web).getLastLoadedUrl();
		// 2 March: 125 s and 60 s, 3 + 1 minutes; 5 March: 300 s, 5 minutes; one bar a day to 4 April
		assertTrue(url, url.contains("&chtt=Calls+to+Swiss+networks&"));
		assertTrue(url, url.contains("&chd=t:4.0,0,0,5.0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0&"));
		// The y axis runs from 0 to 6 in steps of 1, one step above the 5-minute peak.
		assertTrue(url, url.contains("&chxr=1,0,6,1&"));
		// The last axis label is the unit, minutes.
		assertTrue(url, url.endsWith("2:|MIN.|"));
		assertEquals(chart.getResources().getColor(R.color.black), shadowOf(web).getBackgroundColor());

		host.turn(Configuration.ORIENTATION_PORTRAIT);
		// Turning back to portrait finishes the chart.
		assertTrue(chart.isFinishing());
	}
}
