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
import ch.orange.android.activity.postpay.PostpayTabActivity;
import ch.orange.android.activity.prepay.PrepayTabActivity;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.SessionFormData;
import ch.orange.android.data.SubscriberFormData;
import ch.orange.android.net.HttpAccess;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import java.util.Map;

import org.json.JSONObject;

/**
 * This task will dial to the service to get all the subscriber information
 * Start a new activity most likely
 * 
 */
public class SubscriberTask extends AbstractTask {

  private static final String LOG_TAG = "SubscriberTask";

  /**
   * Set in doInBackground. onPostExecute parses this field, not its argument.
   */
  private String responseSubscriber;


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
  public SubscriberTask(ProgressDialog _progress , Activity _activity , MyOrangeApplication _application , boolean _refresh) {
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
    HttpAccess access = new HttpAccess(Const.URL_SUBSCRIBER, refresh);
    access.add(Const.PARAM_MSISDN, _params[0]);

    // A failed send returns an error reply that carries its cause, as in LoginTask.
    try {
      responseSubscriber = access.send(application);

      /*stub data*/
      if (application.isStub()) {
        // This body is used only when send returned without throwing. After an exception the error
        // reply is kept.
        responseSubscriber = "{\"allSub\":[{\"firstN\":\"Max\",\"lastN\":\"Muster\",\"status\":\"A\",\"priceName\":\"Orange Me Employee\",\"priceCode\":\"COPEMP_PP\",\"priceActiv\":\"2011-09-12T10:00:00Z\",\"email\":\"max.muster@mail.example\"}]}";
      }
      /* Stub end*/
    } catch (TechnicalException e) {
      responseSubscriber = new Util().newError(Const.TECHNICAL_ERROR, e.getCause().getMessage());
    } catch (NetworkException e) {
      responseSubscriber = new Util().newError(Const.NETWORK_ERROR, e.getCause().getMessage());
    }
    return responseSubscriber;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.os.AsyncTask#onPostExecute(Result) On error send the user
   * toward the login page
   */
  @Override
  protected void onPostExecute(String _result) {
    super.onPostExecute(_result);
    try {
      super.onPostExecute(_result);
      Log.i(LOG_TAG, responseSubscriber);
      // Parsing runs before navigation, so a MessageException sends the user to the login screen
      // before any tab activity is started.
      setResponseSubscriber(responseSubscriber);

      // The session must already be stored, normally by LoginTask. There is no null check here,
      // and the resulting NullPointerException is not caught by the MessageException handler.
      SessionFormData session = (SessionFormData) application.getData().get(Const.FORM_DATA_USER_SESSION);

      // prepare the parameters for the following dials, they take only msisdn
      String[] params = new String[1];
      params[0] = session.getMsisdn();

      // start the display and the dials according to the account type
      if (Const.TYPE_POSTPAY.equals(session.getType())) {

        // Create a new intent to display the postpay activity
        Intent intent = new Intent(activity, PostpayTabActivity.class);
        activity.startActivityForResult(intent, Const.REQUEST_POSTPAY_TAB_ACTIVITY);

        // dial the conso service to retrieve the conso forms
        ConsoTask dialConsoForm = new ConsoTask(progress, activity, application, false);
        dialConsoForm.execute(params);

        // dial the conso summary service to retrieve the conso summary forms
        ConsoSummaryTask dialConsoSummaryForm = new ConsoSummaryTask(progress, activity, application, false);
        dialConsoSummaryForm.execute(params);

      } else {

        // Create a new intent to display the prepay activity
        Intent intent = new Intent(activity, PrepayTabActivity.class);
        activity.startActivityForResult(intent, Const.REQUEST_PREPAY_TAB_ACTIVITY);

          // Retrieved the credit forms
          CreditTask dialCreditForm = new CreditTask(progress, activity, application, false);
          dialCreditForm.execute(params);

          // Retrieved the benefit forms
          BenefitTask dialBenefitForm = new BenefitTask(progress, activity, application, false);
          // CreditTask finishes the activity only if benefit.form.loaded is already set.
          dialBenefitForm.execute(params);
      }
      // AsyncTask.execute runs onPreExecute synchronously, so the follow-up tasks have already
      // shown the shared dialog when this dismiss runs.
      if (progress != null) {
        progress.dismiss();
      }
    } catch (MessageException e) {
      if (progress != null) {
        progress.dismiss();
      }
      if (activity instanceof LoginActivity) {
        ((LoginActivity) activity).displayError(Const.LOGIN_ERROR);
      } else {
        Intent error = new Intent(activity, LoginActivity.class);
        Bundle objectbunble = new Bundle();
        objectbunble.putInt("error", Const.LOGIN_ERROR);
        error.putExtras(objectbunble);
        activity.startActivityForResult(error, Const.REQUEST_LOGIN_ACTIVITY);

        activity.finish();

      }

    }
  }

  /**
   * Create a JSONObject of subscriber and Add it to the
   * {@link MyOrangeApplication} data
   *
   * @param _response
   *          the server response in json format
   * @throws MessageException throw a MessageException if there is something wrong
   */
  private void setResponseSubscriber(String _response) throws MessageException {

    JSONObject jObject = createJSONObject(_response);
    Map<String , Object> data = application.getData();
    SubscriberFormData subscriber = new SubscriberFormData(jObject);
    data.put(Const.FORM_DATA_SUBSCRIBER, subscriber);
  }
}
