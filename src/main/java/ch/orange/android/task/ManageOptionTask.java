package ch.orange.android.task;

import android.app.ProgressDialog;
import android.util.Log;

import ch.orange.android.activity.LoggedActivity;
import ch.orange.android.activity.exception.MessageException;
import ch.orange.android.activity.exception.NetworkException;
import ch.orange.android.activity.exception.TechnicalException;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.AllOptionFormData;
import ch.orange.android.data.ManageOptionFormData;
import ch.orange.android.net.HttpAccess;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import java.util.Map;

import org.json.JSONObject;

/**
 * Adds or removes one option for a number and moves it between the cached option lists. The
 * parameters are msisdn, option and operation: "add" adds, and any other value removes.
 */
public class ManageOptionTask extends AbstractTask {


  private static final String LOG_TAG = "ManageOptionsTask";

  /**
   * option and type are copied in doInBackground so that setResponse can read them on the UI
   * thread after the request.
   */
  private String type , option , response;

  /**
   * The progress dialog must not be null, because show and dismiss are called without a check.
   */
  public ManageOptionTask(ProgressDialog _progress , LoggedActivity _activity , MyOrangeApplication _application , boolean _refresh) {
    super(_progress, _activity, _application, _refresh);
  }

  /*
 * (non-Javadoc)
 * 
 * @see android.os.AsyncTask#onPreExecute()
 */
  @Override
  public void onPreExecute() {
    // set a waiting dialog
    progress.show();
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.os.AsyncTask#doInBackground(Params[])
   */
  @Override
  protected String doInBackground(String... _params) {
    // build the URL
    HttpAccess access = new HttpAccess(Const.URL_ADD_OPTION, refresh);
    access.add(Const.PARAM_MSISDN, _params[0]);
    access.add(Const.PARAM_OPTION, _params[1]);
    access.add(Const.PARAM_OPERATION, _params[2]);

    // keep the option and the operation for the onPostExecute
    option = _params[1];
    type = _params[2];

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
 * @see android.os.AsyncTask#onPostExecute(Result)
 */
  @Override
  protected void onPostExecute(String _result) {
    // get the response upon activation or deactivation of a option
    super.onPostExecute(_result);
    Log.i(LOG_TAG, response);
    try {
      setResponse(_result);
    } catch (MessageException e) {

      // Handle error
      progress.dismiss();
      activity.startActivityForResult(createError(activity, e), Const.REQUEST_ERROR);
    }
    // kill the wait dialog
    progress.dismiss();
  }

  /**
   * Parse the response of the server to update the ViewDetail with the add or
   * delete option
   *
   * @param _response
   *          the information, responded by the server, in Json format
   * @throws MessageException
   *           thrown if there was a problem parsing the data
   */
  private void setResponse(String _response) throws MessageException {

    JSONObject jObject = createJSONObject(_response);

    // Retrieve type of manage option
    if (Const.TYPE_OPERATION_ADD.equals(type)) {
      // add a option to the view
      ManageOptionFormData manageOption = new ManageOptionFormData(jObject, "addOption");
      // The cached lists change only when the server reports success. A response that is not ok
      // neither throws nor navigates.
      if (manageOption.isOk()) {
        Map<String , Object> data = application.getData();
        // option.form must hold an AllOptionFormData. OptionsTask stores null there after a failed
        // load, and in that case this line throws a NullPointerException.
        AllOptionFormData options = (AllOptionFormData) data.get(Const.FORM_DATA_OPTION);
        options.moveToRemovable(option);
        data.put(Const.FORM_DATA_OPTION_ADDED, option);
        activity.finishFromChild(activity);
        activity.finishFromChild(activity);
      }
    } else {
      // remove the option from the view
      ManageOptionFormData manageOption = new ManageOptionFormData(jObject, "deleteOption");
      if (manageOption.isOk()) {
        Map<String , Object> data = application.getData();
        AllOptionFormData options = (AllOptionFormData) data.get(Const.FORM_DATA_OPTION);
        options.moveToActivable(option);
        data.put(Const.FORM_DATA_OPTION_DELETED, option);

        activity.finishFromChild(activity);
      }
    }
  }
  
}
