/*
 * Parses the detailed consumption entries into two sorted lists, one for the detail view and one
 * for the chart, and groups the chart entries by day index. start and end give the day range the
 * chart covers, and both stay 0 when there are no entries. When the data spans a year change, days
 * in the new year are numbered on from the end of the old one, so the keys keep rising.
 */
package ch.orange.android.data;

import ch.orange.android.activity.exception.MessageException;
import ch.orange.android.util.Const;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllConsoDetailFormData extends FormData {
	private static final String detailsKey = "alldetailConso";

	private AllConsoDetailFormData() {
		super();
	}

	private List<ConsoDetailFormData> details = new ArrayList<ConsoDetailFormData>();
	private List<ChartDetailFormData> charts = new ArrayList<ChartDetailFormData>();
	/**
	 * Keys are day-of-year numbers, shifted after a year change, e.g. 2 January following 2011
	 * becomes 2 + 365 = 367; each value lists all entries of that day.
	 */
	private SortedMap<Integer, List<ChartDetailFormData>> chartDetails = new TreeMap<Integer, List<ChartDetailFormData>>();
	private int start;
	private int end;

	/**
	 * Lit le détail des consommations et les regroupe par jour de l'année.
	 * @param _jObject
	 * @throws MessageException
	 */
	public AllConsoDetailFormData(JSONObject _jObject) throws MessageException {
		super(_jObject);
		try {
			JSONArray consoDetails = (JSONArray) _jObject.get(detailsKey);
			for (int i = 0; i < consoDetails.length(); i++) {
				JSONObject consoDetail = consoDetails.getJSONObject(i);
				ConsoDetailFormData consoDetailFormData = new ConsoDetailFormData(consoDetail);
				ChartDetailFormData chartDetailFormData = new ChartDetailFormData(consoDetail);
				details.add(consoDetailFormData);
				charts.add(chartDetailFormData);
			}
		} catch (JSONException e) {
			throw new MessageException(Const.JSON_ERROR, e.getMessage());
		}
		Collections.sort(details);
		Collections.sort(charts);
		// An empty list has no days to group and keeps start and end at 0.
		if (charts.isEmpty()) {
			return;
		}
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(charts.get(0).getOperationDate());
		// start and end come from the first and last entries of the sorted chart list.
		start = calendar.get(Calendar.DAY_OF_YEAR);
		calendar.setTime(charts.get(charts.size() - 1).getOperationDate());
		end = calendar.get(Calendar.DAY_OF_YEAR);
		// Days after the new year follow on from the length of the first date's year.
		if (end < start) {
			end += lengthOfYearBefore(calendar);
		}
		// For a span of a month or less, end moves to the day before the same date one month after
		// the last entry, e.g. 10 March 2011 (day 69) gives 10 April (day 100) and end 99. A
		// December date rolls into January, and the check below then adds the old year's days.
		if ((end - start) <= 31) {
			calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
			end = calendar.get(Calendar.DAY_OF_YEAR) - 1;
			if (end < start) {
				end += lengthOfYearBefore(calendar);
			}
		}
		Integer indicePrev = 0;
		int yearLength = 0;
		for (ChartDetailFormData chartDetail : charts) {
			calendar.setTime(chartDetail.getOperationDate());
			Integer indice = calendar.get(Calendar.DAY_OF_YEAR);
			// A drop in day number is read as a year change; because indicePrev keeps the shifted
			// value, every later entry is shifted too, and yearLength is computed only once.
			if (indice < indicePrev) {
				if (yearLength == 0) {
					yearLength = lengthOfYearBefore(calendar);
				}
				indice += yearLength;
			}
			List<ChartDetailFormData> list = chartDetails.get(indice);
			if (list == null) {
				list = new ArrayList<ChartDetailFormData>();
			}
			list.add(chartDetail);
			chartDetails.put(indice, list);
			indicePrev = indice;
		}
	}

	/**
	 * The number of days in the year before the calendar's year, e.g. 365 for any date of 2012.
	 */
	private static int lengthOfYearBefore(Calendar _calendar) {
		return new GregorianCalendar(_calendar.get(Calendar.YEAR) - 1, 11, 31).get(Calendar.DAY_OF_YEAR);
	}

	public List<ConsoDetailFormData> getDetails() {
		return details;
	}

	public SortedMap<Integer, List<ChartDetailFormData>> getChartDetails() {
		return chartDetails;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
