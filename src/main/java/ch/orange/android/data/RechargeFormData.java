/*
 * Holds one prepaid recharge entry parsed from JSON, keeping only the date part of rechargeDate.
 * Entries are ordered newest first, so RechargeHistoryFormData can sort its list directly.
 */
package ch.orange.android.data;

import ch.orange.android.activity.exception.MessageException;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeFormData extends FormData implements Comparable<RechargeFormData> {

	private static final String rechargeDateKey = "rechargeDate";
	private static final String amountKey = "amount";
	private static final String paymentMethodKey = "payementMethod";
	private static final String typeKey = "type";
	private static final String typeDescriptionKey = "typeDescription";
	private static final String originKey = "origin";
	private static final String originDescriptionKey = "originDescription";

	private Date rechargeDate;
	private double amount;
	private String paymentMethod;
	private String type;
	private String typeDescription;
	private String origin;
	private String originDescription;

	private RechargeFormData() {
		// private constructor
	}

	/**
	 * super runs the error-payload check before any key is read. A missing key or an unparsable
	 * rechargeDate becomes a MessageException with Const.JSON_ERROR. amount is read as a double,
	 * while type and origin are stored as strings alongside their descriptions.
	 */
	public RechargeFormData(JSONObject _jObject) throws MessageException {
		super(_jObject);
		try {
			rechargeDate = new Util().parseDate(_jObject.getString(rechargeDateKey));
			amount = _jObject.getDouble(amountKey);
			paymentMethod = _jObject.getString(paymentMethodKey);
			type = _jObject.getString(typeKey);
			typeDescription = _jObject.getString(typeDescriptionKey);
			origin = _jObject.getString(originKey);
			originDescription = _jObject.getString(originDescriptionKey);
		} catch (JSONException e) {
			throw new MessageException(Const.JSON_ERROR, e.getMessage());
		} catch (ParseException e) {
			throw new MessageException(Const.JSON_ERROR, e.getMessage());
		}
	}

	public Date getRechargeDate() {
		return rechargeDate;
	}

	public double getAmount() {
		return amount;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public String getType() {
		return type;
	}

	public String getTypeDescription() {
		return typeDescription;
	}

	public String getOrigin() {
		return origin;
	}

	public String getOriginDescription() {
		return originDescription;
	}

	/**
	 * The arguments are swapped so later dates sort first: a recharge on a later day compares as
	 * less than one on an earlier day. Entries with identical parsed dates compare as 0.
	 */
	public int compareTo(RechargeFormData another) {
		return another.getRechargeDate().compareTo(getRechargeDate());
	}

}
