package ch.orange.android.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import ch.orange.android.activity.LoginActivity;
import ch.orange.android.activity.exception.MessageException;
import ch.orange.android.activity.exception.NetworkException;
import ch.orange.android.activity.exception.TechnicalException;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.SessionFormData;
import ch.orange.android.net.HttpAccess;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import java.util.Map;

import org.json.JSONObject;

/**
 * Use to login into the server, on success start the {@link SubscriberTask}
 * Dial to the session forms to get the client ID in order to retrieve all the
 * information about the user
 */
public class LoginTask extends AbstractTask {

  private static final String LOG_TAG = "LoginTask";

  /**
   * Set in doInBackground and logged in onPostExecute.
   */
  private String response;


  /**
   * Default constructor
   *
   * @param _activity
   *          the activity parent
   * @param _application
   *          the application
   * @param _refresh
   *          true to empty the cache, false otherwise
   */
  public LoginTask(Activity _activity , MyOrangeApplication _application , boolean _refresh) {
    // This constructor passes no progress dialog, which is why every show and dismiss in this
    // class is null-checked.
    super(null, _activity, _application, _refresh);
  }

  /**
   * Alternative constructor
   * 
   * @param _progress
   *          the progress dialog
   * @param _activity
   *          the activity parent
   * @param _application
   *          the application
   * @param _refresh
   *          true to empty the cache, false otherwise
   */
  public LoginTask(ProgressDialog _progress , Activity _activity , MyOrangeApplication _application , boolean _refresh) {
    super(_progress, _activity, _application, _refresh);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.os.AsyncTask#onPreExecute()
   */
  @Override
  public void onPreExecute() {
    if (progress != null) {
      progress.show();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.os.AsyncTask#doInBackground(Params[])
   */
  @Override
  protected String doInBackground(String... _params) {
    HttpAccess access = new HttpAccess(Const.URL_LOGIN, refresh);

    try {
      // Only TechnicalException and NetworkException are turned into an error body through
      // Util.newError. Both are expected to carry a cause, because getCause() is dereferenced
      // directly.
      response = access.send(activity.getApplication());
    } catch (TechnicalException e) {
      response = new Util().newError(Const.TECHNICAL_ERROR, e.getCause().getMessage());
    } catch (NetworkException e) {
      response = new Util().newError(Const.NETWORK_ERROR, e.getCause().getMessage());
    }

    return response;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.os.AsyncTask#onPostExecute(Result)
   */
  @Override
  protected void onPostExecute(String _result) {
    super.onPostExecute(_result);
    Log.i(LOG_TAG, response);
    try {
      // On success the dialog is not dismissed here. It is handed on to SubscriberTask, which
      // dismisses it.
      setResponse(_result, progress);
    } catch (MessageException e) {

      // Handle error
      if (progress != null) {
        progress.dismiss();
      }
      Intent error = new Intent(activity, LoginActivity.class);
      Bundle objectbunble = new Bundle();
      objectbunble.putInt("error", Const.IDENTIFICATION_ERROR);
      error.putExtras(objectbunble);
      if (activity instanceof LoginActivity) {
        ((LoginActivity) activity).displayError(Const.IDENTIFICATION_ERROR);
      } else {
        // The current activity is finished so the login screen replaces it.
        activity.startActivityForResult(error, Const.REQUEST_LOGIN_ACTIVITY);

        activity.finish();

      }

    }

  }

  /**
   * Parse the response of the server to retrieved the session information then
   * put it to the data of the application.
   * 
   * @param _response
   *          the information, responded by the server, in Json format
   * @param _progress
   *          the progress dialog
   * @throws MessageException
   *           thrown if there was a problem parsing the data
   */
  private void setResponse(String _response , ProgressDialog _progress) throws MessageException {
    JSONObject jObject = createJSONObject(_response);
    // retrieved current data
    Map<String , Object> data = application.getData();
    // Extract and keep session forms information
    SessionFormData session = new SessionFormData(jObject);
    // The session must be stored before SubscriberTask starts, because its onPostExecute reads
    // user.session.form.
    data.put(Const.FORM_DATA_USER_SESSION, session);

    // The remember-me values are read from the user.* entries, so the login screen must have put
    // them into data before this task runs.
    application.setRememberMe((Boolean) data.get(Const.USER_REMEMBER_ME), (String) data.get(Const.USER_LOGIN), (String) data.get(Const.USER_PASSWORD));

    // Retrieve type of account
    if (Const.TYPE_POSTPAY.equals(session.getType())) {

      // Both branches start the same SubscriberTask with the msisdn. The account type is acted on
      // later, in SubscriberTask.
      String[] params = new String[1];
      params[0] = session.getMsisdn();

      // Created with refresh false, so this follow-up call does not empty the cache even when the
      // login did.
      SubscriberTask dialSubscriberForm = new SubscriberTask(_progress, activity, application, false);
      dialSubscriberForm.execute(params);

    } else {

      // dial the subscriber service to retrieve the subscriber forms
      String[] params = new String[1];
      params[0] = session.getMsisdn();

      SubscriberTask dialSubscriberForm = new SubscriberTask(_progress, activity, application, false);
      dialSubscriberForm.execute(params);

    }

  }

}
