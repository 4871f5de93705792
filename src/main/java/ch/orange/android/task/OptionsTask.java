package ch.orange.android.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import ch.orange.android.activity.LoggedActivity;
import ch.orange.android.activity.OptionsActivity;
import ch.orange.android.activity.exception.MessageException;
import ch.orange.android.activity.exception.NetworkException;
import ch.orange.android.activity.exception.TechnicalException;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.AllOptionFormData;
import ch.orange.android.data.SessionFormData;
import ch.orange.android.net.HttpAccess;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import java.util.Map;

import org.json.JSONObject;

/**
 * Loads the options for a number into option.form and opens OptionsActivity as a child of the
 * LoggedActivity, even when loading fails.
 */
public class OptionsTask extends AbstractTask {

  private static final String LOG_TAG = "OptionsTask";

  private String response;


  /**
   * Default constructor
   *
   * @param _progress
   *          the progress dialog
   * @param _activity
   *          the activity
   * @param _application
   *          the application
   * @param _refresh
   *          true to empty the cache, false otherwise
   */
  public OptionsTask(ProgressDialog _progress , LoggedActivity _activity , MyOrangeApplication _application , boolean _refresh) {
    // The progress dialog must not be null, because show and dismiss are called without a check.
    super(_progress, _activity, _application, _refresh);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.os.AsyncTask#onPreExecute() On pre-execute display a loading
   */
  @Override
  public void onPreExecute() {
    progress.show();
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.os.AsyncTask#doInBackground(Params[]) Communicate with the
   * server
   */
  @Override
  protected String doInBackground(String... _params) {
    // Add parameters to the url
    HttpAccess access = new HttpAccess(Const.URL_OPTION, refresh);
    access.add(Const.PARAM_MSISDN, _params[0]);

    // A failed send returns an error reply that carries its cause, as in LoginTask.
    try {
      response = access.send(application);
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
   * @see android.os.AsyncTask#onPostExecute(Result) On error clear the options
   * and still display the options activity
   */
  @Override
  protected void onPostExecute(String _result) {
    super.onPostExecute(_result);
    Log.i(LOG_TAG, response);
    try {
      setResponse(_result);
      // Without a stored session the options are saved, but OptionsActivity is not opened and the
      // dialog stays visible.
      SessionFormData session = (SessionFormData) application.getData().get(Const.FORM_DATA_USER_SESSION);
      if (session != null) {
        ((LoggedActivity) activity).startChildActivity(Const.ACTIVITY_OPTIONS, new Intent(activity, OptionsActivity.class));
        progress.dismiss();
      }
    } catch (MessageException e) {
      progress.dismiss();
      // The key is kept with a null value, so OptionsActivity finds no option data.
      // ManageOptionTask reading option.form would then get null.
      application.getData().put(Const.FORM_DATA_OPTION, null);

      ((LoggedActivity) activity).startChildActivity(Const.ACTIVITY_OPTIONS, new Intent(activity, OptionsActivity.class));
    }
  }

  /**
   * Parse the response of the server to put the information inside the new view
   *
   * @param _response
   *          the information, responded by the server, in Json format
   * @throws MessageException throw a MessageException if there is something wrong
   */
  private void setResponse(String _response) throws MessageException {
    JSONObject jObject = createJSONObject(_response);
    Map<String , Object> data = application.getData();

    AllOptionFormData options = new AllOptionFormData(jObject);
    data.put(Const.FORM_DATA_OPTION, options);

  }
}
