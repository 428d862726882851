/*
 * Resolves the device's identity values once, when the singleton is built, and caches them in
 * public fields that the getters return. load first reads sys.properties from the config directory
 * chosen by ConfigSelector, then runs the resolvers in a fixed order. Each resolver first asks the
 * BSP layer when DefaultConfig is in default mode. It then tries a JVM system property, only when
 * SdkEntry.debugMode is set, and finally the sys.properties value or a computed default, logging
 * the result.
 */
package com.lanvezo.ott.config3;

import android.os.Build;
import android.text.TextUtils;

import com.lanvezo.ott.authsdk.SdkEntry;
import com.lanvezo.ott.context2.OttContext;
import com.lanvezo.ott.config2.DefaultConfig;
import com.lanvezo.ott.hal.BSPSystem;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils2;
import com.lanvezo.ott.utils.PackageUtils;
import com.lanvezo.ott.utils.StringUtils2;

import java.util.Properties;

public class DeviceInfo {

    public static DeviceInfo instance =  null;

    public String basePath = "";
    public String sn = "";
    public String model = "";
    public String gdSn = "";
    public String terminalType = "";
    public String mac = "";
    public String firmwareVersion = "";
    public String extraInfo = "";  //用来存一些其它配置信息
    public String resolvedSn = "";
    public String osVersion = "";

    /**
     * Prefix for a serial built from the MAC when no other serial is found, and the fallback for
     * snPrefix.
     */
    public final String defaultSnPrefix = "AC01FF";
    public final String defaultTerminalType = defaultSnPrefix+"_BESTVINSIDE";
    public String snPrefix = defaultSnPrefix;
    /**
     * After load this holds BESTV_TERMINAL_TYPE from sys.properties; that lookup has no default,
     * so a missing key leaves it null, while an unreadable file keeps defaultTerminalType.
     */
    public String configTerminalType = defaultTerminalType;

    /**
     * basePath must be set before load, because load reads sys.properties from it; taking it from
     * ConfigSelector means offline USB mode reads the USB copy.
     */
    public DeviceInfo(){
        basePath = ConfigSelector.getConfig().getCusConfigDir();
        load();
    }

