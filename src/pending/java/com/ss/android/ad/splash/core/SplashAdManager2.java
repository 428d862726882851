/*
 * Holds one lazily created instance that forwards builder, configuration and lifecycle calls to
 * the static state in SplashAdManager, returning itself so calls can be chained. selectAd runs
 * checkPrerequisites and then asks SplashAdSelector for an ad. A valid ad is cached in
 * SplashAdCache, where getSelectedAd reads it; otherwise display state is reset and
 * SplashAdFallback is told there is no ad. checkPrerequisites also gates view creation in
 * SplashAdViewProvider, and reportMissingSettings logs and monitors required collaborators left
 * unset. onForeground and onBackground record timestamps and notify the weakly held state
 * listeners; foreground then restarts timers, while background clears in-progress selection state.
 */
package com.ss.android.ad.splash.core;

import com.alvabex.tv.plugin.R;
import com.ss.android.ad.splash.ScaleTrigger;
import com.ss.android.ad.splash.SplashAdBuilder;
import com.ss.android.ad.splash.SplashAdCallback;
import com.ss.android.ad.splash.SplashAdConfigurable;
import com.ss.android.ad.splash.SplashAdEventListener;
import com.ss.android.ad.splash.SplashAdLifecycle;
import com.ss.android.ad.splash.SplashAdListenerRegistry;
import com.ss.android.ad.splash.SplashAdParams;
import com.ss.android.ad.splash.SplashAdSettings;
import com.ss.android.ad.splash.SplashAdViewFactory;
import com.ss.android.ad.splash.SplashIconConfig;
import com.ss.android.ad.splash.api.SplashAdInfo;
import com.ss.android.ad.splash.core.display.SplashAdDisplayHelper;
import com.ss.android.ad.splash.core.track.AdLogFlushListener;
import com.ss.android.ad.splash.core.track.AdLogListener;
import com.ss.android.ad.splash.core.model.SplashAdSelection;
import com.ss.android.ad.splash.monitor.SplashAdMonitor;
import com.ss.android.ad.splash.timer.SplashAdTimer;
import com.ss.android.ad.splash.utils.SplashAdDebugUtils;
import com.ss.android.ad.splash.utils.SplashAdErrorReporter;
import com.ss.android.ad.splash.utils.SplashAdLog;
import com.ss.android.ad.splash.utils.SplashAdStrings;

import java.lang.ref.WeakReference;

