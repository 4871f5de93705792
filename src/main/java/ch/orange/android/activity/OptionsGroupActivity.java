/*
 * Hosts the options screens as a group. On creation it loads the user's options in the background
 * with OptionsTask, using the session's msisdn and a progress dialog. Its options menu adds an
 * entry that opens, as a child screen, the list of options that can be added.
 */
package ch.orange.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import ch.orange.android.R;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.SessionFormData;
import ch.orange.android.task.OptionsTask;
import ch.orange.android.util.Const;

import roboguice.inject.InjectResource;

public class OptionsGroupActivity extends LoggedActivity {
	
	@InjectResource(R.string.dialog_loading) String loading_dialog;

	/* (non-Javadoc)
	 * @see ch.orange.android.activity.LoggedActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		refresh(false);
	}
	
	/**
	 * _refresh is passed to OptionsTask as given; onCreate passes false for the first load.
	 */
	@Override
	public void refresh(boolean _refresh)
	{
		SessionFormData session = (SessionFormData)((MyOrangeApplication)getApplication()).getData().get(Const.FORM_DATA_USER_SESSION);
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(loading_dialog);
		String[] params = new String[1];
		// The session entry must be in the shared map before the group is created.
		params[0]=session.getMsisdn();
		new OptionsTask(progressDialog, this, (MyOrangeApplication)getApplication(), _refresh).execute(params);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option_menu, menu);
        return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    boolean result = super.onOptionsItemSelected(item);
	    if (!result)
	    	switch (item.getItemId()) {
	    		case R.id.option_menu_add:
	    			startChildActivity(Const.ACTIVITY_OPTIONS_ADD, new Intent(this, OptionsAddActivity.class));
	    			return true;
	    		default:
	    		break;
	    	}
	    return result;
	}

}
