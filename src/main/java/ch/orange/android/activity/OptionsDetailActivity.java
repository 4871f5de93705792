/*
 * Shows one option's label, full price and HTML description, and offers the action its type
 * allows. display finds the option by the "optionCode" extra that both list screens set, then
 * wires the button: type 0 asks to unsubscribe, type 1 asks to subscribe and type 2 hides the
 * button. A confirmed choice starts ManageOptionTask with the session's msisdn, the option code
 * and an operation constant, showing a progress dialog built on the parent group. The back key is
 * swallowed on key down and turned into the group's onBackPressed on key up, so the group decides
 * where back leads.
 */
package ch.orange.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.orange.android.R;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.AllOptionFormData;
import ch.orange.android.data.OptionFormData;
import ch.orange.android.data.SessionFormData;
import ch.orange.android.task.ManageOptionTask;
import ch.orange.android.util.Const;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class OptionsDetailActivity extends SwipeActivity {

	@InjectView(R.id.options_detail) LinearLayout options_detail;
	@InjectView(R.id.options_detail_scrollView) ScrollView optionDetailScrollView;
	@InjectView(R.id.options_detail_title) TextView title;
	@InjectView(R.id.options_detail_price) TextView price;
	@InjectView(R.id.options_detail_description) TextView description;
	@InjectView(R.id.options_detail_button) Button button;
	
	@InjectResource(R.string.dialog_loading) String loading_dialog;
	@InjectResource(R.string.options_subscribe_confirmation) String subscribreConfirmation;
	/* (non-Javadoc)
	 * @see ch.orange.android.activity.SwipeActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options_detail);
		setScroller(optionDetailScrollView);
		display();
	}

	/* (non-Javadoc)
	 * @see ch.orange.android.activity.SwipeActivity#display()
	 */
	@Override
	public void display() {
		// Expects the option data to be loaded and the code from the extras to be one of its keys.
		AllOptionFormData options = (AllOptionFormData) ((MyOrangeApplication)getApplication()).getData().get(Const.FORM_DATA_OPTION);
		Bundle objectbunble = getIntent().getExtras();
		// Without extras, or without the key, nothing is filled in, and the layout's default texts
		// and button stay as they are.
		if(objectbunble != null){  
		    if(objectbunble.containsKey("optionCode")){
		    	String optionCode = objectbunble.getString("optionCode");
		    	final OptionFormData option = options.getOptions().get(optionCode);
		    	//display title
		    	title.setText(option.getLabel());
		    	//display price
		    	price.setText(option.getPricePrefix()+option.getPrice()+option.getPriceSuffix());
		    	//display description with links if any
		    	Spanned html = Html.fromHtml(option.getDescription());
		    	// The SPANNABLE buffer type lets the spans be edited afterwards through the
		    	// Spannable cast below.
		    	description.setText(html, TextView.BufferType.SPANNABLE);
		    	// Linkify runs after Html.fromHtml, so it sees the already-converted text. It drops
		    	// the links of the HTML, so these are set again, and all are made clickable.
		    	Linkify.addLinks(description, Linkify.ALL);
		    	// Offsets taken from html still fit the TextView text, because Linkify only adds
		    	// spans and leaves the characters unchanged.
		    	for (URLSpan link : html.getSpans(0, html.length(), URLSpan.class)) {
		    		((Spannable) description.getText()).setSpan(link, html.getSpanStart(link), html.getSpanEnd(link), 0);
		    	}
		    	// Without LinkMovementMethod the link spans would show, but taps on them would do
		    	// nothing.
		    	description.setMovementMethod(LinkMovementMethod.getInstance());
		    	// if option is removable, display unsubscribe button
		    	if (0==option.getType())
		    	{
		    		// Type 0 gets the unsubscribe action; a type other than 0, 1 or 2 leaves the
		    		// button as the layout defines it.
		    		button.setText(R.string.options_detail_unsubscribe);
		    		button.setOnClickListener(new View.OnClickListener() {
						public void onClick(View _v) {
							final OptionsGroupActivity parent = (OptionsGroupActivity)OptionsDetailActivity.this.getParent();
			    			AlertDialog.Builder adb = new AlertDialog.Builder(parent);
					    	adb.setIcon(android.R.drawable.ic_dialog_alert);
					    	adb.setMessage(getString(R.string.options_unsubscribe_confirmation, option.getLabel()));
					    	adb.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
					    		public void onClick(DialogInterface dialog, int which) {
					    			SessionFormData session = (SessionFormData)((MyOrangeApplication)getApplication()).getData().get(Const.FORM_DATA_USER_SESSION);
									ProgressDialog progressDialog = new ProgressDialog(parent);
									progressDialog.setMessage(loading_dialog);
									// Task parameters are positional: msisdn first, then the
									// option code, then the operation constant.
									String[] params = new String[3];
									params[0]=session.getMsisdn();params[1]=option.getOptionCode();params[2]=Const.TYPE_OPERATION_REMOVE;
									new ManageOptionTask(progressDialog, parent, (MyOrangeApplication)getApplication(), false).execute(params);
					    		}
							});
					    	// Nothing is sent until the user confirms; the no button has no
					    	// listener and only closes the dialog.
					    	adb.setNegativeButton(R.string.dialog_no, null);
					    	adb.show();
						}
		    		});

		    	}
		    	// if option can be added, display subscribe button
		    	if (1==option.getType())
		    	{
		    		button.setText(R.string.options_detail_subscribe);
		    		button.setOnClickListener(new View.OnClickListener() {
						public void onClick(View _v) {
							final OptionsGroupActivity parent = (OptionsGroupActivity)OptionsDetailActivity.this.getParent();
			    			AlertDialog.Builder adb = new AlertDialog.Builder(parent);
					    	adb.setIcon(android.R.drawable.ic_dialog_alert);
					    	adb.setMessage(getString(R.string.options_subscribe_confirmation, option.getLabel()));
					    	adb.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
					    		public void onClick(DialogInterface dialog, int which) {
					    			SessionFormData session = (SessionFormData)((MyOrangeApplication)getApplication()).getData().get(Const.FORM_DATA_USER_SESSION);
									ProgressDialog progressDialog = new ProgressDialog(parent);
									progressDialog.setMessage(loading_dialog);
									String[] params = new String[3];
									// Same flow as unsubscribing, with TYPE_OPERATION_ADD as the
									// third parameter.
									params[0]=session.getMsisdn();params[1]=option.getOptionCode();params[2]=Const.TYPE_OPERATION_ADD;
									new ManageOptionTask(progressDialog, parent, (MyOrangeApplication)getApplication(), false).execute(params);
					    		}
							});
					    	adb.setNegativeButton(R.string.dialog_no, null);
					    	adb.show();
						}
		    		});
		    	}
		    	if (2==option.getType())
		    	{
		    		// INVISIBLE, unlike GONE, keeps the button's space in the layout while hiding
		    		// it.
		    		button.setVisibility(View.INVISIBLE);
		    	}
		    }
		}
	}

	/**
	 * Consuming back on key down keeps the framework's default back handling from running here;
	 * the key-up handler below does the work instead.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handed to the parent group, so leaving this screen goes through the group's
			// own back handling.
			OptionsGroupActivity parentActivity = (OptionsGroupActivity)getParent();
			parentActivity.onBackPressed();
			result = true;
		} else
			result = super.onKeyUp(keyCode, event);

		return result;
	}

}
