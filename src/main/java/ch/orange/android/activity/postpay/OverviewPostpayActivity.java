/*
 * Shows a postpaid subscriber's overview: name, number, price plan, a consumption summary and one
 * usage bar per bundle. Every value is read from the application's shared data map under a Const
 * key, so each display method only renders what is already stored there and changes nothing when
 * its entry is null. refresh shows the loading spinners and starts ConsoSummaryTask and ConsoTask
 * with the session MSISDN. The display and error methods are then called, for example from
 * PostpayTabActivity.onNewIntent, to swap the spinners for content or error text.
 */
package ch.orange.android.activity.postpay;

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
import ch.orange.android.data.AllBundleFormData;
import ch.orange.android.data.BundleFormData;
import ch.orange.android.data.ConsoSummaryFormData;
import ch.orange.android.data.SessionFormData;
import ch.orange.android.data.SubscriberFormData;
import ch.orange.android.task.ConsoSummaryTask;
import ch.orange.android.task.ConsoTask;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import java.util.Map;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

/**
 * The Class OverviewPostpayActivity.
 */
public class OverviewPostpayActivity extends LoggedActivity {

    /**
     * The username.
     */
    @InjectView(R.id.overview_postpay_name)
    TextView username;

    /**
     * The number.
     */
    @InjectView(R.id.overview_postpay_number)
    TextView number;

    /**
     * The price plan.
     */
    @InjectView(R.id.overview_postpay_price_plan)
    TextView pricePlan;

    /**
     * The estimated total cost
     */
    @InjectView(R.id.overview_postpay_total_cost)
    TextView estimatedTotalCost;

    /**
     * The call date
     */
    @InjectView(R.id.overview_postpay_call_date)
    TextView callDate;

    /**
     * The bundles layout.
     */
    @InjectView(R.id.overview_postpay_bundle_layout)
    LinearLayout bundleLayout;

    /**
     * The bundles frame.
     */
    @InjectView(R.id.overview_postpay_bundle_frame)
    FrameLayout bundleFrame;

    /**
     * The bundles loading.
     */
    @InjectView(R.id.overview_postpay_bundle_loading)
    ProgressBar bundleLoading;

    /**
     * The bundles error.
     */
    @InjectView(R.id.overview_postpay_bundle_error)
    TextView bundleError;

    /**
     * The consos layout.
     */
    @InjectView(R.id.overview_postpay_conso_layout)
    LinearLayout consoLayout;

    /**
     * The consos loading.
     */
    @InjectView(R.id.overview_postpay_conso_loading)
    ProgressBar consoLoading;

    /**
     * The consos error.
     */
    @InjectView(R.id.overview_postpay_conso_error)
    TextView consoError;

    /**
     * The Overview scroll view.
     */
    @InjectView(R.id.overview_postpay_scrollView)
    ScrollView overviewScrollView;

    /**
     * The Progress voice resource.
     */
    @InjectResource(R.string.overview_postpay_progress_voice)
    String progressVoice;

    /**
     * The Progress sms resource.
     */
    @InjectResource(R.string.overview_postpay_progress_sms)
    String progressSms;

    /**
     * The Progress data resource.
     */
    @InjectResource(R.string.overview_postpay_progress_data)
    String progressData;

