/*
 * Shows a help screen as a list of ten entries, each a title row with an optional icon and a text
 * that expands below it. The adapter picks the postpay or prepay set of titles, texts, icons and
 * expanded flags from the user session type stored in the application data map. It uses the
 * postpay set when no session is stored. A list click calls toggle, which keeps at most one entry
 * open. setPosition maps an activity class name constant to an entry index and toggles it, so the
 * caller can open the help for the screen it came from.
 */
package ch.orange.android.activity.help;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ch.orange.android.R;
import ch.orange.android.application.MyOrangeApplication;
import ch.orange.android.data.SessionFormData;
import ch.orange.android.util.Const;

import roboguice.activity.RoboListActivity;
import roboguice.inject.InjectResource;

/**
 * Each injected string is read by the array initializers of HelpListAdapter, so the adapter must
 * only be built once injection has filled these fields.
 */
public class HelpUsagesActivity extends RoboListActivity {

    @InjectResource(R.string.help_usages_login)
	String login;
    @InjectResource(R.string.help_usages_login_text)
	String loginText;
    
    @InjectResource(R.string.help_usages_overview)
	String overview;
    @InjectResource(R.string.help_usages_overview_postpay_text)
	String overviewPostpayText;
    @InjectResource(R.string.help_usages_overview_prepay_text)
	String overviewPrepayText;
    
	@InjectResource(R.string.help_usages_usages)
	String usages;
    @InjectResource(R.string.help_usages_usages_prepay_text)
	String usagesPrepayText;
    @InjectResource(R.string.help_usages_usages_postpay_text)
	String usagesPostpayText;
    
	@InjectResource(R.string.help_usages_usages_details)
    String usagesDetails;
    @InjectResource(R.string.help_usages_usages_details_text)
    String usagesDetailsText;
    
	@InjectResource(R.string.help_usages_usages_chart)
    String usagesChart;
	@InjectResource(R.string.help_usages_usages_chart_prepay_text)
    String usagesChartPrepayText;
	@InjectResource(R.string.help_usages_usages_chart_postpay_text)
    String usagesChartPostpayText;
	
	@InjectResource(R.string.help_usages_options)
    String option;
    @InjectResource(R.string.help_usages_options_text)
    String optionText;
    
	@InjectResource(R.string.help_usages_options_detail)
    String optionsDetail;
    @InjectResource(R.string.help_usages_options_detail_text)
    String optionsDetailText;
    
	@InjectResource(R.string.help_usages_options_add)
    String optionsAdd;
    @InjectResource(R.string.help_usages_options_add_text)
    String optionsAddText;
    
	@InjectResource(R.string.help_usages_recharge)
    String recharge;
    @InjectResource(R.string.help_usages_recharge_text)
    String rechargeText;
	
	@InjectResource(R.string.help_usages_recharge_chart)
    String rechargeChart;
	@InjectResource(R.string.help_usages_recharge_chart_text)
    String rechargeChartText;
	
	@InjectResource(R.string.help_usages_bills)
    String bills;
    @InjectResource(R.string.help_usages_bills_text)
    String billsText;
    
