/*
 * Draws the stored bills as a stacked bar chart in a WebView, loading an image URL built for the
 * Google Chart API. Each bill becomes one column, split into three series (bill, payment,
 * adjustment) in which only the series matching its type is non-zero. The data is padded to at
 * least ten columns. The chart size follows the column count and the screen height. Nothing is
 * shown when no bill data is stored, and a switch to portrait closes the activity.
 */
package ch.orange.android.activity.postpay;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.webkit.WebView;

import ch.orange.android.R;
import ch.orange.android.activity.ChartActivity;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.AllBillFormData;
import ch.orange.android.data.BillFormData;
import ch.orange.android.util.Const;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectResource;

public class BillsChartActivity extends ChartActivity {

    private static final String LOG_TAG = "BillsChartActivity";

    @InjectResource(R.string.bills_chart_legend_bill)
    String billsLegendBill;

    @InjectResource(R.string.bills_chart_legend_payment)
    String billsLegendPayment;

    @InjectResource(R.string.bills_chart_legend_adjustment)
    String billsLegendAdjustment;
    
    @InjectResource(R.string.bills_chart_title)
    String billsChartTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        Map<String, Object> map = ((MyOrangeApplication) this.getApplication()).getData();
        // This reads the bill data that BillsActivity also displays, from the same shared map key.
        AllBillFormData formData = (AllBillFormData) map.get(Const.FORM_DATA_BILL);

        if(formData != null){
            List<String> axisLabels = new ArrayList<String>();
            // The axis labels show only day and month, for example 05/03.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM");
            
            //Calculation
            int max = 0;
            int min = 0;
            String unit = "";
            String labels = "|";
            String datas = "";
            String datas0 = "";
            String datas1 = "";
            String colors = "FFFFFF,5C5C5C,FF6600";
            int columnNumber = 0;
            
            // The walk runs from the last list element to the first, so the last bill becomes the
            // leftmost column.
            for(int i=formData.getBills().size()-1;i>=0 ;i--){
                columnNumber++;
                BillFormData bill = formData.getBills().get(i);
                axisLabels.add(sdf.format(bill.getDate()));
                labels += URLEncoder.encode(sdf.format(bill.getDate())) + "|";
                // Amounts are truncated to int for both the bounds and the data. For example,
                // 123.80 counts as 123.
                if(bill.getAmount()>max){
                    max = (int) bill.getAmount();
                }
                if(bill.getAmount()<min){
                    min = (int) bill.getAmount();
                }
                // 0: bill, 1: payment, 2: adjustment
                switch(bill.getType()){
				// For example, a bill of 40 followed by a payment of -40 gives the series "40,0",
				// "0,-40" and "0,0".
				case 0 : 
	                datas += (int)bill.getAmount() + ",";
	                datas0 += "0,";
	                datas1 += "0,";
					break;
				case 1 : 
	                datas += "0,";
	                datas0 += (int)bill.getAmount() + ",";
	                datas1 += "0,";
					break;
				case 2 : 
	                datas += "0,";
	                datas0 += "0,";
	                datas1 += (int)bill.getAmount() + ",";
	                break;
				default :
					break;
                }
            }
            // With fewer than ten bills, zero columns fill up to ten. For example, 3 bills give 10
            // columns. With ten or more bills nothing is added.
            for(int i=formData.getBills().size();i<10;i++){
                columnNumber++;
                datas += "0,";
                datas0 += "0,";
                datas1 += "0,";
            }
            if(datas.length()>0 && datas0.length()>0 && datas1.length()>0){
            	// This drops each trailing comma and joins the three series with "|", which is the
            	// series separator in the chart data string.
            	datas = datas.substring(0, datas.length()-1) + "|" + datas0.substring(0, datas0.length()-1) + "|" + datas1.substring(0, datas1.length()-1);
            }
            
            String minUnit = "";
            // Each bound is widened by 10% and truncated. For example, max 123 becomes 135 and min
            // -50 becomes -55.
            max = (int) (max * 1.1);
            min = (int) (min * 1.1);
            // For small ranges, ",1" is added as the y axis step so the grid still gets
            // whole-number marks.
            if(max<7){
                minUnit = ",1";
            }
            //Screen dimensions
            int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
            Resources r = getResources();
            // This is the pixel size of 100 dp. At a density of 1.5 it is 150, so an 800 px tall
            // screen gives a height of 800*100/150-25 = 508.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    100, r.getDisplayMetrics());
            
            String legends = billsLegendBill + "|" + billsLegendPayment + "|" + billsLegendAdjustment;
            //Chart size
            String url = this.buildUrl(billsChartTitle, unit, min, max, minUnit, datas, colors, labels, columnNumber * 40 + 150, (int) (screenHeight * 100 / px) - 25, legends);
            // The width is columnNumber*40+150, so 10 columns give 550.
            webView.loadUrl(url);
            // Black background behind the chart
            webView.setBackgroundColor(getResources().getColor(R.color.black));
            // Write log
            Log.i(LOG_TAG, url);
            setContentView(webView);
        }
    }
    
	/**
	 * Return the Google chart API URL
	 */
	private String buildUrl(String title, String unit, int min, int max, String minUnit, String datas, String colors, String labels,
			int width, int height, String legends) {
		
		//Base URL
    	StringBuffer sb = new StringBuffer("http://chart.apis.google.com/chart?cht=bvs&chxt=x,y");
    	
    	// The chart is drawn remotely, so the WebView needs network access to show it.
    	sb.append("&chs=" + width + "x" + height);
    	//Fix bar width
    	sb.append("&chbh=30,10,8");
    	//Each color means a legend
    	sb.append("&chco=" + colors);
    	//Horizontal shift
    	sb.append("&chxp=2,50.0");
    	//Text color and size
    	sb.append("&chts=FF6600,16,c");
    	//Background color
    	sb.append("&chf=bg,s,000000");
    	//Grid width
    	sb.append("&chg=10,10,3,2");
    	//Values color
        sb.append("&chxs=0,FFFFFF,13,0|1,FFFFFF,13,0|2,FFFFFF,13,0");
    	
        //Graph title
        sb.append("&chtt=" + URLEncoder.encode(title));
        
        // Data scaling uses the same bounds as the y axis range, so the bars line up with the axis
        // labels.
        sb.append("&chds=" + min + "," + max);
        //Set the minimum graded value and the interval between graded values.  
        sb.append("&chxt=x,y,y");
    	// With the step added, this becomes for example "1,-55,135,1".
    	sb.append("&chxr=1," + min + "," + max + minUnit);
    	//Datas
    	sb.append("&chd=t:" + datas);
    	//Datas labels
    	sb.append("&chdl="+ legends);
    	//Legend color
    	sb.append("&chdls=FFFFFF");
    	// Labels conf
    	sb.append("&chxl=0:" + labels + "2:|" + unit + "|");
    	
		return sb.toString();
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Close the chart when switching back to portrait
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // This finishes the activity on any configuration change that reaches it and reports
            // portrait orientation.
            BillsChartActivity.this.finish();
        }
    }
}
