/*
 * Formats prices, dates and times for display, parses the date and time parts of timestamp
 * strings, builds error JSON, and sizes a label by language. Its methods are instance methods but
 * use no instance state; the two static patterns describe the layout of incoming timestamps.
 * completeBundles also does network work: it downloads the campaign list through OrangeMeParser on
 * every call. It then appends the voice, SMS and data bundles that the subscriber's list lacks,
 * and sorts the list.
 */
package ch.orange.android.util;

import android.app.Activity;
import android.app.Application;
import android.util.TypedValue;
import android.widget.TextView;

import ch.orange.android.data.AllBundleFormData;
import ch.orange.android.data.BundleFormData;
import ch.orange.android.data.SubscriberFormData;
import ch.orange.android.xml.Campaign;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    /**
     * Incoming timestamps are read by position: characters 0–9 hold yyyy-MM-dd, and characters
     * 11–18 hold HH:mm:ss.
     */
    public static final String dateFormat   = "yyyy-MM-dd";
    public static final String timeFormat   = "HH:mm:ss";

    /**
     * Format double amount to string
     */
    public String formatPrice( double _price ) {
        // Prefixes the "CHF " label, e.g. 12.0 gives "CHF 12.-" and 12.5 gives "CHF 12.50".
        return new StringBuilder(Const.AMOUNT).append( formatAmount(_price)).toString();
    }
    
    /**
     * Format date
     */
    public String formatDate( Date _date ) {
        // A new SimpleDateFormat is built on each call and uses the default locale and time zone;
        // the output is day-first.
        SimpleDateFormat sdf = new SimpleDateFormat(Const.FORMAT_PATTERN_DATE);
        
        return sdf.format(_date);
    }
    
    /**
     * Parse positionable date string to Date java object
     * @throws ParseException
     */
    public Date parseDate( String _date ) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(Util.dateFormat);
        // Only the first 10 characters are parsed, so an input shorter than 10 throws
        // StringIndexOutOfBoundsException. The result is midnight in the default time zone.
        return sdf.parse(_date.substring(0, 10));
    }
    
    /**
     * Format time
     */
    public String formatTime( Date _date ) {
        SimpleDateFormat sdf = new SimpleDateFormat(Const.FORMAT_PATTERN_TIME );
        
        return sdf.format(_date);
    }
    
    /**
     * Parse positionable time string to Date java object
     * @throws ParseException
     */
    public Date parseTime( String _date ) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat( Util.timeFormat);
        // Needs at least 19 characters. Only time-of-day fields are set, so the date part is
        // SimpleDateFormat's default epoch day.
        return sdf.parse(_date.substring(11, 19));
    }
    
    /**
     * Format amount double
     */
    private String formatAmount( double _amount ) {
        String sReturn = null;
        // No cents
        if ( _amount - Math.floor(_amount) == 0 ) {
            // The test is an exact comparison, so only exact whole numbers get ".-"; 12.001 takes
            // the other branch and prints "12.00".
            DecimalFormat numberFormat = new DecimalFormat(Const.FORMAT_PATTERN_ROUND_NUMBER);
            
            sReturn = new StringBuilder(numberFormat.format(_amount)).append(".-").toString();
        // With cents    
        } else {
            // Force '.' as decimal separator whatever the locale
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
            otherSymbols.setDecimalSeparator('.');
            // With the "0.00" pattern and no grouping, 3.456 becomes "3.46"; a negative such as
            // -3.5 has a nonzero fraction, since floor(-3.5) is -4, and prints "-3.50".
            DecimalFormat numberFormat = new DecimalFormat(Const.FORMAT_PATTERN_USER_NUMBER, otherSymbols);
            
            sReturn = numberFormat.format(_amount);
        }
        
        return sReturn;
    }
    
    /**
     * Add carriage return if necessary
     */
    public String formatString( String _str ) {
        // Searches for a space from index 20 on. Only the first such space becomes a line break;
        // for example, with spaces at 15 and 22, index 22 becomes "\n". A string with no space at
        // or past index 20 is returned unchanged.
        int pos = _str.indexOf(" ", 20);
        if ( pos != -1 ) {
            return new StringBuilder(_str.substring( 0, pos )).append("\n").append(_str.substring(pos+1)).toString();
        } else {
            return _str;
        }
    }
    
    /**
     * Create an error json object
     */
    public String newError( String _message, String _cause ) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("error", _message);
            jObj.put("cause", _cause);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The object is returned even if a put failed, so the JSON may then lack "error" or
        // "cause".
        return jObj.toString();
    }
    
    /**
     * Set appropriate bundle label width
     */
    public void setBundleLabel( TextView _label, Activity _activity ) {
        // Each width is given in dip and converted to pixels through the display metrics, then
        // truncated by the cast; e.g. 60 dip at density 1.5 gives 90 px. Other languages keep the
        // label's current width.
        if ( "en".equals(Locale.getDefault().getLanguage() ) ) {
            _label.setWidth( (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, _activity.getResources().getDisplayMetrics()) );
        }
        if ( "fr".equals(Locale.getDefault().getLanguage() ) ) {
            _label.setWidth( (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, _activity.getResources().getDisplayMetrics()) );
        }
        if ( "de".equals(Locale.getDefault().getLanguage() ) ) {
            _label.setWidth( (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, _activity.getResources().getDisplayMetrics()) );
        }
        if ( "it".equals(Locale.getDefault().getLanguage() ) ) {
            _label.setWidth( (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, _activity.getResources().getDisplayMetrics()) );
        }
    }
    
    /**
     * Complete bundles with the missing campaign bundles
     */
    public void completeBundles( AllBundleFormData _bundles, Map<String, Object> _data, Application _application ) {
    
        // These flags are not reset between the campaign scan and the "COPEMP_PP" scan below, so a
        // unit found in the first scan counts in the second.
        boolean hasVoice = false;
        boolean hasSms = false;
        boolean hasData = false;
        
        // Null if the key is absent, which skips all the work below except the download.
        SubscriberFormData subscriberFormData = (SubscriberFormData)_data.get(Const.FORM_DATA_SUBSCRIBER);
        
        OrangeMeParser orangeMeParser = new OrangeMeParser();
        // The download runs before the subscriber check, so it happens even when there is no
        // subscriber data.
        Map<String, Campaign> mapCampaigns = orangeMeParser.getCampaigns(_application);
        
        if ( subscriberFormData != null ) {
            String priceCode =  subscriberFormData.getPriceCode();
            
            // A failed download skips only the campaign step. For example, "COPEMP_PP" looks up
            // "COPEMP"; a price code shorter than 3 characters throws
            // StringIndexOutOfBoundsException.
            if ( mapCampaigns != null ) {
                // Campaign key is the price code without its last 3 characters
                Campaign campaign = mapCampaigns.get(priceCode.substring(0, priceCode.length()-3) );
                if ( campaign != null ) {
                    // Only bundles flagged isOrangeMe count here, so a non-flagged bundle of the
                    // same unit still gets a campaign bundle added next to it.
                    for ( BundleFormData ba : _bundles.getConsos() ) {
                        if ( "MIN".equals(ba.getUnitCode()) && ba.isOrangeMe() ) {
                            hasVoice = true;
                        }
                        if ( "SMS".equals(ba.getUnitCode()) && ba.isOrangeMe() ) {
                            hasSms = true;
                        }
                        if ( "KB".equals(ba.getUnitCode()) && ba.isOrangeMe() ) {
                            hasData = true;
                        }
                    }
                    // For each missing unit, a bundle with the campaign quota is added; if the
                    // campaign marks that unit unlimited, the one-argument constructor is used
                    // instead.
                    if ( !hasVoice ) {
                        if ( !campaign.isVoiceUnlimited() ) {
                            _bundles.getConsos().add( new BundleFormData("MIN", campaign.getVoice()) );
                        } else {
                            _bundles.getConsos().add( new BundleFormData("MIN" ) );
                        }
                    }
                    
                    if ( !hasSms ) {
                        if ( !campaign.isSmsUnlimited() ) {
                            _bundles.getConsos().add( new BundleFormData("SMS", campaign.getSms()) );
                        } else {
                            _bundles.getConsos().add( new BundleFormData("SMS" ) );
                        }
                    }
                
                    if ( !hasData ) {
                        if ( !campaign.isDataUnlimited() ) {
                            _bundles.getConsos().add( new BundleFormData("KB", campaign.getData()) );
                        } else {
                            _bundles.getConsos().add( new BundleFormData("KB" ) );
                        }
                    }
                    
                    // Sorts by BundleFormData's natural order, in place, so getConsos must return
                    // a mutable list.
                    Collections.sort(_bundles.getConsos());
                }
            }
            
            // Runs whether or not a campaign was found. Here any bundle of a unit counts, not only
            // isOrangeMe ones, so at most one of each missing unit is added.
            if ( "COPEMP_PP".equals( priceCode ) ) {
                for ( BundleFormData ba : _bundles.getConsos() ) {
                    if ( "MIN".equals(ba.getUnitCode()) ) {
                        hasVoice = true;
                    }
                    if ( "SMS".equals(ba.getUnitCode()) ) {
                        hasSms = true;
                    }
                    if ( "KB".equals(ba.getUnitCode()) ) {
                        hasData = true;
                    }
                }
                if ( !hasVoice ) {
                    // Same one-argument form as the unlimited campaign case above.
                    _bundles.getConsos().add( new BundleFormData("MIN" ) );
                }
                 
                if ( !hasSms ) {
                    _bundles.getConsos().add( new BundleFormData("SMS") );
                }
             
                if ( !hasData ) {
                    _bundles.getConsos().add( new BundleFormData("KB") );
                }
                 
                // Sort bundles
                Collections.sort(_bundles.getConsos());
            }
        }
    }
}
