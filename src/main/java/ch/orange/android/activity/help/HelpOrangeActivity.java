/*
 * Offers three outside links, each shown as an image and a text label, whose URLs come from string
 * resources. Tapping either view of a pair sends an ACTION_VIEW intent for that URL, leaving the
 * choice of app to the system. Each pair shares one listener, so image and text always open the
 * same link.
 */
package ch.orange.android.activity.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import ch.orange.android.R;
import ch.orange.android.activity.NotLoggedActivity;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class HelpOrangeActivity extends NotLoggedActivity {

	@InjectView(R.id.help_orange_cinedays_img)
	ImageView cinedaysImg;
	
	@InjectView(R.id.help_orange_cinedays_link)
	TextView cinedaysText;

	@InjectView(R.id.help_orange_mobile_portal_img)
	ImageView mobilePortalImg;

	@InjectView(R.id.help_orange_mobile_portal_link)
	TextView mobilePortalText;
	
	@InjectView(R.id.help_orange_tv_img)
	ImageView orangeTvImg;
	
	@InjectView(R.id.help_orange_tv_link)
	TextView orangeTvText;
	
	@InjectResource(R.string.help_orange_cinedays_link)
	String cinedaysLink;
	
	@InjectResource(R.string.help_orange_mobile_link)
	String mobilePortalLink;
	
	@InjectResource(R.string.help_orange_tv_link)
	String orangeTvLink;
	
	@Override
	public void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		
		// Injected views are filled when the content view is set, so the listeners below can only
		// be attached after this call.
		setContentView(R.layout.help_orange);
		
		// The link field is read at click time, not when the listener is created.
		OnClickListener cinedaysListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If no installed app can view the parsed URI, startActivity throws
				// ActivityNotFoundException, and nothing in this listener catches it.
				Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW);
				myIntent.setData(Uri.parse(cinedaysLink));
				HelpOrangeActivity.this.startActivity(myIntent);
				
			}
		};
		
		// One listener serves both views, so a tap on the image or on the text opens the same
		// link.
		cinedaysImg.setOnClickListener(cinedaysListener);
		cinedaysText.setOnClickListener(cinedaysListener);
		
		OnClickListener mobilePortalListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW);
				myIntent.setData(Uri.parse(mobilePortalLink));
				HelpOrangeActivity.this.startActivity(myIntent);
				
			}
		};
		
		mobilePortalImg.setOnClickListener(mobilePortalListener);
		mobilePortalText.setOnClickListener(mobilePortalListener);
		
		OnClickListener orangeTvListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW);
				myIntent.setData(Uri.parse(orangeTvLink));
				HelpOrangeActivity.this.startActivity(myIntent);
				
			}
		};
		
		orangeTvImg.setOnClickListener(orangeTvListener);
		orangeTvText.setOnClickListener(orangeTvListener);
		
	}
}
