/*
 * Holds the app's shared constants: form-data keys, request parameter names, form names for the
 * server, activity request codes, error codes, labels and format patterns. Every member is public
 * static final, so the String and int literals are compile-time constants copied into the classes
 * that read them. SERVER and URL_ORANGE_ME are the exceptions: they are computed once, when Const
 * is initialised, so the "deviceapp.server" property must be set before either is first read. In
 * the shown code, OrangeMeParser reads URL_ORANGE_ME and Util reads AMOUNT, FORM_DATA_SUBSCRIBER
 * and the format patterns.
 */
package ch.orange.android.util;

public class Const {
	
	public static final boolean STUB = false;
	
    /**
     * Base address of the device app service. The URL_ values below are bare form names, not full
     * addresses, while URL_ORANGE_ME is absolute. The system property "deviceapp.server" points
     * both at another server (ending with '/').
     */
    public static final String SERVER = System.getProperty("deviceapp.server", "https://www.mobile-operator.example/deviceapp/");
    /**
     * These three are fixed message labels; they are plain text, not keys or codes.
     */
    public static final String NETWORK_ERROR                = "Network - Error";
    public static final String JSON_ERROR                   = "JSON - Error"; 
    public static final String TECHNICAL_ERROR              = "Technical - Error";
    /**
     * 9999 differs from every REQUEST_ activity code below, so it cannot be mistaken for one of
     * them.
     */
    public static final int REQUEST_ERROR = 9999;
    
    // Activity names
    public static final String ACTIVITY_OVERVIEW_PREPAY   = "OverviewPrepayActivity";
    public static final String ACTIVITY_OVERVIEW_POSTPAY  = "OverviewPostpayActivity";
    public static final String ACTIVITY_BILLS             = "BillsActivity";
    public static final String ACTIVITY_BILLS_CHART       = "BillsChartActivity";
    public static final String ACTIVITY_RECHARGE          = "RechargeActivity";
    public static final String ACTIVITY_RECHARGE_CHART    = "RechargeChartActivity";
    public static final String ACTIVITY_USAGES            = "UsagesActivity";
    public static final String ACTIVITY_USAGES_GROUP      = "UsagesGroupActivity";
    public static final String ACTIVITY_USAGES_DETAIL     = "UsagesDetailActivity";
    public static final String ACTIVITY_USAGES_CHART      = "UsagesChartActivity";
    public static final String ACTIVITY_OPTIONS           = "OptionsActivity";
    public static final String ACTIVITY_OPTIONS_DETAIL    = "OptionsDetailActivity";
    public static final String ACTIVITY_OPTIONS_ADD       = "OptionAddActivity";
    public static final String ACTIVITY_LOGIN             = "LoginActivity";
    
    // Param names
    public static final String PARAM_MSISDN         = "msisdn";
    public static final String PARAM_LANG           = "lang";
    public static final String PARAM_LOGIN          = "login";
    public static final String PARAM_PASSWORD       = "pwdb";
    public static final String PARAM_IS_REFRESH     = "isrefresh";
    public static final String PARAM_TYPE           = "type";
    public static final String PARAM_DETAIL         = "detail";
    public static final String PARAM_OPERATION      = "operation";
    public static final String PARAM_OPTION         = "opt";
    
    // Form names
    public static final String FORM_DATA_USER_SESSION                   = "user.session.form";
    /**
     * Util.completeBundles looks this key up in its data map and casts the value to
     * SubscriberFormData. It differs from URL_SUBSCRIBER ("subscribersinfo.form"), so the key and
     * the form name are not interchangeable.
     */
    public static final String FORM_DATA_SUBSCRIBER                     = "subscriber.form";
    public static final String FORM_DATA_RECHARGE                       = "recharge.form";
    public static final String FORM_DATA_CREDIT                         = "credit.form";
    /**
     * Each ".loaded" key is its base key plus a suffix, so each pair stays distinct in a shared
     * map.
     */
    public static final String FORM_DATA_CREDIT_LOADED                  = "credit.form.loaded";
    public static final String FORM_DATA_CONSO                          = "conso.form";
    public static final String FORM_DATA_CONSO_LOADED                   = "conso.form.loaded";
    public static final String FORM_DATA_CONSO_SUMMARY                  = "conso.summary.form";
    public static final String FORM_DATA_CONSO_SUMMARY_LOADED           = "conso.summary.form.loaded";
    public static final String FORM_DATA_CONSO_DETAIL                   = "conso.detail.form";
    public static final String FORM_DATA_CONSO_DETAIL_TITLE             = "conso.detail.title";
    public static final String FORM_DATA_CONSO_DETAIL_NAME              = "conso.detail.name";
    public static final String FORM_DATA_OPTION                         = "option.form";
    public static final String FORM_DATA_OPTION_ADDED                   = "option.form.added";
    public static final String FORM_DATA_OPTION_DELETED                 = "option.form.deleted";
    public static final String FORM_DATA_BILL                           = "bill.form";
    public static final String FORM_DATA_BENEFIT                        = "benefit.form";
    public static final String FORM_DATA_BENEFIT_LOADED                 = "benefit.form.loaded";
    public static final String FORM_DATA_CONTACT                        = "contacts.form";
    
