/*
 * Parses one bill's type, amount and date from JSON and orders bills newest first. All three keys
 * are required; a missing key or an unparsable date becomes a MessageException with
 * Const.JSON_ERROR.
 */
package ch.orange.android.data;

import ch.orange.android.activity.exception.MessageException;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BillFormData extends FormData implements Comparable<BillFormData> {
	private static final String typeKey = "type";
	private static final String amountKey = "amount";
	private static final String dateKey = "date";

	private BillFormData() {
		super();
	}
	
	private int type;
	private double amount;
	private Date date;
	private Date time;


	/**
	 * Lit une facture.
	 * @param _jObject
	 * @throws MessageException
	 */
	public BillFormData(JSONObject _jObject) throws MessageException {
		super(_jObject);
		try {
			type = _jObject.getInt(typeKey);
			amount = _jObject.getDouble(amountKey);
			date = new Util().parseDate(_jObject.getString(dateKey));
			// date and time both come from the same date string through Util's two parsers;
			// compareTo uses time only to order bills with equal dates.
			time = new Util().parseTime(_jObject.getString(dateKey));
		} catch (JSONException e) {
			throw new MessageException(Const.JSON_ERROR, e.getMessage());
		} catch (ParseException e) {
			throw new MessageException(Const.JSON_ERROR, e.getMessage());
		}
	}

	public int getType() {
		return type;
	}

	public double getAmount() {
		return amount;
	}

	public Date getDate() {
		return date;
	}

	public Date getTime() {
		return time;
	}

	@Override
	public int compareTo(BillFormData arg0) {
		// The argument is compared against this, reversing the order, so later dates sort first,
		// and on the same date later times sort first.
		if (this.getDate().equals(arg0.getDate())){
			return arg0.getTime().compareTo(this.getTime());
		} else {
			return arg0.getDate().compareTo(this.getDate());
		}
	}
	
	
}
