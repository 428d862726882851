/*
 * When settings become ready, sends one "setting_result" app-log event describing the effective
 * player setup. It covers which player long and short video use, the default landscape clarity,
 * the codec, the skip-start switch, 4K support and its check result, and the device hardware.
 */
package com.alvabex.tv.plugin.library.player.report;

import android.os.Build;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.app.framework.settings.OnSettingsReadyListener;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.library.player.VideoPlayHelper;
import com.ss.ttvideoengine.Resolution;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放配置上报
 */
public class PlayerSettingsReporter implements OnSettingsReadyListener {

    @Override
    public void onSettingsReady() {
        JSONObject eventData = new JSONObject();
        try {

            String longPlayer;
            String shortPlayer;
            // Stays "480p" unless the landscape resolution is ExtremelyHigh, SuperHigh or FourK.
            String clarityDefault = "480p";
            // For long video the OS player takes precedence over soft decode.
            if (PlayerLocalDefaultSettings.landVideoOSPlayer()) {
                longPlayer = "system";
            } else if (PlayerLocalDefaultSettings.landVideoSoftDecode()) {
                longPlayer = "soft";
            } else {
                longPlayer = "hard";
            }
            // For short video the order is reversed: soft decode is checked before the OS player.
            if (PlayerLocalDefaultSettings.portVideoSoftDecode()) {
                shortPlayer = "soft";
            } else if (PlayerLocalDefaultSettings.portVideoOSPlayer()) {
                shortPlayer = "system";
            } else {
                shortPlayer = "hard";
            }
            if (VideoPlayHelper.instance.getLandResolution() == Resolution.ExtremelyHigh) {
                clarityDefault = "1080p";
            } else if (VideoPlayHelper.instance.getLandResolution() == Resolution.SuperHigh) {
                clarityDefault = "720p";
            } else if (VideoPlayHelper.instance.getLandResolution() == Resolution.FourK) {
                clarityDefault = "4k";
            }
            eventData.put("player", longPlayer);
            eventData.put("short_player", shortPlayer);
            eventData.put("clarity", clarityDefault);
            eventData.put("coding", PlayerLocalDefaultSettings.isLandVideoOpenH265() ? "h265" : "h264");
            eventData.put("skip_status", VideoPlayHelper.instance.getSkipStartEnable() ? "on" : "off");
            eventData.put("support_4k", PlayerLocalDefaultSettings.initLandVideoOpen4k30Param());
            eventData.put("4k_maybe_crash", PlayerLocalDefaultSettings.get4KCheckExceptionResult());
            eventData.put("hardware", Build.HARDWARE);
        } catch (JSONException e) {
            //ignore
        } catch (NoClassDefFoundError e) {
            //ignore
        }

        // The event is sent even when building it failed partway, carrying whatever fields were
        // put before the JSON error or missing class.
        AppLogCompat.onEventV3("setting_result", eventData);
    }
}
