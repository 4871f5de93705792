/*
 * Robolectric tests of the prepay overview tab: the balance part from credit.form and the rewards
 * part from benefitinfo.form. The tests log different prepay accounts in, and make either form
 * fail before the first load or before a refresh.
 */
package ch.orange.android.activity.prepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import ch.orange.android.R;
import ch.orange.android.host.Host;
import ch.orange.android.host.Phone;

import java.util.List;

import org.junit.Test;

public class OverviewPrepayActivityTest extends Phone {

	/**
	 * The texts shown after the rewards heading. If the heading is missing, indexOf gives -1 and
	 * the whole screen comes back, so a failed comparison shows everything on screen.
	 */
	private List<String> benefit(Activity _overview) {
		List<String> screen = Host.screen(_overview);
		return screen.subList(screen.indexOf("Your rewards:") + 1, screen.size());
	}

	@Test
	public void showsTheBalanceItsExpiryAndTheActiveSmsReward() {
		logIn(PREPAY, PREPAY_PASSWORD, false);
		Activity overview = tab(0);
		assertEquals("Anna Beispiel", text(overview, R.id.overview_prepay_name));
		assertEquals("078 987 65 43", text(overview, R.id.overview_prepay_number));
		assertEquals("Prepay Easy", text(overview, R.id.overview_prepay_price_plan));
		assertEquals("CHF 23.50", text(overview, R.id.overview_prepay_balance));
		assertEquals("31/03/2013", text(overview, R.id.overview_prepay_balance_date));
		assertTrue(text(overview, R.id.overview_prepay_call_date).startsWith("Updated on "));
		// The reward line and the units left follow the three category rows: 20 units minus 15
		// used leaves 5 SMS.
		assertEquals(List.of("SMS", "15/20 SMS", "Calls", "Free calls", "Data", "Free data",
				"Reward: SMS, valid until 31/03/2012 23:59", "5 SMS left"), benefit(overview));
		// the SMS reward counts the used units of 20
		ViewGroup smsRow = (ViewGroup) ((ViewGroup) overview.findViewById(R.id.overview_prepay_benefit_layout)).getChildAt(1);
		// Child 1 of the benefit layout is the SMS row, and the bar sits first inside that row's
		// second child.
		ProgressBar sms = (ProgressBar) ((ViewGroup) smsRow.getChildAt(1)).getChildAt(0);
		assertEquals(20, sms.getMax());
		assertEquals(15, sms.getProgress());
		// the platform's horizontal bar style: 20 dp high
		assertEquals(20, sms.getMaxHeight());
	}

	@Test
	public void aRewardNotActiveAndAnAccountNotEligibleSayIt() {
		// Each logIn starts a new login screen on top of the host's stack, and tab(0) reads
		// whichever tab screen is on top, which is the newest login's.
		logIn("lena.keller", "prepay-1111", false);
		assertEquals(List.of("Calls", "Free calls", "You have no active reward."), benefit(tab(0)));

		logIn("tom.weber", "prepay-2222", false);
		assertEquals(List.of("You are not eligible for a reward."), benefit(tab(0)));
	}

	@Test
	public void aFailedCreditLoadShowsItsErrorAndTheRewardsStay() {
		// Failing before the login means the first credit load already meets the outage.
		server.fail("credit.form");
		logIn(PREPAY, PREPAY_PASSWORD, false);
		Activity overview = tab(0);
		assertTrue(visible(overview, R.id.overview_prepay_credit_error));
		assertFalse(visible(overview, R.id.overview_prepay_credit_layout));
		assertTrue(visible(overview, R.id.overview_prepay_benefit_layout));
	}

	@Test
	public void refreshReloadsBothPartsAndAFailedRewardLoadShowsItsError() {
		logIn(PREPAY, PREPAY_PASSWORD, false);
		Activity overview = tab(0);
		// The rewards form fails only after the first load has succeeded, so it is the refresh
		// that meets it.
		server.fail("benefitinfo.form");
		shadowOf(overview).clickMenuItem(R.id.logged_menu_refresh);
		host.run();
		assertTrue(visible(overview, R.id.overview_prepay_benefit_error));
		assertFalse(visible(overview, R.id.overview_prepay_benefit_layout));
		// The credit spinner is gone and its content is visible, so that load finished even though
		// the other one failed.
		assertFalse(visible(overview, R.id.overview_prepay_credit_loading));
		assertTrue(visible(overview, R.id.overview_prepay_credit_layout));
	}
}
