/*
 * Parses the options of the allOption array and files each one by type into the removable (0),
 * activable (1) or inclusive (2) list, each kept sorted, while a map indexes every option by its
 * code. moveToRemovable and moveToActivable shift an option between the removable and activable
 * lists and update its type. Because the map holds the same objects, a lookup by code sees the new
 * type.
 */
package ch.orange.android.data;

import ch.orange.android.activity.exception.MessageException;
import ch.orange.android.util.Const;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllOptionFormData extends FormData {
	private static final String optionsKey = "allOption";

	private List<OptionFormData> inclusiveOptions = new ArrayList<OptionFormData>();
	private List<OptionFormData> removableOptions = new ArrayList<OptionFormData>();
	private List<OptionFormData> activableOptions = new ArrayList<OptionFormData>();
	private Map<String, OptionFormData> options = new HashMap<String, OptionFormData>();

	private AllOptionFormData() {
		super();
	}

	/**
	 * Lit les options et les répartit par type.
	 * 
	 * @param _jObject
	 * @throws MessageException
	 */
	public AllOptionFormData(JSONObject _jObject) throws MessageException {
		super(_jObject);
		try {
			JSONArray consoDetails = (JSONArray) _jObject.get(optionsKey);
			for (int i = 0; i < consoDetails.length(); i++) {
				JSONObject consoDetail = consoDetails.getJSONObject(i);
				OptionFormData optionFormData = new OptionFormData(consoDetail);
				// Any other type value goes into no list but still enters the map.
				switch (optionFormData.getType()) {
				case 0:// removable
					removableOptions.add(optionFormData);
					break;
				case 1:// activable
					activableOptions.add(optionFormData);
					break;
				case 2:// inclusive
					inclusiveOptions.add(optionFormData);
					break;
				default:
					break;
				}
				// Options that share a code all stay in the lists, but in the map the later one
				// replaces the earlier.
				options.put(optionFormData.getOptionCode(), optionFormData);
			}
		} catch (JSONException e) {
			throw new MessageException(Const.JSON_ERROR, e.getMessage());
		}
		Collections.sort(removableOptions);
		Collections.sort(activableOptions);
		Collections.sort(inclusiveOptions);
	}

	public List<OptionFormData> getInclusiveOptions() {
		return inclusiveOptions;
	}

	public List<OptionFormData> getRemovableOptions() {
		return removableOptions;
	}

	public List<OptionFormData> getActivableOptions() {
		return activableOptions;
	}

	public Map<String, OptionFormData> getOptions() {
		return options;
	}
	
	public void moveToRemovable(String _optionCode) {
		// Moves every activable option with the code, using the iterator's remove so the list can
		// change during the walk; an unknown code moves nothing but still re-sorts.
		ListIterator<OptionFormData> it = activableOptions.listIterator();
		while (it.hasNext()) {
			OptionFormData option = it.next();
			if (_optionCode.equals(option.getOptionCode())) {
				it.remove();
				option.setType(0);
				removableOptions.add(option);
			}
		}
		Collections.sort(removableOptions);
	}
	
	public void moveToActivable(String _optionCode) {
		// Mirrors moveToRemovable, moving from removable to activable and setting type 1.
		ListIterator<OptionFormData> it = removableOptions.listIterator();
		while (it.hasNext()) {
			OptionFormData option = it.next();
			if (_optionCode.equals(option.getOptionCode())) {
				it.remove();
				option.setType(1);
				activableOptions.add(option);
			}
		}
		Collections.sort(activableOptions);
	}
}
