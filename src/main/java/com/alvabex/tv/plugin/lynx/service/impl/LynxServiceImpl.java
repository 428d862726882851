/*
 * Implements TvPlayerService by forwarding each call to Lynx plugin code: the loader, LynxPlugin,
 * the page tracker, debug helpers, schema checks and plugin settings. isReady initializes Lynx and
 * checks that the native library is loaded. isPaused checks version support, loads the plugin,
 * then asks the plugin's VersionUtils class, by reflection, whether Lynx is available. Both
 * methods uninstall the plugin when certain checks fail. Callbacks registered here are kept in a
 * set, and reportEvent passes each reported event to all of them.
 */
package com.alvabex.tv.plugin.lynx.service.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.android.standard.tools.logger.Logger2;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.ALog;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.lynx.LynxFeedbackReporter;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.utility.stats.StatsRegistry;
import com.alvabex.tv.plugin.lynx.debug.LynxDebugUtils;
import com.alvabex.tv.plugin.lynx.host.LynxPlugin;
import com.alvabex.tv.plugin.lynx.host.LynxSchemaKt;
import com.alvabex.tv.plugin.lynx.init.LynxInitializer;
import com.alvabex.tv.plugin.lynx.monitor.LynxPageTracker;
import com.alvabex.tv.plugin.lynx.page.TVLynxActivity;
import com.alvabex.tv.plugin.lynx.util.LynxPluginLoader;
import com.alvabex.tv.plugin.service.lynx.TvPlayerService;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class LynxServiceImpl implements TvPlayerService {
    /**
     * Registered callbacks; because this is a HashSet, adding the same (equal) callback twice
     * keeps one entry.
     */
    private Set<EventCallback> listeners = new HashSet<>();

    @Override
    public boolean isReady() {
        boolean initSuccess = false;
        try {
            // Any Throwable thrown here or by the load check skips the event below and leaves
            // initSuccess false, which leads to the uninstall.
            LynxInitializer.INSTANCE.init(AbsPluginApplication.getInst());
            boolean loaded = LynxInitializer.INSTANCE.isNativeLibraryLoaded();
            // Sends the load result as the string "true" or "false" under the key "success".
            AppLogCompat.onEventV3("lynx_load_so_end",
                    new String[]{"success", Boolean.toString(loaded)});
            initSuccess = loaded;
        } catch (Throwable t) {
            Logger2.errorWithThrowable("LynxServiceImpl", "LynxServiceImpl.lynxInit() caught an exception!", t);
        }

        if (!initSuccess) {
            ALog.d("LynxServiceImpl", "LynxServiceImpl.lynxInit() failed, will delete current lynx plugin.");
            // Runs whenever initialization threw or the native library was not loaded, so a failed
            // init also removes the installed plugin.
            LynxPlugin.INSTANCE.uninstall();
        }

        return initSuccess;
    }

    @Override
    public boolean isPaused() {
        // An unsupported version is uninstalled at once, before any load is attempted.
        if (LynxPluginLoader.isUnsupportedLynxVersion()) {
            Logger2.debug("LynxServiceImpl", "Lynx plugin is incompatible, version " + LynxPlugin.INSTANCE.getInstalledVersion());
            LynxPlugin.INSTANCE.uninstall();
            return false;
        }
        // A plain load failure returns false but, unlike the other failure paths, leaves the
        // plugin installed.
        if (!LynxPlugin.INSTANCE.ensureLoaded()) {
            ALog.d("LynxServiceImpl", "Lynx plugin load failed");
            return false;
        }
        try {
            // A missing class or method, or a null result that cannot unbox, ends in the catch
            // below, which returns false without uninstalling.
            Class clazz = Class.forName("com.alvabex.tv.lynx.utils.VersionUtils");
            Method method = clazz.getMethod("lynxAvailable", int.class, int.class, int.class);
            method.setAccessible(true);
            // lynxAvailable is called as a static method, so the receiver is null; its arguments
            // are the constant 990000, the installed Lynx version and the plugin application's
            // version code.
            boolean res = (boolean) method.invoke(null,
                    990000,
                    LynxPlugin.INSTANCE.getInstalledVersion(),
                    AbsPluginApplication.getInst().getPluginVersionCode());
            if (!res) {
                ALog.d("LynxServiceImpl", "Check lynx available failed");
                LynxPlugin.INSTANCE.uninstall();
            }
            return res;
        } catch (Throwable t) {
            Logger2.errorWithThrowable("LynxServiceImpl", "reflect VersionUtils.isLynxValid failed, e: " + t, t);
            return false;
        }
    }

    @Override
    public Intent buildLaunchIntent(Context context) {
        // A null context yields a null intent instead of an exception.
        if (context == null) {
            return null;
        }
        return new Intent(context, TVLynxActivity.class);
    }

    @Override
    public void setPlayerOption(Boolean option, String repo) {
        LynxDebugUtils.INSTANCE.showLynxInitStatus(option, repo);
    }

    @Override
    public void onScreenSizeChanged(int width, int height) {
        LynxDebugUtils.INSTANCE.checkLynxVersionRange(width, height);
    }

    @Override
    public void setSource(String source) {
        LynxPageTracker.INSTANCE.onPageOpened(source);
    }

    @Override
    public void deleteRecord(String record) {
        LynxPageTracker.INSTANCE.onPageClosed(record);
    }

    @Override
    public void setLanguage(String language) {
        LynxPageTracker.INSTANCE.onPageStarted(language);
    }

    @Override
    public void setEpisodeId(String title) {
        LynxPageTracker.INSTANCE.onPageStopped(title);
    }

    @Override
    public boolean hasEpisode(String episodeId) {
        Set<String> episodeSet = PluginSettings.inst().mTvSwitchLynxScenes.get();
        // A missing setting counts as "no episode"; otherwise the id must match an entry exactly.
        return episodeSet != null && episodeSet.contains(episodeId);
    }

    @Override
    public void addCallback(EventCallback callback) {
        // Null callbacks are ignored in both add and remove.
        if (callback != null) {
            listeners.add(callback);
        }
    }

    @Override
    public void removeCallback(EventCallback callback) {
        if (callback != null) {
            listeners.remove(callback);
        }
    }

    @Override
    public void reportEvent(String event, JSONObject object) {
        // HashSet order is unspecified, so listeners may run in any order. A listener must not add
        // or remove callbacks inside onEvent, because the iterator would throw
        // ConcurrentModificationException.
        for (EventCallback listener : listeners) {
            listener.onEvent(event, object);
        }
    }

    @Override
    public int getVolume() {
        // Returns the installed Lynx plugin version number.
        return LynxPlugin.INSTANCE.getInstalledVersion();
    }

    @Override
    public long getDuration() {
        // Returns LynxPlugin's minimum version value, widened to long.
        return LynxPlugin.INSTANCE.getMinVersion();
    }

    @Override
    public long getPosition() {
        // Returns LynxPlugin's maximum version value, widened to long.
        return LynxPlugin.INSTANCE.getMaxVersion();
    }

    @Override
    public Intent buildIntentForUri(Uri uri) {
        return LynxPluginLoader.getLynxPageIntent(uri);
    }

    @Override
    public boolean isFullscreen() {
        // Returns the result of the loader's synchronous plugin load.
        return LynxPluginLoader.loadLynxPlugin();
    }

    @Override
    public boolean setAutoPlay(boolean auto) {
        // Passes the flag to the loader's asynchronous load and returns its result.
        return LynxPluginLoader.loadLynxPluginAsync(auto);
    }

    @Override
    public boolean canHandleUri(Uri uri) {
        return LynxSchemaKt.isRedirectToLynx(uri);
    }

    @Override
    public boolean hasCache(String uri) {
        return LynxSchemaKt.isLynxPluginCompatible(uri);
    }

    @Override
    public boolean isLive() {
        return LynxPluginLoader.isLynxPluginReady();
    }

    @Override
    public long getCachedSize(String url) {
        // Returns the duration that StatsRegistry records for this url.
        return StatsRegistry.INSTANCE.getDuration(url);
    }

    @Override
    public void selectQuality(String quality) {
        LynxFeedbackReporter.connectLynxRemoteDebug(quality);
    }
}
