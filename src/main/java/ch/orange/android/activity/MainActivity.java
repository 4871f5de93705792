package ch.orange.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ch.orange.android.R;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.db.User;
import ch.orange.android.task.LoginTask;
import ch.orange.android.util.Const;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

/**
 * Welcome Page Display
 * Automatic Remember Me Mechanism
 * Version and Copyright Information
 * 
 * Behavior
 * 
 * - if username and password has already recorded then Remember Me Mechanism
 * - if username and password doesn't exist then Login Page
 * 
 * called :
 * 
 * - while starting application
 * 
 */
public class MainActivity extends NotLoggedActivity {

	@InjectView(R.id.splash_copyright)
	TextView copyrightView;
	@InjectView(R.id.splash_version)
	TextView versionView;
	@InjectResource(R.string.application_offline)
	String offline_application;
	@InjectResource(R.string.application_year)
	String applicationYear;
	@InjectView(R.id.main_login_loading)
	ProgressBar loginLoading;

	/**
	 * With the value 5000, the login screen opens five seconds after creation when no user is
	 * remembered.
	 */
	protected int splashTime = 5000; // time to display the splash screen in ms

	/**
	 * Created during construction on the main thread, so the delayed runnable also runs on the UI
	 * thread.
	 */
	private final Handler splashHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		
		MyOrangeApplication application =  (MyOrangeApplication) getApplication();
		// Stored before any other screen opens, so later screens reading getOrientation get the
		// value captured here.
		application.setOrientation(getResources().getConfiguration().orientation);
		setRequestedOrientation(application.getOrientation());

		// copyright and version information
		copyrightView.setText(String.format(getString(R.string.main_copyright), applicationYear));
		// Both resources are used as format patterns, filled with the year resource and the
		// application's version.
		versionView.setText(String.format(getString(R.string.main_version), ((MyOrangeApplication) getApplication()).getVersion()));

		// recovery "do you want save your password" user criteria
		User user = application.isRememberMe();

		if (user != null) {
			if (isOnline()) {
				
				try {

					loginLoading.setVisibility(View.VISIBLE);

					// Call Service
					Map<String, Object> data = ((MyOrangeApplication) getApplication()).getData();
					// Only the name and password are written here; unlike the login button, no
					// remember-me entry is put in the map.
					data.put(Const.USER_LOGIN, user.getName());
					data.put(Const.USER_PASSWORD, user.getPassword());
					
					// No progress dialog is passed, unlike the login button, because the visible
					// ProgressBar shows the wait.
					new LoginTask(MainActivity.this, (MyOrangeApplication) getApplication(), false).execute();

				} catch (Exception e) {
					e.printStackTrace();

					Intent error = new Intent(MainActivity.this, ErrorActivity.class);
					Bundle objectbunble = new Bundle();
					objectbunble.putString("message", e.getMessage());
					error.putExtras(objectbunble);
					startActivityForResult(error, Const.REQUEST_ERROR);
					
				}

			} else {
				Toast.makeText(this, offline_application, 2000).show();
			}
		} else {
			// With no remembered user, the bar is hidden, since no login runs here.
			loginLoading.setVisibility(View.GONE);
			
			// launch Login activity procedure after the splashTime period
			splashHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// finish comes before starting LoginActivity, so the splash leaves the back
					// stack once the login screen opens.
					finish();
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivityForResult(intent, Const.REQUEST_LOGIN_ACTIVITY);
				}
			}, splashTime);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash before splashTime cancels the login screen it would open.
		splashHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	public Bitmap getBitmapFromURL(String src) {
		Bitmap bitmap = null;
		try {
			Log.e("src", src);
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			// The inner finally closes the stream and disconnects even when decoding throws.
			try {
				bitmap = BitmapFactory.decodeStream(input);
			} finally {
				input.close();
				connection.disconnect();
			}
			Log.e("Bitmap", "returned");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Exception", e.getMessage());
		}
		return bitmap;
	}
	
}
