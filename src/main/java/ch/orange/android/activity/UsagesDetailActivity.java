/*
 * Shows one connection's usage records as a list grouped by date, reading everything from the data
 * map that the application object shares between screens. onCreate sets the title from that map
 * and calls display, which takes the map stored under FORM_DATA_CONSO_DETAIL and the entry keyed
 * by the name stored under FORM_DATA_CONSO_DETAIL_NAME. It builds the rows in code, or shows the
 * error panel if either lookup finds nothing. The back key is swallowed on key-down and handed to
 * the parent UsagesGroupActivity on key-up. Turning the device to landscape replaces this screen
 * with UsagesChartActivity, and destroying it asks for portrait again.
 */
package ch.orange.android.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.orange.android.R;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.AllConsoDetailFormData;
import ch.orange.android.data.ConsoDetailFormData;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import java.util.List;
import java.util.Map;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class UsagesDetailActivity extends SwipeActivity {

	@InjectView(R.id.usages_detail)
	LinearLayout usagesDetail;

	@InjectView(R.id.usages_detail_error)
	LinearLayout usagesDetailError;

	@InjectView(R.id.usages_detail_title)
	TextView usagesDetailTitle;

	@InjectView(R.id.usages_detail_scrollView)
	ScrollView usagesDetailScrollView;

	/**
	 * Templates for the group, title and row backgrounds; display gives each view its own copy and
	 * never sets these instances on a view.
	 */
	@InjectResource(R.drawable.list_title_layout)
	Drawable listTitleLayout;

	@InjectResource(R.drawable.list_detail_layout)
	Drawable listDetailLayout;

	@InjectResource(R.drawable.list_content_layout)
	Drawable listContentLayout;

	@Override
	public void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
        // Letting the sensor rotate this screen is what makes onConfigurationChanged below fire on
        // a turn to landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		setContentView(R.layout.usages_detail);

		setScroller(usagesDetailScrollView);

		Map<String, Object> map = ((MyOrangeApplication) getApplication()).getData();
		String name = (String) map.get(Const.FORM_DATA_CONSO_DETAIL_TITLE);
		usagesDetailTitle.setText(name);

		display();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void display() {
		Map<String, Object> map = ((MyOrangeApplication) getApplication()).getData();

		Map<String, AllConsoDetailFormData> mapAllConso = (Map<String, AllConsoDetailFormData>) map.get(Const.FORM_DATA_CONSO_DETAIL);
		if (mapAllConso != null) {
			String connectionName = (String) map.get(Const.FORM_DATA_CONSO_DETAIL_NAME);

			AllConsoDetailFormData allConsoDetailData = mapAllConso.get(connectionName);
			if (allConsoDetailData != null) {
				
				usagesDetail.setVisibility(View.VISIBLE);
				usagesDetailError.setVisibility(View.GONE);
	
				// consoLayout is the group that following rows go into, and prevDate is the date
				// of the last group opened.
				LinearLayout consoLayout = null;
				String prevDate = "";
				// An empty list leaves the detail panel visible with no groups in it.
				List<ConsoDetailFormData> consoDetailDataList = allConsoDetailData.getDetails();
				for (ConsoDetailFormData consoDetailData : consoDetailDataList) {
	
					// The formatted date, not the raw operation date, decides grouping, so records
					// on the same day with different raw values still share a group.
					String date = new Util().formatDate(consoDetailData.getOperationDate());
	
					// a new date starts a new group with its own title
					if (!prevDate.equals(date)) {
						
						prevDate = date;
						
						consoLayout = new LinearLayout(this);
						consoLayout.setOrientation(LinearLayout.VERTICAL);
	
						// Each view gets its own copy of a background, as a drawable keeps one view's bounds.
						consoLayout.setBackgroundDrawable(listDetailLayout.getConstantState().newDrawable());
						usagesDetail.addView(consoLayout);
	
						// A 10-pixel top margin separates each date group from the one above it.
						LinearLayout.LayoutParams listDividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						listDividerParams.setMargins(0, 10, 0, 0);
						consoLayout.setLayoutParams(listDividerParams);
	
						LinearLayout majorConsoTitle = new LinearLayout(this);
						TextView majorConsoTitleText = new TextView(this);
						majorConsoTitleText.setText(date);
						majorConsoTitleText.setTextAppearance(getApplicationContext(), R.style.BoldFont);
						majorConsoTitle.addView(majorConsoTitleText);
	
						LinearLayout.LayoutParams majorConsoTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						majorConsoTitle.setLayoutParams(majorConsoTitleParams);
						majorConsoTitle.setBackgroundDrawable(listTitleLayout.getConstantState().newDrawable());
						// The title strip gets 10 pixels of padding on every side around the date
						// text.
						majorConsoTitle.setPadding(10, 10, 10, 10);
	
						consoLayout.addView(majorConsoTitle);
					}
	
					
					// Each record becomes a vertical block of two horizontal lines: time and
					// amount on the first, called number and an optional volume on the second.
					LinearLayout consoDetail = new LinearLayout(this);
					
					consoLayout.addView(consoDetail);
					
					LinearLayout.LayoutParams consoDetailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					consoDetail.setLayoutParams(consoDetailParams);
	
					consoDetail.setOrientation(LinearLayout.VERTICAL);
					consoDetail.setBackgroundDrawable(listContentLayout.getConstantState().newDrawable());
					
					LinearLayout consoDetailDate = new LinearLayout(this);
					LinearLayout.LayoutParams consoDetailDateParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					
					consoDetail.addView(consoDetailDate);
					consoDetailDate.setLayoutParams(consoDetailDateParams);
					consoDetailDate.setOrientation(LinearLayout.HORIZONTAL);
					
					TextView consoDetailDateTime = new TextView(this);
					consoDetailDate.addView(consoDetailDateTime);
					
					String time = new Util().formatTime(consoDetailData.getOperationTime());
					consoDetailDateTime.setText(time);
					consoDetailDateTime.setTextAppearance(getApplicationContext(), R.style.NormalFont);
					
					TextView consoDetailDateAmount = new TextView(this);
					consoDetailDateAmount.setText(new Util().formatPrice(consoDetailData.getAmount()));
					consoDetailDateAmount.setTextAppearance(getApplicationContext(), R.style.NormalFont);
					consoDetailDateAmount.setGravity(Gravity.RIGHT);
					
					// The amount view fills the width left after the time view, and its right
					// gravity pushes the price to the right edge.
					LinearLayout.LayoutParams consoDetailDateAmountParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					consoDetailDateAmount.setLayoutParams(consoDetailDateAmountParams);
					consoDetailDate.addView(consoDetailDateAmount);
					
					LinearLayout consoDetailBasic = new LinearLayout(this);
					LinearLayout.LayoutParams consoDetailBasicParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					
					consoDetail.addView(consoDetailBasic);
					consoDetailBasic.setLayoutParams(consoDetailBasicParams);
					consoDetailBasic.setOrientation(LinearLayout.HORIZONTAL);
					
					TextView consoDetailBasicNumber = new TextView(this);
					consoDetailBasic.addView(consoDetailBasicNumber);
					consoDetailBasicNumber.setText(consoDetailData.getCalledNumber());
					consoDetailBasicNumber.setTextAppearance(getApplicationContext(), R.style.NormalFont);
	
					// volume is shown only for types "0" (bytes) and "3" (seconds)
					if ("0".equals(consoDetailData.getConsumptionType()) || "3".equals(consoDetailData.getConsumptionType())) {
						// Records of any other type show only the called number on their second
						// line.
						TextView consoDetailBasicAmount = new TextView(this);
	
						if ("0".equals(consoDetailData.getConsumptionType())) {
							consoDetailBasicAmount.setText(consoDetailData.getVolume() + " bytes");
						} else {
							consoDetailBasicAmount.setText(consoDetailData.getVolume() + " s");
						}
						
						consoDetailBasicAmount.setTextAppearance(getApplicationContext(), R.style.NormalFont);
						consoDetailBasicAmount.setGravity(Gravity.RIGHT);
						
						LinearLayout.LayoutParams consoDetailBasicAmountParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						consoDetailBasicAmount.setLayoutParams(consoDetailBasicAmountParams);
						consoDetailBasic.addView(consoDetailBasicAmount);
					}
				}
			} else {
				// A detail map exists but has no entry for this connection name.
				usagesDetail.setVisibility(View.GONE);
				usagesDetailError.setVisibility(View.VISIBLE);
			}
		} else {
			// No detail map is stored at all, so only the error panel is shown.
			usagesDetail.setVisibility(View.GONE);
			usagesDetailError.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int _keyCode, KeyEvent _event) {
		// Consuming BACK on key-down keeps the default back handling from starting, so onKeyUp
		// alone acts on it.
		boolean result;

		if (_keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
		} else {
			result = super.onKeyDown(_keyCode, _event);
		}

		return result;
	}

	@Override
	public boolean onKeyUp(int _keyCode, KeyEvent _event) {
		boolean result;

		if (_keyCode == KeyEvent.KEYCODE_BACK) {
			// This screen must run inside a UsagesGroupActivity; under any other parent this cast
			// throws ClassCastException.
			UsagesGroupActivity parent = (UsagesGroupActivity) getParent();
			parent.onBackPressed();
			result = true;
		} else {
			result = super.onKeyUp(_keyCode, _event);
		}

		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

        // Portrait is requested again after this screen ends, undoing the sensor orientation set
        // in onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig) {
		super.onConfigurationChanged(_newConfig);

		// Only a change to landscape switches screens; finish() ends this one so it does not
		// remain beneath the chart.
		if (_newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Intent intent = new Intent(this, UsagesChartActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