public class SplashAdManager2 implements SplashAdBuilder,
        SplashAdConfigurable,
        SplashAdLifecycle,
        ScaleTrigger {

    /**
     * Volatile is needed for the double-checked locking in getInstance, so a thread that skips the
     * lock still sees a fully constructed object.
     */
    private static volatile SplashAdManager2 instance = null;

    /**
     * Set to true by SplashAdViewProvider once an ad has been bound into a view or handed to the
     * TopView manager.
     */
    private boolean adShown = false;

    private SplashAdManager2() {

    }

    public static SplashAdManager2 getInstance() {
        // The first null check avoids taking the lock once the instance exists. The second, inside
        // the lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (SplashAdManager2.class) {
                if (instance == null) {
                    instance = new SplashAdManager2();
                }
            }
        }
        return instance;
    }

    @Override
    public ScaleTrigger setParams(SplashAdParams params) {
        SplashAdManager.setParams(params);
        return this;
    }

    @Override
    public ScaleTrigger setSettings(SplashAdSettings settings) {
        // The settings are stored before the flush, so any logs buffered by an AdLogFlushListener
        // are flushed only after the new settings are in place. Passing null still stores null but
        // skips the flush.
        SplashAdManager.setSettings(settings);
        if (settings != null) {
            AdLogListener listener = SplashAdManager.getLogListener();
            if (listener instanceof AdLogFlushListener) {
                ((AdLogFlushListener) listener).flushLogs();
            }
        }
        return this;
    }

    @Override
    public ScaleTrigger setLogListener(AdLogListener listener) {
        SplashAdManager.setLogListener(listener);
        return this;
    }

    @Override
    public ScaleTrigger setEventListener(SplashAdEventListener listener) {
        //set方法都写到集中管理类SplashAdManager去
        if (listener != null) {
            SplashAdManager.setEventListener(listener);
        }
        return this;
    }

    @Override
    public ScaleTrigger setCallback(SplashAdCallback callback) {
        SplashAdManager.setCallback(callback);
        return this;
    }

    @Override
    public ScaleTrigger setRegistry(SplashAdListenerRegistry registry) {
        SplashAdManager.setRegistry(registry);
        return this;
    }

    @Override
    public ScaleTrigger setLogLevel(int level) {
        SplashAdDebugUtils.setDebugLevel(level);
        return this;
    }

    @Override
    public ScaleTrigger setAppKey(String appKey, boolean need) {
        // The key and the boolean are stored separately, so the flag is overwritten on every call
        // even when the key is unchanged.
        SplashAdManager.setAppKey(appKey);
        SplashAdManager.setFlagEnabled(need);
        return this;
    }

    @Override
    public void onForeground() {
        long now = System.currentTimeMillis();
        SplashAdManager.setForegroundTime(now);
        // Listeners are held through weak references; entries whose listener has been collected
        // are skipped rather than removed here. Timers are resumed only after every live listener
        // has been notified.
        for (WeakReference<SplashAdStateListener> item : SplashAdListenerHolder.getListeners()) {
            SplashAdStateListener listener = item.get();
            if (listener != null) {
                listener.onForeground();
            }
        }

        SplashAdTimer.getInstance().resume();
        SplashAdManager.startTimers();
    }

    @Override
    public void onBackground() {
        long now = System.currentTimeMillis();
        SplashAdManager.setBackgroundTime(now);
        for (WeakReference<SplashAdStateListener> item : SplashAdListenerHolder.getListeners()) {
            SplashAdStateListener listener = item.get();
            if (listener != null) {
                listener.onBackground();
            }
        }

        // These resets clear any selection that was in progress, so a later selectAd starts
        // without a stale pending future or index. handleFlags is what sets the index again.
        SplashAdManager3.getInstance().setUdpSwitch(-1);
        SplashAdManager.setSelecting(false);
        SplashAdManager.setPendingFuture(null);
        SplashAdManager.setCurrentIndex(-1);
    }

    @Override
    public void release() {
        SplashAdPreloader.getInstance().release();
    }

    @Override
    public boolean selectAd() {
        // When prerequisites fail, the method returns before the selecting flag is cleared further
        // down, so that flag is left as it was.
        if (!checkPrerequisites()) {
            return false;
        }

        SplashAdSelection result = (SplashAdSelector.getInstance())
                .select(true);
        // A result counts only when both the selection and its ad are non-null; a selection that
        // holds no ad is treated the same as no selection.
        boolean validResult = (result != null) && (result.getAd() != null);
        // Invalidated on both outcomes, before the branch, so state in SplashAdManager3 is dropped
        // whether or not an ad was found.
        SplashAdManager3.getInstance().invalidate();

        if (!validResult) {
            SplashAdLog.logInfo(SplashAdStrings.getString(R.string.debug_log_select_ad_failed));
            SplashAdDisplayHelper.reset();
            SplashAdFallback.getInstance().onNoAd();
        } else {
            SplashAdLog.logInfo(result.getAd().getId(),
                    SplashAdStrings.getString(R.string.debug_log_select_ad_success));
            SplashAdCache.getInstance().put(result.getAd());
        }

        // Cleared on every path that got past checkPrerequisites, success or failure.
        SplashAdManager.setSelecting(false);
        return validResult;
    }

    @Override
    public SplashAdInfo getSelectedAd() {
        return SplashAdCache.getInstance().getAdInfo();
    }

    @Override
    public SplashAdViewFactory getViewFactory() {
        // Missing-setting reports run on every call, and each call returns a new provider with its
        // own action listener and view state.
        reportMissingSettings();
        return new SplashAdViewProvider();
    }

    boolean checkPrerequisites() {
        // A disabled SDK returns false immediately, without the data-readiness monitor event or
        // the missing-settings report.
        if (!SplashAdManager.isSdkEnabled()) {
            SplashAdLog.logWarn(0L, SplashAdStrings.getString(R.string.debug_log_disable_sdk));
            return false;
        }

        boolean isDataReady = SplashAdManager.isDataReady();
        // Data that is not ready is logged and reported with value 1. The method still goes on to
        // report missing settings before returning false.
        if (!isDataReady) {
            SplashAdLog.logError(SplashAdStrings.getString(R.string.debug_log_data_not_ready));
            SplashAdMonitor.getInstance().reportEvent(
                    "service_load_local_status_monitor",
                    1,
                    null
            );
        }

        reportMissingSettings();
        return isDataReady;
    }

    private void reportMissingSettings() {
        // Each of the first three checks overwrites errorCode, so the last missing one wins. For
        // example, if both the network setting and the resource loader are missing, one event with
        // code 3 is sent. A missing platform callback is logged but leaves errorCode unchanged, so
        // when it is the only gap no monitor event is sent. Any exception is swallowed, so this
        // method never fails its caller.
        int errorCode = 0;
        try {
            if (SplashAdManager.getNetworkSetting() == null) {
                errorCode = 1;
                String errorInfo = "SplashNetWork" +
                        SplashAdStrings.getString(R.string.debug_log_error_setting);
                // The error reporter is called only in debug mode, while the log line is written
                // in every mode.
                if (SplashAdManager.isDebug()) {
                    SplashAdErrorReporter.report(errorInfo);
                }

                SplashAdLog.logError(errorInfo);
            }

            if (SplashAdManager.getEventListener() == null) {
                errorCode = 2;
                String errorInfo = "EventListener" +
                        SplashAdStrings.getString(R.string.debug_log_error_setting);
                if (SplashAdManager.isDebug()) {
                    SplashAdErrorReporter.report(errorInfo);
                }

                SplashAdLog.logError(errorInfo);
            }

            if (SplashAdManager.getResourceLoader() == null) {
                errorCode = 3;
                String errorInfo = "SplashAdResourceLoader" +
                        SplashAdStrings.getString(R.string.debug_log_error_setting);
                if (SplashAdManager.isDebug()) {
                    SplashAdErrorReporter.report(errorInfo);
                }

                SplashAdLog.logError(errorInfo);
            }

            if (SplashAdManager.getPlatformCallback() == null) {
                String errorInfo = "SplashAdPlatformSupportCallback" +
                        SplashAdStrings.getString(R.string.debug_log_error_setting);
                if (SplashAdManager.isDebug()) {
                    SplashAdErrorReporter.report(errorInfo);
                }

                SplashAdLog.logError(errorInfo);
            }

            // At most one monitor event is sent per call, however many settings are missing.
            if (errorCode > 0) {
                SplashAdMonitor.getInstance().reportEvent(
                        "service_sdk_engine_invalidate",
                        errorCode,
                        null
                );
            }
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public SplashAdBuilder setDelay(int delay) {
        SplashAdManager.setDelay(delay);
        return this;
    }

    @Override
    public SplashAdBuilder setMaxAge(int maxAge) {
        SplashAdManager.setMaxAge(maxAge);
        return this;
    }

    @Override
    public SplashAdBuilder setDebug(boolean debug) {
        SplashAdManager.setDebug(debug);
        return this;
    }

    @Override
    public SplashAdBuilder setIconConfig(SplashIconConfig config) {
        SplashAdManager.setIconConfig(config);
        return this;
    }

    @Override
    public ScaleTrigger setPaused(boolean isPaused) {
        SplashAdManager.setPaused(isPaused);
        return this;
    }

    @Override
    public ScaleTrigger handleFlags(int currentIndex) {
        // Stores the index that onBackground later resets to -1.
        SplashAdManager.setCurrentIndex(currentIndex);
        return this;
    }

    @Override
    public ScaleTrigger setMuted(boolean isMuted) {
        SplashAdManager.setMuted(isMuted);
        return this;
    }

    @Override
    public ScaleTrigger setAutoRefresh(boolean autoRefresh) {
        SplashAdManager.setAutoRefresh(autoRefresh);
        return this;
    }

    public void setAdShown(boolean adShown) {
        this.adShown = adShown;
    }

    @Override
    public ScaleTrigger setLimit(int limit) {
        SplashAdManager.setLimit(limit);
        return this;
    }
}
