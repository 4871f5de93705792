/*
 * Shows the postpay account's bill history: the phone number, the time of the last update, the
 * current balance and one row per bill, payment or adjustment. refresh starts a BillsTask with the
 * session MSISDN. display then reads the bill data that the application data map holds under
 * FORM_DATA_BILL, so it must run only after that entry is stored. displayError swaps the content
 * for the error layout instead.
 */
package ch.orange.android.activity.postpay;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.orange.android.R;
import ch.orange.android.activity.LoggedActivity;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.AllBillFormData;
import ch.orange.android.data.BillFormData;
import ch.orange.android.data.SessionFormData;
import ch.orange.android.task.BillsTask;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class BillsActivity extends LoggedActivity {

    @InjectView(R.id.bills_content)
    LinearLayout billsContent;
    @InjectView(R.id.bills_error)
    LinearLayout billsError;
	@InjectView(R.id.bills_scrollView)
	ScrollView billsScrollView;
	
	@InjectView(R.id.bills_empty)
	LinearLayout billsEmpty;
	@InjectView(R.id.bills_list)
	LinearLayout billsList;
	@InjectView(R.id.bills_number)
	TextView number;
	@InjectView(R.id.bills_call_date)
    TextView callDate;
	@InjectView(R.id.bills_balance_label)
    TextView balanceLabel;
	@InjectView(R.id.bills_balance)
    TextView balance;
	
	@InjectResource(R.string.bills_bill)
	String bills_bill;
	@InjectResource(R.string.bills_payment)
	String bills_payment;
	@InjectResource(R.string.bills_adjustment)
	String bills_adjustment;
	@InjectResource(R.string.bills_balance)
	String bills_balance;
	@InjectResource(R.string.bills_unbalance)
	String bills_unbalance;
	
	@InjectResource(R.string.dialog_loading)
    String loading_dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the sensor choose the orientation, so the activity follows device rotation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        setContentView(R.layout.bills);
        setScroller(billsScrollView);

        //load the data
        refresh(false);
    }

    /**
     * Launch the task to retrieve the data
     */
    @Override
    public void refresh(boolean force) {
        
        // This reads the session from the shared application data, and it must be present here
        // because its number and MSISDN are used right away.
        SessionFormData formData = (SessionFormData)((MyOrangeApplication)BillsActivity.this.getApplication()).getData().get(Const.FORM_DATA_USER_SESSION);
        number.setText(formData.getNumber());
        
        ProgressDialog progressDialog = new ProgressDialog(BillsActivity.this);
        progressDialog.setMessage(loading_dialog);
        
        //launch the task
        String[] params = new String[1];
        // The task receives only the MSISDN. The force flag from the caller is passed through to
        // the task.
        params[0] = formData.getMsisdn();
        
        
        BillsTask task = new BillsTask(progressDialog, this, (MyOrangeApplication)getApplication(), force);
        task.execute(params);
    }
    
    /**
     * display the bills if no error occurred
     */
    public void display(){
    	
    	// Showing the content also hides the error view, which may be left visible by an earlier
    	// displayError.
    	billsContent.setVisibility(View.VISIBLE);
    	billsError.setVisibility(View.GONE);
    	
    	AllBillFormData formData = (AllBillFormData)((MyOrangeApplication)BillsActivity.this.getApplication()).getData().get(Const.FORM_DATA_BILL);
    	
    	// The one call date fills both the date and the time placeholders of the format string.
    	callDate.setText(String.format(getString(R.string.global_call_date), new Util().formatDate(formData.getCallDate()), new Util().formatTime(formData.getCallDate())));
    	
    	// A positive balance gets the unbalance label, while zero or negative gets the balance
    	// label. The amount itself is formatted the same way in both cases.
    	if(formData.getCurrentBalance() > 0){
			balanceLabel.setText(bills_unbalance);
    	} else {
			balanceLabel.setText(bills_balance);
    	}
    	balance.setText(new Util().formatPrice(formData.getCurrentBalance()));
    	
    	// Get resources
    	Resources res = getResources();
    	
    	//empty layout
    	billsList.removeAllViews();
    	
    	// Rows are rebuilt from scratch after removeAllViews, so repeated refreshes do not
    	// duplicate them. An empty list shows the empty layout instead.
    	if(formData.getBills().size() > 0){
    		billsList.setVisibility(View.VISIBLE);
    		billsEmpty.setVisibility(View.GONE);
    		
	    	for (BillFormData bill : formData.getBills()) {
	    		LinearLayout ll = new LinearLayout(this);
	    		billsList.addView(ll);
	    	    LinearLayout.LayoutParams llparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    		ll.setLayoutParams(llparam);
	    		
	    		ll.setOrientation(LinearLayout.HORIZONTAL);
	    		// 0: bill, 1: payment, 2: adjustment
	    		switch(bill.getType()){
				// The backgrounds are white for bills, grey for payments and orange for
				// adjustments. Any other type keeps the default background.
				case 0 : 
					ll.setBackgroundDrawable(res.getDrawable(R.drawable.list_content_layout_white));
					break;
				case 1 : 
					ll.setBackgroundDrawable(res.getDrawable(R.drawable.list_content_layout_grey));
					break;
				case 2 : 
					ll.setBackgroundDrawable(res.getDrawable(R.drawable.list_content_layout_orange));
					break;
	    		}
	    		
	    		TextView usageText = new TextView(this);
	    		ll.addView(usageText);
	    		usageText.setText(new Util().formatDate(bill.getDate()));
	    		
	    		LinearLayout.LayoutParams llparamtext = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    		
	    		TextView usageCostText = new TextView(this);
	    		ll.addView(usageCostText);
	    		usageCostText.setLayoutParams(llparamtext);
	    		usageCostText.setGravity(Gravity.RIGHT);
	    		usageCostText.setText(new Util().formatPrice(bill.getAmount()));
				// This style is overwritten just below, where type 0 gets BlackFont on both texts
				// and every other type gets NormalFont.
				usageCostText.setTextAppearance(getApplicationContext(), R.style.NormalFont);
	    		
	    		if(bill.getType()==0){
	    			usageText.setTextAppearance(getApplicationContext(), R.style.BlackFont);
	    			usageCostText.setTextAppearance(getApplicationContext(), R.style.BlackFont);
	    		} else {
	    			usageText.setTextAppearance(getApplicationContext(), R.style.NormalFont);
					usageCostText.setTextAppearance(getApplicationContext(), R.style.NormalFont);
	    		}
	    	}
    	} else {
    		billsList.setVisibility(View.GONE);
    		billsEmpty.setVisibility(View.VISIBLE);
    	}
    }

    /**
     * display the error view if an error occurred
     */
    public void displayError(){
    	// Only the visibility changes, so any earlier rows stay in the hidden content.
    	billsContent.setVisibility(View.GONE);
    	billsError.setVisibility(View.VISIBLE);
    }
}
