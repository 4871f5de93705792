/*
 * Checks that a horizontal swipe on a tab's scroll view changes tab. The swipe helper sends a down
 * event and an up event 50 ms later. A horizontal move over 150 px switches tabs, while too much
 * vertical drift cancels the switch.
 */
package ch.orange.android.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.TabActivity;
import android.view.MotionEvent;

import ch.orange.android.R;
import ch.orange.android.host.Phone;

import org.junit.Test;

public class SwipeTabActivityTest extends Phone {

	/**
	 * The down event is at (_fromX, 300) and the up event at (_toX, 300 + _dy); _dy is the
	 * vertical drift.
	 */
	private void swipe(Activity _screen, int _scroller, float _fromX, float _toX, float _dy) {
		_screen.findViewById(_scroller).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, _fromX, 300, 0));
		_screen.findViewById(_scroller).dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, _toX, 300 + _dy, 0));
		host.run();
	}

	@Test
	public void aHorizontalSwipeOfMoreThan150PxSwitchesTabs() {
		logIn(POSTPAY, POSTPAY_PASSWORD, false);
		TabActivity tabs = (TabActivity) host.top();
		Activity overview = tab(0);
		// 400 to 240 is a 160 px move to the left, over the 150 px threshold, so the tabs go from
		// tab 0 to tab 1.
		swipe(overview, R.id.overview_postpay_scrollView, 400, 240, 0);
		assertEquals(1, tabs.getTabHost().getCurrentTab());

		Activity bills = tab(3);
		// A 200 px move to the left on tab 3 leaves the current tab at 3.
		swipe(bills, R.id.bills_scrollView, 400, 200, 10);
		assertEquals(3, tabs.getTabHost().getCurrentTab());
		// A 200 px move to the right with 50 px of drift is refused; the same move with 20 px of
		// drift steps back to tab 2.
		swipe(bills, R.id.bills_scrollView, 100, 300, 50);
		assertEquals(3, tabs.getTabHost().getCurrentTab());
		swipe(bills, R.id.bills_scrollView, 100, 300, 20);
		assertEquals(2, tabs.getTabHost().getCurrentTab());
	}
}
