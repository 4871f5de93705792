/*
 * Parses the rechargeHistory array into RechargeFormData entries and sorts them newest first using
 * their compareTo.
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

public class RechargeHistoryFormData extends FormData {

	private static final String rechargeHistoryKey = "rechargeHistory";

	private List<RechargeFormData> recharges = new ArrayList<RechargeFormData>();

	private RechargeHistoryFormData() {
		// private constructor
	}

	public RechargeHistoryFormData(JSONObject _jObject) throws MessageException {
		super(_jObject);
		try {
			// The value must be a JSON array. Each element runs the full RechargeFormData
			// constructor, so one bad element aborts the whole history with its MessageException
			// instead of being skipped.
			JSONArray rechargeData = (JSONArray) _jObject.get(rechargeHistoryKey);
			for (int i = 0; i < rechargeData.length(); i++) {
				JSONObject recharge = rechargeData.getJSONObject(i);
				RechargeFormData rechargeFormData = new RechargeFormData(recharge);
				recharges.add(rechargeFormData);
			}
		} catch (JSONException e) {
			throw new MessageException(Const.JSON_ERROR, e.getMessage());
		}
		// Collections.sort is stable, so recharges with equal dates keep their JSON order.
		Collections.sort(recharges);
	}

	public List<RechargeFormData> getRecharges() {
		return recharges;
	}
}
