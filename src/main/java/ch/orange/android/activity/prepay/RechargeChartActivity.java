/*
 * Shows the stored recharge history as a bar chart image loaded into a full-screen WebView.
 * onCreate reads the history from the application's shared data map and builds the bar values,
 * date labels, colours and value range. It then converts the screen size to dp and hands
 * everything to buildUrl, which assembles the chart request query string. Turning the device to
 * portrait closes the activity.
 */
package ch.orange.android.activity.prepay;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.webkit.WebView;

import ch.orange.android.R;
import ch.orange.android.activity.ChartActivity;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.RechargeFormData;
import ch.orange.android.data.RechargeHistoryFormData;
import ch.orange.android.util.Const;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectResource;

public class RechargeChartActivity extends ChartActivity {
	private static final String LOG_TAG = "RechargeChartActivity";
	@InjectResource(R.string.recharge_chart_title)
	String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RechargeHistoryFormData histories = (RechargeHistoryFormData) ((MyOrangeApplication) getApplication()).getData()
				.get(Const.FORM_DATA_RECHARGE);
		// Without a history in the shared map, no content view is set.
		if (histories == null) {
			return;
		}
		WebView webView = new WebView(this);
		List<String> axisLabels = new ArrayList<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM");
		// Both bounds start at 0, so the range always includes zero: min moves only for negative
		// amounts and max only for positive ones.
		int min = 0;
		int max = 0;
		String unit = "";
		String labels = "|";
		String datas = "";
		String colors = "";
		// Walks the recharges from the end of the list to its start, so the bars come out in
		// reverse list order; each amount is truncated to an int, e.g. 12.90 becomes 12.
		for (int i = histories.getRecharges().size() - 1; i >= 0; i--) {
			RechargeFormData recharge = (RechargeFormData) histories.getRecharges().get(i);
			axisLabels.add(sdf.format(recharge.getRechargeDate()));
			labels += URLEncoder.encode(sdf.format(recharge.getRechargeDate())) + "|";
			datas += ((int) recharge.getAmount()) + ",";
			if (recharge.getAmount() > max) {
				max = (int) recharge.getAmount();
			}
			if (recharge.getAmount() < min) {
				min = (int) recharge.getAmount();
			}
			colors += "FFFFFF|";
		}
		String step = "";
		// The compound assignments widen the range by 10% and truncate back to int, e.g. a top
		// recharge of 50 gives 55.
		max *= 1.1;
		min *= 1.1;
		// For small ranges the y axis gets an explicit step of 1, which buildUrl appends to the
		// axis range.
		if (max < 7) {
			step = ",1";
		}
		// pad the data series up to 10 bars
		for (int i = histories.getRecharges().size(); i < 10; i++) {
			datas += "0,";
		}
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		if (colors.length() > 0) {
			colors = colors.substring(0, colors.length() - 1);
		}
		final Resources r = this.getResources();
		int dp = 100;
		// px is the number of physical pixels in 100 dp, so width * 100 / px converts pixels to
		// dp, e.g. at density 2 a 720-pixel width gives 720 * 100 / 200 = 360.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
		String url = buildUrl(title, unit, min, max, step, datas, colors, labels, (int) (width * dp / px),
				(int) (height * dp / px) - 25);
		webView.loadUrl(url);
		webView.setBackgroundColor(r.getColor(R.color.black));
		Log.i(LOG_TAG, url);
		this.setContentView(webView);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The chart is kept only in landscape.
		if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
			finish();
		}
	}

	private String buildUrl(String _title, String _unit, int _min, int _max, String _step, String _data, String _colors,
			String _labels, int _width, int _height) {
		// The scale in chds and the y-axis range in chxr use the same min and max, so the bars
		// match the axis labels.
		StringBuffer buf = new StringBuffer("http://chart.apis.google.com/chart?");
		buf.append("cht=bvs");// chart type
		buf.append("&chxt=x,y");// axes type
		buf.append("&chs=" + _width + "x" + _height);// chart size
		buf.append("&chbh=30,10,8");// bar width and spacing, group distance
		buf.append("&chco=" + _colors);// series colors
		buf.append("&chxp=2,50.0");// custom axis positioning
		buf.append("&chts=FF6600,16,c");// chart title style
		buf.append("&chf=bg,s,000000");// chart fill style
		buf.append("&chg=10,10,3,2");// grid line style
		buf.append("&chxs=0,FFFFFF,13,0|1,FFFFFF,13,0|2,FFFFFF,13,0");// axis
																		// label
																		// style
		buf.append("&chtt=" + URLEncoder.encode(_title));// title
		buf.append("&chds=" + _min + "," + _max);
		buf.append("&chxt=x,y,y");// axes labels
		buf.append("&chxr=1," + _min + "," + _max + _step);// axes range
		// Strips the trailing comma left by the data loops, e.g. 10,20,0, becomes t:10,20,0.
		buf.append("&chd=t:" + (_data.endsWith(",") ? _data.substring(0, _data.length() - 1) : _data));// data
		// _labels already starts and ends with a bar, giving for two dates 0:|01/03|15/03|2:|
		// followed by the unit and a bar.
		buf.append("&chxl=0:" + _labels + "2:|" + _unit + "|");// chxl
		return buf.toString();
	}
}
