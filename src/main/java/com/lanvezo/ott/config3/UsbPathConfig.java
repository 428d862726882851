/*
 * Describes a directory layout on the first external storage volume and reports offline mode when
 * that layout is present; ConfigSelector then uses it instead of the local layout.
 */
package com.lanvezo.ott.config3;

import android.text.TextUtils;

import com.lanvezo.ott.utils.IoUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StorageUtils;

public class UsbPathConfig implements PathConfig {

    public static UsbPathConfig instance = null;
    public String cusConfigDir = "";
    public String upgradeDir = "";
    public String imageDir = "";
    public String dataDir = "";
    public String bootAnimationDir = "";
    public String powerOnDir = "";

    public boolean offlineMode = false;

    /**
     * When no volume path is found, or the lookup throws, every directory stays empty and
     * offlineMode stays false.
     */
    public UsbPathConfig(){
        String path = "";
        try {
            path = StorageUtils.getFirstExternalStoragePath();
        } catch (Throwable e) {
        }

        if (!TextUtils.isEmpty(path)) {
            cusConfigDir = path + "/cus_config";
            dataDir = path + "/rs_data/bestv";
            // Unlike the local layout, the upgrade and image directories sit under rs_data/bestv.
            upgradeDir = path + "/rs_data/bestv/upgrade";
            imageDir = path + "/rs_data/bestv/image";
            bootAnimationDir = path + "/rs_data/bootanimation";
            powerOnDir = path + "/rs_data/poweron";
            // Offline mode needs both cus_config and rs_data/bestv to exist as directories;
            // nothing is created here.
            offlineMode = IoUtils.isDirectory(cusConfigDir) && IoUtils.isDirectory(dataDir);
            if (offlineMode) {
                LogUtils.debug("UsbPathAdapter", "with offline mode.");
            }
        }
    }

    /**
     * The instance is built only once, so this instance does not see a volume inserted later.
     */
    public static UsbPathConfig getInstance() {
        if (instance == null) {
            instance = new UsbPathConfig();
        }
        return instance;
    }

    public boolean isOfflineMode(){return offlineMode;}

    @Override
    public String getCusConfigDir() {
        return cusConfigDir;
    }

    @Override
    public String getUpgradeDir() {
        return upgradeDir;
    }

    @Override
    public String getImageDir() {
        return imageDir;
    }

    @Override
    public String getDataDir() {
        return dataDir;
    }

    @Override
    public String getBootAnimationDir() {
        return bootAnimationDir;
    }

    @Override
    public String getPowerOnDir() {
        return powerOnDir;
    }

}
