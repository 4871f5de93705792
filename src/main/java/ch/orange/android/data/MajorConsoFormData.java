/*
 * Groups the sub-category lines of one major billing category. The constructor turns each billCat
 * entry into a ConsoFormData and keeps a running sum of their costs. compareTo orders categories
 * by a fixed rank of their majorCode.
 */
package ch.orange.android.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MajorConsoFormData extends FormData implements Comparable<MajorConsoFormData> {

	private static final String billCatKey = "billCat";
	private static final String nameKey = "name";
	private static final String majorCodeKey = "majorCode";

	private List<ConsoFormData> consos = new ArrayList<ConsoFormData>();
	private double totalEstimatedCost = 0;
	private String name;
	private String majorCode;

	private MajorConsoFormData() {
		// private constructor
	}

	/**
	 * Calls only the no-argument super constructor, so no error check runs and JSON failures
	 * propagate as JSONException for ConsoSummaryFormData to wrap. An empty billCat array gives an
	 * empty list and a total of 0. Costs 1.5 and 3.0 give 4.5.
	 */
	public MajorConsoFormData(JSONObject _jObject) throws JSONException {
		name = _jObject.getString(nameKey);
		majorCode = _jObject.getString(majorCodeKey);
		JSONArray billCats = (JSONArray) _jObject.get(billCatKey);
		for (int i = 0; i < billCats.length(); i++) {
			JSONObject consoCat = billCats.getJSONObject(i);
			ConsoFormData consoForm = new ConsoFormData(consoCat);
			consos.add(consoForm);
			totalEstimatedCost += consoForm.getCost();
		}
	}

	public List<ConsoFormData> getConsos() {
		return consos;
	}

	public double getTotalEstimatedCost() {
		return totalEstimatedCost;
	}

	public String getName() {
		return name;
	}

	public String getMajorCode() {
		return majorCode;
	}

	/**
	 * Compares ranks rather than codes, so categories with equal rank compare as equal and keep
	 * their input order under Collections.sort.
	 */
	public int compareTo(MajorConsoFormData another) {
		return getOrder().compareTo(another.getOrder());
	}

	// sort rank of the major category code, unknown codes last
	private Integer getOrder() {
		if ("C".equals(majorCode)) {
			return 1;
		} else if ("R".equals(majorCode)) {
			return 2;
		} else if ("E".equals(majorCode)) {
			return 3;
		} else if ("M".equals(majorCode)) {
			return 4;
		} else if ("I".equals(majorCode)) {
			return 5;
		} else if ("1".equals(majorCode)) {
			return 1;
		} else if ("2".equals(majorCode)) {
			return 2;
		} else if ("3".equals(majorCode)) {
			return 3;
		} else if ("4".equals(majorCode)) {
			return 4;
		} else {
			return 99;
		}
	}

}
