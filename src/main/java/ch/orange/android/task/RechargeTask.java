package ch.orange.android.task;

import android.app.ProgressDialog;
import android.util.Log;

import ch.orange.android.activity.exception.MessageException;
import ch.orange.android.activity.exception.NetworkException;
import ch.orange.android.activity.exception.TechnicalException;
import ch.orange.android.activity.prepay.RechargeActivity;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.RechargeHistoryFormData;
import ch.orange.android.data.SessionFormData;
import ch.orange.android.net.HttpAccess;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import java.util.Map;

import org.json.JSONObject;

/**
 * This task will dial to the service to get all the recharge information <br>
 * On success the {@link RechargeActivity} displays it
 * 
 * @see RechargeActivity
 */
public class RechargeTask extends AbstractTask {

  private static final String LOG_TAG = "RechargeTask";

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
  public RechargeTask(ProgressDialog _progress , RechargeActivity _activity , MyOrangeApplication _application , boolean _refresh) {
    // Typed as RechargeActivity because onPostExecute casts back to it for display and
    // displayError.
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
    HttpAccess access = new HttpAccess(Const.URL_RECHARGE, refresh);
    access.add(Const.PARAM_MSISDN, _params[0]);


      // A failed send returns an error reply that carries its cause, as in LoginTask.
    try {
      response = access.send(application);

      // In stub mode the list of recharge is empty
      if (application.isStub()) {
        // The replacement happens only when send returned without throwing, and whatever the
        // server sent is discarded.
        response = "";
      }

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
   * @see android.os.AsyncTask#onPostExecute(Result) On error display the error
   * on the recharge activity
   */
  @Override
  protected void onPostExecute(String _result) {
    super.onPostExecute(_result);
    try {
      super.onPostExecute(_result);

      Log.i(LOG_TAG, response);

      // Parsing runs before display, so a MessageException shows displayError instead of the
      // history.
      setResponse(_result);
      SessionFormData session = (SessionFormData) application.getData().get(Const.FORM_DATA_USER_SESSION);
      // Without a stored session the history is saved, but it is not displayed and the dialog
      // stays visible.
      if (session != null) {
        ((RechargeActivity) activity).display();
        progress.dismiss();
      }
    } catch (MessageException e) {
      progress.dismiss();
      ((RechargeActivity)activity).displayError();
    }
  }


  /**
   * Parse the response of the server to put the information inside the new view
   *
   * @param _response
   *          the information, responded by the server, in Json format
   * @throws MessageException throw a MessageException if there is something wrong
   */
  public void setResponse(String _response) throws MessageException {
    JSONObject jObject = createJSONObject(_response);
    Map<String , Object> data = application.getData();

    RechargeHistoryFormData recharges = new RechargeHistoryFormData(jObject);
    // Each run replaces the previously stored recharge history.
    data.put(Const.FORM_DATA_RECHARGE, recharges);
  }
}
