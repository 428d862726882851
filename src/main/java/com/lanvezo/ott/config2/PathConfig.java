/*
 * Resolves the filesystem roots once and derives the properties-file paths under the config root.
 * The roots come from an adapter returned by ConfigSelector. If that throws, fixed built-in paths
 * are used instead. getInstance keeps one shared instance. DefaultConfig reads
 * getDefaultConfigPath and SysConfig reads getSysConfigPath. The static segments are relative
 * pieces for callers to append to a root.
 */
package com.lanvezo.ott.config2;

import com.lanvezo.ott.config3.ConfigSelector;
import com.lanvezo.ott.config2.adapter.PathAdapter;
import com.lanvezo.ott.utils.LogUtils;

public class PathConfig {

    public static PathConfig instance = null;
    /**
     * Stays null when ConfigSelector.getConfig throws, because the fallback branch never assigns
     * it.
     */
    public PathAdapter systemPaths = null;
    public String configPath = "";
    public String upgradePath = "";
    public String imagePath = "";
    public String dataPath = "";
    public String powerOnPath = "";
    public String loadingPath = "";

    public String updatedConfigPath = "";
    public String defaultConfigPath = "";
    public String authConfigPath = "";
    public String userConfigPath = "";

    /**
     * Each segment starts with the separator so it can be appended directly to a root path.
     */
    public static String offlinePath = "/offline";
    public static String positionPath = "/position";
    public static String categoryPath = "/category";
    public static String itemPath = "/item";
    public static String weatherPath = "/weather";
    public static String videoPath = "/video";
    public static String pathSeparator = "/";

    public PathConfig() {
        // Catching Throwable means errors as well as exceptions trigger the fallback. The catch
        // reassigns all six roots, so adapter values and fallback values are never mixed.
        try {
            systemPaths = ConfigSelector.getConfig();
            configPath = systemPaths.getConfigPath();
            upgradePath = systemPaths.getUpgradePath();
            imagePath = systemPaths.getImagePath();
            dataPath = systemPaths.getDataPath();
            powerOnPath = systemPaths.getPowerOnPath();
            loadingPath = systemPaths.getLoadingPath();
        } catch (Throwable e) {
            // Fall back to built-in paths when the system adapter is unavailable
            configPath = "/cus_config";
            dataPath = "/rs_data/bestv";
            // Upgrade and image folders are derived from the fallback data path, so they sit
            // beneath it.
            upgradePath = dataPath + "/upgrade";
            imagePath = dataPath + "/image";
            powerOnPath = "/";
            loadingPath = "/";
        }

        // Example: with configPath "/cus_config" this gives
        // "/cus_config/updatedConfig.properties"; the three lines after it follow the same
        // pattern.
        updatedConfigPath = configPath + pathSeparator + "updatedConfig.properties";
        defaultConfigPath = configPath + pathSeparator + "defaultConfig.properties";
        authConfigPath = configPath + pathSeparator + "bestvauth.properties";
        userConfigPath = configPath + pathSeparator + "user.properties";

        LogUtils.debug("ConfigPath", "ConfigPath:" + configPath + ", DataPath:" + dataPath + ", ImagePath:" + imagePath + ", UpgradePath:" + upgradePath + ", PowerOnPath:" + powerOnPath + ", LoadingPath:" + loadingPath);
    }

    public static PathConfig getInstance() {
        if (instance == null) {
            instance = new PathConfig();
        }

        return instance;
    }

    public String getDefaultConfigPath() {
        return defaultConfigPath;
    }

    public String getSysConfigPath() {
        // Unlike the other config file paths, this one is rebuilt on each call rather than stored
        // in a field.
        return configPath + pathSeparator + "sys.properties";
    }
}
