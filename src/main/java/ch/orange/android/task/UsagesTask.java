package ch.orange.android.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import ch.orange.android.activity.LoggedActivity;
import ch.orange.android.activity.UsagesActivity;
import ch.orange.android.activity.exception.MessageException;
import ch.orange.android.activity.exception.NetworkException;
import ch.orange.android.activity.exception.TechnicalException;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.ConsoSummaryFormData;
import ch.orange.android.data.SessionFormData;
import ch.orange.android.net.HttpAccess;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import java.util.Map;

import org.json.JSONObject;

/**
 * This task will dial to the {@link HttpAccess} to get the usage information
 *
 * Will start the {@link UsagesActivity}
 */
public class UsagesTask extends AbstractTask {

  private static final String LOG_TAG = "UsagesTask";

  /**
   * Set only for PREPAY accounts and left null for any other type.
   */
  private String prepayResponseConsoSummary;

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
  public UsagesTask(ProgressDialog _progress , Activity _activity , MyOrangeApplication _application , boolean _refresh) {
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
    Map<String , Object> data = application.getData();
    // The session is read on the background thread without a null check, so it must be stored
    // before the task executes.
    SessionFormData session = ((SessionFormData) data.get(Const.FORM_DATA_USER_SESSION));

    // Other account types skip the request, and the method returns null. onPostExecute does not
    // use the result for them.
    if (Const.TYPE_PREPAY.equals(session.getType())) {
      // Add parameters to the url
      HttpAccess access = new HttpAccess(Const.URL_CONSO_SUMMARY, refresh);
      access.add(Const.PARAM_MSISDN, _params[0]);

      // A failed send returns an error reply that carries its cause, as in LoginTask.
      try {
        prepayResponseConsoSummary = access.send(application);
      } catch (TechnicalException e) {
        prepayResponseConsoSummary = new Util().newError(Const.TECHNICAL_ERROR, e.getCause().getMessage());
      } catch (NetworkException e) {
        prepayResponseConsoSummary = new Util().newError(Const.NETWORK_ERROR, e.getCause().getMessage());
      }
    }
    return prepayResponseConsoSummary;
  }

  /*
   * (non-Javadoc)
   *
   * @see android.os.AsyncTask#onPostExecute(Result) On error clear the conso
   * summary and still display the usages activity
   */
  @Override
  protected void onPostExecute(String _result) {
    super.onPostExecute(_result);


    try {
      SessionFormData session = ((SessionFormData) application.getData().get(Const.FORM_DATA_USER_SESSION));
      if (session != null) {
        // Retrieve form according to account type
        if (Const.TYPE_PREPAY.equals(session.getType())) {
          // Parsing runs before logging, so a failed parse logs nothing. Only PREPAY reaches
          // Log.i, so it never gets the null field.
          setResponseConsoSummary(prepayResponseConsoSummary);
          Log.i(LOG_TAG, prepayResponseConsoSummary);
        }
        ((LoggedActivity) activity).startChildActivity(Const.ACTIVITY_USAGES, new Intent(activity, UsagesActivity.class));
        progress.dismiss();
      }
    } catch (MessageException e) {
      progress.dismiss();
      // The key is kept with a null value, so UsagesActivity finds no summary but still opens.
      application.getData().put(Const.FORM_DATA_CONSO_SUMMARY, null);
      ((LoggedActivity) activity).startChildActivity(Const.ACTIVITY_USAGES, new Intent(activity, UsagesActivity.class));
    }
  }

  /**
   * Create a JSONObject of ConsoSummary and Add it to the
   * {@link MyOrangeApplication} data
   *
   * @param _response
   *          the server response in json format
   * @throws MessageException throw a MessageException if there is something wrong
   */
  public void setResponseConsoSummary(String _response) throws MessageException {
    JSONObject jObject = createJSONObject(_response);
    Map<String , Object> data = application.getData();

    ConsoSummaryFormData consoSummary = new ConsoSummaryFormData(jObject);
    data.put(Const.FORM_DATA_CONSO_SUMMARY, consoSummary);
  }

}
