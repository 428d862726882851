/*
 * Loads the app-wide default settings from a properties file whose path comes from PathConfig, and
 * overrides the declared field values key by key. getInstance creates the single instance on first
 * use. The constructor resolves the path, loads the file through PackageUtils and then copies
 * values in readProperties. Most timing and count settings stay strings for callers to parse. Only
 * the OEM flag, OTT mode and media proxy switch are turned into numbers. SysConfig reads the flag
 * and the OEM name from here, so building SysConfig also builds this class.
 */
package com.lanvezo.ott.config2;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.PackageUtils;
import com.lanvezo.ott.utils.StringUtils2;

import java.util.Properties;

public class DefaultConfig {

    /**
     * Assigned by the first getInstance call and returned unchanged afterwards.
     */
    public static DefaultConfig instance = null;
    /**
     * readProperties calls getProperty on this without a null check, so loading must yield a
     * Properties object.
     */
    public Properties properties = null;
    public String configPath = null;

    public String targetOem = "B2C";
    /**
     * Treated as a bit mask; isTargetOemFlag4Set tests only the bit with value 4.
     */
    public long targetOemFlag = 0;

    public String mode = "1";
    /**
     * isDefaultMode treats 0 as the default mode and isOttMode10 checks for 10; other values match
     * neither.
     */
    public int ottMode = 0;

    /**
     * Kept as the raw string from the file, so any parsing or validation happens in the code that
     * reads it.
     */
    public String insideUpgradeDelay = "60000";
    public String insideUpgradePeriod = "21600000";

    public String weatherPeriod = "7200000";
    /**
     * No key of its own: readProperties always copies weatherPeriod into it.
     */
    public String weatherRefreshPeriod = "7200000";

    public String messagePeriod = "1800000";
    /**
     * Likewise always overwritten with messagePeriod, so the two never differ after loading.
     */
    public String messageRefreshPeriod = "1800000";

    public String msgMaxCount = "99";

    public String bookmarkMaxCount = "50";
    public String favoriteMaxCount = "50";

    public String apkActionBeforeLauncher = "";

    public String offlineVideoSuffix = ".mp4";
    public String errCodePrefix = "";

    public int mediaProxySwitch = 0;

    public String oemName = "SAMPLEOEM";
    public String rnPluginUpgradeDelay = "0";
    public String rnPluginUpgradePeriod = "7200000";
    /**
     * Loading runs inside the constructor, so calling it directly bypasses the shared instance and
     * reads the file again.
     */
    public DefaultConfig() {
        loadConfig();
    }

    public static DefaultConfig getInstance() {
        if (instance == null) {
            instance = new DefaultConfig();
        }

        return instance;
    }

    private void loadConfig() {
        System.out.println("Test Start loadConfig 1");
        // The first call here also builds PathConfig; the resulting path is the config root plus
        // "/defaultConfig.properties".
        configPath = PathConfig.getInstance().getDefaultConfigPath();
        System.out.println("Test Start loadConfig 2");
        properties = PackageUtils.loadProperties(configPath);
        System.out.println("Test Start loadConfig 3");
        readProperties();
        System.out.println("Test Start loadConfig 4");
    }

    /**
     * Each setting is read with its current value as fallback, so a missing key keeps the
     * declared default.
     */
    private void readProperties() {
        targetOem = properties.getProperty("TARGET_OEM", targetOem);
        // The current field value is passed as the fallback argument, matching the
        // getProperty-with-default pattern used for string keys.
        targetOemFlag  = StringUtils2.toLong(properties.getProperty("TARGET_OEM_FLAG"), targetOemFlag);
        mode = properties.getProperty("MODE", mode);
        ottMode = StringUtils2.toInt(properties.getProperty("OTT_MODE"), ottMode);
        insideUpgradeDelay = properties.getProperty("TM_INSIDE_UPGRADE_DELAY", insideUpgradeDelay);
        insideUpgradePeriod = properties.getProperty("TM_INSIDE_UPGRADE_PERIOD", insideUpgradePeriod);
        // Like the other entries, the plugin upgrade timings keep their defaults when the key is
        // absent.
        String tmpRnPluginUpgradeDelay = properties.getProperty("TM_RNPLUGIN_UPGRADE_DELAY");
        // The raw value is logged before the null check, so an absent key appears as "null" in the
        // log.
        LogUtils.info("DefaultConfig", "getConfigValue,configName=TM_RNPLUGIN_UPGRADE_DELAY,value=" + tmpRnPluginUpgradeDelay);
        if(tmpRnPluginUpgradeDelay != null){
            rnPluginUpgradeDelay = tmpRnPluginUpgradeDelay;
        }
        String tmpRnPluginUpgradePeriod =properties.getProperty("TM_RNPLUGIN_UPGRADE_PERIOD");
        LogUtils.info("DefaultConfig", "getConfigValue,configName=TM_RNPLUGIN_UPGRADE_PERIOD,value=" + tmpRnPluginUpgradePeriod);
        if(tmpRnPluginUpgradePeriod != null){
            rnPluginUpgradePeriod = tmpRnPluginUpgradePeriod;
        }
        weatherPeriod = properties.getProperty("TM_WEATHER_PERIOD", weatherPeriod);
        // Example: TM_WEATHER_PERIOD=3600000 sets both weatherPeriod and weatherRefreshPeriod to
        // "3600000".
        weatherRefreshPeriod =weatherPeriod ;
        messagePeriod = properties.getProperty("TM_MESSAGE_PERIOD", messagePeriod);
        // Same pairing as the weather period: one key drives both message fields.
        messageRefreshPeriod = messagePeriod;
        msgMaxCount = properties.getProperty("TM_MSG_MAX_COUNT", msgMaxCount);
        bookmarkMaxCount = properties.getProperty("TM_USER_BOOKMARK_COUNT", bookmarkMaxCount);
        favoriteMaxCount = properties.getProperty("TM_USER_FAVORITE_COUNT", favoriteMaxCount);
        apkActionBeforeLauncher = properties.getProperty("TM_APK_ACTION_BEFORE_LAUNCHER", apkActionBeforeLauncher);

        offlineVideoSuffix = properties.getProperty("TM_OFFLINE_VIDEO_SUFFIX", offlineVideoSuffix);
        errCodePrefix = properties.getProperty("TM_ERR_CODE_PREFIX", errCodePrefix);

        mediaProxySwitch = StringUtils2.toInt(properties.getProperty("TM_MEDIAPROXY_SWITCH"), mediaProxySwitch);
        oemName = properties.getProperty("OEM_NAME", oemName);

    }

    public String getTargetOem() {
        return targetOem;
    }

    public long getTargetOemFlag() {
        return targetOemFlag;
    }

    public int getOttMode() {
        return ottMode;
    }

    public boolean isTargetOemFlag4Set(){
        // Example: a flag of 5 (binary 101) gives 5 & 4 = 4, so true; a flag of 3 gives 0, so
        // false.
        return (targetOemFlag&4) > 0;
    }

    public boolean isOttMode10() {
        return 10 == getOttMode();
    }

    public boolean isDefaultMode() {
        return getOttMode() == 0;
    }

    public String getOemName() {
        return oemName;
    }

}