    /**
     * The first call builds the instance, which reads the file and the hardware values; later
     * calls return the same object without reloading.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }


    public boolean isBspAvailable() {
        if (DefaultConfig.getInstance().isDefaultMode()) {
            return true;
        } else {
            return false;
        }

    }
    
    public void load() {
        String defConfSN = null;
        String uniqueID = null;
        String defConfFirmwareVersion = null;
        String defConfMac = null;
        // A missing or unreadable file is only logged; the resolvers below then get null config
        // values and fall back to their other sources.
        try {
            Properties prop = PackageUtils.loadProperties(basePath + "/" + "sys.properties");
            defConfSN = prop.getProperty("BESTV_OEM_SN");
            uniqueID = prop.getProperty("BESTV_GD_SN");
            defConfFirmwareVersion = prop.getProperty("BESTV_FIRMWARE_VERSION");

            //OEM
            defConfMac = prop.getProperty("BESTV_MAC");
            snPrefix = prop.getProperty("BESTV_OEM_SN_PREFIX", defaultSnPrefix);
            configTerminalType = prop.getProperty("BESTV_TERMINAL_TYPE");

            LogUtils.debug("SysEnvAdapter", "defConfSN is " + defConfSN + ", defConfTerType is " + configTerminalType
                    + ", defInsideSNPrefix is " + snPrefix);
        } catch (Throwable e) {
            LogUtils.debug("SysEnvAdapter", "fail to read sys.properties, because of " + e.toString());
        }

        try {
            // Resets a blank BESTV_OEM_SN_PREFIX to the default so the MAC-based serial fallback
            // has a prefix.
            if (TextUtils.isEmpty(snPrefix)) {
                snPrefix = defaultSnPrefix;
            }
            // Order matters: mac comes before sn because sn may fall back to snPrefix + mac, and
            // sn comes before terminalType because terminalType may be derived from sn. A throw
            // here leaves that field and all later ones at their previous values.
            mac = resolveMac(defConfMac);
            sn = resolveSn(defConfSN, mac);
            gdSn = resolveGdSn(uniqueID);
            model = readModel();
            terminalType = resolveTerminalType(sn, configTerminalType);
            firmwareVersion = resolveFirmwareVersion(defConfFirmwareVersion);
            extraInfo = loadExtraInfo();
            resolvedSn = pickSn(sn, mac);
            osVersion = resolveOsVersion();
        } catch (Throwable tr) {
        }
    }

    public String getSnPrefix() {
        return snPrefix;
    }

    public String resolveSn(String defConfSN, String mac) {
        String normalizedSN = "";
        try {
            if (isBspAvailable()) {
                normalizedSN = StringUtils2.normalize(BSPSystem.getInstance(null, null).getSn());
            }
        } catch (Throwable tr) {
            LogUtils.debug("SysEnvAdapter", "fail to getSN from BSPSystem, because of " + tr.toString());
        } finally {
            //验证逻辑：环境变量- >配置文件 -> 默认值。
            if (TextUtils.isEmpty(normalizedSN) && SdkEntry.debugMode) {
                normalizedSN = System.getProperty("BESTV_OEM_SN");
            }
            // These fallbacks sit in finally, so they still run when the BSP call throws; a null
            // from the debug property counts as empty. With nothing found, prefix AC01FF and mac
            // AABBCCDDEEFF give AC01FFAABBCCDDEEFF.
            normalizedSN = !TextUtils.isEmpty(normalizedSN) ? normalizedSN : defConfSN;
            if (TextUtils.isEmpty(normalizedSN)) {
                normalizedSN = getSnPrefix() + mac;
            }
        }
        LogUtils.debug("SysEnvAdapter", "sn is " + normalizedSN);
        return normalizedSN;
    }


    /**
     * Same source order as resolveSn, but the last fallback is an empty string, so the result is
     * never null.
     */
    private String resolveGdSn(String defConfGdSn) {
        String normalizedGdSn = "";
        try {
            if (isBspAvailable()) {
                normalizedGdSn = StringUtils2.normalize(BSPSystem.getInstance(null, null).getGdSn());
            }
        } catch (Throwable tr) {
            LogUtils.debug("SysEnvAdapter", "fail to getSN from BSPSystem, because of " + tr.toString());
        } finally {
            //验证逻辑：环境变量- >配置文件 -> 默认值。
            if (TextUtils.isEmpty(normalizedGdSn) && SdkEntry.debugMode) {
                normalizedGdSn = System.getProperty("BESTV_GD_SN");
            }
            normalizedGdSn = !TextUtils.isEmpty(normalizedGdSn) ? normalizedGdSn : defConfGdSn;
            if (TextUtils.isEmpty(normalizedGdSn)) {
                normalizedGdSn = "";
            }
        }
        LogUtils.debug("SysEnvAdapter", "gd_sn is " + normalizedGdSn);
        return normalizedGdSn;
    }


    public String readModel() {
        return Build.MODEL;
    }

    public String resolveTerminalType(String sn, String configTerminalType) {
        String normalizedTerminalType = "";
        try {
            if (isBspAvailable()) {
                normalizedTerminalType = StringUtils2.normalize(BSPSystem.getInstance(null, null).getTerminalType());
            }
        } catch (Throwable tr) {
            LogUtils.debug("SysEnvAdapter", "fail to getTerminalType from BSPSystem, because of " + tr.toString());
        } finally {
            // 验证逻辑：环境变量- >配置文件 -> 默认值。
            if (TextUtils.isEmpty(normalizedTerminalType) && SdkEntry.debugMode) {
                normalizedTerminalType = System.getProperty("BESTV_TERMINAL_TYPE");
            }

            if (TextUtils.isEmpty(normalizedTerminalType)) {
                // With an empty config value and a serial longer than four characters, the first
                // four characters get _BESTVINSIDE appended, e.g. ABCD1234 gives ABCD_BESTVINSIDE;
                // otherwise the config value is returned as is, even when empty or null.
                if (TextUtils.isEmpty(configTerminalType) && !TextUtils.isEmpty(sn) && sn.length() > 4) {
                    normalizedTerminalType = sn.substring(0, 4) + "_BESTVINSIDE";
                } else {
                    normalizedTerminalType = configTerminalType;
                }
            }
        }
        LogUtils.debug("SysEnvAdapter", "terminal_type is " + normalizedTerminalType);
        return normalizedTerminalType;
    }


