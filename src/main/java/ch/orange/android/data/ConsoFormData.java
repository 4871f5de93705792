/*
 * Holds one billing sub-category line, read straight from a JSON object: feature code, quantity
 * kept as text, cost and name. MajorConsoFormData builds these and sums their costs.
 */
package ch.orange.android.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsoFormData extends FormData {

	private static final String featureCodeKey = "featureCode";
	private static final String quantityKey = "quantity";
	private static final String costKey = "cost";
	private static final String nameKey = "name";

	private String featureCode;
	private String quantity;
	private double cost;
	private String name;

	private ConsoFormData() {
		// private constructor
	}

	/**
	 * Uses the inherited no-argument constructor, so no error-payload check runs and getCallDate
	 * returns null. A missing key or a non-numeric cost surfaces as a raw JSONException for the
	 * caller to wrap.
	 */
	public ConsoFormData(JSONObject _jObject) throws JSONException {
		featureCode = _jObject.getString(featureCodeKey);
		quantity = _jObject.getString(quantityKey);
		cost = _jObject.getDouble(costKey);
		name = _jObject.getString(nameKey);
	}

	public String getFeatureCode() {
		return featureCode;
	}

	public String getQuantity() {
		return quantity;
	}

	public double getCost() {
		return cost;
	}

	public String getName() {
		return name;
	}

}
