package ch.orange.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import ch.orange.android.R;
import ch.orange.android.activity.help.HelpTabActivity;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.util.Const;

/**
 * Mother Activity for Not Logged Activities
 * 
 * Common screen behavior :
 * 
 * - Menu
 * - Menu help
 * 
 * Needs to be override in
 * 
 * - LoginActivity
 * - MainActivity
 * 
 */
public abstract class NotLoggedActivity extends MyOrangeActivity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.notlogged_menu, menu);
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
			startActivityForResult(i, Const.REQUEST_HELP_ACTIVITY);
			return true;
		case R.id.notlogged_menu_quit:
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(R.string.dialog_really_quit)
			.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {

					// The quit result tells the caller to quit too, so the quit passes up through each
					// onActivityResult. An embedded activity sets it on its parent, the activity
					// whose result the caller gets.
					if (getParent() == null) {
						setResult(Const.REQUEST_QUIT);
					} else {
						getParent().setResult(Const.REQUEST_QUIT);
					}
					finish();

				}
			})
			.setNegativeButton(R.string.dialog_no, null).show();
			return true;
		default:
			return false;
		}
	}

	@Override
	public void onActivityResult(int _requestCode, int _resultCode, Intent _data) {

		super.onActivityResult(_requestCode, _resultCode, _data);

		// A quit result from a child is passed up. The application is terminated and this
		// activity finishes, so one quit unwinds every screen above it.
		if (Const.REQUEST_QUIT == _resultCode) {
			setResult(_resultCode);

			((MyOrangeApplication) getApplication()).terminate();
			
			finish();
			
		}
		
		// A logout result is passed up and also terminates the application. This activity
		// stays open and starts a fresh LoginActivity.
		if (Const.REQUEST_LOGOUT == _resultCode) {
			setResult(_resultCode);

			((MyOrangeApplication) getApplication()).terminate();
			
            Intent i = 
            		new Intent(this,
                               LoginActivity.class);
            startActivityForResult(i, Const.REQUEST_LOGIN_ACTIVITY);

		}

	}
}
