/*
 * Lists the options the user can still subscribe to, taken from the activable entries of the
 * shared option data, with one tappable row per option showing its label and price. Tapping a row
 * asks the enclosing OptionsGroupActivity to start OptionsDetailActivity with the option's code,
 * and the subscription itself is confirmed there. display runs from onCreate and appends the rows
 * to the summary container.
 */
package ch.orange.android.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.orange.android.R;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.AllOptionFormData;
import ch.orange.android.data.OptionFormData;
import ch.orange.android.util.Const;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class OptionsAddActivity extends SwipeActivity {

	@InjectView(R.id.options_add_scrollView) ScrollView optionAddScrollView;
	@InjectView(R.id.options_activable_summary) LinearLayout optionsActivableSummary;
	/**
	 * Template background; each row gets its own drawable from its constant state.
	 */
	@InjectResource(R.drawable.list_content_layout) Drawable list_content_layout;
	
	/* (non-Javadoc)
	 * @see ch.orange.android.activity.SwipeActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.options_add);
		setScroller(optionAddScrollView);
		display();
	}

	/* (non-Javadoc)
	 * @see ch.orange.android.activity.SwipeActivity#display()
	 */
	@Override
	public void display() {
		// Expects the option data to be loaded already, because this screen is reached from the
		// options list or from the group's menu.
		AllOptionFormData options = (AllOptionFormData)((MyOrangeApplication)getApplication()).getData().get(Const.FORM_DATA_OPTION);
		if (options.getActivableOptions().size()>0)
		for (OptionFormData option : options.getActivableOptions())
		{
			LinearLayout optionLayout= new LinearLayout(this);  
			// Rows are appended in the iteration order of getActivableOptions.
			createOptionLayout(optionsActivableSummary, optionLayout, option.getLabel(), option.getPrice(), option.getOptionCode());
		}
	}
	
	/**
	 * Builds a vertical row with the label and a right-hand chevron, then the price in bold,
	 * centred below it. The whole row is the tap target.
	 */
	private void createOptionLayout(LinearLayout _parent, LinearLayout _layout, String _label, String _cost, final String _optionCode)
	{
		_parent.addView(_layout);
		//init layout containing label & price
		LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		_layout.setLayoutParams(parentLayoutParams);
		// Vertical, unlike the horizontal removable rows, so the price line sits under the label.
		_layout.setOrientation(LinearLayout.VERTICAL);
		_layout.setBackgroundDrawable(list_content_layout.getConstantState().newDrawable());

		//insert label
		TextView optionText = new TextView(this);
		_layout.addView(optionText);
		optionText.setText(_label);
		optionText.setTextAppearance(getApplicationContext(), R.style.NormalFont);
		
		LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		optionText.setLayoutParams(optionParams);
		optionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chevron_orange_2x, 0);
		
		//add price
		TextView costText = new TextView(this);
		_layout.addView(costText);
		costText.setTextAppearance(getApplicationContext(), R.style.BoldFont);
		LinearLayout.LayoutParams costParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		costText.setLayoutParams(costParams);
		costText.setText(_cost);
		costText.setGravity(Gravity.CENTER);

		//add listener to display option details at next display
		_layout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View _v){
				OptionsGroupActivity parentActivity = (OptionsGroupActivity)OptionsAddActivity.this.getParent();
				Intent i = new Intent(parentActivity, OptionsDetailActivity.class);  
				Bundle objectbunble = new Bundle();  
				objectbunble.putString("optionCode", _optionCode);
				i.putExtras(objectbunble);
				parentActivity.startChildActivity(Const.ACTIVITY_OPTIONS_DETAIL, i);
			}
		});
	}

}
