/*
 * Turns one JSON consumption record into a read-only value object. The constructor reads every
 * field once, and getters expose them. The FormData super constructor runs first and throws on a
 * server error payload before any field is read. The operationDate string is parsed twice, once as
 * a date and once as a time. compareTo uses that pair to order records oldest first.
 */
package ch.orange.android.data;

import ch.orange.android.activity.exception.MessageException;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ChartDetailFormData extends FormData implements Comparable<ChartDetailFormData> {

	private static final String consumptionTypeKey = "consumptionType";
	private static final String operationDateKey = "operationDate";
	private static final String destinationKey = "destination";
	private static final String amountKey = "amount";
	private static final String volumeKey = "volume";
	private static final String calledNumberKey = "calledNumber";
	private static final String featureCodeKey = "featureCode";
	private static final String typeKey = "type";
	private static final String subscriberNumberKey = "subscriberNumber";

	private String consumptionType;
	private Date operationDate;
	private Date operationTime;
	private String destination;
	private double amount;
	private long volume;
	private String calledNumber;
	private String featureCode;
	private int type;
	private String subscriberNumber;

	private ChartDetailFormData() {
		// private constructor
	}

	/**
	 * Every key must be present. A missing key or an unparsable operationDate is rethrown as a
	 * MessageException with Const.JSON_ERROR and the underlying message, so no half-filled object
	 * is returned.
	 */
	public ChartDetailFormData(JSONObject _jObject) throws MessageException {
		super(_jObject);
		try {
			consumptionType = _jObject.getString(consumptionTypeKey);
			// Both Util calls read the same operationDate string. compareTo relies on the date
			// part first and uses the time part only to break ties.
			operationDate = new Util().parseDate(_jObject.getString(operationDateKey));
			operationTime = new Util().parseTime(_jObject.getString(operationDateKey));
			destination = _jObject.getString(destinationKey);
			amount = _jObject.getDouble(amountKey);
			volume = _jObject.getLong(volumeKey);
			calledNumber = _jObject.getString(calledNumberKey);
			featureCode = _jObject.getString(featureCodeKey);
			type = _jObject.getInt(typeKey);
			subscriberNumber = _jObject.getString(subscriberNumberKey);
		} catch (JSONException e) {
			throw new MessageException(Const.JSON_ERROR, e.getMessage());
		} catch (ParseException e) {
			throw new MessageException(Const.JSON_ERROR, e.getMessage());
		}
	}

	public String getConsumptionType() {
		return consumptionType;
	}

	public Date getOperationDate() {
		return operationDate;
	}

	public Date getOperationTime() {
		return operationTime;
	}

	public String getDestination() {
		return destination;
	}

	public double getAmount() {
		return amount;
	}

	public long getVolume() {
		return volume;
	}

	public String getCalledNumber() {
		return calledNumber;
	}

	public String getFeatureCode() {
		return featureCode;
	}

	public int getType() {
		return type;
	}

	public String getSubscriberNumber() {
		return subscriberNumber;
	}

	/**
	 * Orders records ascending. Records on different days compare by date, and same-day records
	 * compare by time, so an 08:00 record sorts before a 14:30 one on the same day. Date.equals
	 * compares exact millisecond values, so the time tiebreak applies only when both parsed dates
	 * are identical.
	 */
	public int compareTo(ChartDetailFormData another) {
		if (getOperationDate().equals(another.getOperationDate())) {
			return getOperationTime().compareTo(another.getOperationTime());
		} else {
			return getOperationDate().compareTo(another.getOperationDate());
		}
	}

}
