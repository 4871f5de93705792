/*
 * Reads session details from JSON after the FormData error check: first and last name, msisdn,
 * number and type. The whole read fails with a MessageException if any of the five keys is
 * missing.
 */
package ch.orange.android.data;

import ch.orange.android.activity.exception.MessageException;
import ch.orange.android.util.Const;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionFormData extends FormData {

	private static final String firstNameKey = "firstName";
	private static final String lastNameKey = "lastName";
	private static final String msisdnKey = "msisdn";
	private static final String numberKey = "number";
	private static final String typeKey = "type";

	private String firstName;
	private String lastName;
	private String msisdn;
	private String number;
	private String type;

	private SessionFormData() {
		// private constructor
	}

	public SessionFormData(JSONObject _jObject) throws MessageException {
		super(_jObject);
		try {
			firstName = _jObject.getString(firstNameKey);
			lastName = _jObject.getString(lastNameKey);
			msisdn = _jObject.getString(msisdnKey);
			number = _jObject.getString(numberKey);
			type = _jObject.getString(typeKey);
		} catch (JSONException e) {
			throw new MessageException(Const.JSON_ERROR, e.getMessage());
		}
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	/**
	 * Joins first and last name with one space, so first X and last Y give X Y. An empty first
	 * name leaves a leading space.
	 */
	public String getUserName() {
		return firstName + " " + lastName;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public String getNumber() {
		return number;
	}

	public String getType() {
		return type;
	}

}
