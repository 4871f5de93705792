/*
 * Reads a benefit's expiry, reward name, remaining units, active and eligible flags and the names
 * of the available rewards from one JSON object. Every key is optional. A missing or JSON-null
 * value leaves its field at the default: null, 0, false or an empty list.
 */
package ch.orange.android.data;

import ch.orange.android.activity.exception.MessageException;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BenefitFormData extends FormData {
	private static final String expiryDateKey = "expiryDate";
	private static final String expiryTimeKey = "expiryTime";
	private static final String rewardNameKey = "rewardName";
	private static final String remainingUnitsKey = "remainingUnits";
	private static final String benfitActiveKey = "benfitActive";
	private static final String eligibleKey = "eligible";
	private static final String availableRewardsKey = "availableRewards";

	private boolean benfitActive = false;
	private boolean eligible = false;
	private List<String> availableRewards = new ArrayList<String>();
	private Date expiryDate;
	private String expiryTime;
	private String rewardName;
	private int remainingUnits;

	/**
	 * Lit les informations de l'avantage.
	 * 
	 * @param _jObject
	 * @throws MessageException
	 */
	public BenefitFormData(JSONObject _jObject) throws MessageException {
		super(_jObject);
		try {
			if (!_jObject.isNull(expiryDateKey)) {
				// Only the date is parsed; expiryTime is kept as the raw string.
				expiryDate = new Util().parseDate(_jObject.getString(expiryDateKey));
			}
			if (!_jObject.isNull(expiryTimeKey)) {
				expiryTime = _jObject.getString(expiryTimeKey);
			}
			if (!_jObject.isNull(rewardNameKey)) {
				rewardName = _jObject.getString(rewardNameKey);
			}
			if (!_jObject.isNull(remainingUnitsKey)) {
				// getInt also takes a number written as a string or with decimals, truncating 2.9
				// to 2.
				remainingUnits = _jObject.getInt(remainingUnitsKey);
			}
			if (!_jObject.isNull(benfitActiveKey)) {
				benfitActive = _jObject.getBoolean(benfitActiveKey);
			}
			if (!_jObject.isNull(eligibleKey)) {
				eligible = _jObject.getBoolean(eligibleKey);
			}
			if (!_jObject.isNull(availableRewardsKey)) {
				// Each array element must be an object, and only its rewardName string is kept,
				// e.g. an element with rewardName A adds A to the list.
				for (int i = 0; i < _jObject.getJSONArray(availableRewardsKey).length(); i++) {
					availableRewards.add(((JSONObject) _jObject.getJSONArray(availableRewardsKey).get(i))
							.getString(rewardNameKey));
				}
			}
		} catch (ParseException e) {
			throw new MessageException(Const.JSON_ERROR, e.getMessage());
		} catch (JSONException e) {
			throw new MessageException(Const.JSON_ERROR, e.getMessage());
		}
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public String getExpiryTime() {
		return expiryTime;
	}

	public String getRewardName() {
		return rewardName;
	}

	public int getRemainingUnits() {
		return remainingUnits;
	}

	public boolean isBenfitActive() {
		return benfitActive;
	}

	public boolean isEligible() {
		return eligible;
	}

	public List<String> getAvailableRewards() {
		return availableRewards;
	}
}
