/*
 * Looks up device and service settings stored as system properties. getInstance is the only way to
 * get an object. With the expected key and a non-null context, the first call creates the single
 * instance, loads the SystemProperties class and fills the static property names. Later calls only
 * replace the stored context. getSerialNo and getUserId then resolve their property names through
 * getProperty.
 */
package com.i.epg;

import android.content.Context;

public class AccountProvider {

    /**
     * Created by the first successful getInstance call and returned by every later one.
     */
    private static AccountProvider instance;
    /**
     * Set together with the singleton, so any instance that getInstance hands out already has it.
     */
    private static Class<?> systemPropertiesClass;
    /**
     * Each successful getInstance call replaces this, so it holds the context from the most recent
     * call.
     */
    private static Context context;

    /**
     * Property names are assigned only in getInstance's first-time branch and stay null before it.
     */
    private static String serialNoKey;
    private static String fingerprintKey;
    private static String modelKey;
    private static String incrementalVersionKey;
    private static String userIdKey;
    private static String provinceKey;
    private static String loginKey;
    private static String tokenKey;
    private static String mobileUserIdKey;
    private static String mobileTokenKey;
    private static String mobileDeviceIdKey;
    private static String indexUrlKey;
    private static String indexWsUrlKey;
    private static String cmccHomeUrlKey;
    private static String authCodeKey;
    private static String ecCodeKey;
    private static String copyrightIdKey;
    private static String ecCorporationCodeKey;
    private static String cpCodeKey;
    private static String cityCodeKey;
    private static String userGroupKey;
    private static String accountIdentityKey;
    private static String businessParamKey;
    private static String settingsPackageKey;
    private static String swSettingsKey;
    private static String deviceIdKey;
    private static String disasterRecoveryKey;
    private static String upgradeModeKey;

    public String getSerialNo() {
        return getProperty(serialNoKey);
    }

    public String getUserId() {
        return getProperty(userIdKey);
    }

    // Reads a system property through reflection on android.os.SystemProperties
    private String getProperty(String str) {
        // Any reflection or invocation failure is caught and discarded, so the method returns null
        // rather than throwing. The receiver passed to invoke is ignored because the reflected get
        // method is static.
        String property = null;
        try {
            property = (String) systemPropertiesClass.getMethod("get", new Class[] {String.class}).invoke(systemPropertiesClass, new Object[] {str});
        } catch (Exception e) {
            e.getMessage();
        }
        return property;
    }

    /**
     * Returns null when the key does not match or c is null: both cases throw internally, and the
     * catch discards the exception. For example, getInstance with the matching key and a valid
     * context creates or returns the singleton and stores that context. Any other key returns null
     * and leaves all state unchanged. The secret argument is never examined.
     */
    public static AccountProvider getInstance(String key, String secret, Context c) {
        AccountProvider accountProvider = null;
        try {
            if ("10086".equals(key)) {
                // This check runs before the singleton is touched, so a null context leaves any
                // existing instance and context as they were.
                if (c == null) {
                    throw new Exception("invalid context,context cannot be null!");
                }
                if (instance == null) {
                    instance = new AccountProvider();
                    systemPropertiesClass = Class.forName("android.os.SystemProperties");
                    context = c;
                    serialNoKey = "ro.serialno";
                    fingerprintKey = "ro.build.fingerprint";
                    modelKey = "ro.product.model";
                    incrementalVersionKey = "ro.build.version.incremental";
                    userIdKey = "epg.userid";
                    provinceKey = "epg.province";
                    loginKey = "epg.login";
                    tokenKey = "epg.token";
                    mobileUserIdKey = "epg.mobile.userid";
                    mobileTokenKey = "epg.mobile.token";
                    mobileDeviceIdKey = "epg.mobile.deviceid";
                    indexUrlKey = "epg.indexurl";
                    indexWsUrlKey = "epg.indexwsurl";
                    cmccHomeUrlKey = "epg.cmcchomeurl";
                    authCodeKey = "epg.authcode";
                    ecCodeKey = "epg.eccode";
                    copyrightIdKey = "epg.copyrightid";
                    ecCorporationCodeKey = "epg.eccoporationcode";
                    cpCodeKey = "epg.cpcode";
                    cityCodeKey = "epg.citycode";
                    userGroupKey = "epg.usergroup";
                    accountIdentityKey = "epg.accountidentity";
                    businessParamKey = "epg.businessparam";
                    settingsPackageKey = "com.shcmcc.setting";
                    swSettingsKey = "net.sunniwell.app.swsettings.chinamobile";
                    deviceIdKey = "ro.deviceid";
                    disasterRecoveryKey = "epg.disasterrecovery";
                    upgradeModeKey = "upgradeMode";
                } else {
                    // A repeat call swaps in the new context without reloading the class or the
                    // property names.
                    context = c;
                }
                accountProvider = instance;
            } else {
                throw new Exception("invalid key!");
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return accountProvider;
    }

    private AccountProvider() {
    }
}
