/*
 * Describes one bundle allowance: its unit, total and used amounts, and whether it is unlimited or
 * belongs to the orangeMe feature set. Three constructors build it: a placeholder for an unlimited
 * unit, a fully used allowance of a given total, and one read from JSON. Bundles compare by unit
 * only, in the order MIN, SMS, KB, then everything else.
 */
package ch.orange.android.data;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleFormData extends FormData implements Comparable<BundleFormData> {
	private static final String featureCodeKey = "featureCode";
	private static final String subscriberMsisdnKey = "subscriberMsisdn";
	private static final String unitCodeKey = "unitCode";
	private static final String descriptionKey = "description";
	private static final String totalKey = "total";
	private static final String usedKey = "used";

	private String featureCode;
	private double total;
	private String subscriberMsisdn;
	private String unitCode;
	private String description;
	private double used;
	private boolean unlimited = false;
	private boolean orangeMe = false;

	/**
	 * Feature codes that mark an entry read from JSON as orangeMe.
	 */
	private String[] orangeMeFeatures = { "CPDATA", "CPSMS", "NDROMV", "NDRSMS", "NDRVOI", "OMVOI" };

	/**
	 * illimité
	 * 
	 * @param _unitCode
	 */
	public BundleFormData(String _unitCode) {
		super();
		unlimited = true;
		unitCode = _unitCode;
		orangeMe = true;
	}

	/**
	 * vide
	 * 
	 * @param _unitCode
	 * @param _total
	 */
	public BundleFormData(String _unitCode, int _total) {
		super();
		unlimited = false;
		unitCode = _unitCode;
		this.total = _total;
		// used equals total, so nothing of the allowance is left.
		used = total;
		orangeMe = true;
	}

	/**
	 * Lit une consommation du forfait.
	 * 
	 * @param _jObject
	 * @throws JSONException
	 */
	public BundleFormData(JSONObject _jObject) throws JSONException {
		super();
		featureCode = _jObject.getString(featureCodeKey);
		// total is rounded to the nearest whole number, e.g. 99.6 becomes 100, while used keeps
		// its decimals; a missing key throws JSONException.
		total = Math.round(_jObject.getDouble(totalKey));
		subscriberMsisdn = _jObject.getString(subscriberMsisdnKey);
		unitCode = _jObject.getString(unitCodeKey);
		description = _jObject.getString(descriptionKey);
		used = _jObject.getDouble(usedKey);
		orangeMe = getOrangeMe();
	}

	public String getFeatureCode() {
		return featureCode;
	}

	public double getTotal() {
		return total;
	}

	public String getSubscriberMsisdn() {
		return subscriberMsisdn;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public String getDescription() {
		return description;
	}

	public double getUsed() {
		return used;
	}

	public boolean isUnlimited() {
		return unlimited;
	}

	public boolean isOrangeMe() {
		return orangeMe;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compareTo(BundleFormData arg0) {
		return this.getOrder().compareTo(arg0.getOrder());
	}

	private Integer getOrder() {
		// Units other than MIN, SMS and KB, null included, all get order 99 and compare equal to
		// each other.
		if ("MIN".equals(unitCode)) {// appel
			return 1;
		} else if ("SMS".equals(unitCode)) {// sms
			return 2;
		} else if ("KB".equals(unitCode)) {// données
			return 3;
		} else {
			return 99;
		}
	}

	private boolean getOrangeMe() {
		boolean result = false;
		// Only the JSON constructor sets featureCode; the other two constructors set orangeMe to
		// true directly.
		for (int i = 0; i < orangeMeFeatures.length; i++) {
			if (orangeMeFeatures[i].equals(featureCode)) {
				result = true;
				break;
			}
		}
		return result;
	}
}
