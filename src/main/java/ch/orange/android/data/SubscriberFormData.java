/*
 * Reads subscriber and price plan details from the allSub array of a JSON response. Only one set
 * of fields exists, so the loop overwrites them on each element and the object ends up describing
 * the last entry. An empty array is rejected. The email is optional, while every other key is
 * required.
 */
package ch.orange.android.data;

import ch.orange.android.activity.exception.MessageException;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriberFormData extends FormData {

	private static final String allSubKey = "allSub";
	private static final String firstNKey = "firstN";
	private static final String lastNKey = "lastN";
	private static final String statusKey = "status";
	private static final String priceNameKey = "priceName";
	private static final String priceCodeKey = "priceCode";
	private static final String priceActivKey = "priceActiv";
	private static final String emailKey = "email";

	private String firstN;
	private String lastN;
	private String status;
	private String priceName;
	private String priceCode;
	private Date priceAvtiv;
	private String email;

	private SubscriberFormData() {
		// private constructor
	}

	public SubscriberFormData(JSONObject _jObject) throws MessageException {
		super(_jObject);
		try {
			JSONArray allSub = (JSONArray) _jObject.get(allSubKey);
			// This MessageException is not caught by the ParseException or JSONException handlers
			// below, so it propagates unchanged with an empty detail message.
			if (allSub.length() < 1) {
				throw new MessageException(Const.JSON_ERROR, "");
			}
			for (int i = 0; i < allSub.length(); i++) {
				JSONObject sub = allSub.getJSONObject(i);
				firstN = sub.getString(firstNKey);
				lastN = sub.getString(lastNKey);
				status = sub.getString(statusKey);
				priceName = sub.getString(priceNameKey);
				priceCode = sub.getString(priceCodeKey);
				// Only the date part of priceActiv is parsed, and no separate time field is kept.
				priceAvtiv = new Util().parseDate(sub.getString(priceActivKey));
				// A missing or JSON-null email becomes an empty string, so getEmail never returns
				// null after a successful parse.
				email = !sub.isNull(emailKey) ? sub.getString(emailKey) : "";
			}
		} catch (ParseException e) {
			throw new MessageException(Const.JSON_ERROR, e.getMessage());
		} catch (JSONException e) {
			throw new MessageException(Const.JSON_ERROR, e.getMessage());
		}
	}

	public String getFirstN() {
		return firstN;
	}

	public String getLastN() {
		return lastN;
	}

	public String getStatus() {
		return status;
	}

	public String getPriceName() {
		return priceName;
	}

	public String getPriceCode() {
		return priceCode;
	}

	public Date getPriceAvtiv() {
		return priceAvtiv;
	}

	public String getEmail() {
		return email;
	}

}
