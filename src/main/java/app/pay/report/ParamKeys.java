/*
 * Request and report keys, with several alias names for most of them, plus fixed values and app
 * package names; every alias is the same string as its base constant, so any spelling sends the
 * same key.
 */
package app.pay.report;

/**
 * Keys and fixed values the requests and the reports send.
 */
public final class ParamKeys {
    /**
     * The three names below all resolve to "game_pay_mid", so renaming one never splits the key.
     */
    public static final String MID = "game_pay_mid";
    public static final String KEY_MID = MID;
    public static final String MID_KEY = MID;

    public static final String ODR_ID = "m_order_id";
    public static final String KEY_ODR_ID = ODR_ID;
    public static final String odrIdKey = ODR_ID;
    public static final String orderIdKey = ODR_ID;

    public static final String ODR_NAME = "order_name";
    public static final String KEY_ODR_NAME = ODR_NAME;
    public static final String ODR_NAME_KEY = ODR_NAME;
    public static final String odrNameKey = ODR_NAME;
    public static final String orderNameKey = ODR_NAME;

    /**
     * KEY_EXTRA and CONST_PARAM_KEY pair with EXTRA_VALUE and CONST_PARAM_VALUE, giving the fixed
     * entry pay_sdk_anm=pay_sdk; VERSION shares its value with SDK_NAME.
     */
    public static final String PLATFORM = "pay_sdk_anm";
    public static final String KEY_EXTRA = PLATFORM;
    public static final String CONST_PARAM_KEY = PLATFORM;
    public static final String VERSION = "pay_sdk";
    public static final String EXTRA_VALUE = VERSION;
    public static final String CONST_PARAM_VALUE = VERSION;

    public static final String SDK_NAME = "pay_sdk";
    public static final String sdkNameKey = "sdk_name";
    public static final String sdkName = SDK_NAME;
    public static final String versionNameKey = "sdk_ver_name";
    public static final String sdkVerNameKey = versionNameKey;
    public static final String versionCodeKey = "sdk_ver_code";
    public static final String sdkVerCodeKey = versionCodeKey;

    /**
     * Android package names of payment apps, kept as plain strings.
     */
    public static final String PAYTM_PACKAGE = "net.one97.paytm";
    public static final String mtpPackageName = PAYTM_PACKAGE;
    public static final String PHONEPE_PACKAGE = "com.phonepe.app";
    public static final String AIRTEL_PACKAGE = "com.myairtelapp";
    public static final String FREECHARGE_PACKAGE = "com.freecharge.android";
    /**
     * Holds a full https URL with scheme, not a bare host.
     */
    public static final String hostName = "https://securegw.paytm.in";

    /**
     * Private so the class is never instantiated.
     */
    private ParamKeys() {
    }
}
