/*
 * Base for the background tasks that each fetch one server resource. It holds the progress dialog,
 * the calling activity, the application whose data map receives parsed results, and the refresh
 * flag passed on to HttpAccess. Its lifecycle hooks do nothing, so subclasses supply the work. Two
 * helpers parse a response into a JSONObject or build an intent that opens ErrorActivity.
 */
package ch.orange.android.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import ch.orange.android.activity.ErrorActivity;
import ch.orange.android.activity.exception.MessageException;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.util.Const;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract class.
 *
 */
public abstract class AbstractTask extends AsyncTask<String, Void, String> {
	private static final String LOG_TAG = "LoginTask";
	protected ProgressDialog progress;
	protected Activity activity;
	protected MyOrangeApplication application;
	protected boolean refresh;

	/**
	 * Constructor.
	 *
	 * @param _progress
	 * @param _activity
	 * @param _application
	 * @param _refresh
	 */
	public AbstractTask(ProgressDialog _progress, Activity _activity, MyOrangeApplication _application, boolean _refresh){
		this.progress = _progress;
		this.activity = _activity;
		this.application = _application;
		this.refresh = _refresh;
	}


	@Override
	public void onPreExecute(){

	}
	@Override
	protected String doInBackground(String... params) {
		return null;
	}

	@Override
	protected void onPostExecute(String result) {

	}

	/**
	 * Build the intent opening the error activity for the given exception.
	 *
	 * @param _activity
	 * @param _exception
	 * @return the error intent
	 */
	protected Intent createError(Activity _activity, MessageException _exception){
		Log.i(LOG_TAG, _exception.getMessage(), _exception);
		Intent error = new Intent(_activity, ErrorActivity.class);
		Bundle objectbunble = new Bundle();
		// ErrorActivity receives the exception message as its title and getCauseMessage as its
		// text, under the keys title and message.
		objectbunble.putString("title", _exception.getMessage());
		objectbunble.putString("message", _exception.getCauseMessage());
		error.putExtras(objectbunble);

		return error;
	}

	/**
	 * Parse the server response as JSON.
	 *
	 * @param _response
	 * @return the parsed JSON object
	 * @throws MessageException
	 */
	protected JSONObject createJSONObject(String _response) throws MessageException{
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(_response);
		} catch (JSONException e) {
			// Any text that is not a JSON object, such as an HTML page, an error string or an
			// empty body, becomes a MessageException tagged Const.JSON_ERROR with the parser's
			// message; subclasses catch it in onPostExecute.
			throw new MessageException(Const.JSON_ERROR, e.getMessage());
		}
		return jObject;
	}
}
