/*
 * Reads the result of an option add or remove request after the FormData error check.
 */
package ch.orange.android.data;

import ch.orange.android.activity.exception.MessageException;
import ch.orange.android.util.Const;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageOptionFormData extends FormData {

	public static final String removeOptionKey = "deleteOption";
	public static final String addOptionKey = "addOption";

	private boolean ok;

	private ManageOptionFormData() {
		// private constructor
	}

	/**
	 * type names the key to read, normally removeOptionKey or addOptionKey. ok is true only for
	 * the exact string OK, so ok, KO or any other value gives false. A missing key raises a
	 * MessageException.
	 */
	public ManageOptionFormData(JSONObject _jObject, String type) throws MessageException {
		super(_jObject);
		try {
			ok = "OK".equals(_jObject.getString(type));
		} catch (JSONException e) {
			throw new MessageException(Const.JSON_ERROR, e.getMessage());
		}
	}

	public boolean isOk() {
		return ok;
	}

}
