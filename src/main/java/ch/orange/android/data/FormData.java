/*
 * Base class for the parsed responses. Its JSON constructor records the moment of parsing and
 * turns a server-reported error into a MessageException. Subclasses that call it first therefore
 * never read fields from an error payload.
 */
package ch.orange.android.data;

import ch.orange.android.activity.exception.MessageException;
import ch.orange.android.util.Const;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FormData {

	public static final String errorKey = "error";
	public static final String causeKey = "cause";

	private Date callDate;

	protected FormData() {
		// protected constructor
	}

	protected FormData(JSONObject _jObject) throws MessageException {
		callDate = new Date();
		// isNull is true both for a missing key and for an explicit JSON null, so only a real
		// error value triggers the throw. If getString cannot read the value, the message stays
		// empty but the throw still happens.
		if (!_jObject.isNull(errorKey)) {
			String errorMessage = "";
			String causeMessage = "";
			try {
				errorMessage = _jObject.getString(errorKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!_jObject.isNull(causeKey)) {
				try {
					causeMessage = _jObject.getString(causeKey);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (Const.IDENTIFICATION_ERROR_MESSAGE.equals(errorMessage)) {
				causeMessage = "";
			}
			throw new MessageException(errorMessage, causeMessage);
		}
	}

	public Date getCallDate() {
		return callDate;
	}

}
