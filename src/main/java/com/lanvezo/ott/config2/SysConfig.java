/*
 * Collects device identity values from the DeviceInfo singleton and composes tvId and the firmware
 * and OS profile strings from them. getInstance builds one shared instance. Its constructor
 * resolves sys.properties through PathConfig and loads it, then fills the fields from DeviceInfo.
 * It reads the OEM flag and OEM name from DefaultConfig. The serial number, terminal type and tvId
 * getters re-query the adapter when a value is empty, but only for one specific manufacturer
 * string. They then store the refreshed value back into the field.
 */
package com.lanvezo.ott.config2;

import android.text.TextUtils;

import com.lanvezo.ott.config3.DeviceInfo;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.PackageUtils;
import com.lanvezo.ott.utils.StringUtils2;

import java.util.Properties;

public class SysConfig {

    public static SysConfig instance = null;
    public Properties properties = null;
    public String configPath = null;

    public String serialNumber = "";
    public String productId = "";
    public String hardwareModel = "";
    public String softwareVersion = "";
    public String terminalType = "";
    public String firmwareVersion = "";
    public String tvId = "";
    public String tvProfile = "";
    public int profileMode = 2;
    public String manufacturer = "";
    public String deviceModel = "";

    public String osVersion = "";
    public String osProfile = "";

    public String configSwitch = "";
    /**
     * Kept after loading so the getters can query it again later.
     */
    public DeviceInfo sysEnvAdapter;

    public static SysConfig getInstance() {
        if (instance == null) {
            instance = new SysConfig();
        }

        return instance;
    }

    public SysConfig() {
        load();
    }

    private void load() {
        // Resolves to the config root plus "/sys.properties".
        configPath = PathConfig.getInstance().getSysConfigPath();
        properties = PackageUtils.loadProperties(configPath);
        loadSysInfo();
    }


    private void loadSysInfo() {
        LogUtils.debug("SysConfig", "enter SysConfig");

        sysEnvAdapter = DeviceInfo.getInstance();
        deviceModel = sysEnvAdapter.getResolvedSn();
        serialNumber = sysEnvAdapter.getSn();
        productId = sysEnvAdapter.getOptionalValue();
        hardwareModel = sysEnvAdapter.getGdSn();
        softwareVersion = sysEnvAdapter.getModel();
        terminalType = sysEnvAdapter.getTerminalType();
        // When bit 4 of the OEM flag is set, configSwitch is forced to "1" and the adapter's
        // config version is not consulted.
        if(DefaultConfig.getInstance().isTargetOemFlag4Set()){
            configSwitch = "1";
        }else{
            configSwitch = sysEnvAdapter.getConfigVersion();
        }
        firmwareVersion = sysEnvAdapter.getFirmwareVersion();
        manufacturer = sysEnvAdapter.getExtraInfo();
        // An empty manufacturer falls back to the OEM name from the default config.
        if(TextUtils.isEmpty(manufacturer)){
            manufacturer = DefaultConfig.getInstance().getOemName();
        }
        // Example: manufacturer "M", terminal type "T" and serial "S" give tvId "M$T$S".
        tvId = StringUtils2.safeString(manufacturer) + "$" + StringUtils2.safeString(terminalType) + "$" + StringUtils2.safeString(serialNumber);
        // Example: firmware version "1.2" gives "FirmwareVersion/1.2".
        tvProfile = "FirmwareVersion/" + StringUtils2.safeString(firmwareVersion);

        osVersion = StringUtils2.safeString(sysEnvAdapter.getOsVersion());
        osProfile = "OSVersion/" + osVersion;


        LogUtils.debug("SysConfig", "leave SysConfig, TVID : " + tvId + ", TVProfile : " + tvProfile + ", OSProfile : " + osProfile + ", ConfigSwitch : " + configSwitch);
    }



    public String getSerialNumber() {
        // The re-query happens only when the value is empty and the manufacturer matches the
        // literal below, ignoring case. The refreshed value is cached in the field for later
        // calls.
        if (TextUtils.isEmpty(serialNumber) && "KONKA".equalsIgnoreCase(manufacturer)) {
            LogUtils.debug("SysConfig", "mSN is null, go to mSysEnvAdapter.getSN()");
            serialNumber = sysEnvAdapter.getSn();
        }
        return serialNumber;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getTerminalType() {
        if (TextUtils.isEmpty(terminalType) && "KONKA".equalsIgnoreCase(manufacturer)) {
            LogUtils.debug("SysConfig", "mTerminalType is null, go to mSysEnvAdapter.getTerminalType()");
            terminalType = sysEnvAdapter.getTerminalType();
        }
        return terminalType;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }


    /**
     * For the matching manufacturer, tvId is rebuilt on every call from the current fields, after
     * filling empty ones from the adapter. That updates terminalType and serialNumber as a side
     * effect. For any other manufacturer, the value composed in loadSysInfo is returned.
     */
    public String getTvId() {
        if("KONKA".equalsIgnoreCase(manufacturer)){
            if (TextUtils.isEmpty(terminalType)) {
                terminalType = sysEnvAdapter.getTerminalType();
            }
            if (TextUtils.isEmpty(serialNumber)) {
                serialNumber = sysEnvAdapter.getSn();
            }
            tvId = StringUtils2.safeString(manufacturer) + "$" + StringUtils2.safeString(terminalType) + "$" + StringUtils2.safeString(serialNumber);
        }
        return tvId;
    }

    public String getTvProfile() {
        return tvProfile;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getOsProfile() {
        return osProfile;
    }

}
