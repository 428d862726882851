/*
 * Reacts to the host's background and foreground callbacks. Each transition is reported through
 * MonitorVideo, the background path may end the process, and both paths notify anti-addiction,
 * Lynx page tracking, teen mode logging and RadicalAdManager. onAppBackground stamps
 * backgroundStartTime and zeroes foregroundDuration, and onAppForeground then adds the time since
 * that stamp and passes the result to AntiAddictionHelper. Teen mode pairs the other way round:
 * the foreground path stores a start time that the next background path subtracts.
 */
package com.alvabex.tv.plugin.application.lifecycle;

import android.os.SystemClock;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.LaunchUtils;
import com.alvabex.hostcommon.proxy.utils.MonitorVideo;
import com.alvabex.tv.plugin.splash.ActivityLifecycleHelper;
import com.alvabex.tv.plugin.ad.radical.RadicalAdManager;
import com.alvabex.tv.plugin.antiaddiction.utils.AntiAddictionHelper;
import com.alvabex.tv.plugin.application.exit.AppExitHelper;
import com.alvabex.tv.plugin.cast_sink.biz.utils.LeBoHelper;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.daydream.DayDreamManager;
import com.alvabex.tv.plugin.lynx.monitor.LynxPageTracker;
import com.alvabex.tv.plugin.teenager.specific.manager.TeenagerModeManager;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.utils.KillProcessEnum;
import com.alvabex.tv.plugin.utils.ProcessUtils;
import com.alvabex.utility.LazySingleton;

public class AppForegroundListener implements ActivityStack.OnAppBackGroundListener {

    /**
     * Built on the first getInstance call; the wrapper's createInstance makes the listener that
     * get() returns.
     */
    private static LazySingleton<AppForegroundListener> instance;
    /**
     * Milliseconds added by accumulateForegroundTime; reset to 0 on each background event.
     */
    private long foregroundDuration = 0;
    /**
     * Wall-clock time of the latest background event; it stays 0 until the first one, which turns
     * accumulateForegroundTime into a no-op.
     */
    private long backgroundStartTime = 0;

    public static AppForegroundListener getInstance() {
        if (instance == null) {
            instance = new LazySingleton<AppForegroundListener>() {
                @Override
                protected AppForegroundListener createInstance(Object... args) {
                    return new AppForegroundListener();
                }
            };
        }

        return instance.get();
    }

    @Override
    public void onAppBackground() {
        boolean mIsKillable = true;
        if(PluginSettings.inst().mEnableSendAppQuitEvent.enable()) {
            AppExitHelper.INSTANCE.scheduleBackground();
        }
        MonitorVideo.monitorDuration("app_back_fore", "background", LaunchUtils.isMainColdLaunchFinished() ? 1.0f : 0.0f);
        try {
            mIsKillable = HostApplicationUtils.killBackground();
        } catch (Throwable th) {
            // When the host call throws, the channel check alone decides whether the process
            // counts as killable.
            mIsKillable = ChannelUtils.isSpecialChannel();
        }

        // The process is only killed when dreamState is DREAM_OFF and either the host result or the
        // kill setting allows it.
        if (DayDreamManager.dreamState == DayDreamManager.DREAM_OFF
                && (mIsKillable || PluginSettings.inst().mKillBackground.enable()) ) {
            boolean isBgplayerOrRescue = true;
            // ANDs every value in killProcessList, so one false vetoes the kill: {a: true, b:
            // false} gives false, and an empty map leaves it true.
            for(String key : AbsPluginApplication.killProcessList.keySet()) {
                isBgplayerOrRescue &= AbsPluginApplication.killProcessList.get(key);
            }
            // Even with every entry true, nothing is killed while LeBo is running.
            if (!LeBoHelper.INSTANCE.isLeBoRunning() && isBgplayerOrRescue) {
                ProcessUtils.killProcessSafely(KillProcessEnum.CommonOnBackGroundListenerKill);
            }
        }

        // Resetting here means the next foreground call reports only the gap since this moment.
        foregroundDuration = 0;
        backgroundStartTime = System.currentTimeMillis();

        AntiAddictionHelper.INSTANCE.getStatusText();
        LynxPageTracker.INSTANCE.onEnterBackground();
        reportTeenModeExit();
        notifyAdRadical(true);
    }


    @Override
    public void onAppForeground() {
        MonitorVideo.monitorDuration("app_back_fore", "foreground", LaunchUtils.isMainColdLaunchFinished() ? 1.0f : 0.0f);

        ActivityLifecycleHelper.handleResume();

        // Must run before AntiAddictionHelper.onAppForeground so that call receives the updated
        // duration.
        accumulateForegroundTime();

        AntiAddictionHelper.INSTANCE.onAppForeground(foregroundDuration);

        LynxPageTracker.INSTANCE.onEnterForeground();
        recordTeenModeForeground();
        notifyAdRadical(false);
    }

    private void accumulateForegroundTime() {
        // Skipped before any background event, and the inner check ignores a wall clock that moved
        // backward. Example: background at 1,000,000 and foreground at 1,045,000 adds 45,000 ms.
        if (backgroundStartTime > 0) {
            long currentTime = System.currentTimeMillis();
            if (currentTime > backgroundStartTime) {
                foregroundDuration += (currentTime - backgroundStartTime);
            }
        }
    }

    private void recordTeenModeForeground(){
        if(TeenagerModeManager.INSTANCE.isTeenMode()){
            TeenagerModeManager.INSTANCE.setTeenModeStartTime(SystemClock.elapsedRealtime());
        }
    }

    private void reportTeenModeExit(){
        if(TeenagerModeManager.INSTANCE.isTeenMode()){
            // Uses elapsed realtime since recordTeenModeForeground stored the start, so wall-clock
            // changes don't affect it; integer division truncates to whole seconds, e.g. 125,400
            // ms reports 125.
            long foregroundTime = SystemClock.elapsedRealtime() - TeenagerModeManager.INSTANCE.getTeenModeStartTime();
            foregroundTime = foregroundTime / 1000;
            AppLogCompat.onEventV3("teen_mode_exit", "is_first_teen_mode", TeenagerModeManager.INSTANCE.isFirstTeenMode() ? "1" : "0", "exit_type", "quit_app", "duration", String.valueOf(foregroundTime));
        }
    }

    private void notifyAdRadical(boolean background) {
        RadicalAdManager.INSTANCE.onAppBackgroundChanged(background);
    }
}
