/*
 * Picks the PathConfig once and caches it: the local layout by default, or the USB layout when
 * that one reports offline mode.
 */
package com.lanvezo.ott.config3;

import com.lanvezo.ott.utils.LogUtils;

public class ConfigSelector {

    public static PathConfig config = null;

    public static PathConfig getConfig(){
        if(config == null){
            config = LocalPathConfig.getInstance();

            if(UsbPathConfig.getInstance().isOfflineMode()){
                config = UsbPathConfig.getInstance();
                LogUtils.debug("use usb to read config and data");
            }

        }

        return config;
    }

}
