/*
 * Fetches the consumption summary for one MSISDN in the background. On the UI thread it parses the
 * response into ConsoSummaryFormData, keeps it in the application data map and marks it loaded.
 * Network and URI failures become error text from Util.newError, so parsing always has input. With
 * a session present, an OverviewPostpayActivity redraws its summary, while any other activity
 * opens PostpayTabActivity. Unlike BenefitTask and ConsoTask, this task dismisses the dialog
 * whether or not a session exists.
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
import ch.orange.android.activity.postpay.OverviewPostpayActivity;
import ch.orange.android.activity.postpay.PostpayTabActivity;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.ConsoSummaryFormData;
import ch.orange.android.data.SessionFormData;
import ch.orange.android.net.HttpAccess;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import java.util.Map;

import org.json.JSONObject;

/**
 * Consomation summary task.
 *
 */
public class ConsoSummaryTask extends AbstractTask {
	private static final String LOG_TAG = "ConsoSummaryTask";
	/**
	 * This field is written in doInBackground and parsed in onPostExecute instead of the result
	 * argument; they carry the same text.
	 */
	private String responseConsoSummary;

	/**
	 * Constructor.
	 *
	 * @param _progress
	 * @param _activity
	 * @param _application
	 * @param _refresh
	 */
	public ConsoSummaryTask(ProgressDialog _progress, Activity _activity, MyOrangeApplication _application, boolean _refresh){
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
		HttpAccess access = new HttpAccess(Const.URL_CONSO_SUMMARY, refresh);
		// params[0] must hold the MSISDN; calling execute with no argument throws here.
		access.add(Const.PARAM_MSISDN, params[0]);
		try {
			responseConsoSummary = access.send(application);
		} catch (TechnicalException e) {
			responseConsoSummary = new Util().newError(Const.TECHNICAL_ERROR, e.getCause().getMessage());
		} catch (NetworkException e) {
			responseConsoSummary = new Util().newError(Const.NETWORK_ERROR, e.getCause().getMessage());
		}

		return responseConsoSummary;
	}

	/**
	 * Set the response to verify if references are correct, and close the progress dialog.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			super.onPostExecute(result);

			Log.i(LOG_TAG, responseConsoSummary);
			setResponseConsoSummary(responseConsoSummary);

			Intent intent = new Intent(activity, PostpayTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Bundle objectbunble = new Bundle();
			objectbunble.putBoolean(Const.FORM_DATA_CONSO_SUMMARY, true);
 			intent.putExtras(objectbunble);

			SessionFormData session = (SessionFormData) application.getData().get(Const.FORM_DATA_USER_SESSION);

			if (session != null) {
				// Second callback if the form is loaded
				if (activity instanceof OverviewPostpayActivity) {
					((OverviewPostpayActivity) activity).displayConsoSummary();
				} else {
					// SINGLE_TOP reuses the tab activity if it is already on top. The current
					// activity finishes only if the key ConsoTask sets is loaded, and ConsoTask
					// checks the key set here, so whichever of the two finishes second closes the
					// screen.
					activity.startActivityIfNeeded(intent, 1);
					if (application.isLoaded(Const.FORM_DATA_CONSO_LOADED)) {
						activity.finish();
					}
				}
			}
			// This sits outside the session check, so the dialog closes even when nothing is
			// displayed.
			if (progress != null) {
				progress.dismiss();
			}
		} catch (MessageException e) {
			if (progress != null) {
				progress.dismiss();
			}
			// On a parse error the overview shows its summary error; any other activity opens the
			// tab activity with the error message and the summary flag in its extras.
			if (activity instanceof OverviewPostpayActivity) {
				((OverviewPostpayActivity) activity).displayErrorConsoSummary();
			} else {
				Intent error = new Intent(activity, PostpayTabActivity.class);
				Bundle objectbunble = new Bundle();
				objectbunble.putString("error", e.getMessage());
				objectbunble.putBoolean(Const.FORM_DATA_CONSO_SUMMARY, true);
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
	private void setResponseConsoSummary(String _response) throws MessageException{
		JSONObject jObject = createJSONObject(_response);
		Map<String, Object> data = application.getData();
		ConsoSummaryFormData consoSummary = new ConsoSummaryFormData(jObject);
		data.put(Const.FORM_DATA_CONSO_SUMMARY, consoSummary);
		data.put(Const.FORM_DATA_CONSO_SUMMARY_LOADED, true);
	}
}
