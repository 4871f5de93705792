/*
 * Builds the prepay tab host with four tabs: overview, usages, options and recharge. Each tab is
 * an activity started from an intent and run through the local activity manager. Each tab is
 * tagged with its label text, which is how onNewIntent and onConfigurationChanged look up the
 * running tab activity. onNewIntent brings the overview tab to the front and passes credit or
 * benefit results from the intent extras to it. Turning the recharge tab to landscape opens
 * RechargeChartActivity.
 */
package ch.orange.android.activity.prepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import ch.orange.android.R;
import ch.orange.android.activity.OptionsGroupActivity;
import ch.orange.android.activity.SwipeTabActivity;
import ch.orange.android.activity.UsagesGroupActivity;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.util.Const;

import roboguice.inject.InjectResource;

public class PrepayTabActivity extends SwipeTabActivity{
    
    @InjectResource(R.string.prepay_tab_overview) String overview;
    @InjectResource(R.string.prepay_tab_usages) String usages;
    @InjectResource(R.string.prepay_tab_options) String options;
    @InjectResource(R.string.prepay_tab_recharge) String recharge;

    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        
        setContentView(R.layout.prepay_tab);
     // Lock in fixed orientation
        setRequestedOrientation(((MyOrangeApplication) getApplication()).getOrientation());
        
        TabHost tabHost = getTabHost();
        tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
        
        Intent intent;

        // The order of the setupTab calls fixes tab indexes: overview is index 0, which
        // setCurrentTab(0) and the cast in onNewIntent rely on.
        intent = new Intent().setClass(this, OverviewPrepayActivity.class);
        setupTab(tabHost, overview, R.drawable.tabs_overview, intent);

        intent = new Intent().setClass(this, UsagesGroupActivity.class);
        setupTab(tabHost, usages, R.drawable.tabs_myusages, intent);

        intent = new Intent().setClass(this, OptionsGroupActivity.class);
        setupTab(tabHost, options, R.drawable.tabs_myoptions, intent);

        intent = new Intent().setClass(this, RechargeActivity.class);
        setupTab(tabHost, recharge, R.drawable.tabs_mybills, intent);

        tabHost.setCurrentTab(0);
        
        // Each tab header gets a touch listener that calls releaseBackPressed on the application;
        // returning false leaves the touch to the tab widget, so switching tabs still works.
        for(int i = 0; i<tabHost.getTabWidget().getChildCount(); i++){
            getTabWidget().getChildAt(i).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ((MyOrangeApplication) getApplication()).releaseBackPressed();
                    return false;
                }
                
            });
        }
    }
    
    /**
     * Set one tab
     * 
     * @param _tabHost tab host
     * @param _text tab label
     * @param _image tab image
     * @param _intent tab content
     */
    private void setupTab(TabHost _tabHost, String _text, int _image, Intent _intent) {
        View tabview = createTabView(_tabHost.getContext(), _text, _image);
        // The label text is also the tab tag that getCurrentTabTag returns and
        // getLocalActivityManager().getActivity looks up.
        TabHost.TabSpec spec = _tabHost.newTabSpec(_text).setIndicator(tabview).setContent(_intent);
        _tabHost.addTab(spec);
    }

    /**
     * Add text and image into tab header
     * 
     * @param _context context
     * @param _text tab label
     * @param _image tab image
     * @return view
     */
    private static View createTabView(final Context _context, final String _text, final int _image) {
        // Inflates the postpay_tab_bg header layout; with _image 0 the image view keeps what the
        // layout defines.
        View view = LayoutInflater.from(_context).inflate(R.layout.postpay_tab_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(_text);
        if (_image != 0) {
            ImageView i = (ImageView) view.findViewById(R.id.tabsImg);
            i.setImageResource(_image);
        }
        return view;
    }
    
    @Override
    public void onNewIntent(Intent _intent){
        super.onNewIntent(_intent);
        TabHost tabHost = getTabHost();
        // Switching to tab 0 first makes the current tag the overview's, so the cast below gets an
        // OverviewPrepayActivity.
        tabHost.setCurrentTab(0);
        
        String tabTag = tabHost.getCurrentTabTag();
        OverviewPrepayActivity activity = (OverviewPrepayActivity)getLocalActivityManager().getActivity(tabTag);
        
        if(_intent.getExtras() != null){
            String error = _intent.getExtras().getString("error");
            
            // getBoolean yields false for a missing key, so only sections flagged in the extras
            // are redrawn. A non-empty error string sends each flagged section to its error view;
            // null or empty means success.
            if(_intent.getExtras().getBoolean(Const.FORM_DATA_CREDIT)){
                if(error != null && error.length() > 0){
                    activity.displayErrorCredit();
                } else {
                    activity.displayCredit();
                }
            }
            
            if(_intent.getExtras().getBoolean(Const.FORM_DATA_BENEFIT)){
                if(error != null && error.length() > 0){
                    activity.displayErrorBenefit();
                } else {
                    activity.displayBenefit();
                }
            }
        }
    }
    
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String tabTag = getTabHost().getCurrentTabTag();
        Activity activity = getLocalActivityManager().getActivity(tabTag);
        // Only the recharge tab reacts, and only on a change to landscape. The chart is started
        // with request code 1 and FLAG_ACTIVITY_SINGLE_TOP, and startActivityIfNeeded does not
        // launch a new one when it is already on top.
        if(activity instanceof RechargeActivity && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            Intent intent = new Intent(this, RechargeChartActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityIfNeeded(intent, 1);
         }
    }
    
}
