/*
 * Unit tests of AllConsoDetailFormData, built straight from JSON in the alldetailConso shape with
 * no server or activity involved. They check the detail list and the chart keys.
 */
package ch.orange.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class AllConsoDetailFormDataTest {

	/**
	 * One identical SMS usage per given date, so the tests vary only the operation dates; with no
	 * dates the array is empty.
	 */
	private static AllConsoDetailFormData read(String... _dates) throws Exception {
		JSONArray details = new JSONArray();
		for (String date : _dates) {
			details.put(new JSONObject().put("consumptionType", "1").put("operationDate", date).put("destination", "CH")
					.put("amount", 0.1).put("volume", 1).put("calledNumber", "079 111 22 33").put("featureCode", "SMS_NAT")
					.put("type", 3).put("subscriberNumber", "079 123 45 67"));
		}
		return new AllConsoDetailFormData(new JSONObject().put("alldetailConso", details));
	}

	@Test
	public void anEmptyDetailListHasNoDays() throws Exception {
		AllConsoDetailFormData detail = read();
		assertTrue(detail.getDetails().isEmpty());
		assertTrue(detail.getChartDetails().isEmpty());
	}

	@Test
	public void daysInJanuaryFollowOnFromTheLengthOfTheYearBefore() throws Exception {
		// 20 December 2011 is day 354 of 365; 3 January 2012 comes 14 days later
		AllConsoDetailFormData detail = read("2011-12-20T12:00:00Z", "2012-01-03T12:00:00Z");
		// 368 = 365 + 3: a January day adds the previous year's length to its day number, so the
		// keys keep rising across the new year; copying keySet to a list checks their order as
		// well.
		assertEquals(List.of(354, 368), new ArrayList<Integer>(detail.getChartDetails().keySet()));
	}
}
