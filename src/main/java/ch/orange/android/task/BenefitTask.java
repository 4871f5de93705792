/*
 * Fetches benefit data for one MSISDN in the background. On the UI thread it parses the response
 * into BenefitFormData, stores it in the application data map and marks it loaded. Network and URI
 * failures are turned into error text by Util.newError, so onPostExecute always has a string to
 * parse. If a user session exists, an OverviewPrepayActivity is asked to show the benefits; any
 * other activity opens PrepayTabActivity instead. A parse failure leads to an error display or an
 * error intent.
 */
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
import ch.orange.android.data.BenefitFormData;
import ch.orange.android.data.SessionFormData;
import ch.orange.android.net.HttpAccess;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import java.util.Map;

import org.json.JSONObject;

/**
 * Benefit task.
 *
 */
public class BenefitTask extends AbstractTask {
	private static final String LOG_TAG = "OverviewPrepayTask";
	/**
	 * This field is set on the background thread and read in onPostExecute, which parses it
	 * instead of the result argument; both hold the same text.
	 */
	private String responseBenefit;

	/**
	 * Constructor.
	 *
	 * @param _progress
	 * @param _activity
	 * @param _application
	 * @param _refresh
	 */
	public BenefitTask(ProgressDialog _progress, Activity _activity, MyOrangeApplication _application, boolean _refresh){
		super(_progress, _activity, _application, _refresh);
	}

	/**
	 * Show progress dialog.
	 */
	@Override
	public void onPreExecute(){
		if (progress != null) {
			progress.show();
		}
	}

	/**
	 * Send the request to the server.
	 */
	@Override
	protected String doInBackground(String... params) {
		HttpAccess access = new HttpAccess(Const.URL_BENEFIT, refresh);
		// params[0] must hold the MSISDN; calling execute with no argument throws here.
		access.add(Const.PARAM_MSISDN, params[0]);
		try {
			responseBenefit = access.send(application);
		} catch (TechnicalException e) {
			responseBenefit = new Util().newError(Const.TECHNICAL_ERROR, e.getCause().getMessage());
		} catch (NetworkException e) {
			responseBenefit = new Util().newError(Const.NETWORK_ERROR, e.getCause().getMessage());
		}

		return responseBenefit;
	}

	/**
	 * Set the response to verify if references are correct, and close the progress dialog.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		try {
			super.onPostExecute(result);

			Log.i(LOG_TAG, responseBenefit);
			setResponseBenefit(responseBenefit);

			Intent intent = new Intent(activity, PrepayTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Bundle objectbunble = new Bundle();
			objectbunble.putBoolean(Const.FORM_DATA_BENEFIT, true);
 			intent.putExtras(objectbunble);

			SessionFormData session = (SessionFormData) application.getData().get(Const.FORM_DATA_USER_SESSION);

			// With no session in the data map the benefits are stored but not shown, and the
			// progress dialog stays open.
			if (session != null) {
				// Second callback if the form is loaded
				if (activity instanceof OverviewPrepayActivity) {
					((OverviewPrepayActivity) activity).displayBenefit();
				} else {
					// The tab activity is brought up; the current activity finishes only if the
					// FORM_DATA_CREDIT_LOADED data is also loaded, so it stays until both sets
					// have arrived.
					activity.startActivityIfNeeded(intent, 1);
					if (application.isLoaded(Const.FORM_DATA_CREDIT_LOADED)) {
						activity.finish();
					}
				}

				// close progreess
				if (progress != null) {
					progress.dismiss();
				}
			}
		} catch (MessageException e) {
			if (progress != null) {
				progress.dismiss();
			}
			// On a parse error the overview shows its benefit error, and any other activity opens
			// the tab activity with the error message and the benefit flag in its extras.
			if (activity instanceof OverviewPrepayActivity) {
				((OverviewPrepayActivity) activity).displayErrorBenefit();
			} else {
				Intent error = new Intent(activity, PrepayTabActivity.class);
				Bundle objectbunble = new Bundle();
				objectbunble.putString("error", e.getMessage());
				objectbunble.putBoolean(Const.FORM_DATA_BENEFIT, true);
	 			error.putExtras(objectbunble);
	 			activity.startActivityIfNeeded(error, 1);
			}
		}

	}

	/**
	 * Set the response to the object MyOrangeApplication, it will be use in others activities.
	 *
	 * @param _response
	 *
	 * @throws MessageException
	 */
	public void setResponseBenefit(String _response) throws MessageException{
		JSONObject jObject = createJSONObject(_response);
		Map<String, Object> data = application.getData();
		BenefitFormData benefit = new BenefitFormData(jObject);
		data.put(Const.FORM_DATA_BENEFIT, benefit);
		data.put(Const.FORM_DATA_BENEFIT_LOADED, true);
	}
}