    /**
     * The progress unlimited resource.
     */
    @InjectResource(R.string.overview_postpay_progress_unlimited)
    String progressUnlimited;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle _savedInstanceState) {
    	super.onCreate(_savedInstanceState);
        // The injected view fields are bound to this layout, so it must be set before any of them
        // is used below.
        setContentView(R.layout.overview_postpay);

        setScroller(overviewScrollView);

        // The session entry is cast and used without a null check, so this screen expects a
        // logged-in session to be stored already.
        SessionFormData session = (SessionFormData) ((MyOrangeApplication) getApplication()).getData().get(Const.FORM_DATA_USER_SESSION);

        // Setup data
        username.setText(session.getUserName());
        number.setText(session.getNumber());

        // Each display call renders only cached data; when an entry is missing, its views keep
        // whatever state the layout gives them.
        displaySubscriber();

        displayConsoSummary();
        displayBundles();
    }

    @Override
    public void refresh(final boolean _refresh) {
        
    	SessionFormData session = (SessionFormData) ((MyOrangeApplication) getApplication()).getData().get(Const.FORM_DATA_USER_SESSION);

    	// The MSISDN is the only parameter, and both tasks receive the same array.
    	String[] params = new String[] { session.getMsisdn() };

        // Conso
        bundleLoading.setVisibility(View.VISIBLE);
        // Only the spinners are switched on here; content and error views keep their current
        // visibility until a display or error method runs.
        consoLoading.setVisibility(View.VISIBLE);

        // Launch asynchronous task
       new ConsoSummaryTask(null, this, (MyOrangeApplication) getApplication(), _refresh).execute(params);
       // The _refresh flag is passed to each task unchanged.
       new ConsoTask(null, this, (MyOrangeApplication) getApplication(), _refresh).execute(params);
       
       
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Display subscriber.
     */
    public void displaySubscriber() {
        SubscriberFormData subscriber = (SubscriberFormData) ((MyOrangeApplication) getApplication()).getData().get(Const.FORM_DATA_SUBSCRIBER);
        if (subscriber != null) {
            // The price name is parsed as HTML, so markup in it is rendered rather than shown as
            // text.
            pricePlan.setText(Html.fromHtml(subscriber.getPriceName()));
        }
    }

    /**
     * Display error conso summary.
     */
    public void displayErrorConsoSummary() {
        // Update display
        consoLayout.setVisibility(View.GONE);
        // The content and spinner are hidden so that only the error text stays visible in the
        // summary section.
        consoLoading.setVisibility(View.GONE);
        consoError.setVisibility(View.VISIBLE);

    }

    /**
     * Display conso summary event.
     */
    public void displayConsoSummary() {
        ConsoSummaryFormData consoSummary = (ConsoSummaryFormData) ((MyOrangeApplication) getApplication()).getData().get(Const.FORM_DATA_CONSO_SUMMARY);
        // With no summary stored, the section is left as it is, so a visible spinner keeps
        // spinning.
        if (consoSummary != null) {
            // Update display
        	consoLoading.setVisibility(View.GONE);
        	consoError.setVisibility(View.GONE);
        	// The global_call_date pattern receives the same call date twice, once formatted as a
        	// date and once as a time.
        	consoLayout.setVisibility(View.VISIBLE);

        	// Update summary
        	callDate.setText(String.format(getString(R.string.global_call_date), new Util().formatDate(consoSummary.getCallDate()), new Util().formatTime(consoSummary.getCallDate())));
        	estimatedTotalCost.setText(new Util().formatPrice(consoSummary.getTotalEstimatedCost()));
        }
    }

    /**
     * Display error bundles.
     */
    public void displayErrorBundles() {
        // Update display
        bundleLayout.setVisibility(View.GONE);
        // Mirrors displayErrorConsoSummary for the bundle section; the outer bundleFrame is left
        // untouched.
        bundleLoading.setVisibility(View.GONE);
        bundleError.setVisibility(View.VISIBLE);
    }

    /**
     * Display bundles.
     */
    public void displayBundles() {
        Map<String, Object> data = ((MyOrangeApplication) getApplication()).getData();
        // Bundles are stored under FORM_DATA_CONSO, not under a bundle-specific key.
        AllBundleFormData bundles = (AllBundleFormData) data.get(Const.FORM_DATA_CONSO);

        // A null entry leaves the section unchanged, while an empty list hides the whole section
        // in the else branch.
        if (bundles != null) {

            if (bundles.getConsos().size() > 0) {
                // Clear layout
                bundleLoading.setVisibility(View.GONE);
                bundleError.setVisibility(View.GONE);
                bundleLayout.setVisibility(View.VISIBLE);
                bundleFrame.setVisibility(View.VISIBLE);
                // Removing old rows first keeps repeated calls, such as after a refresh, from
                // stacking duplicate bundles.
                bundleLayout.removeAllViews();

                // Info.
                TextView desc = new TextView(this);
                // The note text is always the first child, above the bundle rows.
                bundleLayout.addView(desc);
                desc.setTextAppearance(this, R.style.NoteFont);
                desc.setText(R.string.overview_postpay_lore_ipsum);
                desc.setPadding(0, 0, 0, 5);
                
                // Bundle
                for (BundleFormData bundle : bundles.getConsos()) {

                    // Each bundle becomes one horizontal row holding a label and then a frame that
                    // stacks the bar and its text.
                    LinearLayout linear = new LinearLayout(this);
                    linear.setOrientation(LinearLayout.HORIZONTAL);

                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    linear.setLayoutParams(linearParams);

                    TextView label = new TextView(this);


                    // At most one of these checks matches, because the codes differ; any other
                    // unit code leaves the label empty.
                    if("SMS".equals(bundle.getUnitCode())) {
                        label.setText(progressSms);
                    }
                    if("MIN".equals(bundle.getUnitCode())) {
                        label.setText(progressVoice);
                    }
                    if("KB".equals(bundle.getUnitCode())) {
                        label.setText(progressData);
                    }

                    label.setText(label.getText());
                    label.setTextAppearance(getApplicationContext(), R.style.ProgressOrangeFont);

                    new Util().setBundleLabel(label, this);

                    linear.addView(label);

                    bundleLayout.addView(linear);

                    // Progress bar
                    FrameLayout frame = new FrameLayout(this);
                    LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    frame.setLayoutParams(frameParams);
                    linear.addView(frame);

                    LinearLayout.LayoutParams progressBarLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    progressBarLayoutParams.setMargins(0, 0, 0, 0);

                    // Progress bar
                    ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.orange_progress_bar_horizontal));
                    progressBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_progress_bar_horizontal));
                    progressBar.setLayoutParams(progressBarLayoutParams);

                    // Size is defined in px (in dp = 20)
                    frame.addView(progressBar, LayoutParams.FILL_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
                            .getDisplayMetrics()));

                    // This text is added to the frame after the bar, so it is drawn centered on
                    // top of it.
                    TextView text = new TextView(this);

                    // Set remaining
                    if (!bundle.isUnlimited()) {
                    	// The percentage is computed in double and then truncated, e.g. used 250
                    	// of total 1000 gives 25.
                    	progressBar.setProgress( (int) ((bundle.getUsed() * 100.0) / bundle.getTotal()));
                        if("KB".equals(bundle.getUnitCode())) {
                            // The cast applies before the division, so KB values are cut down by
                            // integer division by 1000, e.g. 2500 of 10000 KB shows "2 / 10 MB".
                            text.setText((int) bundle.getUsed() / 1000 + " / " + (int) bundle.getTotal() / 1000 + " MB");
                        } else {
                            // Other units show whole counts followed by the raw unit code, e.g.
                            // "120 / 500 MIN".
                            text.setText((int)bundle.getUsed() + " / " + (int)bundle.getTotal() + " " + bundle.getUnitCode());
                        }
                    } else {
                        // Unlimited bundles show a full bar and the unlimited text instead of
                        // figures.
                        progressBar.setProgress(100);
                        text.setText(progressUnlimited);
                    }

                    text.setTextAppearance(getApplicationContext(), R.style.ProgressFont);
                    text.setGravity(Gravity.CENTER);
                    // The negative top padding nudges the text up to sit inside the 20 dp bar.
                    text.setPadding(0, -2, 0, 0);

                    // Add to layout
                    frame.addView(text);

                }


            }else {
            	
            	// With no bundles, the outer frame is hidden too, so the section disappears
            	// entirely instead of showing an error.
            	bundleFrame.setVisibility(View.GONE);
                bundleLoading.setVisibility(View.GONE);
            	bundleError.setVisibility(View.GONE);
                bundleLayout.setVisibility(View.GONE);
                bundleLayout.removeAllViews();
            }
        }
    }
}
