/*
 * Builds the consumption summary. Each entry of the allMajorCat array becomes a
 * MajorConsoFormData, and the major totals are summed into one overall estimate. The list is then
 * sorted by major category rank.
 */
package ch.orange.android.data;

import ch.orange.android.activity.exception.MessageException;
import ch.orange.android.util.Const;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsoSummaryFormData extends FormData {

	private static final String allMajorCatKey = "allMajorCat";

	private List<MajorConsoFormData> consos = new ArrayList<MajorConsoFormData>();
	private double totalEstimatedCost = 0;

	private ConsoSummaryFormData() {
		// private constructor
	}

	public ConsoSummaryFormData(JSONObject _jObject) throws MessageException {
		super(_jObject);
		try {
			// The allMajorCat value must be a JSON array. JSONExceptions from the nested
			// MajorConsoFormData and ConsoFormData constructors are caught below and wrapped. For
			// example, majors totalling 4.5 and 2.0 give a summary total of 6.5.
			JSONArray allMajorCats = (JSONArray) _jObject.get(allMajorCatKey);
			for (int i = 0; i < allMajorCats.length(); i++) {
				JSONObject majorCat = allMajorCats.getJSONObject(i);
				MajorConsoFormData majorConsoForm = new MajorConsoFormData(majorCat);
				consos.add(majorConsoForm);
				totalEstimatedCost += majorConsoForm.getTotalEstimatedCost();
			}
		} catch (JSONException e) {
			throw new MessageException(Const.JSON_ERROR, e.getMessage());
		}
		// Sorting runs after the total is summed, so order does not affect the total.
		// Collections.sort is stable, so majors with the same rank keep their JSON order.
		Collections.sort(consos);
	}

	public List<MajorConsoFormData> getConsos() {
		return consos;
	}

	public double getTotalEstimatedCost() {
		return totalEstimatedCost;
	}

}
