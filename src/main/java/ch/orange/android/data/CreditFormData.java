/*
 * Reads a prepaid credit balance and its expiration moment from a JSON object, once the FormData
 * error check has passed.
 */
package ch.orange.android.data;

import ch.orange.android.activity.exception.MessageException;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no private no-argument constructor, so the JSON constructor is its only constructor.
 */
public class CreditFormData extends FormData {

	private static final String prepayCreditKey = "prepayCredit";
	private static final String expirationDateKey = "expirationDate";

	private double prepayCredit;
	private Date expirationDate;
	private Date expirationTime;

	public CreditFormData(JSONObject _jObject) throws MessageException {
		super(_jObject);
		try {
			prepayCredit = _jObject.getDouble(prepayCreditKey);
			// The single expirationDate string is parsed twice by Util, once for the date part and
			// once for the time part. A missing key or a parse failure becomes a MessageException
			// with Const.JSON_ERROR.
			expirationDate = new Util().parseDate(_jObject.getString(expirationDateKey));
			expirationTime = new Util().parseTime(_jObject.getString(expirationDateKey));
		} catch (JSONException e) {
			throw new MessageException(Const.JSON_ERROR, e.getMessage());
		} catch (ParseException e) {
			throw new MessageException(Const.JSON_ERROR, e.getMessage());
		}
	}

	public double getPrepayCredit() {
		return prepayCredit;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public Date getExpirationTime() {
		return expirationTime;
	}

}
