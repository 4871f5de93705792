/*
 * Parses the current balance and the list of bills from one JSON object, keeping the bills sorted
 * newest first by BillFormData's ordering. A missing key or a bill that fails to parse ends in a
 * MessageException with Const.JSON_ERROR.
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

public class AllBillFormData extends FormData {
	private static final String currentBalanceKey = "currentBalance";
	private static final String billsKey = "allBill";

	private AllBillFormData() {
		super();
	}
	
	private double currentBalance;
	private List<BillFormData> bills = new ArrayList<BillFormData>();

	/**
	 * Lit le solde courant et les factures.
	 * @param _jObject
	 * @throws MessageException
	 */
	public AllBillFormData(JSONObject _jObject) throws MessageException {
		super(_jObject);
		try {
			currentBalance = _jObject.getDouble(currentBalanceKey);
			// A missing allBill key throws JSONException; an empty array leaves bills empty.
			JSONArray billsData = (JSONArray) _jObject.get(billsKey);
			for (int i = 0; i < billsData.length(); i++) {
				JSONObject bill = billsData.getJSONObject(i);
				BillFormData billFormData = new BillFormData(bill);
				bills.add(billFormData);
			}
		} catch (JSONException e) {
			throw new MessageException(Const.JSON_ERROR, e.getMessage());
		}
		Collections.sort(bills);
	}

	public double getCurrentBalance() {
		return currentBalance;
	}

	public List<BillFormData> getBills() {
		return bills;
	}

}
