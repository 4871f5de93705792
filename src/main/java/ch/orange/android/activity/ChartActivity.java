/*
 * Base for chart screens. Back closes the screen, and the menu offers a help entry that opens
 * HelpTabActivity. The Back press is swallowed on key-down and acted on at key-up. The help intent
 * carries the simple name of the runtime class, so each subclass sends its own name.
 */
package ch.orange.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import ch.orange.android.R;
import ch.orange.android.activity.help.HelpTabActivity;
import ch.orange.android.util.Const;

import roboguice.activity.RoboActivity;

/**
 * Chart generic activity
 * 
 * Common behavior :
 * 
 * - Menu
 * - Menu help
 * - Key down / key up management
 * 
 */
public class ChartActivity extends RoboActivity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consuming key-down keeps the superclass from acting on the press, leaving the finish to
		// onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.help_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.logged_menu_help:
			final Intent i = new Intent(this, HelpTabActivity.class);
			Bundle objectbunble = new Bundle();
			objectbunble.putString("class",
					this.getClass().getSimpleName());
			i.putExtras(objectbunble);
			// The "class" extra carries this activity's simple name to the help screen.
			startActivityForResult(i, Const.REQUEST_HELP_ACTIVITY);
			return true;
		default:
			// Returning false leaves any other menu item to the default handling.
			return false;
		}
	}
}