    // Cst value
    public static final String AMOUNT                       = "CHF ";
    /**
     * Upper-case values; a comparison with equals() will not match "prepay" or "postpay".
     */
    public static final String TYPE_PREPAY                  = "PREPAY";
    public static final String TYPE_POSTPAY                 = "POSTPAY";
    /**
     * The two operation values are short codes, "add" and "del", not full words.
     */
    public static final String TYPE_OPERATION_ADD           = "add";
    public static final String TYPE_OPERATION_REMOVE        = "del";
    public static final String ANDROID                      = "Android";
    public static final String IDENTIFICATION_ERROR_MESSAGE = "identification fail";

    // Campaign price list
    public static final String URL_ORANGE_ME                = SERVER + "ow.getPriceCopernic.xml";
        
    // Format pattern
    public static final String FORMAT_PATTERN_DATE          = "dd/MM/yyyy";
    /**
     * HH is the 24-hour clock, so a mid-afternoon time prints as "15:30", not "3:30".
     */
    public static final String FORMAT_PATTERN_TIME          = "HH:mm";
    /**
     * Always two decimals, e.g. 3.456 gives "3.46" and 12.5 gives "12.50"; Util uses it only for
     * amounts with cents.
     */
    public static final String FORMAT_PATTERN_USER_NUMBER   = "0.00";
    /**
     * No decimals; Util uses it only for whole amounts, e.g. 12.0 gives "12".
     */
    public static final String FORMAT_PATTERN_ROUND_NUMBER  = "0";
    
    // Error code
    public static final int IDENTIFICATION_ERROR    = 1;
    /**
     * Error codes 1 and 2 are separate from the REQUEST_ codes below, which start at 10.
     */
    public static final int LOGIN_ERROR             = 2;
    
    // Login keys
    public static final String USER_LOGIN           = "user.login";
    /**
     * Key names with a "user." prefix, kept apart from the form-data keys above.
     */
    public static final String USER_PASSWORD        = "user.password";
    public static final String USER_REMEMBER_ME     = "user.remember.me";
    
    // URL
    public static final String URL_SUBSCRIBER       = "subscribersinfo.form";
    public static final String URL_CONSO            = "conso.form";
    public static final String URL_OPTION           = "option.form";
    public static final String URL_ADD_OPTION       = "addOption.form";
    public static final String URL_BILL             = "bill.form";
    public static final String URL_CREDIT           = "credit.form";
    public static final String URL_CONSO_SUMMARY    = "consosummary.form";
    public static final String URL_LOGIN            = "session.form";
    public static final String URL_RECHARGE         = "recharge.form";
    public static final String URL_BENEFIT          = "benefitinfo.form";
    
    // Activity request
    public static final int REQUEST_USAGES_DETAIL_ACTIVITY  = 10;
    /**
     * Each request code has its own value (10, 1000–1002, 1100, 1200, 1300), so a result handler
     * can tell them apart.
     */
    public static final int REQUEST_LOGIN_ACTIVITY          = 1000;
    public static final int REQUEST_QUIT                    = 1001;
    public static final int REQUEST_LOGOUT                  = 1002;
    public static final int REQUEST_POSTPAY_TAB_ACTIVITY    = 1100;
    public static final int REQUEST_PREPAY_TAB_ACTIVITY     = 1200;
    public static final int REQUEST_HELP_ACTIVITY           = 1300;
    
}
