/*
 * Parses the bundle consumption entries of the allConso array and sorts them by unit: calls first,
 * then SMS, then data, then any other unit. A JSON error from the array or from any entry is
 * rethrown as a MessageException with Const.JSON_ERROR.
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

public class AllBundleFormData extends FormData {
	private static final String consosKey = "allConso";

	private AllBundleFormData() {
		super();
	}

	private List<BundleFormData> consos = new ArrayList<BundleFormData>();

	/**
	 * Lit les consommations du forfait.
	 * @param _jObject
	 * @throws MessageException
	 */
	public AllBundleFormData(JSONObject _jObject) throws MessageException {
		super(_jObject);
		try {
			JSONArray consoData = (JSONArray) _jObject.get(consosKey);
			for (int i = 0; i < consoData.length(); i++) {
				JSONObject conso = consoData.getJSONObject(i);
				BundleFormData bundleFormData = new BundleFormData(conso);
				consos.add(bundleFormData);
			}
		} catch (JSONException e) {
			throw new MessageException(Const.JSON_ERROR, e.getMessage());
		}
		// Entries with the same unit keep their JSON order, because Collections.sort is stable.
		Collections.sort(consos);
	}
	
	public List<BundleFormData> getConsos() {
		return consos;
	}
}
