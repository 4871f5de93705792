/*
 * Login screen that prefills the fields from a remembered user, toggles password visibility and
 * opens help. The login button writes the typed username, password and remember-me choice into the
 * application's shared data map, then runs LoginTask with a progress dialog. The task gets no
 * credentials as arguments, so the map must be filled before execute. Without an active network,
 * only a toast is shown. An "error" code in the starting intent is shown as a toast when the
 * screen is created.
 */
package ch.orange.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import ch.orange.android.R;
import ch.orange.android.activity.help.HelpTabActivity;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.db.User;
import ch.orange.android.task.LoginTask;
import ch.orange.android.util.Const;

import java.util.Map;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class LoginActivity extends NotLoggedActivity {

	@InjectResource(R.string.application_offline)
	String offlineApplication;
	@InjectResource(R.string.dialog_loading)
	String loadingDialog;
	@InjectResource(R.string.global_identification_fail)
	String errorIdentification;
	@InjectResource(R.string.error_login)
	String errorLogin;

	@InjectView(R.id.login_username_text)
	EditText usernameText;
	@InjectView(R.id.login_password_text)
	EditText passwordText;
	@InjectView(R.id.login_rememberme_box)
	CheckBox rememberMeBox;
	@InjectView(R.id.login_see_password_box)
	CheckBox seePasswordBox;
	@InjectView(R.id.main_help_button)
	ImageView helpButton;
	@InjectView(R.id.login_button)
	Button loginButton;

	protected boolean _active = true;
	protected int _splashTime = 5000;

	@Override
	public void onCreate(Bundle _savedInstanceState) {

		super.onCreate(_savedInstanceState);

		setContentView(R.layout.login);

		setRequestedOrientation(((MyOrangeApplication) getApplication()).getOrientation());

		// recovery "do you want save your password" user criteria
		User user = ((MyOrangeApplication) getApplication()).isRememberMe();
		// isRememberMe yields a User or null. With null, the fields and the box stay as the layout
		// defines them.
		if (user != null) {
			usernameText.setText(user.getName());
			passwordText.setText(user.getPassword());
			rememberMeBox.setChecked(true);
		}

		seePasswordBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _v) {
				// The box is read after the click has already toggled it, so checked means the
				// password is shown as plain text.
				if (seePasswordBox.isChecked()) {
					passwordText.setTransformationMethod(new SingleLineTransformationMethod());
				} else {
					passwordText.setTransformationMethod(new PasswordTransformationMethod());
				}
			}
		});

		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _v) {

				final Intent i = new Intent(LoginActivity.this, HelpTabActivity.class);
				Bundle objectbunble = new Bundle();
				// Sends the LoginActivity name, the same value the help menu item of
				// NotLoggedActivity sends from this screen.
				objectbunble.putString("class", LoginActivity.class.getSimpleName());
				i.putExtras(objectbunble);
				startActivityForResult(i, Const.REQUEST_HELP_ACTIVITY);

			}
		});

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _v) {

				// username & password
				String username = usernameText.getText().toString();
				String password = passwordText.getText().toString();

				// essaie d'obtenir un accès au compte
				Map<String, Object> data = ((MyOrangeApplication) getApplication()).getData();
				data.put(Const.USER_LOGIN, username);
				data.put(Const.USER_PASSWORD, password);
				// The remember-me choice is stored as a Boolean next to the credentials, in the
				// same map.
				data.put(Const.USER_REMEMBER_ME, rememberMeBox.isChecked());

				// isOnline only checks that an active network exists, not that the service can be
				// reached.
				if (isOnline()) {

					try {
						ProgressDialog progressDialog = new ProgressDialog(_v.getContext());
						progressDialog.setMessage(loadingDialog);
						new LoginTask(progressDialog, LoginActivity.this, (MyOrangeApplication) getApplication(), false).execute();

					} catch (Exception e) {
						// A failure while building or starting the task opens ErrorActivity with
						// only a message extra, so the dialog there has no title.
						e.printStackTrace();

						Intent error = new Intent(LoginActivity.this, ErrorActivity.class);
						Bundle objectbunble = new Bundle();
						objectbunble.putString("message", e.getMessage());
						error.putExtras(objectbunble);
						startActivityForResult(error, Const.REQUEST_ERROR);
					}

				} else {
					Toast.makeText(_v.getContext(), offlineApplication, 2000).show();
				}

			}
		});
		// Runs on each onCreate, so an error code in the starting intent is shown every time this
		// screen is created with that intent.
		displayError();

	}

	@Override
	public void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

	}

	/**
	 * displayError shows the error code passed in the intent extras
	 * 
	 */
	public void displayError() {

		if (getIntent() != null && getIntent().getExtras() != null) {

			// getInt returns 0 when the key is missing, and displayError(int) ignores that value.
			final int error = getIntent().getExtras().getInt("error");
			displayError(error);

		}

	}

	/**
	 * displayError
	 * 
	 */
	public void displayError(int error) {

		// Other positive codes are ignored.
		if (error > 0) {
			switch (error) {
			case Const.IDENTIFICATION_ERROR:
				Toast.makeText(LoginActivity.this, errorIdentification, Toast.LENGTH_LONG).show();
				break;
			case Const.LOGIN_ERROR:
				Toast.makeText(LoginActivity.this, errorLogin, Toast.LENGTH_LONG).show();
				break;
			}
		}

	}

}
