/*
 * Holds application-wide state shared by the activities: a map of loaded form data and Boolean
 * flags, a lazily created HTTP client, a back-press flag and a stored orientation. onCreate stores
 * the application context in a static field, and getHttpClient and getContext rely on it, so they
 * work only after the application has been created. The remember-me helpers open a UserDao, do
 * their work and close it again on every call.
 */
package ch.orange.android.application;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import ch.orange.android.db.User;
import ch.orange.android.db.UserDao;
import ch.orange.android.net.MyOrangeHttpClient;
import ch.orange.android.util.Const;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;

import roboguice.application.RoboApplication;

public class MyOrangeApplication extends RoboApplication {
	private static Context context;
	/**
	 * Keyed by Const keys; terminate swaps in a new empty map.
	 */
	private Map<String, Object> data = new HashMap<String, Object>();
	private HttpClient httpClient = null;
	private boolean backPressed = false;
	private int orientation;

	@Override
	public void onCreate() {
		context = getApplicationContext();
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> _data) {
		data = _data;
	}

	public HttpClient getHttpClient() {
		// Created on first use and reused by every later call.
		if (httpClient == null) {
			httpClient = new MyOrangeHttpClient(context);
		}
		return httpClient;
	}

	public static Context getContext() {
		return context;
	}

	public boolean isStub() {
		return Const.STUB;
	}

	/**
	 * Réinitialise les données
	 */
	public void terminate() {
		// Replaces the map rather than clearing it, so a map obtained earlier through getData
		// keeps its old entries.
		data = new HashMap<String, Object>();
	}

	/**
	 * Retourne la version de l'application.
	 * 
	 * @return
	 */
	public String getVersion() {
		String versionName = "";
		try {
			// When the package is not found, the stack trace is printed and the empty string is
			// returned.
			versionName = getPackageManager().getPackageInfo("ch.orange.android", PackageManager.GET_META_DATA).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Retourne le user sauvegardé suite à un click sur le chekbox remember-me,
	 * sinon retourne null
	 * 
	 * @return
	 */
	public User isRememberMe() {
		UserDao dao = new UserDao(this);
		dao.open();
		User user = dao.getUser();
		dao.close();
		// Finding a stored user also sets the remember-me flag in the shared data map.
		if (user != null) {
			data.put(Const.USER_REMEMBER_ME, true);
		}
		return user;
	}

	/**
	 * Supprime et éventuellement ajoute le user.
	 * 
	 * @param _checked
	 *            etat de la checkbox
	 * @param _username
	 *            username
	 */
	public void setRememberMe(Boolean _checked, String _username, String _password) {
		UserDao dao = new UserDao(this);
		dao.open();
		// The stored user is always removed first; a new one is inserted only when the box is
		// checked.
		dao.remove();
		if (_checked) {
			User user = new User();
			user.setName(_username);
			user.setPassword(_password);
			dao.insert(user);
		}
		dao.close();
	}

	/**
	 * Valide si le FormData correspondant est loaded
	 * 
	 * @param _formDataKey
	 * @return
	 */
	public boolean isLoaded(String _formDataKey) {
		if (data != null) {
			// A null map or a missing key gives false; a value under the key that is not a Boolean
			// throws ClassCastException.
			Boolean result = (Boolean) data.get(_formDataKey);
			if (result != null) {
				return result;
			}
		}
		return false;
	}

	public boolean isBackPressed() {
		return backPressed;
	}

	public void setBackPressed() {
		this.backPressed = true;
	}

	public void releaseBackPressed() {
		this.backPressed = false;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		// Every orientation other than portrait, landscape included, is stored as
		// ORIENTATION_UNDEFINED.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.orientation = Configuration.ORIENTATION_PORTRAIT;
		} else {
			this.orientation = Configuration.ORIENTATION_UNDEFINED;
		}
	}
}
