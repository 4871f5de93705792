/*
 * Shows the user's options that can be removed, read from the application-wide data map, and lets
 * the user open an option's details or the list of options that can be added. onCreate fills in
 * the phone number from the session entry and calls display. display builds one titled group with
 * a clickable row per removable option, or shows the error panel when no option data is stored.
 * Rows and the add button hand navigation to the enclosing OptionsGroupActivity through
 * startChildActivity, so this activity has to run as that group's child. onResume shows a one-time
 * toast when another screen has left an added or deleted option code in the shared map, then
 * clears both keys.
 */
package ch.orange.android.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import ch.orange.android.R;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.AllOptionFormData;
import ch.orange.android.data.OptionFormData;
import ch.orange.android.data.SessionFormData;
import ch.orange.android.util.Const;
import ch.orange.android.util.Util;

import java.util.Map;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class OptionsActivity extends SwipeActivity {

	@InjectView(R.id.options_scrollView) ScrollView optionsScrollView;
	@InjectView(R.id.options_call_date) TextView callDate;
	@InjectView(R.id.options_number) TextView number;
	@InjectView(R.id.options_removable_summary) LinearLayout optionsRemovableSummary;
	@InjectView(R.id.options_content) LinearLayout optionsContent;
	@InjectView(R.id.options_error) LinearLayout optionsError;
	@InjectView(R.id.options_add_button) Button addButton;

	/**
	 * Template drawables: each view gets its own copy through getConstantState().newDrawable()
	 * instead of sharing this one instance.
	 */
	@InjectResource(R.drawable.list_content_layout) Drawable listContentLayout;
	@InjectResource(R.drawable.list_layout) Drawable listLayout;
	@InjectResource(R.drawable.list_title_layout) Drawable listTitleLayout;

	/**
	 * Used as the title of the removable options group.
	 */
	@InjectResource(R.string.options_removable) String removableOptions;

	/* (non-Javadoc)
	 * @see ch.orange.android.activity.SwipeActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.options);
		setScroller(optionsScrollView);
		// The session entry must already be in the shared map, and the cast expects it to hold a
		// SessionFormData.
		SessionFormData session = (SessionFormData)((MyOrangeApplication)getApplication()).getData().get(Const.FORM_DATA_USER_SESSION);
		number.setText(session.getNumber());
		display();
	}

	/**
	 * Adds _layout to _parent as a vertical container and puts a padded bold title row at its top.
	 * createOptionLayout later appends option rows to _layout, so they appear below the title.
	 */
	private void createTitleLayout(LinearLayout _parent, LinearLayout _layout, String _title)
	{
		//init layout which will contain title & option
		_layout.setOrientation(LinearLayout.VERTICAL);
		// The list background goes on the parent container, not on _layout, so the title and all
		// rows sit on one framed background.
		_parent.setBackgroundDrawable(listLayout.getConstantState().newDrawable());
		_parent.addView(_layout);

		LinearLayout titleLayout = new LinearLayout(this);
		TextView removableOptionTitleText = new TextView(this);
		removableOptionTitleText.setText(_title);
		removableOptionTitleText.setTextAppearance(getApplicationContext(), R.style.BoldFont);
		titleLayout.addView(removableOptionTitleText);
		titleLayout.setBackgroundDrawable(listTitleLayout.getConstantState().newDrawable());
		titleLayout.setPadding(10, 10, 10, 10);
		_layout.addView(titleLayout);
	}

	/**
	 * Appends one horizontal row holding the label to _parent. When _isClickable is true, the
	 * label fills the row width with a chevron at its right edge, and a tap anywhere on the row
	 * opens the detail screen for _optionCode.
	 */
	private void createOptionLayout(LinearLayout _parent, LinearLayout _layout, String _label, final String _optionCode, boolean _isClickable)
	{
		_parent.addView(_layout);
		//init layout containing label
		LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		_layout.setLayoutParams(parentLayoutParams);
		_layout.setOrientation(LinearLayout.HORIZONTAL);
		_layout.setBackgroundDrawable(listContentLayout.getConstantState().newDrawable());

		//insert label
		TextView optionText = new TextView(this);
		_layout.addView(optionText);

		optionText.setText(_label);
		optionText.setTextAppearance(getApplicationContext(), R.style.NormalFont);
		if (_isClickable)
		{
			// Making the label fill the width pushes its right compound drawable, the chevron, to
			// the row's right edge.
			LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			optionText.setLayoutParams(optionParams);
			optionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chevron_orange_2x, 0);
			
			//add listener to display option details at next display
			_layout.setOnClickListener(new View.OnClickListener(){
				public void onClick(View _v){
					// getParent gives the hosting group, and the detail screen is started through
					// it, so the group, not this activity, manages the new screen.
					OptionsGroupActivity parentActivity = (OptionsGroupActivity)OptionsActivity.this.getParent();
					Intent i = new Intent(parentActivity, OptionsDetailActivity.class);  
					Bundle objectbunble = new Bundle();  
					// The detail screen reads this key to look the option up in the shared option
					// data.
					objectbunble.putString("optionCode", _optionCode);
					i.putExtras(objectbunble);
					parentActivity.startChildActivity(Const.ACTIVITY_OPTIONS_DETAIL, i);
				}
			});
		}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		Map<String, Object> data = ((MyOrangeApplication)getApplication()).getData();
		String optionAdded = (String)data.get(Const.FORM_DATA_OPTION_ADDED);
		String optionDeleted = (String)data.get(Const.FORM_DATA_OPTION_DELETED);
		// At most one toast is shown. When both keys hold a code, the added one wins: added "A"
		// and deleted "B" shows only the subscribed message for A.
		if ((optionAdded != null && optionAdded.length()>0) || (optionDeleted != null && optionDeleted.length()>0))
		{
			OptionFormData option;
			if (optionAdded != null && optionAdded.length()>0)
			{
				// The code must be a key of getOptions(); the matching option's label fills the
				// message placeholder.
				option = ((AllOptionFormData)data.get(Const.FORM_DATA_OPTION)).getOptions().get(optionAdded);
				Toast.makeText(this, getString(R.string.options_subscribed, option.getLabel()), 2000).show();
			}
			else
			{
				option = ((AllOptionFormData)data.get(Const.FORM_DATA_OPTION)).getOptions().get(optionDeleted);
				Toast.makeText(this, getString(R.string.options_unsubscribed, option.getLabel()), 2000).show();
			}
		}
		// Both flags are cleared on every resume, whether or not a toast was shown, so a later
		// resume does not repeat it.
		data.remove(Const.FORM_DATA_OPTION_ADDED);
		data.remove(Const.FORM_DATA_OPTION_DELETED);

	}

	/* (non-Javadoc)
	 * @see ch.orange.android.activity.SwipeActivity#display()
	 */

	@Override
	public void display() 
	{
		AllOptionFormData options = (AllOptionFormData)((MyOrangeApplication)getApplication()).getData().get(Const.FORM_DATA_OPTION);
		// A missing option entry means no data is stored; the content panel is then hidden and the
		// error panel shown instead.
		if (options!=null)
		{
			optionsContent.setVisibility(View.VISIBLE);
			optionsError.setVisibility(View.GONE);
			// Util turns the call date into separate date and time strings, which fill the two
			// placeholders of global_call_date.
			callDate.setText(String.format(getString(R.string.global_call_date), new Util().formatDate(options.getCallDate()), new Util().formatTime(options.getCallDate())));

			// remove previous removable options layout
			optionsRemovableSummary.removeAllViews();
			// With no removable options nothing is added, not even the title.
			if (options.getRemovableOptions().size()>0)
			{
				// create removable options layout
				LinearLayout removableOptionLayout = new LinearLayout(this);
				createTitleLayout(optionsRemovableSummary, removableOptionLayout, removableOptions);
				for (OptionFormData option : options.getRemovableOptions())
				{
					LinearLayout optionLayout= new LinearLayout(this);  
					createOptionLayout(removableOptionLayout, optionLayout, option.getLabel(), option.getOptionCode(), true);
				}
			}
			// if add button is clicked
			addButton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View _v) {
					// open the list of options that can be added
					OptionsGroupActivity parent = (OptionsGroupActivity)OptionsActivity.this.getParent();
					parent.startChildActivity(Const.ACTIVITY_OPTIONS_ADD, new Intent(OptionsActivity.this, OptionsAddActivity.class));
				}
			});
		}
		else
		{
			optionsContent.setVisibility(View.GONE);
			optionsError.setVisibility(View.VISIBLE);
		}
	}

}
