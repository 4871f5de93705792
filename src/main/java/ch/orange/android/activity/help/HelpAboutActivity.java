/*
 * Shows the about screen, filling the version view with the version string taken from the
 * application object.
 */
package ch.orange.android.activity.help;

import android.os.Bundle;
import android.widget.TextView;

import ch.orange.android.R;
import ch.orange.android.activity.NotLoggedActivity;
import ch.orange.android.application.MyOrangeApplication;

import roboguice.inject.InjectView;

public class HelpAboutActivity extends NotLoggedActivity {

	@InjectView(R.id.main_mobile)
	TextView mobileView;

	@InjectView(R.id.help_about_version)
	TextView versionView;
	
	@Override
	public void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		
		// RoboGuice fills the injected views when the content view is set, so versionView can only
		// be used after this call.
		setContentView(R.layout.help_about);
		
		MyOrangeApplication app = (MyOrangeApplication) getApplication();
		String version = app.getVersion();
		
		versionView.setText(version);
	}
}
