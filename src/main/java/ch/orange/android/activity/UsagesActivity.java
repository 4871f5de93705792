/*
 * Shows the usage screen from data held in the application's shared map: consumption rows grouped
 * under headings, an estimated total cost and, for postpay sessions, one progress bar per bundle.
 * onCreate sets the layout and the phone number, then calls display(). display() empties and
 * refills every dynamic container, so a repeated call replaces rows rather than appending them.
 * Tapping a row stores that row's title and feature code in the map. It then either runs
 * UsagesDetailTask or, when a detail for that feature code is already cached, pushes
 * UsagesDetailActivity onto the parent UsagesGroupActivity's stack. The back key is handed to that
 * parent group.
 */
package ch.orange.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.orange.android.R;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.AllBundleFormData;
import ch.orange.android.data.AllConsoDetailFormData;
import ch.orange.android.data.BundleFormData;
import ch.orange.android.data.ConsoFormData;
import ch.orange.android.data.ConsoSummaryFormData;
import ch.orange.android.data.MajorConsoFormData;
import ch.orange.android.data.SessionFormData;
import ch.orange.android.task.UsagesDetailTask;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import java.util.Map;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class UsagesActivity extends SwipeActivity {
	
	// Resources
	@InjectResource(R.string.overview_postpay_progress_unlimited) String progressUnlimited;
	/**
	 * Each bundle row takes one of the voice, data and SMS labels, chosen by its unit code (MIN,
	 * KB, SMS). progressUnlimited replaces the count text when a bundle is unlimited.
	 */
	@InjectResource(R.string.overview_postpay_progress_voice) String progressVoice;
	@InjectResource(R.string.overview_postpay_progress_data) String progressData;
	@InjectResource(R.string.overview_postpay_progress_sms) String progressSms;
	/**
	 * Message for the progress dialog that is handed to UsagesDetailTask when a detail must be
	 * fetched.
	 */
	@InjectResource(R.string.dialog_loading) String loading_dialog;
	
	// Layouts
	@InjectView(R.id.usages_bundle) LinearLayout bundleLayout;
	/**
	 * Shown in place of consoSummaryLayout when the summary holds no consumption groups.
	 */
	@InjectView(R.id.usages_conso_empty) LinearLayout consoSummaryEmptyLayout;
	@InjectView(R.id.usages_conso_summary) LinearLayout consoSummaryLayout;
	@InjectView(R.id.usages_content) LinearLayout usagesContent;
	/**
	 * Shown in place of usagesContent when no consumption summary is stored in the shared map.
	 */
	@InjectView(R.id.usages_error) LinearLayout usagesError;
	@InjectView(R.id.usages_scrollView) ScrollView usagesScrollView;
	@InjectView(R.id.usages_total_cost_label) TextView estimatedTotalCostLabel;
	@InjectView(R.id.usages_total_cost) TextView estimatedTotalCost;
	
	// Text views
	@InjectView(R.id.usages_call_date) TextView callDate;
	@InjectView(R.id.usages_description) TextView description;
	@InjectView(R.id.usages_number) TextView number;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usages);
        setScroller(usagesScrollView);
        
		// The session must already be in the shared map, because its number is read without a null
		// check. Only the number is set here; display() reads the same session for everything
		// else.
		SessionFormData session = (SessionFormData) ((MyOrangeApplication)getApplication()).getData().get(Const.FORM_DATA_USER_SESSION);
		number.setText(session.getNumber());
		display();
    }
    
    @SuppressWarnings("unchecked")
	@Override
    public void display() {
    	
    	Resources res = getResources();
        
		Map<String, Object> data = ((MyOrangeApplication)getApplication()).getData();
		// Kept final so the row click listeners can capture it for the msisdn. It also picks the
		// postpay or prepay texts and decides whether bundles are drawn.
		final SessionFormData session = (SessionFormData) data.get(Const.FORM_DATA_USER_SESSION);
		
		// A missing summary switches the screen to the error layout. The bundle section further
		// down still runs.
		ConsoSummaryFormData consoSummary = (ConsoSummaryFormData) data.get(Const.FORM_DATA_CONSO_SUMMARY);
		if (consoSummary != null) {
			
			// Show the usages content and hide the error layout
			usagesContent.setVisibility(LinearLayout.VISIBLE);
			usagesError.setVisibility(LinearLayout.GONE);
			
	        // Both the date part and the time part of the placeholder come from the same
	        // getCallDate value.
	        callDate.setText(String.format(getString(R.string.global_call_date), 
	        		new Util().formatDate(consoSummary.getCallDate()), new Util().formatTime(consoSummary.getCallDate())));
			
	        // Only TYPE_POSTPAY gets the postpay texts; every other session type falls through to
	        // the prepay ones.
	        if (Const.TYPE_POSTPAY.equals(session.getType())) {
				description.setText(R.string.usages_postpay_description);
				estimatedTotalCostLabel.setText(R.string.overview_postpay_total_cost_label);
			} else {
				description.setText(R.string.usages_prepay_description);
				estimatedTotalCostLabel.setText(R.string.overview_prepay_total_cost_label);
			}
	        estimatedTotalCost.setText(new Util().formatPrice(consoSummary.getTotalEstimatedCost()));
			
	        // Emptied first so that calling display() again does not stack a second copy of the
	        // rows.
	        consoSummaryLayout.removeAllViews();
			if (consoSummary.getConsos().size() > 0) {
				consoSummaryLayout.setVisibility(LinearLayout.VISIBLE);
				consoSummaryEmptyLayout.setVisibility(TextView.GONE);
				// Each major group becomes a vertical block: a bold title row, then one clickable
				// row per consumption entry beneath it.
				for (final MajorConsoFormData majorConso : consoSummary.getConsos()) {
					
					/** Conso detail title **/
					LinearLayout majorConsoLayout = new LinearLayout(this);
					majorConsoLayout.setOrientation(LinearLayout.VERTICAL);
					consoSummaryLayout.setBackgroundDrawable(res.getDrawable(R.drawable.list_layout));
					consoSummaryLayout.addView(majorConsoLayout);
					LinearLayout titleLayout = new LinearLayout(this);
					TextView majorConsoTitleText = new TextView(this);
					majorConsoTitleText.setText(majorConso.getName());
					majorConsoTitleText.setTextAppearance(getApplicationContext(), R.style.BoldFont);
					titleLayout.addView(majorConsoTitleText);
					LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
					        LinearLayout.LayoutParams.WRAP_CONTENT
					);
					titleLayout.setLayoutParams(titleLayoutParams);
					titleLayout.setBackgroundDrawable(res.getDrawable(R.drawable.list_title_layout));
					titleLayout.setPadding(10, 10, 10, 10);
					majorConsoLayout.addView(titleLayout);
					
					/** Conso detail bill **/
					for (final ConsoFormData conso : majorConso.getConsos()) {
						// A horizontal row: the name takes its content width and the cost fills
						// the rest, right-aligned, so the cost and chevron sit at the right edge.
						LinearLayout billLayout = new LinearLayout(this);
						
						majorConsoLayout.addView(billLayout);
						LinearLayout.LayoutParams billLayoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
						        LinearLayout.LayoutParams.WRAP_CONTENT
						);
						billLayout.setLayoutParams(billLayoutParams);
						billLayout.setOrientation(LinearLayout.HORIZONTAL);
						billLayout.setBackgroundDrawable(res.getDrawable(R.drawable.list_content_layout));
						
						// Conso Name
						LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT
						);
						TextView billText = new TextView(this);
						billText.setLayoutParams(textLayoutParams);
						billLayout.addView(billText);
						billText.setText(new Util().formatString(conso.getName()));
						billText.setTextAppearance(getApplicationContext(), R.style.NormalFont);
						
						// Conso Volume/Cost
						LinearLayout.LayoutParams costLayoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT
						);
						costLayoutParams.gravity = Gravity.CENTER_VERTICAL;
						
						TextView billCostText = new TextView(this);
						billCostText.setLayoutParams(costLayoutParams);
						billCostText.setGravity(Gravity.RIGHT);
						billCostText.setText(new Util().formatPrice(conso.getCost()));
						billCostText.setTextAppearance(getApplicationContext(), R.style.NormalFont);
						billLayout.addView(billCostText);
						
						// Add Chevron
						billCostText.setCompoundDrawablesWithIntrinsicBounds (0, 0, R.drawable.chevron_orange_2x, 0);
						
						// If user clicks on bill, open the cached detail or retrieve it to display UsagesDetailActivity
						billLayout.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								try {
									// The dialog is built on the parent activity, which the code
									// elsewhere treats as a UsagesGroupActivity. It is shown or
									// used only by UsagesDetailTask.
									ProgressDialog progressDialo = new ProgressDialog(getParent());
									progressDialo.setMessage(loading_dialog);
				
									// The task receives the msisdn first and the feature code
									// second.
									String[] params = new String[] {
										session.getMsisdn(),
										conso.getFeatureCode()
									};
									
									// Put in data the title and name for the selected conso
									Map<String, Object> data = ((MyOrangeApplication)getApplication()).getData();
									// Stored before either branch, because UsagesChartActivity
									// reads this title and feature code back from the map to find
									// and label the detail to draw.
									data.put(Const.FORM_DATA_CONSO_DETAIL_TITLE, conso.getName());
									data.put(Const.FORM_DATA_CONSO_DETAIL_NAME, conso.getFeatureCode());
									
									Map<String, AllConsoDetailFormData> details = (Map<String, AllConsoDetailFormData>) data.get(Const.FORM_DATA_CONSO_DETAIL);
									// The cache is checked by feature code, the key UsagesDetailTask
									// stores the detail under. Without an entry, the
									// task fetches the detail with the msisdn and feature code.
									// Otherwise the detail screen is pushed directly onto the
									// parent group's stack.
									if (details == null || details.get(conso.getFeatureCode()) == null) {
										new UsagesDetailTask(progressDialo, UsagesActivity.this, (MyOrangeApplication)getApplication(), false).execute(params);
									} else {
								    	UsagesGroupActivity parentActivity = (UsagesGroupActivity)getParent();
										Intent i = new Intent(parentActivity, UsagesDetailActivity.class);
										parentActivity.startChildActivity(Const.ACTIVITY_USAGES_DETAIL, i);
									}
								} catch (Exception e) {
									e.printStackTrace();
									// Any exception thrown while handling the tap opens
									// ErrorActivity. The exception message is passed under the
									// "message" extra with request code REQUEST_ERROR.
									Intent error = new Intent(UsagesActivity.this, ErrorActivity.class);
					            	Bundle objectbunble = new Bundle();
					            	objectbunble.putString( "message", e.getMessage());
					            	error.putExtras(objectbunble);
					            	startActivityForResult(error, Const.REQUEST_ERROR);
								}
							}
						});
					}
				}
			} else {
				consoSummaryLayout.setVisibility(LinearLayout.GONE);
				consoSummaryEmptyLayout.setVisibility(TextView.VISIBLE);
			}
		} else {
			// The summary content and the error layout are always toggled as a pair, so only one
			// of them is visible.
			usagesContent.setVisibility(LinearLayout.GONE);
			usagesError.setVisibility(LinearLayout.VISIBLE);
		}
		
		/**
		 * Display bundle if PostPay
		 */
		bundleLayout.removeAllViews();
		// Bundles exist only for postpay sessions. For other types the layout is emptied above,
		// but its visibility is left as it was.
		if (Const.TYPE_POSTPAY.equals(session.getType())) {
			AllBundleFormData bundles = (AllBundleFormData) data.get(Const.FORM_DATA_CONSO);
			// A null bundle list or an empty one hides the whole section.
			if (bundles != null && bundles.getConsos().size() > 0) {
				bundleLayout.setVisibility(LinearLayout.VISIBLE);
				
				// An explanatory note is the section's first child, with the bundle rows added
				// after it.
				TextView desc = new TextView(this);
				bundleLayout.addView(desc);
				desc.setTextAppearance(this, R.style.NoteFont);
				desc.setText(R.string.usages_postpay_lore_ipsum);
				desc.setPadding(0, 0, 0, 5);
				
				// Each bundle becomes a horizontal row: a unit label, then a frame holding a
				// progress bar with its count text layered on top.
				for (BundleFormData bundle : bundles.getConsos()) {
					LinearLayout linear = new LinearLayout(this);
					linear.setOrientation(LinearLayout.HORIZONTAL);
					
					// Params used to fill in the parent in linear
					LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT
					);
					linear.setLayoutParams(linearParams);
					
					TextView label = new TextView(this);

					// Set name label
					if("SMS".equals(bundle.getUnitCode())) label.setText(progressSms);
					// A unit code other than SMS, MIN or KB leaves the label empty.
					if("MIN".equals(bundle.getUnitCode())) label.setText(progressVoice);
					if("KB".equals(bundle.getUnitCode())) label.setText(progressData);
					
					label.setTextAppearance(getApplicationContext(), R.style.ProgressOrangeFont);
					
					new Util().setBundleLabel(label, this);
					
					linear.addView(label);
					
					bundleLayout.addView(linear);
					
					// Define frame to populate with Progress bar and inside text
					FrameLayout frame = new FrameLayout(this);
					
					// Params used to fill in the parent in frame
					LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT
					);
					frame.setLayoutParams(frameParams);
					
					linear.addView(frame);
					
					// Application of params for progress bar
					LinearLayout.LayoutParams progressBarLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
					);
					progressBarLayoutParams.setMargins(0, 0, 0, 0);
					
					// Application of style
					ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal); 
								
					progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.orange_progress_bar_horizontal));
					progressBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_progress_bar_horizontal));
					
					// Define progress bar parameters (% and layoutParams)
					progressBar.setProgress((int)((bundle.getUsed() * 100.0) / bundle.getTotal()));
					// The progress set just above is used * 100 / total truncated to an int. For
					// example, 250 used of 1000 gives 25. Unlimited bundles are later forced to
					// 100.
					progressBar.setLayoutParams(progressBarLayoutParams);
					// The bar fills the frame's width and is 20 dp tall, converted to pixels for
					// this display. The text added to the same frame afterwards is drawn over the
					// bar.
					frame.addView(progressBar, LinearLayout.LayoutParams.FILL_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
					
					// text on top of progress bar
					TextView text = new TextView(this);
					if (! bundle.isUnlimited()) {
						// text on top of progress bar 
						if("KB".equals(bundle.getUnitCode())){
							// KB values are shown as MB with integer division by 1000. For
							// example, 2500 used of 10000 gives "2 / 10 MB".
							text.setText(((int)bundle.getUsed()/1000)+" / "+((int)bundle.getTotal()/1000)+" MB");
						}else{
							// Other units show whole counts followed by the unit code, for example
							// "120 / 500 MIN".
							text.setText(((int)bundle.getUsed())+" / "+((int)bundle.getTotal()) + " " + bundle.getUnitCode());	
						}						
					} else {
						// Set progress bar full
						progressBar.setProgress(100);
						text.setText(progressUnlimited);
					}
					
					text.setTextAppearance(getApplicationContext(), R.style.ProgressFont);
					text.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
					// The negative top padding lifts the text 2 pixels so it sits centred on the
					// bar.
					text.setPadding(0, -2, 0, 0);
			
					frame.addView(text);
				}
			} else {
				bundleLayout.setVisibility(LinearLayout.GONE);
			}
		}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key down so the default handling does not finish this child. The
        // actual navigation happens in onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_BACK) 
            return true;
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	// The parent group decides where back leads, for example returning from a pushed
	    	// detail screen.
	    	UsagesGroupActivity parentActivity = (UsagesGroupActivity)getParent();
			parentActivity.onBackPressed();
	        return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		   super.onConfigurationChanged(newConfig);
	}

}
