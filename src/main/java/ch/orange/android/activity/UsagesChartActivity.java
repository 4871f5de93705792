/*
 * Draws one usage detail as a bar chart of daily totals, loaded as an image URL from a remote
 * chart service into a WebView. The data comes from the shared application map: the detail map,
 * plus the title and feature code that UsagesActivity stores when a row is tapped. onCreate builds
 * comma-separated values and pipe-separated day labels for each day from start to end, sizes the
 * chart to the screen and loads the URL from buildUrl. Returning to portrait finishes the
 * activity.
 */
package ch.orange.android.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.webkit.WebView;

import ch.orange.android.R;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.AllConsoDetailFormData;
import ch.orange.android.data.ChartDetailFormData;
import ch.orange.android.util.Const;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class UsagesChartActivity extends ChartActivity {
	
	private final static String LOG_TAG = "UsagesChartActivity";
	
    @SuppressWarnings("unchecked")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        WebView webView = new WebView(this);
        
        Map<String, Object> data = ((MyOrangeApplication)getApplication()).getData();
		Map<String, AllConsoDetailFormData> details = (Map<String, AllConsoDetailFormData>) data.get(Const.FORM_DATA_CONSO_DETAIL);
		// Without the detail map, or without an entry for the stored feature code, no content view
		// is set.
		AllConsoDetailFormData allConsos = details == null ? null : details.get((String) data.get(Const.FORM_DATA_CONSO_DETAIL_NAME));
		if (allConsos != null) {
			List<String> axisLabels = new ArrayList<String>();
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM");
			// Holds the largest daily total, still in thousandths of a unit, until it is turned
			// into the axis top below.
			int max = 0;
			String title = (String) data.get(Const.FORM_DATA_CONSO_DETAIL_TITLE);
			// Ends up as the unit of the last entry processed, so a detail that mixes types is
			// labelled by whichever entry came last.
			String unit = "";
			
			String labels = "";
			String datas = "";
			
			int size = 0;
			
			// Start and end are inclusive day-of-year indexes, and size counts the bars. For
			// example, start 100 and end 129 give 30 bars.
			for (int i = allConsos.getStart(); i <= allConsos.getEnd(); i++) {
				size++;
				List<ChartDetailFormData> list = allConsos.getChartDetails().get(i);
				Calendar calendar = new GregorianCalendar();
				calendar.set(Calendar.DAY_OF_YEAR, i);
				// Every fifth day from the start gets a dd/MM label (offsets 0, 5, 10 and so on).
				// The other days add an empty slot, so the label count always matches the bar
				// count.
				if ((i - allConsos.getStart()) % 5 == 0) {
					axisLabels.add(sdf.format(calendar.getTime()));
					labels += URLEncoder.encode(sdf.format(calendar.getTime())) + "|";
				} else {
					axisLabels.add("");
					labels += "|";
				}
				if (list != null) {
				    double total = 0.0;
				    for (ChartDetailFormData chartDetailFormData : list) {
				            switch (chartDetailFormData.getType()) {
				            case 1 : 
				                // With an integer volume of 125, 125 / 60 gives 2 and the
				                // remainder 5 rounds up to 1, so 3000 is added, which is plotted
				                // as 3.
				                total = total + (chartDetailFormData.getVolume() / 60 + Math.ceil((chartDetailFormData.getVolume() % 60) / 60f)) * 1000;
				                unit = "MIN.";
				                break;
				            case 2 : 
				                // MMS and SMS entries each count as one item, which is 1000 in
				                // thousandths.
				                total = total + 1000;
				                unit = "MMS";
				                break;
				            case 3 :
				                total = total + 1000;
				                unit = "SMS";
				                break;
				            case 4 :
				                // Type 4 adds the raw volume, so after the division by 1000 below
				                // a volume of 2500 plots as 2.5.
				                total = total + chartDetailFormData.getVolume();
				                unit = "MB";
				                break;
				            }
				    }
					datas += new Double(total/1000).toString() + ",";
					if (total > max)
					    max = (int)total;
				} else {
					// A day with no entries is plotted as zero, so it keeps its bar slot.
					datas += "0,";
				}
			}
			Log.i(LOG_TAG, "SIZE : "+size);
			// Converts to whole units with one unit of headroom, using integer division. For
			// example, 3000 becomes 4 and 3500 becomes 4.
			max = (max + 1000)/1000;
			
			String step = "";
			// Small ranges (under 7) get an explicit axis step of 1 so that every whole value is
			// labelled.
			if (max < 7) {
				step = ",1";
			}
			
			Display display = getWindowManager().getDefaultDisplay();
			Resources r = getResources();
			int dp = 100;
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
			
			int width = size * 15 + 100;
			// Dividing the pixel height by the pixel size of 100 dp and multiplying by 100 gives
			// the height in dp, minus 25.
			int height = (int)(((display.getHeight()*dp) /px)) - 25;
			// Keeps width × height under 300000. For example, 30 days give width 550, a limit of
			// 545, and a height of 544.
			if (height > 300000/width) {
				height = (300000/width) - 1;
			}
			String url = buildUrl(title, unit, max, step, datas, labels, width, height);
			webView.loadUrl(url);
	        webView.setBackgroundColor(getResources().getColor(R.color.black));
	        Log.i(LOG_TAG, url);
	        setContentView(webView);
		}
    }

	// Leave the chart when the device returns to portrait
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			finish();
		}
	}
    
	private String buildUrl(String title, String unit, int max, String step, String data, String labels, int width, int height) {
		// The title is URL-encoded, the trailing comma of the data is dropped, axis 0 gets the day
		// labels and axis 2 carries the unit.
		StringBuffer buf = new StringBuffer()
		    .append("http://chart.apis.google.com/chart")
		    .append("?cht=bvs")
		    .append("&chxt=x,y")
		    .append("&chs=" + width + "x" + height) // Size of the graph
		    .append("&chbh=10,5,8")
		    .append("&chco=FF6600") // Color of the graph (orange)
		    .append("&chxp=2,50.0")
			.append("&chts=FF6600,16,c") // Color and size of the title (orange)
			.append("&chf=bg,s,000000") // Background color (black)
			.append("&chg=10,10,3,2")
		    .append("&chxs=0,FFFFFF,13,0|1,FFFFFF,13,0|2,FFFFFF,13,0") // Color (white) and size of axis labels
			.append("&chtt=" + URLEncoder.encode(title))
		    .append("&chds=0," + max) // Use to define the max axis
		    .append("&chxt=x,y,y")
		    .append("&chxr=1,0," + max + step)
		    .append("&chd=t:" + (data.endsWith(",") ? data.substring(0, data.length()-1) : data)) // start of data
		    .append("&chxl=0:|" + labels + "2:|" + unit + "|");
		
		return buf.toString();		
	}
}
