/*
 * Starts the loading of usage data. On creation and on each refresh it reads the user session from
 * the application's shared data map. It then runs a UsagesTask with a loading dialog, the refresh
 * flag, and the session's MSISDN as the task's only argument.
 */
package ch.orange.android.activity;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;

import ch.orange.android.R;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.SessionFormData;
import ch.orange.android.task.UsagesTask;
import ch.orange.android.util.Const;

import java.util.Map;

import roboguice.inject.InjectResource;

public class UsagesGroupActivity extends LoggedActivity {

	@InjectResource(R.string.dialog_loading)
	String loading_dialog;

	@Override
	public void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);

		refresh(false);
	}
	
	@Override
	public void refresh(boolean _refresh) {
		Map<String, Object> map = ((MyOrangeApplication) getApplication()).getData();
		SessionFormData sessionData = (SessionFormData) map.get(Const.FORM_DATA_USER_SESSION);

		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(loading_dialog);

		// A session entry must be in the shared map; without one this line throws
		// NullPointerException.
		String phoneNumber = sessionData.getMsisdn();

		UsagesTask task = new UsagesTask(dialog, this, (MyOrangeApplication) getApplication(), _refresh);
		String[] data = new String[1];
		data[0] = phoneNumber;
		task.execute(data);
	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig) {
		super.onConfigurationChanged(_newConfig);
	}
}
