/*
 * Tab activity that switches tabs on a nearly horizontal swipe, measured between the raw screen
 * positions of the down and up events of one touch. Each touch also releases a pending back press
 * in the application, as onClick does.
 */
package ch.orange.android.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import ch.orange.android.application.MyOrangeApplication;

import roboguice.activity.RoboTabActivity;

public class SwipeTabActivity extends RoboTabActivity {

	/**
	 * Screen position at the last ACTION_DOWN; ACTION_UP measures the swipe from here.
	 */
	private float initialX = 0;
	private float initialY = 0;
	private float deltaX = 0;
	private float deltaY = 0;

	public void onClick(View v) {
		((MyOrangeApplication)getApplication()).releaseBackPressed();
	}

	public boolean onTouchEvent(MotionEvent event) {
		// TOUCH : If back button was pressed but not consumed
		((MyOrangeApplication)getApplication()).releaseBackPressed();
		synchronized(event)
		{
			try {
				// Waits up to 16 ms on the event's monitor before reading it; an interrupt skips
				// the handling, and the method then returns true.
				event.wait(16);
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					deltaX = 0;
					deltaY = 0;
					initialX = event.getRawX();
					initialY = event.getRawY();
				}
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					deltaX = event.getRawX() - initialX;
					deltaY = event.getRawY() - initialY;
					TabHost tabHost = getTabHost();
					int index =  tabHost.getCurrentTab();
					// Example: deltaX 200 and deltaY 20 give atan(0.1), about 5.7 degrees, which
					// is inside the 10 degree band, and deltaX above 150 moves to the previous
					// tab.
					double angle = Math.toDegrees(Math.atan(deltaY/deltaX));

					// switch tab on a nearly horizontal swipe
					if (angle < 10 && angle > -10)
					{
						// Swiping right lowers the tab index and swiping left raises it; a
						// horizontal move of 150 pixels or less changes nothing.
						if (deltaX > 150)
							tabHost.setCurrentTab(--index);
						else if (deltaX < -150)
							tabHost.setCurrentTab(++index);
					}
					// ACTION_UP is always consumed, even when no tab changes; other actions,
					// ACTION_DOWN included, return false.
					return true;
				}
				return false;
			} catch (InterruptedException e) {
			}
		}

		return true;
	}
}
