/*
 * Shows the prepay overview tab: the user's name and number from the session, the price plan, the
 * prepaid credit and the benefit rewards. Each of these is read from the shared data map that the
 * application object returns. onCreate fills everything from data already in that map. refresh
 * starts CreditTask and BenefitTask with the session MSISDN while both inline spinners show. The
 * display and displayError methods are public so PrepayTabActivity.onNewIntent can call them once
 * intent extras say which section has new data or an error, and each display method leaves its
 * section untouched when its map entry is null.
 */
package ch.orange.android.activity.prepay;

import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.orange.android.R;
import ch.orange.android.activity.LoggedActivity;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.BenefitFormData;
import ch.orange.android.data.CreditFormData;
import ch.orange.android.data.SessionFormData;
import ch.orange.android.data.SubscriberFormData;
import ch.orange.android.task.BenefitTask;
import ch.orange.android.task.CreditTask;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import java.util.Map;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

/**
 * View for Prepay overview tab with balance, reward...
 * 
 */

public class OverviewPrepayActivity extends LoggedActivity {

    @InjectView(R.id.overview_prepay_name) TextView username;
    @InjectView(R.id.overview_prepay_scrollView) ScrollView overviewScrollView;
    @InjectView(R.id.overview_prepay_number) TextView number;
    @InjectView(R.id.overview_prepay_price_plan) TextView pricePlan;
    @InjectView(R.id.overview_prepay_credit_layout) LinearLayout creditLayout;
    @InjectView(R.id.overview_prepay_credit_loading) ProgressBar creditLoading;
    @InjectView(R.id.overview_prepay_credit_error) TextView creditError;
    @InjectView(R.id.overview_prepay_call_date) TextView callDate;
    @InjectView(R.id.overview_prepay_balance) TextView balance;
    @InjectView(R.id.overview_prepay_balance_date) TextView balanceDate;
    @InjectView(R.id.overview_prepay_benefit_layout) LinearLayout benefitLayout;
    @InjectView(R.id.overview_prepay_benefit_loading) ProgressBar benefitLoading;
    @InjectView(R.id.overview_prepay_benefit_error) TextView benefitError;
    
    /**
     * Label and caption texts for reward rows; displayBenefit picks one of them from the reward
     * code.
     */
    @InjectResource(R.string.overview_prepay_progress_sms) String progressSms;
    @InjectResource(R.string.overview_prepay_progress_voice) String progressVoice;
    @InjectResource(R.string.overview_prepay_progress_data) String progressData;
    @InjectResource(R.string.overview_prepay_benefit_not_eligible) String benefitNotEligible;
    @InjectResource(R.string.overview_prepay_benefit_not_active) String benefitNotActive;
    @InjectResource(R.string.overview_prepay_benefit_progress_preferred_numbers_label) String progressBenefitPreferredNumbersLabel;
    @InjectResource(R.string.overview_prepay_benefit_progress_preferred_numbers) String progressBenefitPreferredNumbers;
    @InjectResource(R.string.overview_prepay_benefit_progress_sms) String progressBenefitSms;
    @InjectResource(R.string.overview_prepay_benefit_progress_sms_international) String progressBenefitSmsInter;
    @InjectResource(R.string.overview_prepay_benefit_progress_sms_international_label) String progressBenefitSmsInterLabel;
    @InjectResource(R.string.overview_prepay_benefit_progress_voice) String progressBenefitVoice;
    @InjectResource(R.string.overview_prepay_benefit_progress_voice_international_label) String progressBenefitVoiceInterLabel;
    @InjectResource(R.string.overview_prepay_benefit_progress_voice_international) String progressBenefitVoiceInter;
    @InjectResource(R.string.overview_prepay_benefit_progress_data) String progressBenefitData;
    
    /**
     * Introduction note placed at the top of the benefit section on every rebuild.
     */
    @InjectResource(R.string.overview_prepay_lore_ipsum) String globalLoreIpsum;
    
