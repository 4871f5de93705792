/*
 * Shows the recharge history of the session number. refresh starts RechargeTask with a loading
 * dialog, and display or displayError render the result from the shared data map. onCreate calls
 * refresh(false) at once, so opening the tab always starts a task. Orientation follows the sensor
 * here, and PrepayTabActivity reacts to a landscape turn on this tab by opening
 * RechargeChartActivity.
 */
package ch.orange.android.activity.prepay;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.orange.android.R;
import ch.orange.android.activity.LoggedActivity;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.RechargeFormData;
import ch.orange.android.data.RechargeHistoryFormData;
import ch.orange.android.data.SessionFormData;
import ch.orange.android.task.RechargeTask;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

/**
 * View for recharge history
 * 
 */
public class RechargeActivity extends LoggedActivity {

    @InjectView(R.id.recharge_scrollView) ScrollView rechargeScrollView;
    @InjectView(R.id.recharge_empty) LinearLayout rechargeEmpty;
    @InjectView(R.id.recharge_content) LinearLayout rechargeContent;
    @InjectView(R.id.recharge_error) LinearLayout rechargeError;
    @InjectView(R.id.recharge_list) LinearLayout rechargeList;
    @InjectView(R.id.recharge_number) TextView number;
    @InjectView(R.id.recharge_call_date) TextView callDate;
    
    @InjectResource(R.string.dialog_loading) String loading_dialog;
    @InjectResource(R.drawable.list_content_layout_black) Drawable listContentLayoutBlack;
    
    @Override
    public void onCreate(final Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        
        // Sensor orientation lets the device rotate, which is what lets
        // PrepayTabActivity.onConfigurationChanged see a landscape change while this tab is shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        setContentView(R.layout.recharge);
        
        setScroller(rechargeScrollView);
        
        // The first load passes false as the task's refresh flag; refresh forwards its argument
        // unchanged.
        refresh(false);
    }
    
    @Override
    public void refresh(boolean _refresh) {
        SessionFormData session = (SessionFormData) ((MyOrangeApplication) getApplication()).getData().get(Const.FORM_DATA_USER_SESSION);
        // Requires a session in the data map; the displayed number is set before the task runs.
        number.setText(session.getNumber());
        // The dialog is only prepared here with its message and handed to RechargeTask; it is not
        // shown in this method.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(loading_dialog);
        String[] params = {session.getMsisdn()};
        new RechargeTask(progressDialog, this, (MyOrangeApplication) getApplication(), _refresh).execute(params);
    }
    
    /**
     * Display recharge list
     */
    public void display() {
        rechargeContent.setVisibility(View.VISIBLE);
        rechargeError.setVisibility(View.GONE);
        // Expects a RechargeHistoryFormData entry to be present, since display reads it without a
        // null check.
        RechargeHistoryFormData recharges = (RechargeHistoryFormData) ((MyOrangeApplication) getApplication()).getData().get(Const.FORM_DATA_RECHARGE);
        callDate.setText(String.format(getString(R.string.global_call_date), new Util().formatDate(recharges.getCallDate()), new Util().formatTime(recharges.getCallDate())));
        // An empty history shows the empty-state layout instead of rows.
        if (recharges.getRecharges().size() > 0) {
            rechargeList.setVisibility(View.VISIBLE);
            rechargeEmpty.setVisibility(View.GONE);

            // display runs again on each refresh, so the old rows go first
            rechargeList.removeAllViews();
            for (RechargeFormData recharge : recharges.getRecharges()) {
                
                //Row
                LinearLayout rechargeLayout = new LinearLayout(this);
                rechargeList.addView(rechargeLayout);
                LinearLayout.LayoutParams rechargeLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                rechargeLayout.setLayoutParams(rechargeLayoutParams);
                rechargeLayout.setOrientation(LinearLayout.HORIZONTAL);
                // A Drawable keeps one owning view through its callback, so each row gets a fresh
                // copy from the shared constant state instead of the injected instance.
                rechargeLayout.setBackgroundDrawable(listContentLayoutBlack.getConstantState().newDrawable());
                
                //Date
                TextView rechargeText = new TextView(this);
                rechargeLayout.addView(rechargeText);
                rechargeText.setText(new Util().formatDate(recharge.getRechargeDate()));
                rechargeText.setTextAppearance(getApplicationContext(), R.style.NormalFont);
                
                //Value
                LinearLayout.LayoutParams amountLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                TextView amountText = new TextView(this);
                rechargeLayout.addView(amountText);
                amountText.setLayoutParams(amountLayoutParams);
                amountText.setGravity(Gravity.RIGHT);
                amountText.setText(new Util().formatPrice(recharge.getAmount()));
                amountText.setTextAppearance(getApplicationContext(), R.style.NormalFont);
            }
        } else {
            rechargeList.setVisibility(View.GONE);
            rechargeEmpty.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Display error
     */
    public void displayError() {
        // Hides the whole content block, including the list and the empty state; display makes it
        // visible again.
        rechargeContent.setVisibility(View.GONE);
        rechargeError.setVisibility(View.VISIBLE);
    }
}
