package ch.orange.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.Toast;

import ch.orange.android.R;
import ch.orange.android.activity.help.HelpTabActivity;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.util.Const;

import java.util.ArrayList;

import roboguice.activity.RoboActivityGroup;
import roboguice.activity.RoboTabActivity;

/**
 * Mother Activity for LoggedActivities
 * 
 * Common screen behavior :
 * 
 * - Menu
 * - Menu help
 * - Key down / key up management
 * - Screen orientation (auto and portrait only)
 * - Refresh View
 * 
 */
public abstract class LoggedActivity extends RoboActivityGroup {

	// ids of the started child activities, last one is displayed
	private ArrayList<String> mIdList;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The list is created once and never replaced. Every other method expects it to be
		// non-null after onCreate.
		if (mIdList == null) {
			mIdList = new ArrayList<String>();
		}

	}

	/**
	 * Override standard management of child activities.
	 */
	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		// index is the position of the displayed child. With one child or none (index < 1), the
		// whole group finishes. Otherwise the top child is destroyed and the previous one is
		// restarted with its own intent. For example, ids [A, B, C] become [A, B] and B is shown
		// again.
		int index = mIdList.size() - 1;

		if (index < 1) {
			finish();
		} else {

			// identification of activities to pop/push
			manager.destroyActivity(mIdList.get(index), true);
			mIdList.remove(index);
			index--;
			String lastId = mIdList.get(index);
			Intent lastIntent = manager.getActivity(lastId).getIntent();
			Window newWindow = manager.startActivity(lastId, lastIntent);
			setContentView(newWindow.getDecorView());

		}
	}

	/**
	 * Start or Recovery Child Activity.
	 */
	public void startChildActivity(String _id, Intent intent) {

		// Ids in mIdList are unique. A known id is not restarted; its existing activity, which
		// must be a SwipeActivity, is asked to display itself again, and the list order stays
		// unchanged.
		if (!mIdList.contains(_id)) { // open new child activity

			Window window = getLocalActivityManager().startActivity(_id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

			if (window != null) {
				// An id is recorded and shown only when the manager returned a window, so mIdList
				// holds only children that were actually started.
				mIdList.add(_id);
				setContentView(window.getDecorView());
			}

		} else { // restore child activity

			SwipeActivity activity = (SwipeActivity) getLocalActivityManager().getActivity(_id);
			activity.display();

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Any key other than Back clears the pending "press again to quit" state, so the two Back
		// presses must be consecutive to quit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		} else {
			((MyOrangeApplication) getApplication()).releaseBackPressed();
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * onBackPressed Management
	 */
	@Override
	public void onBackPressed() {

		// With more than one child, Back closes the top child and finishFromChild shows the
		// previous one. With one child or none, the first press shows a toast and arms the flag,
		// and the second press terminates the application with the quit result.
		int length = mIdList.size();
		if (length > 1) {

			((MyOrangeApplication) getApplication()).releaseBackPressed();

			// Finish Last Child Activity
			Activity current = getLocalActivityManager().getActivity(
					mIdList.get(length - 1));
			current.finish();

		} else {
			if (((MyOrangeApplication) getApplication()).isBackPressed()) {

				((MyOrangeApplication) getApplication()).releaseBackPressed();

				// When this activity is hosted inside another one, the result is set on the
				// parent, because the parent is the activity its caller gets a result from.
				if (getParent() == null) {
					setResult(Const.REQUEST_QUIT);
				} else {
					getParent().setResult(Const.REQUEST_QUIT);
				}
				((MyOrangeApplication) getApplication()).terminate();
				finish();
			} else {
				Toast.makeText(LoggedActivity.this,
						R.string.dialog_quit_toast, 2000).show();
				((MyOrangeApplication) getApplication()).setBackPressed();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.logged_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.logged_menu_help:
			final Intent i = new Intent(this, HelpTabActivity.class);
			Bundle objectbunble = new Bundle();
			// Help receives the id of the displayed child (the last entry) rather than this
			// group's name. It falls back to the class name when no child has started yet.
			if (mIdList != null && mIdList.size() > 0) {
				objectbunble.putString("class",
						mIdList.get(mIdList.size() - 1));
			} else {
				objectbunble.putString("class", this
						.getClass().getSimpleName());
			}
			i.putExtras(objectbunble);
			startActivityForResult(i, Const.REQUEST_HELP_ACTIVITY);
			return true;
		case R.id.logged_menu_quit:
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(R.string.dialog_really_quit)
					.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {

							if (getParent() == null) {
								setResult(Const.REQUEST_QUIT);
							} else {
								getParent().setResult(Const.REQUEST_QUIT);
							}

							((MyOrangeApplication) getApplication()).terminate();
							finish();

						}
					})
					.setNegativeButton(R.string.dialog_no, null).show();
			return true;
		case R.id.logged_menu_logout:
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(R.string.dialog_really_logout)
					.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {

							// The login screen is started before this activity finishes.
							if (getParent() == null) {
								setResult(Const.REQUEST_LOGOUT);
							} else {
								getParent().setResult(Const.REQUEST_LOGOUT);
							}

							((MyOrangeApplication) getApplication()).terminate();

							Intent intent = 
									new Intent(LoggedActivity.this.getApplicationContext(),
											LoginActivity.class);
							startActivityForResult(intent, Const.REQUEST_LOGIN_ACTIVITY);

							finish();
							
						}
					})
					.setNegativeButton(R.string.dialog_no, null).show();
			return true;
		case R.id.logged_menu_refresh:
			refresh(true);
			return true;
		default:
			return false;
		}
	}

	/**
	 * Redirect TouchEvent To Parent (TabActivity). Children activities may
	 * capture touch events, that's why an Activity and his children must
	 * redirect these events to the tab activity.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		
		// Touches go to the nearest RoboTabActivity ancestor. Without such an ancestor, the event
		// is reported as not handled.
		Activity parent = findTabActivity();
		if (parent != null) {
			return ((RoboTabActivity) parent).onTouchEvent(event);
		}

		return false;
	}

	/**
	 * Traverse this activity parent to get the first parent with type tabactivity
	 * 
	 */
	private Activity findTabActivity() {

		Activity parent = this.getParent();

		// This walks up the parent chain. It returns null when no ancestor is a RoboTabActivity.
		while (null != parent && !(parent instanceof RoboTabActivity)) {
			parent = parent.getParent();
		}

		return parent;
	}

	/**
	 * Manage ScrollView TouchEvent
	 * 
	 */
	protected void setScroller(ScrollView _scroller) {

		_scroller.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LoggedActivity.this.onTouchEvent(event);
				// Returning false lets the ScrollView still scroll; the tab activity only receives
				// a copy of the event.
				return false;
			}
		});

	}
	
	@Override
	public void onResume() {

		super.onResume();

		// Matching is done by simple class name, so renaming one of these four classes changes its
		// orientation rule. UsagesGroupActivity follows the sensor only while its displayed child
		// is UsagesDetailActivity; the other three always follow the sensor.
		if (!Const.ACTIVITY_USAGES_DETAIL.equals(this.getClass().getSimpleName()) && !Const.ACTIVITY_USAGES_GROUP.equals(this.getClass().getSimpleName()) &&
			!Const.ACTIVITY_BILLS.equals(this.getClass().getSimpleName()) && !Const.ACTIVITY_RECHARGE.equals(this.getClass().getSimpleName())) {
			setRequestedOrientation(((MyOrangeApplication) getApplication()).getOrientation());
		} else {
			// orientation follows the sensor for these activities
			if (Const.ACTIVITY_USAGES_GROUP.equals(this.getClass().getSimpleName())) {
				if (mIdList.size() > 0 && Const.ACTIVITY_USAGES_DETAIL.equals(mIdList.get(mIdList.size()-1))) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} else {
					setRequestedOrientation(((MyOrangeApplication) getApplication()).getOrientation());
				}
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}
	}

	/**
	 * Refresh Activity
	 */
	public abstract void refresh(boolean _deleteCountDown);
}
