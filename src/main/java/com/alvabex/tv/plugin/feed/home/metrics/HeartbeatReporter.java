/*
 * Measures the time between successive heartbeat calls with the monotonic elapsedRealtime clock
 * and logs it as a "heartbeat_stay_duration" event. resetTick sets the reference point. Each
 * reportStayHeartbeat call measures from that point, moves it to now, and drops gaps under one
 * second. When the watch-strategy setting is non-zero and the mine service's switch is on, the
 * event also carries values read from the feed view's key event listener. Any exception while
 * building or sending the event is swallowed.
 */
package com.alvabex.tv.plugin.feed.home.metrics;

import android.os.SystemClock;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.service.mine.IMineService;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

public class HeartbeatReporter {
    /**
     * -1 means no tick has been recorded yet, so a first heartbeat without a prior resetTick
     * measures zero and is skipped.
     */
    private static long lastTickTime = -1;
    private static String deviceId = AppLog.getServerDeviceId();

    public static void resetTick() {
        lastTickTime = SystemClock.elapsedRealtime();
    }

    public static void reportStayHeartbeat() {
        long now = SystemClock.elapsedRealtime();
        long duration = lastTickTime != -1 ? now - lastTickTime : 0;
        // The reference moves even when the report is skipped, so a sub-second gap is dropped
        // rather than carried into the next measurement.
        lastTickTime = now;
        if (duration < 1000) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("duration", duration);
            // The id joins the clock value and the device id as strings; for example 12345 and
            // "abc" give "12345abc".
            jsonObject.put("id", now + deviceId);
            if (((Integer) PluginSettings.inst().invalidWatchStrategy.get()).intValue() != 0 &&
                    PluginServiceLocator.obtainService(IMineService.class).isEyeProtectionSwitchOn()) {
                long noActionStartTime = PluginServiceLocator.obtainService(FeedView.class).getKeyEventListener().getPosition();
                long noActionVideoCount = PluginServiceLocator.obtainService(FeedView.class).getKeyEventListener().getDuration();
                jsonObject.put("no_action_start_time", noActionStartTime);
                jsonObject.put("no_action_duration", SystemClock.elapsedRealtime() - noActionStartTime);
                jsonObject.put("no_action_video_count", noActionVideoCount);
            }
            AppLogCompat.onEventV3("heartbeat_stay_duration", jsonObject);
        } catch (Exception ignored) {
        }
    }
}
