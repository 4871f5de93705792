/*
 * Base for screens nested under a tab activity. It forwards their touch events up to the nearest
 * RoboTabActivity ancestor, where a swipe can change tabs. Subclasses call setScroller on their
 * scroll view so that touches it receives are forwarded too, and implement display to build their
 * content.
 */
package ch.orange.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import ch.orange.android.application.MyOrangeApplication;

import roboguice.activity.RoboActivity;
import roboguice.activity.RoboTabActivity;

public abstract class SwipeActivity extends RoboActivity {

	/* (non-Javadoc)
	 * @see roboguice.activity.RoboActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// TOUCH : If back button was pressed but not consumed
		((MyOrangeApplication)getApplication()).releaseBackPressed();

		// With no tab ancestor, the event is reported as not handled.
		Activity tabActivity = findTabActivity();
		if (tabActivity!=null)
			return ((RoboTabActivity)tabActivity).onTouchEvent(event);
		return false;
	}

	private Activity findTabActivity()
	{
		// Walks up the parent chain, stopping at the first RoboTabActivity, or returning null once
		// the top is passed.
		Activity parent = getParent();
		while ((parent != null) && (!(parent instanceof RoboTabActivity)))
			parent = parent.getParent();
		return parent;
	}

	protected void setScroller(ScrollView _scroller)
	{
		_scroller.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				onTouchEvent(event);
				// Returning false lets the scroll view still handle the touch and scroll after the
				// event has been forwarded.
				return false;
			}
		});
	}

	public abstract void display();
}
