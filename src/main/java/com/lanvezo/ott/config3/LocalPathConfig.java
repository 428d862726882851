/*
 * Builds the app-local directory layout and seeds its cus_config directory from bundled assets.
 * The constructor picks a base directory with findBaseDir, creates cus_config, copies the
 * configuration assets into it and derives the other directories from the base; the getters only
 * return those fields. Copying is tied to an app-version check kept under the key LastVersion, so
 * a new app version passes the overwrite flag for most files.
 */
package com.lanvezo.ott.config3;

import android.text.TextUtils;

import com.lanvezo.ott.context2.OttContext;
import com.lanvezo.ott.utils.AppVersionUtils;
import com.lanvezo.ott.utils.AssetCopier;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StorageUtils;

import java.io.File;

public class LocalPathConfig implements PathConfig {

    public static LocalPathConfig instance = null;
    public String cusConfigDir = "";
    public String upgradeDir = "";
    public String imageDir = "";
    public String dataDir = "";
    public String bootAnimationDir = "";
    public String powerOnDir = "";
    public String baseDir = "";

    /**
     * If findBaseDir yields an empty string, every directory below is rooted at /, e.g.
     * /cus_config.
     */
    public LocalPathConfig() {
        try {
            baseDir = findBaseDir();
        } catch (Throwable tr) {
        } finally {
            // Version-changed flag from AppVersionUtils under the key LastVersion; most files
            // below get it as the last copyAsset argument.
            boolean versionChanged = AppVersionUtils.getInstance().isVersionChanged(
                    OttContext.getInstance().getContext(), "LastVersion");
            boolean copyFailed = false;

            if (TextUtils.isEmpty(cusConfigDir)) {
                cusConfigDir = baseDir + "/cus_config";
                try {
                    File file = new File(cusConfigDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // bestvauth.properties and user.properties get true only when the version
                    // changed and the APK bundles force_update_auth.tmp; otherwise
                    // bestvauth.properties gets false and user.properties is not copied at all.
                    boolean force = false;
                    if (versionChanged && AssetCopier.assetExists(OttContext.getInstance().getContext(),
                            "force_update_auth.tmp")) {
                        force = true;
                    }
                    // Each |= lets the remaining copies run after one fails while still recording
                    // the failure.
                    copyFailed |= !AssetCopier.copyAsset(OttContext.getInstance().getContext(), cusConfigDir,
                            "bestvauth.properties", force);
                    if (force) {
                        copyFailed |= !AssetCopier.copyAsset(OttContext.getInstance().getContext(), cusConfigDir,
                                "user.properties", force);
                    }
                    copyFailed |= !AssetCopier.copyAsset(OttContext.getInstance().getContext(), cusConfigDir,
                            "sys.properties", versionChanged);
                    copyFailed |= !AssetCopier.copyAsset(OttContext.getInstance().getContext(), cusConfigDir,
                            "oem.properties", versionChanged);
                    copyFailed |= !AssetCopier.copyAsset(OttContext.getInstance().getContext(), cusConfigDir,
                            "bestvConfig.properties", versionChanged);
                    copyFailed |= !AssetCopier.copyAsset(OttContext.getInstance().getContext(), cusConfigDir,
                            "AppForwardConfig.json", versionChanged);
                    copyFailed |= !AssetCopier.copyAsset(OttContext.getInstance().getContext(), cusConfigDir,
                            "DefErrorCodeMapping.json", versionChanged);
                    copyFailed |= !AssetCopier.copyAsset(OttContext.getInstance().getContext(), cusConfigDir,
                            "DefaultTerminalData.json", versionChanged);
                    copyFailed |= !AssetCopier.copyAsset(OttContext.getInstance().getContext(), cusConfigDir,
                            "DefaultCity.txt", versionChanged);
                } catch (Throwable tr) {
                    // An exception marks the whole batch as failed, which blocks the version save
                    // below.
                    copyFailed = true;
                }
            }

            // Copied outside the block above, so it runs even when that batch threw.
            copyFailed |= !AssetCopier.copyAsset(OttContext.getInstance().getContext(), cusConfigDir,
                    "defaultConfig.properties", versionChanged);

            // Saved only when the version changed and no copy failed; after a failure LastVersion
            // keeps its old value for the next check.
            if (versionChanged && !copyFailed) {
                AppVersionUtils.getInstance().saveVersion(
                        OttContext.getInstance().getContext(), "LastVersion");
            }

            // Subdirectories of the base: base /x gives /x/rs_data/bestv for data and /x/upgrade
            // for upgrades. Only cus_config is created by this constructor.
            if (TextUtils.isEmpty(dataDir)) {
                dataDir = baseDir + "/rs_data/bestv";
            }
            if (TextUtils.isEmpty(upgradeDir)) {
                upgradeDir = baseDir + "/upgrade";
            }
            if (TextUtils.isEmpty(imageDir)) {
                imageDir = baseDir + "/image";
            }
            if (TextUtils.isEmpty(bootAnimationDir)) {
                bootAnimationDir = baseDir + "/rs_data/bootanimation";
            }
            if (TextUtils.isEmpty(powerOnDir)) {
                powerOnDir = baseDir + "/rs_data/poweron";
            }
        }
        LogUtils.debug("SysEnvAdapter", "config path : "+cusConfigDir+"data path : "+dataDir);
    }

    /**
     * The first call runs the asset copying; later calls reuse that instance.
     */
    public static LocalPathConfig getInstance() {
        if (instance == null) {
            instance = new LocalPathConfig();
        }

        return instance;
    }

    // Prefers "<external storage>/bestv" when it holds a cus_config directory, else the app's files dir.
    public static String findBaseDir() {
        String base = "";
        String path = "";
        try {
            if (!TextUtils.isEmpty(base)) {
                return base;
            }

            path = StorageUtils.getExternalStoragePath();
            if (!TextUtils.isEmpty(path)) {
                path = path + "/bestv";
                try {
                    File file = new File(path + "/cus_config");
                    if (file.exists() && file.isDirectory()) {
                        base = path;
                    }
                } catch (Throwable tr) {
                    // If the directory check throws, the external path is returned without
                    // confirming that cus_config exists.
                    return path;
                }
            }

            // Falls back to the app's internal files directory; if that lookup also fails, an
            // empty string is returned.
            if (TextUtils.isEmpty(base)) {
                path = OttContext.getInstance().getContext().getFilesDir().getAbsolutePath();
                if (!TextUtils.isEmpty(path)) {
                    base = path;
                }
            }
        } catch (Throwable tr) {
        }
        return base;
    }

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
