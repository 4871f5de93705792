/*
 * Builds a three-tab help screen in which each tab runs its own activity behind an indicator
 * inflated from a layout. The screen orientation comes from a value held by the application
 * object. When the launching intent carries a non-empty "class" extra, the screen switches to the
 * second tab. It then finds that tab's running HelpUsagesActivity through its tag and passes the
 * value to setPosition.
 */
package ch.orange.android.activity.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import ch.orange.android.R;
import ch.orange.android.activity.SwipeTabActivity;
import ch.orange.android.application.MyOrangeApplication;

import roboguice.inject.InjectResource;

public class HelpTabActivity extends SwipeTabActivity {

	@InjectResource(R.string.help_tab_about)
	String about;

	@InjectResource(R.string.help_tab_help)
	String help;

	@InjectResource(R.string.help_tab_get_the_app)
	String getTheApp;

	/** Initialization */
	@Override
	public void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);

		setContentView(R.layout.prepay_tab);
        
        MyOrangeApplication application = (MyOrangeApplication) getApplication();
        // The orientation comes from a value stored on the application object instead of a fixed
        // setting, so this screen follows that shared setting.
        int orientation = application.getOrientation();
        setRequestedOrientation(orientation);


		TabHost tabHost = getTabHost();
		TabWidget tabWidget = tabHost.getTabWidget();
		tabWidget.setDividerDrawable(R.drawable.tab_divider);
		// adding tab one
		Intent intent = new Intent().setClass(this, HelpAboutActivity.class);
		setupTab(tabHost, about, R.drawable.homescreen_tips_48x48_fe, intent);

		// adding tab two
		intent = new Intent().setClass(this, HelpUsagesActivity.class);
		setupTab(tabHost, help, R.drawable.help_guide_48x48_fe, intent);

		// adding tab three
		intent = new Intent().setClass(this, HelpOrangeActivity.class);
		setupTab(tabHost, getTheApp, R.drawable.android_market_48x48_fe, intent);

		// The first tab is selected by default; the block below may move to the second.
		tabHost.setCurrentTab(0);
		
		// a "class" extra opens the help tab at the given position
		if(getIntent() != null && getIntent().getExtras() != null) {
			String clazz = getIntent().getExtras().getString("class");
			if(clazz != null && clazz.length() > 0) {
				tabHost.setCurrentTab(1);
				// Selecting the tab starts its activity, so the local activity manager can return
				// it by tag on the next line. The tag is the tab's label text, as set in setupTab.
				String tag = tabHost.getCurrentTabTag();
				// The cast holds because the second tab's intent targets HelpUsagesActivity.
				HelpUsagesActivity helpUsagesActivity = (HelpUsagesActivity) getLocalActivityManager().getActivity(tag);
				helpUsagesActivity.setPosition(clazz);
			}
		}
	}

	/** setup one tab */
	private void setupTab(final TabHost _tabHost, final String _text, final int _image, final Intent _intent) {
		View tabview = createTabView(_tabHost.getContext(), _text, _image);

		// The label text doubles as the tab tag, so two tabs with the same label would share one
		// tag.
		TabSpec tabspec = _tabHost.newTabSpec(_text).setIndicator(tabview).setContent(_intent);

		_tabHost.addTab(tabspec);
	}

	/** createTabView */
	private static View createTabView(final Context _context, final String _text, final int _image) {
		// A fresh indicator is inflated for each tab with no parent, so tabs share no views.
		View view = LayoutInflater.from(_context).inflate(R.layout.postpay_tab_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(_text);

		// Zero is never a valid resource id, so passing 0 leaves the image view as the layout
		// defines it.
		if (_image != 0) {
			ImageView i = (ImageView) view.findViewById(R.id.tabsImg);
			i.setImageResource(_image);
		}

		return view;
	}
}
