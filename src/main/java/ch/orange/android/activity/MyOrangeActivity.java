package ch.orange.android.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.Html;
import android.widget.Button;

import ch.orange.android.R;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectResource;

public abstract class MyOrangeActivity extends RoboActivity {

	@InjectResource(R.color.button)
	String colorButton;

	/**
	 * displays information on a button
	 * 
	 * @param _button
	 * @param _text
	 * @param _description
	 * @param _image
	 * @param chevron
	 */
	protected void setDescription(Button _button, String _text, String _description, int _image, int chevron) {

		// The title is drawn bold in the button color and the description small on the next line.
		// Both strings are parsed as HTML.
		_button.setText(Html.fromHtml("<font color=\"" + colorButton + "\"><b>" + _text + "</b></font>" + "<br /><small>" + _description + "</small>"));
		// The image is drawn on the left and the chevron on the right; 0 means no drawable on that
		// side.
		_button.setCompoundDrawablesWithIntrinsicBounds(_image, 0, chevron, 0);
	}

	/**
	 * checks if has connectivity
	 * @return true if an active network is available
	 */
	protected boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// This only checks that an active network exists. Its connected state is not tested.
		return cm.getActiveNetworkInfo() != null;
	}

}
