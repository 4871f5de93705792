/*
 * Fetches the bills for one MSISDN in the background. When done, it parses the response into
 * AllBillFormData, stores it in the application data map and asks the BillsActivity to display it.
 * Network and URI failures are turned into error text by Util.newError, so the parse step always
 * receives a string. Unlike the other tasks, this one never checks the progress dialog for null,
 * and it sets no loaded flag.
 */
package ch.orange.android.task;

import android.app.ProgressDialog;
import android.util.Log;

import ch.orange.android.activity.exception.MessageException;
import ch.orange.android.activity.exception.NetworkException;
import ch.orange.android.activity.exception.TechnicalException;
import ch.orange.android.activity.postpay.BillsActivity;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.AllBillFormData;
import ch.orange.android.data.SessionFormData;
import ch.orange.android.net.HttpAccess;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import java.util.Map;

import org.json.JSONObject;

/**
 * Bills task.
 *
 */
public class BillsTask extends AbstractTask {
	private static final String LOG_TAG = "BillTask";
	/**
	 * This field is written in doInBackground and holds the same text as the result passed to
	 * onPostExecute.
	 */
	private String response;

	/**
	 * Constructor
	 *
	 * @param _progress
	 * @param _activity
	 * @param _application
	 * @param _refresh
	 */
	public BillsTask(ProgressDialog _progress, BillsActivity _activity, MyOrangeApplication _application, boolean _refresh) {
		super(_progress, _activity, _application, _refresh);
	}

	/**
	 * Show progress dialog.
	 */
	@Override
	public void onPreExecute(){
		progress.show();
	}

	/**
	 * Send the request to the server.
	 */
	@Override
	protected String doInBackground(String... params) {
		HttpAccess access = new HttpAccess(Const.URL_BILL, refresh);
		// params[0] must hold the MSISDN; calling execute with no argument throws here.
		access.add(Const.PARAM_MSISDN, params[0]);
		try {
			response = access.send(application);
		} catch (TechnicalException e) {
			response = new Util().newError(Const.TECHNICAL_ERROR, e.getCause().getMessage());
		} catch (NetworkException e) {
			response = new Util().newError(Const.NETWORK_ERROR, e.getCause().getMessage());
		}

		return response;
	}

	/**
	 * Set the response to verify if references are correct, and close the progress dialog.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		try {
			super.onPostExecute(result);

			Log.i(LOG_TAG, response);
			// This parses the result argument, while the log above prints the response field; both
			// carry the same text.
			setResponse(result);

			SessionFormData session = (SessionFormData) application.getData().get(Const.FORM_DATA_USER_SESSION);

			// The constructor accepts only a BillsActivity, so the cast below holds. With no
			// session the bills are stored but not shown, and the dialog stays open.
			if (session != null) {
				((BillsActivity) activity).display();
				progress.dismiss();
			}

		} catch (MessageException e) {
			// On a parse error the dialog is closed first, then the activity shows its error
			// state.
			progress.dismiss();
				((BillsActivity) activity).displayError();
		}
	}

	/**
	 * Set the response to the object MyOrangeApplication, it will be use in others activities.
	 *
	 * @param _response
	 *
	 * @throws MessageException
	 */
	public void setResponse(String _response) throws MessageException{
		JSONObject jObject = createJSONObject(_response);
		Map<String, Object> data = application.getData();
		AllBillFormData bills = new AllBillFormData(jObject);
		data.put(Const.FORM_DATA_BILL, bills);
	}
}