    /**
     * Uses the sys.properties value, else the app's version name; this resolver makes no BSP or
     * system-property lookup.
     */
    public String resolveFirmwareVersion(String defConfFirmwareVersion) {
        String firmwareVersion = !TextUtils.isEmpty(defConfFirmwareVersion) ? defConfFirmwareVersion : null;
        if (TextUtils.isEmpty(firmwareVersion)) {
            firmwareVersion = OttContext.getInstance().getAppVersionName();
        }
        LogUtils.debug("SysEnvAdapter", "firmware_version is " + firmwareVersion);
        return firmwareVersion;
    }

    /**
     * Order is the BSP firmware version, then BESTV_FIRMWARE_VERSION in debug mode, and finally
     * Build.ID.
     */
    public String resolveOsVersion() {
        String osVer = "";
        try {
            if (isBspAvailable()) {
                osVer = StringUtils2.normalize(BSPSystem.getInstance(null, null).getFirmwareVersion());
            }
        } catch (Throwable tr) {
            LogUtils.debug("SysEnvAdapter", "fail to getFirmwareVersion from BSPSystem, because of " + tr.toString());
        } finally {
            if (TextUtils.isEmpty(osVer) && SdkEntry.debugMode) {
                osVer = System.getProperty("BESTV_FIRMWARE_VERSION");
            }
            if (TextUtils.isEmpty(osVer)) {
                osVer = Build.ID;
            }
        }
        LogUtils.debug("SysEnvAdapter", "os_version is " + osVer);
        return osVer;
    }


    public String resolveMac(String defConfMac) {
        String normalizedMac = "";
        try {
            if (isBspAvailable()) {
                normalizedMac = StringUtils2.normalize(BSPSystem.getInstance(null, null).getMac());
            }
        } catch (Throwable tr) {
            LogUtils.debug("SysEnvAdapter", "fail to getMac for BSPSystem, because of " + tr.toString());
        } finally {
            if (TextUtils.isEmpty(normalizedMac) && SdkEntry.debugMode) {
                normalizedMac = System.getProperty("BESTV_MAC");
            }
            // Unlike the other resolvers, the MAC tries the Ethernet and then the Wi-Fi interface
            // before the sys.properties value, and uses isUnset rather than isEmpty for these
            // checks.
            if (StringUtils2.isUnset(normalizedMac)) {
                normalizedMac = NetworkUtils2.getEthernetMacAddress();
            }

            if (StringUtils2.isUnset(normalizedMac)) {
                normalizedMac = NetworkUtils2.getWifiMacAddress(OttContext.getInstance().getContext());
            }
            normalizedMac = !StringUtils2.isUnset(normalizedMac) ? normalizedMac : defConfMac;
            LogUtils.debug("SysEnvAdapter", "before format : mac is " + normalizedMac);
            // Only a value accepted as a MAC address is normalised, e.g. aa:bb:cc:dd:ee:ff becomes
            // AABBCCDDEEFF; any other value is returned unchanged.
            if (StringUtils2.isMacAddress(normalizedMac)) {
                normalizedMac = normalizedMac.replaceAll(":", "").toUpperCase();
            }
        }
        LogUtils.debug("SysEnvAdapter", "mac is " + normalizedMac);
        return normalizedMac;

    }

    public String getSn() {
        return sn;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getExtraInfo() {
        return extraInfo;
    }


    public String getResolvedSn() {
        return resolvedSn;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getGdSn() {
        return gdSn;
    }

    public String getModel() {
        return model;
    }


    /**
     * Returns the serial as given; mac is not consulted, so resolvedSn equals sn.
     */
    public String pickSn(String sn, String mac) {
        return sn;
    }

    public String loadExtraInfo() {
        return "";
    }

    public String getConfigVersion() {
        return "1";
    }

    public String getOptionalValue(){
        return null;
    }

}
