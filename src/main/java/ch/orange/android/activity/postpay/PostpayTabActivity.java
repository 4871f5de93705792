/*
 * Hosts the postpaid screens as four tabs, each running an activity started from an Intent, with
 * the overview at index 0 and opened first. Touching any tab indicator calls releaseBackPressed on
 * the application. When the device turns to landscape while the bills tab is current,
 * BillsChartActivity is started. onNewIntent switches back to the overview and, based on boolean
 * extras and an "error" string, tells it to render fresh summary and bundle data or its error
 * views.
 */
package ch.orange.android.activity.postpay;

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

/**
 * The Class PostpayTabActivity.
 */
public class PostpayTabActivity extends SwipeTabActivity {

	/**
	 * The label strings also serve as tab tags, so they must be distinct for tag lookups to find
	 * the right activity.
	 */
	@InjectResource(R.string.postpay_tab_overview) String overview;
	@InjectResource(R.string.postpay_tab_usages) String usages;
	@InjectResource(R.string.postpay_tab_options) String options;
	@InjectResource(R.string.postpay_tab_bills) String bills;
	
    /* (non-Javadoc)
     * @see android.app.ActivityGroup#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        setContentView(R.layout.postpay_tab);
        // Orientation is set by the application rather than by this activity.
        setRequestedOrientation(((MyOrangeApplication) getApplication()).getOrientation());
        
        // Get the tab host
        TabHost tabHost = getTabHost();
        
        // Change Divider
        tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);

        // Overview tab
        Intent intent = new Intent().setClass(this, OverviewPostpayActivity.class);
        // The order of these setupTab calls sets each tab's index; onNewIntent assumes the
        // overview is at index 0.
        setupTab(tabHost, overview, R.drawable.tabs_overview, intent);

        // Usages Group tab
        intent = new Intent().setClass(this, UsagesGroupActivity.class);
        setupTab(tabHost, usages, R.drawable.tabs_myusages, intent);

        // Options Group tab
        intent = new Intent().setClass(this, OptionsGroupActivity.class);
        setupTab(tabHost, options, R.drawable.tabs_myoptions, intent);

        // Bills tab
        intent = new Intent().setClass(this, BillsActivity.class);
        setupTab(tabHost, bills, R.drawable.tabs_mybills, intent);

        // Open overview first
        tabHost.setCurrentTab(0);

        // The listener returns false, so the touch still reaches the tab and switches it as usual.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            getTabWidget().getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                
                /*
                 * (non-Javadoc)
                 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
                 */
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    ((MyOrangeApplication) getApplication()).releaseBackPressed();
                    return false;
                }
            });
        }
    }

    /**
     * Adds a tab with a custom indicator view.
     */
    private void setupTab(final TabHost _tabHost, final String _text, final int _image, final Intent _intent) {
        View tabview = createTabView(_tabHost.getContext(), _text, _image);
        // The tab's text is used as its tag.
        TabHost.TabSpec spec = _tabHost.newTabSpec(_text).setIndicator(tabview).setContent(_intent);
        _tabHost.addTab(spec);
    }

    /**
     * Builds the tab indicator view with text and optional image.
     */
    private static View createTabView(final Context _context, final String _text, final int _image) {
        View view = LayoutInflater.from(_context).inflate(R.layout.postpay_tab_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(_text);
        // An image id of 0 means no icon; the image view then keeps whatever the inflated layout
        // defines.
        if (_image != 0) {
            ImageView i = (ImageView) view.findViewById(R.id.tabsImg);
            i.setImageResource(_image);
        }
        return view;
    }

    @Override
    public void onConfigurationChanged(final Configuration _newConfig) {
        super.onConfigurationChanged(_newConfig);
        String tabTag = getTabHost().getCurrentTabTag();
        // The current tag maps back to the activity embedded in that tab.
        Activity activity = getLocalActivityManager().getActivity(tabTag);
        if (activity instanceof BillsActivity) {
            if (_newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Intent intent = new Intent(this, BillsChartActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // FLAG_ACTIVITY_SINGLE_TOP and startActivityIfNeeded keep repeated rotations from
                // stacking new chart instances.
                startActivityIfNeeded(intent, 1);
            }
        }
    }

    @Override
    public void onNewIntent(final Intent _intent) {
        super.onNewIntent(_intent);

        // Get tab host
        TabHost tabHost = getTabHost();

        // Open overview
        tabHost.setCurrentTab(0);

        // Retrieve overview activity
        String tabTag = tabHost.getCurrentTabTag();
        // The cast relies on tab 0 being the overview, and selecting it just before the lookup
        // makes its activity the current one.
        OverviewPostpayActivity activity = (OverviewPostpayActivity) getLocalActivityManager().getActivity(tabTag);

        // Update if data is ready
        if (_intent.getExtras() != null) {
            // Check if there was an error
            String error = _intent.getExtras().getString("error");

            // getBoolean returns false for a missing key, so only the sections whose flag is set
            // are updated.
            if (_intent.getExtras().getBoolean(Const.FORM_DATA_CONSO_SUMMARY)) {
                if (error != null && error.length() > 0) {
                    activity.displayErrorConsoSummary();
                }
                else {
                    activity.displayConsoSummary();
                }

            }
            if (_intent.getExtras().getBoolean(Const.FORM_DATA_CONSO)) {
                if (error != null && error.length() > 0) {
                    activity.displayErrorBundles();
                }
                else {
                    activity.displayBundles();
                }
            }
        }
    }
}