	@InjectResource(R.string.help_usages_bills_chart)
    String billsChart;
    @InjectResource(R.string.help_usages_bills_chart_text)
    String billsChartText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created after super.onCreate so the injected strings are already set when
        // its array initializers copy them.
        HelpListAdapter la = new HelpListAdapter(this);
        setListAdapter(la);
    }

	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The cast holds because onCreate installs a HelpListAdapter and nothing else replaces it.
        HelpListAdapter a = (HelpListAdapter) getListAdapter();
        a.toggle(position);
    }
    
    /**
     * Null or empty names are ignored. Because this toggles rather than sets, calling it for an
     * entry that is already open closes that entry.
     */
    public void setPosition(String className){
    	if(className!=null && className.length()>0){
        	int pos = getPosition(className);
            HelpListAdapter a = (HelpListAdapter) getListAdapter();
            a.toggle(pos);
    	}
    }
    
    /**
     * Unknown names fall through to 0, the login entry. Both overview screens map to 1. Recharge
     * screens share indices 8 and 9 with the bill screens, because the prepay list holds its
     * recharge entries in those slots.
     */
    private int getPosition(String className){
    	int position = 0;
    	if(Const.ACTIVITY_LOGIN.equals(className)){
    		position = 0;
    	} else if(Const.ACTIVITY_OVERVIEW_POSTPAY.equals(className)){
    		position = 1;
    	} else if(Const.ACTIVITY_OVERVIEW_PREPAY.equals(className)){
    		position = 1;
    	}  else if(Const.ACTIVITY_USAGES.equals(className)){
    		position = 2;
    	} else if(Const.ACTIVITY_USAGES_DETAIL.equals(className)){
    		position = 3;
    	} else if(Const.ACTIVITY_USAGES_CHART.equals(className)){
    		position = 4;
    	} else if(Const.ACTIVITY_OPTIONS.equals(className)){
    		position = 5;
    	} else if(Const.ACTIVITY_OPTIONS_DETAIL.equals(className)){
    		position = 6;
    	} else if(Const.ACTIVITY_OPTIONS_ADD.equals(className)){
    		position = 7;
    	} else if(Const.ACTIVITY_BILLS.equals(className)){
    		position = 8;
    	} else if(Const.ACTIVITY_BILLS_CHART.equals(className)){
    		position = 9;
    	} else if(Const.ACTIVITY_RECHARGE.equals(className)){
    		position = 8;
    	} else if(Const.ACTIVITY_RECHARGE_CHART.equals(className)){
    		position = 9;
    	}
    	return position;
    }

    /**
     * Keeps four parallel arrays in which index i of the titles, texts, icons and expanded flags
     * all describe the same row. Every set has ten entries, matching the indices returned by
     * getPosition.
     */
    private class HelpListAdapter extends BaseAdapter {
    	
    	/**
    	 * These initializers run when the adapter is constructed and copy the injected string
    	 * values at that moment.
    	 */
    	private String[] mTitlesPostpay = { login, overview, usages, usagesDetails, usagesChart, option, optionsDetail, optionsAdd, bills, billsChart };
    	private String[] mTitlesPrepay = { login, overview, usages, usagesDetails, usagesChart, option, optionsDetail, optionsAdd, recharge, rechargeChart };

    	/**
    	 * The entries at 1, 2 and 4 use the postpay texts here and the prepay texts in the next
    	 * array. The other entries are shared by both sets.
    	 */
    	private String[] mDialoguePostpay = { loginText, overviewPostpayText, usagesPostpayText, usagesDetailsText, usagesChartPostpayText, optionText, optionsDetailText, optionsAddText, billsText, billsChartText};
    	private String[] mDialoguePrepay = { loginText, overviewPrepayText, usagesPrepayText, usagesDetailsText, usagesChartPrepayText, optionText, optionsDetailText, optionsAddText, rechargeText, rechargeChartText};
    	
    	/**
    	 * An icon id of 0 marks a sub-entry, which HelpEntryView.setTitle draws smaller and further
    	 * indented.
    	 */
    	private int[] mIconsPostpay = { R.drawable.tabs_login, R.drawable.tabs_overview, R.drawable.tabs_myusages, 0, 0, R.drawable.tabs_myoptions, 0, 0, R.drawable.tabs_mybills, 0};
        /**
         * This array holds the same icon ids as the postpay one, so only the titles, texts and
         * expanded flags differ between the two modes.
         */
        private int[] mIconsPrepay = { R.drawable.tabs_login, R.drawable.tabs_overview, R.drawable.tabs_myusages, 0, 0, R.drawable.tabs_myoptions, 0, 0, R.drawable.tabs_mybills, 0};

        /**
         * These point at the postpay or prepay arrays chosen in the constructor, and every other
         * method reads only through them.
         */
        private String[] mTitles;
        private String[] mDialogue;
        private int[] mIcons;
        
        /**
         * There is one flag array per mode, each sized to the ten entries. The open state lives
         * only as long as this adapter.
         */
        private boolean[] mExpandedPostPay = new boolean[10];
        private boolean[] mExpandedPrePay = new boolean[10];
        
        private boolean[] mExpanded;
        
        private Context mContext;

        public HelpListAdapter(Context context) {
        	mContext = context;
        	// This reads the session from the application's shared data map. Any type other than
        	// the postpay constant selects the prepay set.
        	SessionFormData formData = (SessionFormData)((MyOrangeApplication)HelpUsagesActivity.this.getApplication()).getData().get(Const.FORM_DATA_USER_SESSION);
        	if(formData != null){
        		if(Const.TYPE_POSTPAY.equals(formData.getType())){
        			mExpanded = mExpandedPostPay;
        			mIcons = mIconsPostpay;
        			mTitles = mTitlesPostpay;
        			mDialogue = mDialoguePostpay;
                } else {
        			mExpanded = mExpandedPrePay;
                	mIcons = mIconsPrepay;
            		mTitles = mTitlesPrepay;
            		mDialogue = mDialoguePrepay;
                }
        	} else {
    			// Without a stored session the postpay set is used.
    			mExpanded = mExpandedPostPay;
            	mIcons = mIconsPostpay;
        		mTitles = mTitlesPostpay;
        		mDialogue = mDialoguePostpay;
        	}
        }

        public int getCount() {
            return mTitles.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are built from the current arrays, so a call to notifyDataSetChanged reapplies the
         * expanded flags.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            HelpEntryView sv;
            if (convertView == null) {
                sv = new HelpEntryView(mContext, mIcons[position], mTitles[position],
                        mDialogue[position], mExpanded[position]);
            } else {
                // A recycled view may come from another row, so all four properties are reset. The
                // title is also restyled, because icon 0 and a non-zero icon give different font,
                // height and padding.
                sv = (HelpEntryView) convertView;
                sv.setIcon(mIcons[position]);
                sv.setTitle(mContext, mTitles[position],mIcons[position]);
                sv.setDialogue(mDialogue[position]);
                sv.setExpanded(mExpanded[position]);
            }

            return sv;
        }

        /**
         * Switch the expanded state of the given entry and contract all others.
         * 
         * @param position Entry to expand.
         */
        public void toggle(int position) {
            // For example, with entry 3 open, toggle(5) closes 3 and opens 5. Calling toggle(5)
            // again leaves every entry closed.
            for (int i = 0; i < mExpanded.length; i++) {
                if (i != position) {
                    mExpanded[i] = false;
                }
            }

            mExpanded[position] = !mExpanded[position];

            // This makes the list redraw rows through getView, which applies the new flags.
            notifyDataSetChanged();
        }
    }

    /**
     * Builds a vertical row with a horizontal header (icon, then title) and the text below it.
     */
    private class HelpEntryView extends LinearLayout {
        private ImageView mIcon;
        private TextView mTitle;
        private TextView mDialogue;
        
        public HelpEntryView(Context context, int icon, String title,
                String dialogue, boolean expanded) {
            super(context);
            
            this.setOrientation(VERTICAL);
            
            LinearLayout titleLL = new LinearLayout(context);
            titleLL.setOrientation(HORIZONTAL);
            titleLL.setGravity(Gravity.CENTER_VERTICAL);
            
            mIcon = new ImageView(context);
            mIcon.setImageResource(icon);
            titleLL.addView(mIcon);
            
            mTitle = new TextView(context);
            mTitle.setGravity(Gravity.CENTER_VERTICAL);
            this.setTitle(context, title, icon);
            
            titleLL.addView(mTitle);
            
            addView(titleLL, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            
            mDialogue = new TextView(context);
            mDialogue.setText(dialogue);
            mDialogue.setPadding(20, 0, 10, 10);
            addView(mDialogue, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            // GONE rather than INVISIBLE, so a closed entry takes no vertical space.
            mDialogue.setVisibility( (expanded? View.VISIBLE : View.GONE) );
        }

        /**
         * Convenience method to set the title of a HelpEntryView
         */
        public void setTitle(Context context, String title, int icon) {
            mTitle.setText(title);
            if(icon == 0){
            	mTitle.setTextAppearance(context, R.style.OrangeSmallFont);
            	// The height is given in dp and converted to pixels. At a density of 1.5, 30 dp
            	// gives 45 px, and 50 dp below gives 75 px. The padding values are raw pixels.
            	mTitle.setHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
            	mTitle.setPadding(60, 0, 0, 0);
            } else {
            	mTitle.setTextAppearance(context, R.style.OrangeFont);
            	mTitle.setHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
            	mTitle.setPadding(10, 0, 0, 0);
            }
        }

        /**
         * Convenience method to set the dialogue of a HelpEntryView
         */
        public void setDialogue(String words) {
            mDialogue.setText(words);
        }

        /**
         * A convenience method to set an icon from its resource id
         */
        public void setIcon(int id) {
            mIcon.setImageResource(id);
        }

        /**
         * Convenience method to expand or hide the dialogue
         */
        public void setExpanded(boolean expanded) {
            mDialogue.setVisibility( (expanded? View.VISIBLE : View.GONE) );
        }
    }
}