    /**
     * Reward codes compared with the entries of getAvailableRewards and with getRewardName.
     * REWARD_TP_SMS_INTER also starts with REWARD_TP_SMS, so every startsWith(REWARD_TP_SMS) test
     * matches it too.
     */
    private final String REWARD_TP_SMS = "REWARD_TP_SMS";
    private final String REWARD_TP_SMS_INTER = "REWARD_TP_SMS_INTER";
    private final String REWARD_TP_PN = "REWARD_TP_PN";
    private final String REWARD_TP_VOICE = "REWARD_TP_VOICE";
    private final String REWARD_TP_VOI_INTER = "REWARD_TP_VOI_INTER";
    private final String REWARD_TP_DATA = "REWARD_TP_DATA";
    
    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        setContentView(R.layout.overview_prepay);
        setScroller(overviewScrollView);
        
        // Requires a session entry in the data map; without one the cast yields null and
        // getUserName throws.
        SessionFormData session = (SessionFormData) ((MyOrangeApplication) getApplication()).getData().get(Const.FORM_DATA_USER_SESSION);
        username.setText(session.getUserName());
        number.setText(session.getNumber());
        
        // Renders whatever subscriber, credit and benefit data is already cached; sections with no
        // data keep their layout defaults until results arrive.
        displaySubscriber();
        displayCredit();
        displayBenefit();
    }
    
    @Override
    public void refresh(boolean _refresh) {
        SessionFormData session = (SessionFormData) ((MyOrangeApplication) getApplication()).getData().get(Const.FORM_DATA_USER_SESSION);
        // Both tasks get the same one-element argument array holding the session MSISDN.
        String[] params = {session.getMsisdn()};
        // Spinners are shown before the tasks start; displayCredit, displayBenefit or their error
        // variants hide them again.
        creditLoading.setVisibility(View.VISIBLE);
        benefitLoading.setVisibility(View.VISIBLE);
        // The first task argument is null here, while RechargeActivity passes a ProgressDialog in
        // that position; loading is signalled only by the inline spinners.
        new CreditTask(null, this, (MyOrangeApplication) getApplication(), _refresh).execute(params);
        new BenefitTask(null, this, (MyOrangeApplication) getApplication(), _refresh).execute(params);
    }
    
    /**
     * Display subscriber price plan
     */
    public void displaySubscriber() {
        SubscriberFormData subscriber = (SubscriberFormData) ((MyOrangeApplication) getApplication()).getData().get(Const.FORM_DATA_SUBSCRIBER);
        if (subscriber != null) {
            // The price name is parsed as HTML, so tags in it are rendered as formatting rather
            // than shown as text.
            pricePlan.setText(Html.fromHtml(subscriber.getPriceName()));
        }
    }

    /**
     * Display error on credit part
     */
    public void displayErrorCredit() {
        // Hides both the content and the spinner so only the error text is left.
        creditLayout.setVisibility(View.GONE);
        creditLoading.setVisibility(View.GONE);
        creditError.setVisibility(View.VISIBLE);
    }
    
    /**
     * Display credit balance
     */
    public void displayCredit() {
        CreditFormData credit = (CreditFormData) ((MyOrangeApplication) getApplication()).getData().get(Const.FORM_DATA_CREDIT);
        if (credit != null) {
            // Switches the section from spinner or error to content, the reverse of
            // displayErrorCredit.
            creditLoading.setVisibility(View.GONE);
            creditError.setVisibility(View.GONE);
            creditLayout.setVisibility(View.VISIBLE);
            // The global_call_date format takes two values, the date and the time of the same
            // call-date timestamp.
            callDate.setText(String.format(getString(R.string.global_call_date), new Util().formatDate(credit.getCallDate()), new Util().formatTime(credit.getCallDate())));
            balance.setText(new Util().formatPrice(credit.getPrepayCredit()));
            balanceDate.setText(new Util().formatDate(credit.getExpirationDate()));
        }
    }
    
    /**
     * Display error on benefit part
     */
    public void displayErrorBenefit() {
        benefitLayout.setVisibility(View.GONE);
        benefitLoading.setVisibility(View.GONE);
        benefitError.setVisibility(View.VISIBLE);
    }
    
    /**
     * Display benefit rewards
     */
    public void displayBenefit() {
        Map<String, Object> data = ((MyOrangeApplication) getApplication()).getData();
        BenefitFormData benefit = (BenefitFormData) data.get(Const.FORM_DATA_BENEFIT);

        if (benefit != null) {
            benefitLoading.setVisibility(View.GONE);
            benefitError.setVisibility(View.GONE);
            benefitLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated calls, from onCreate and later from onNewIntent, from
            // stacking duplicate rows.
            benefitLayout.removeAllViews();
            
            // Add introduction text
            TextView tv = new TextView(this);            
            benefitLayout.addView(tv);
            tv.setText(globalLoreIpsum);
            tv.setTextAppearance(this, R.style.NoteFont);
            tv.setPadding(0, 0, 0, 5);
            
            // Non-eligible subscribers see only the introduction text and the not-eligible note.
            if (benefit.isEligible()) {
                // Display progress bar
                for (String availableReward : benefit.getAvailableRewards()) {
                    
                    // Row
                    LinearLayout linear = new LinearLayout(this);
                    linear.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    linear.setLayoutParams(linearParams);
                    
                    // Label
                    TextView label = new TextView(this);
                    // Label pick: the checks are not exclusive, so for REWARD_TP_SMS_INTER the
                    // startsWith test sets progressSms and no later check changes it. A code
                    // matching none keeps an empty label.
                    if(availableReward.startsWith(REWARD_TP_SMS)){
                    	label.setText(progressSms);
                    }
                    if(REWARD_TP_PN.equals(availableReward)){
                    	label.setText(progressVoice);
                    }
                    if(REWARD_TP_VOICE.equals(availableReward)){
                    	label.setText(progressVoice);
                    }
                    if(REWARD_TP_VOI_INTER.equals(availableReward)){
                    	label.setText(progressVoice);
                    }
                    if(REWARD_TP_DATA.equals(availableReward)){
                    	label.setText(progressData);
                    }
                    
                    label.setTextAppearance(getApplicationContext(), R.style.ProgressOrangeFont);
                    new Util().setBundleLabel(label, this);
                    linear.addView(label);
                    benefitLayout.addView(linear);
                    
                    // Progress bar layout
                    FrameLayout frame = new FrameLayout(this);                    
                    LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    frame.setLayoutParams(frameParams);
                    // The frame is the second child of the row, right of the label; the bar and
                    // the caption are layered inside it.
                    linear.addView(frame);
                    
                    // Progress bar design
                    LinearLayout.LayoutParams progressBarLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    progressBarLayoutParams.setMargins(0, 0, 0, 0);

                    TextView text = new TextView(this);
                    
                    ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.orange_progress_bar_horizontal));
                    progressBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_progress_bar_horizontal));
                    
                    // Caption pick runs in order, so for REWARD_TP_SMS_INTER the later equals test
                    // overwrites the progressBenefitSms set by startsWith.
                    if(availableReward.startsWith(REWARD_TP_SMS)){
                    	text.setText(progressBenefitSms);
                    }
                    if(REWARD_TP_SMS_INTER.equals(availableReward)){
                    	text.setText(progressBenefitSmsInter);
                    }
                    if(REWARD_TP_PN.equals(availableReward)){
                    	text.setText(progressBenefitPreferredNumbers);
                    }
                    if(REWARD_TP_VOICE.equals(availableReward)){
                    	text.setText(progressBenefitVoice);
                    }
                    if(REWARD_TP_VOI_INTER.equals(availableReward)){
                    	text.setText(progressBenefitVoiceInter);
                    }
                    if(REWARD_TP_DATA.equals(availableReward)){
                    	text.setText(progressBenefitData);
                    }
                    
                    // Only the row of the currently active reward shows progress; every other row
                    // stays at 0.
                    if (benefit.isBenfitActive() && benefit.getRewardName().equals(availableReward)) {
                        if (benefit.getRewardName().startsWith(REWARD_TP_SMS)) {
                            // SMS-type rewards count against a fixed 20 units: with 5 remaining
                            // units the caption begins with 15/ and the bar shows 15 of 20. This
                            // replaces the caption chosen above.
                            text.setText((20 - benefit.getRemainingUnits()) + "/" + progressBenefitSms);
                            progressBar.setMax(20);
                            progressBar.setProgress(20 - benefit.getRemainingUnits());
                        } else {
                            // Other active rewards are drawn full, 100 being the bar's default
                            // maximum.
                            progressBar.setProgress(100);
                        }
                    } else {
                        progressBar.setProgress(0);
                    }
                    
                    progressBar.setLayoutParams(progressBarLayoutParams);
                    // The bar fills the frame width and is 20 dp high, converted to pixels with
                    // the display density, e.g. 30 px at density 1.5.
                    frame.addView(progressBar, FrameLayout.LayoutParams.FILL_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                    
                    text.setTextAppearance(getApplicationContext(), R.style.ProgressFont);
                    // Centered and nudged up by the -2 top padding so the caption sits over the
                    // middle of the 20 dp bar.
                    text.setGravity(Gravity.CENTER);
                    text.setPadding(0, -2, 0, 0);
                    // Added after the bar, so the FrameLayout draws the caption on top of it.
                    frame.addView(text);
                }
                // When no reward is active the section ends with the not-active note and skips the
                // reward summary.
                if (!benefit.isBenfitActive()) {
                    addTextView(benefitLayout, benefitNotActive);
                    return;
                }
                // Summary label for the active reward, chosen like the row captions; later checks
                // win, so REWARD_TP_SMS_INTER ends with progressBenefitSmsInterLabel. An unmatched
                // code leaves it empty.
                String reward = "";
                if (benefit.getRewardName().startsWith(REWARD_TP_SMS)){
                	reward = progressSms;
                }
                if(REWARD_TP_SMS_INTER.equals(benefit.getRewardName())){
                	reward = progressBenefitSmsInterLabel;
                }
                if(REWARD_TP_PN.equals(benefit.getRewardName())){
                	reward = progressBenefitPreferredNumbersLabel;
                }
                if(REWARD_TP_VOICE.equals(benefit.getRewardName())){
                	reward = progressVoice;
                }
                if(REWARD_TP_VOI_INTER.equals(benefit.getRewardName())){
                	reward = progressBenefitVoiceInterLabel;
                }
                if(REWARD_TP_DATA.equals(benefit.getRewardName())){
                	reward = progressData;
                }
                
                // getString fills the reward label, the formatted expiry date and the expiry time
                // into the string; String.format is then applied to the finished text with no
                // arguments.
                addTextView(benefitLayout, String.format(getString(R.string.overview_prepay_benefit_reward, reward, new Util().formatDate(benefit.getExpiryDate()), benefit.getExpiryTime())));

                // For SMS only
                if (benefit.getRewardName().startsWith(REWARD_TP_SMS)) {
                    addTextView(benefitLayout, String.format(getString(R.string.overview_prepay_benefit_remaining_units, benefit.getRemainingUnits())));
                }
            } else {
                addTextView(benefitLayout, benefitNotEligible);
            }
        }
    }

    /**
     * Add text view in benefit layout
     * 
     * @param _parent
     * @param _text
     */
    private void addTextView(LinearLayout _parent, String _text) {
        // Appends a plain note in NormalFont; used for the status and summary lines below the
        // reward rows.
        TextView textView = new TextView(this);
        textView.setText(_text);
        textView.setTextAppearance(getApplicationContext(), R.style.NormalFont);
        _parent.addView(textView);
    }
    
}
