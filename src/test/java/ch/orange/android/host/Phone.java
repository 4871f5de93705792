package ch.orange.android.host;

import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import ch.orange.android.R;
import ch.orange.android.activity.LoginActivity;

import deviceapp.DeviceAppServer;

import java.io.IOException;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A phone for the tests: the stand-in service with its accounts as they come, and the host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Phone {

	public static final String POSTPAY = "max.muster";
	public static final String POSTPAY_PASSWORD = "postpay-1234";
	public static final String PREPAY = "anna.beispiel";
	public static final String PREPAY_PASSWORD = "prepay-5678";

	protected DeviceAppServer server;
	protected Host host;

	@Before
	public void startPhone() throws IOException {
		server = DeviceAppServer.start(0);
		host = new Host();
	}

	/** Opens the login screen, types the name and password, ticks remember me or not, logs in. */
	protected LoginActivity logIn(String _name, String _password, boolean _remember) {
		LoginActivity login = host.start(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_username_text)).setText(_name);
		((EditText) login.findViewById(R.id.login_password_text)).setText(_password);
		CheckBox remember = (CheckBox) login.findViewById(R.id.login_rememberme_box);
		if (remember.isChecked() != _remember) {
			remember.performClick();
		}
		assertTrue(login.findViewById(R.id.login_button).performClick());
		host.run();
		return login;
	}
}
