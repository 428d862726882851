/*
 * Picks the directory that holds offline web resources and keeps the URL regex list those
 * resources are matched against, both in one process-wide instance. The regex list is read from
 * plugin settings and compiled once in the constructor, so later changes to that setting do not
 * reach an existing instance. The directory depends on a settings switch, external-storage
 * writability, the boe environment and debug mode. With the switch on, the old external directory
 * is deleted before the internal path is returned.
 */
package com.alvabex.tv.plugin.library.gecko;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.storage.file.EnvironmentUtils;
import com.alvabex.storage.file.FileUtils;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.utility.JsonUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class WebOfflineBundleManager {
    private static final String TAG = "WebOfflineBundleManager";
    /**
     * Release folder name; debug mode appends _test, and the boe environment nests either one
     * under a boe folder.
     */
    private static final String DIR_RELEASE = "webofflineX";
    private static final String DIR_DEBUG = "webofflineX_test";

    /**
     * volatile lets the unlocked null check in getInstance see a fully built instance written by
     * another thread.
     */
    private static volatile WebOfflineBundleManager instance;
    private final List<Pattern> urlPatterns = new ArrayList<>();

    /**
     * Checks twice: the outer check skips locking once the instance is built, and the inner one
     * stops two racing threads from each constructing an instance.
     */
    public static WebOfflineBundleManager getInstance() {
        if (null == instance) {
            synchronized (WebOfflineBundleManager.class) {
                if (null == instance) {
                    instance = new WebOfflineBundleManager();
                }
            }
        }
        return instance;
    }

    private WebOfflineBundleManager() {
        loadUrlPatterns();
    }

    /**
     * Example: switch on, not boe, debug mode gives filesDir + /webofflineX_test. Switch off,
     * external storage writable, boe, release gives the SD card files path + /boe/webofflineX.
     */
    public String getOfflineDir() {
        if (isOfflineDirChangeEnabled()) {
            // the old external storage directory is no longer used, remove it
            deleteOfflineDir();
            AbsPluginApplication app = AbsPluginApplication.getInst();
            if (GeckoEnvHelper.isBoeEnv()) {
                return app.getFilesDir() + "/boe/" + (DebugUtils.isDebugMode() ? DIR_DEBUG : DIR_RELEASE);
            } else {
                Logger.e(TAG, "getDir = " + app.getFilesDir() + "/" + (DebugUtils.isDebugMode() ? "webofflineX_test" : "webofflineX"));
                return app.getFilesDir() + "/" + (DebugUtils.isDebugMode() ? DIR_DEBUG : DIR_RELEASE);
            }

        } else {
            AbsPluginApplication app = AbsPluginApplication.getInst();
            // With the switch off, external storage is used when writable, and the internal files
            // dir is the fallback.
            if (EnvironmentUtils.isExternalStorageWritable()) {
                if (GeckoEnvHelper.isBoeEnv()) {
                    return EnvironmentUtils.getSDCardFilesPath(app) + "/boe/" + (DebugUtils.isDebugMode() ? DIR_DEBUG : DIR_RELEASE);
                } else {
                    return EnvironmentUtils.getSDCardFilesPath(app) + "/" + (DebugUtils.isDebugMode() ? DIR_DEBUG : DIR_RELEASE);
                }

            } else {
                if (GeckoEnvHelper.isBoeEnv()) {
                    return app.getFilesDir() + "/boe/" + (DebugUtils.isDebugMode() ? DIR_DEBUG : DIR_RELEASE);
                } else {
                    File file = new File(app.getFilesDir(), DebugUtils.isDebugMode() ? DIR_DEBUG : DIR_RELEASE);
                    return file.getAbsolutePath();
                }

            }
        }

    }

    /**
     * Read on each call, so a changed switch applies to the next getOfflineDir call.
     */
    private boolean isOfflineDirChangeEnabled() {
        return PluginSettings.inst().mTvGeckoChangeOfflineDirEnable.enable();
    }

    /**
     * Computes the external path getOfflineDir has used with the setting off. With external
     * storage not writable and no boe, dirName stays empty and nothing is deleted.
     */
    private void deleteOfflineDir() {
        String dirName = "";
        AbsPluginApplication app = AbsPluginApplication.getInst();
        if (EnvironmentUtils.isExternalStorageWritable()) {
            if (GeckoEnvHelper.isBoeEnv()) {
                dirName = EnvironmentUtils.getSDCardFilesPath(app) + "/boe/" + (DebugUtils.isDebugMode() ? DIR_DEBUG : DIR_RELEASE);
            } else {
                dirName = EnvironmentUtils.getSDCardFilesPath(app) + "/" + (DebugUtils.isDebugMode() ? DIR_DEBUG : DIR_RELEASE);
            }

        } else {
            if (GeckoEnvHelper.isBoeEnv()) {
                dirName = EnvironmentUtils.getSDCardFilesPath(app) + "/boe/" + (DebugUtils.isDebugMode() ? DIR_DEBUG : DIR_RELEASE);
            }
        }
        if (!TextUtils.isEmpty(dirName)) {
            Logger.e(TAG, "dir = " + dirName);
            // Any Throwable from the delete is logged and swallowed, so getOfflineDir still
            // returns its path.
            try {
                File file = new File(dirName);
                if (file.exists()) {
                    Logger.e(TAG, "delete dir");
                    FileUtils.deleteFiles(file);
                }
            } catch (Throwable throwable) {
                Logger.e(TAG, "delete error , " + Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Returns the field itself, so a caller that edits the list changes it for every later reader,
     * including the WebOffline config built in WebOfflineInterceptor.
     */
    public List<Pattern> getUrlPatterns() {
        return urlPatterns;
    }

    public boolean isGeckoEnabled() {
        return PluginSettings.inst().mTvGeckoEnable.enable();
    }

    /**
     * Expects a JSON array of strings. Empty entries are skipped; a non-string entry or an invalid
     * regex throws, stops the loop and is ignored, leaving only the patterns compiled before it.
     */
    private void loadUrlPatterns() {
        try {
            Object tvGeckoUrlPrefixListValue = PluginSettings.inst().mTvGeckoUrlPrefixList.get();
            String tvGeckoUrlPrefixList = (String) tvGeckoUrlPrefixListValue;
            JSONArray array = JsonUtils2.parseJsonArray(tvGeckoUrlPrefixList);
            if (array != null) {
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    Object object = array.get(i);
                    String url = (String) object;
                    if (!TextUtils.isEmpty(url)) {
                        // Each entry is compiled as a regular expression, not matched as a literal
                        // prefix, so characters such as dots keep their regex meaning.
                        Pattern pattern = Pattern.compile(url);
                        urlPatterns.add(pattern);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}
