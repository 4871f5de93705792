/*
 * Parses one subscription option from JSON and reads a different field set depending on the
 * numeric type. Some types get descriptive price and delay fields, and another gets start and end
 * moments. Each date string is split by Util into a date field and a time field. Options are
 * ordered by label, and setType lets callers change the type after parsing without any field being
 * re-read.
 */
package ch.orange.android.data;

import ch.orange.android.activity.exception.MessageException;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionFormData extends FormData implements Comparable<OptionFormData> {

	private static final String optionCodeKey = "optionCode";
	private static final String typeKey = "type";
	private static final String descriptionKey = "description";
	private static final String labelKey = "label";
	private static final String languageKey = "language";
	private static final String priceKey = "price";
	private static final String priceSuffixKey = "priceSuffix";
	private static final String pricePrefixKey = "pricePrefix";
	private static final String subscribeDelayKey = "subscribeDelay";
	private static final String unsubscribeDelayKey = "unsubscribeDelay";
	private static final String endDateKey = "endDate";
	private static final String startDateKey = "startDate";

	private String optionCode;
	private int type;
	private String description;
	private String label;
	private String language;
	private String price;
	private String priceSuffix;
	private String pricePrefix;
	private String subscribeDelay;
	private String unsubscribeDelay;
	private Date endDate;
	private Date endTime;
	private Date startDate;
	private Date startTime;

	/**
	 * optionCode and type are read for every type. Fields of the branch not taken stay null.
	 */
	public OptionFormData(JSONObject _jObject) throws MessageException {
		super(_jObject);
		try {
			optionCode = _jObject.getString(optionCodeKey);
			type = _jObject.getInt(typeKey);
			// Types 1 and 0 take this branch, and all eight descriptive keys must be present.
			if (1 == type || 0 == type) {
				description = _jObject.getString(descriptionKey);
				label = _jObject.getString(labelKey);
				language = _jObject.getString(languageKey);
				price = _jObject.getString(priceKey);
				priceSuffix = _jObject.getString(priceSuffixKey);
				pricePrefix = _jObject.getString(pricePrefixKey);
				subscribeDelay = _jObject.getString(subscribeDelayKey);
				unsubscribeDelay = _jObject.getString(unsubscribeDelayKey);
			} else if (2 == type || 0 == type) {
				// Reached for type 2. The start and end strings are each parsed twice, once as a
				// date and once as a time. Any other type reads nothing further and leaves label
				// null.
				endDate = new Util().parseDate(_jObject.getString(endDateKey));
				endTime = new Util().parseTime(_jObject.getString(endDateKey));
				startDate = new Util().parseDate(_jObject.getString(startDateKey));
				startTime = new Util().parseTime(_jObject.getString(startDateKey));
				label = _jObject.getString(labelKey);
				language = _jObject.getString(languageKey);
			}
		} catch (ParseException e) {
			throw new MessageException(Const.JSON_ERROR, e.getMessage());
		} catch (JSONException e) {
			throw new MessageException(Const.JSON_ERROR, e.getMessage());
		}
	}

	public String getOptionCode() {
		return optionCode;
	}

	public int getType() {
		return type;
	}

	/**
	 * Changes only the stored type. The fields loaded for the original type stay as they were.
	 */
	public void setType(int _type) {
		type = _type;
	}

	public String getDescription() {
		return description;
	}

	public String getLabel() {
		return label;
	}

	public String getLanguage() {
		return language;
	}

	public String getPrice() {
		return price;
	}

	public String getPriceSuffix() {
		return priceSuffix;
	}

	public String getPricePrefix() {
		return pricePrefix;
	}

	public String getSubscribeDelay() {
		return subscribeDelay;
	}

	public String getUnsubscribeDelay() {
		return unsubscribeDelay;
	}

	public Date getEndDate() {
		return endDate;
	}

	public Date getEndTime() {
		return endTime;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getStartTime() {
		return startTime;
	}

	/**
	 * Uses case-sensitive lexical order on label, so Zeta sorts before alpha because uppercase
	 * letters have lower char values. Both options need a non-null label, which only types 0, 1
	 * and 2 get from the constructor.
	 */
	public int compareTo(OptionFormData another) {
		return label.compareTo(another.getLabel());
	}

}
