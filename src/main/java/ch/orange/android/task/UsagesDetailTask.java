package ch.orange.android.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import ch.orange.android.activity.UsagesDetailActivity;
import ch.orange.android.activity.UsagesGroupActivity;
import ch.orange.android.activity.exception.MessageException;
import ch.orange.android.activity.exception.NetworkException;
import ch.orange.android.activity.exception.TechnicalException;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.AllConsoDetailFormData;
import ch.orange.android.net.HttpAccess;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Loads the detail of one usage entry and shows UsagesDetailActivity inside the parent
 * UsagesGroupActivity. The parameters are msisdn and detail. On failure the entry is set to null
 * and the activity still opens.
 */
public class UsagesDetailTask extends AbstractTask {


  private String response;

  private static final String LOG_TAG = "UsagesDetailTask";


  /**
   * The progress dialog must not be null, because show and dismiss are called without a check.
   */
  public UsagesDetailTask(ProgressDialog _progress , Activity _activity , MyOrangeApplication _application , boolean _refresh) {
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
    HttpAccess access = new HttpAccess(Const.URL_CONSO_SUMMARY, refresh);
    access.add(Const.PARAM_MSISDN, _params[0]);
    // The result is stored under data's conso.detail.name, not under this parameter, so the caller
    // must set that key to match before executing.
    access.add(Const.PARAM_DETAIL, _params[1]);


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
   * @see android.os.AsyncTask#onPostExecute(Result) On error clear the current
   * detail and still display the usages detail activity
   */
  @Override
  protected void onPostExecute(String _result) {
    try {
      super.onPostExecute(_result);
      Log.i(LOG_TAG, _result);
      setResponse(_result);
      // getting the parent activity to start the new activity of the group
      Activity parentActivity = (UsagesGroupActivity) activity.getParent();
      Intent i = new Intent(parentActivity, UsagesDetailActivity.class);
      // Start the new activity of the group
      ((UsagesGroupActivity) parentActivity).startChildActivity(Const.ACTIVITY_USAGES_DETAIL, i);

      progress.dismiss();

    } catch (MessageException e) {
      progress.dismiss();
      // getting the parent activity to start the new activity of the group
      Activity parentActivity = (UsagesGroupActivity) activity.getParent();
      Intent i = new Intent(parentActivity, UsagesDetailActivity.class);

      Map<String , Object> data = application.getData();

      Map<String , AllConsoDetailFormData> details = (Map<String , AllConsoDetailFormData>) data.get(Const.FORM_DATA_CONSO_DETAIL);

      if (details != null) {
        // The entry is kept with a null value, and this happens only if a detail map already
        // exists.
        details.put((String) data.get(Const.FORM_DATA_CONSO_DETAIL_NAME), null);
      }
      // Start the new activity of the group
      ((UsagesGroupActivity) parentActivity).startChildActivity(Const.ACTIVITY_USAGES_DETAIL, i);

    }
  }

  /**
   * Create a JSONObject of conso detail and Add it to the
   * {@link MyOrangeApplication} data
   *
   * @param _response
   *          the server response in json format
   * @throws MessageException throw a MessageException if there is something wrong
   */
  private void setResponse(String _response) throws MessageException {
    JSONObject jObject = createJSONObject(_response);
    Map<String , Object> data = application.getData();

    AllConsoDetailFormData consoDetail = new AllConsoDetailFormData(jObject);
    Map<String , AllConsoDetailFormData> details = (Map<String , AllConsoDetailFormData>) data.get(Const.FORM_DATA_CONSO_DETAIL);
    // The map is created on the first successful load. It is stored by reference, so the put below
    // also updates the copy in data.
    if (details == null) {
      // We have to create a new Object
      details = new HashMap<String , AllConsoDetailFormData>();
      // Add the detail to the store data object
      data.put(Const.FORM_DATA_CONSO_DETAIL, details);
    }

    // If conso.detail.name is not set, the key is null, which HashMap accepts.
    details.put((String) data.get(Const.FORM_DATA_CONSO_DETAIL_NAME), consoDetail);
  }
}
