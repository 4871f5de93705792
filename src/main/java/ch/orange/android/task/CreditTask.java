package ch.orange.android.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import ch.orange.android.activity.exception.MessageException;
import ch.orange.android.activity.exception.NetworkException;
import ch.orange.android.activity.exception.TechnicalException;
import ch.orange.android.activity.prepay.OverviewPrepayActivity;
import ch.orange.android.activity.prepay.PrepayTabActivity;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.CreditFormData;
import ch.orange.android.data.SessionFormData;
import ch.orange.android.net.HttpAccess;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import java.util.Map;

import org.json.JSONObject;

/**
 * This task will dial to the service to get the credit information <br>
 * On success it refreshes the {@link OverviewPrepayActivity} or starts the
 * {@link PrepayTabActivity}
 * 
 * @see OverviewPrepayActivity
 */
public class CreditTask extends AbstractTask {

  private static final String LOG_TAG = "CreditTask";

  /**
   * Holds the raw body from doInBackground. onPostExecute parses this field rather than its
   * argument, and both carry the same string.
   */
  private String responseCredit;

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
  public CreditTask(ProgressDialog _progress , Activity _activity , MyOrangeApplication _application , boolean _refresh) {
    super(_progress, _activity, _application, _refresh);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.os.AsyncTask#onPreExecute() On pre-execute display a loading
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
   * @see android.os.AsyncTask#doInBackground(Params[]) Communicate with the
   * server
   */
  @Override
  protected String doInBackground(String... _params) {

    // Add parameters to the url
    HttpAccess access = new HttpAccess(Const.URL_CREDIT, refresh);
    access.add(Const.PARAM_MSISDN, _params[0]);

    // A failed send returns an error reply that carries its cause, as in LoginTask, so Log.i in
    // onPostExecute is never handed null.
    try {
      responseCredit = access.send(application);
    } catch (TechnicalException e) {
      responseCredit = new Util().newError(Const.TECHNICAL_ERROR, e.getCause().getMessage());
    } catch (NetworkException e) {
      responseCredit = new Util().newError(Const.NETWORK_ERROR, e.getCause().getMessage());
    }

    return responseCredit;

  }

  /*
   * (non-Javadoc)
   * 
   * @see android.os.AsyncTask#onPostExecute(Result) On error display the credit
   * error on the prepay overview or send the user toward the prepay tabs
   */
  @Override
  protected void onPostExecute(String _result) {
    super.onPostExecute(_result);
    try {

      super.onPostExecute(_result);

      Log.i(LOG_TAG, responseCredit);
      // Parsing runs before any navigation, so a MessageException leaves the current screen as it
      // is and goes straight to the error branch.
      setResponseCredit(responseCredit);
      Intent intent = new Intent(activity, PrepayTabActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

      Bundle mBundle = new Bundle();
      mBundle.putBoolean(Const.FORM_DATA_CREDIT, true);
      intent.putExtras(mBundle);

      // Navigation happens only when a session is stored. Without one, the credit data is still
      // saved, but nothing is displayed and the progress dialog is not dismissed.
      SessionFormData session = ((SessionFormData) application.getData().get(Const.FORM_DATA_USER_SESSION));
      if (session != null) {
        if (activity instanceof OverviewPrepayActivity) {
          ((OverviewPrepayActivity) activity).displayCredit();
        } else {
          activity.startActivityIfNeeded(intent, 1);
          //if we got the benefit we can destroy
          if(application.isLoaded(Const.FORM_DATA_BENEFIT_LOADED)) {
            // The caller is finished only if the benefit data is already flagged as loaded.
            // Otherwise it stays open.
            activity.finish();
          }
        }
        if (progress != null) {
          progress.dismiss();
        }
      }
    } catch (MessageException e) {
      if (progress != null) {
        progress.dismiss();
      }
      if (activity instanceof OverviewPrepayActivity) {
        ((OverviewPrepayActivity) activity).displayErrorCredit();
      } else {
        // Callers other than the overview still open the prepay tabs, carrying the error message
        // and the credit.form flag.
        Intent error = new Intent(activity, PrepayTabActivity.class);
        Bundle objectbunble = new Bundle();
        objectbunble.putString("error", e.getMessage());
        objectbunble.putBoolean(Const.FORM_DATA_CREDIT, true);
        error.putExtras(objectbunble);
        activity.startActivityIfNeeded(error, 1);

      }

    }
  }

  /**
   * Create a JSONObject of credit and Add it to the {@link MyOrangeApplication}
   * data
   * 
   * @param _response
   *          the server response in json format
   * @throws MessageException
   *           throw a MessageException if there is something wrong
   */
  public void setResponseCredit(String _response) throws MessageException {
    JSONObject jObject = createJSONObject(_response);
    Map<String , Object> data = application.getData();

    CreditFormData credit = new CreditFormData(jObject);
    data.put(Const.FORM_DATA_CREDIT, credit);
    // The loaded flag is written together with the data it marks.
    data.put(Const.FORM_DATA_CREDIT_LOADED, true);

  }

}
