/*
 * Builds JSON payloads for ad events and sends them with AppLogCompat.onEventV3. For show, click,
 * play, play-valid and play-end it also calls AdEventTracker.sendEvent with one of the URL or
 * label lists from AdExtraInfo. Every public method does nothing when adExtraInfo is null.
 * buildEventJson makes the base fields, buildEventJsonWithDuration adds ad_extra_data and duration
 * on top, and buildExtraData fills the anchor and room block. Callers reach the methods through
 * the single static instance.
 */
package com.alvabex.tv.plugin.common.business.ad.event;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.common.business.ad.analytics.AdEventTracker;
import com.alvabex.tv.plugin.library.common.model.ad.AdExtraInfo;
import com.alvabex.utility.JsonUtils2;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdEventReporter {
    /**
     * Private, so the static instance is the only object.
     */
    private AdEventReporter() {

    }

    public final void reportShow(AdExtraInfo adExtraInfo) {
        if (adExtraInfo != null) {
            // Sends under the draw_ad tag, then reports the image URLs to the tracker.
            AppLogCompat.onEventV3("show", buildEventJson(adExtraInfo, false));
            AdEventTracker.sendEvent("show", adExtraInfo.getImageUrls(), adExtraInfo.getEndTime(), adExtraInfo.getSubtitle());
        }
    }

    public final void reportShowOver(AdExtraInfo adExtraInfo) {
        if (adExtraInfo != null) {
            AppLogCompat.onEventV3("show_over", buildEventJson(adExtraInfo, false));
        }
    }

    public final void reportShowOverWithDuration(AdExtraInfo adExtraInfo, long duration) {
        try {
            if (adExtraInfo != null) {
                JSONObject buildEventJson = buildEventJson(adExtraInfo, false);
                // The base JSON carries no duration, so this adds the caller's value.
                buildEventJson.put("duration", duration);
                AppLogCompat.onEventV3("show_over", buildEventJson);
            }
        } catch (JSONException e) {
            // A JSONException leaves here unchecked and reaches the caller.
            throw sneakyThrow(e);
        }
    }

    public final void reportRealtimeClick(AdExtraInfo adExtraInfo) {
        if (adExtraInfo != null) {
            JSONObject buildEventJson = buildEventJson(adExtraInfo, false);
            // Click events carry refer and the anchor and room block, unlike plain show events.
            JsonUtils2.put(buildEventJson, "refer", "live_button");
            JsonUtils2.put(buildEventJson, "ad_extra_data", (Object) buildExtraData(adExtraInfo));
            AppLogCompat.onEventV3("realtime_click", buildEventJson);
            AdEventTracker.sendEvent("click", adExtraInfo.getVideoUrls(), adExtraInfo.getEndTime(), adExtraInfo.getSubtitle());
        }
    }

    public final void reportFeedAutoPlay(AdExtraInfo adExtraInfo) {
        if (adExtraInfo != null) {
            JSONObject buildEventJson = buildEventJson(adExtraInfo, false);
            AppLogCompat.onEventV3("feed_auto_play", buildEventJson);
            AdEventTracker.sendEvent("play", adExtraInfo.getTagNames(), adExtraInfo.getEndTime(), adExtraInfo.getSubtitle());
        }
    }

    public final void reportPlayValid(AdExtraInfo adExtraInfo) {
        if (adExtraInfo != null) {
            // Only the tracker is called here; no AppLog event is sent.
            AdEventTracker.sendEvent("play_valid", adExtraInfo.getLinkUrls(), adExtraInfo.getEndTime(), adExtraInfo.getSubtitle());
        }
    }

    public final void reportPlayEnd(AdExtraInfo adExtraInfo, VideoStateInquirer videoStateInquirer, boolean completed) {
        if (adExtraInfo != null) {
            // Duration starts at -1 and stays there when no inquirer is given; in that case
            // percent and video_length are left out.
            JSONObject buildEventJsonWithDuration = buildEventJsonWithDuration(adExtraInfo, -1, false);
            if (videoStateInquirer != null) {
                long currentPosition = videoStateInquirer.getCurrentPosition();
                long duration = videoStateInquirer.getDuration();
                int watchedDuration = videoStateInquirer.getWatchedDuration();
                // Percent is computed from the current position and the duration, then truncated
                // to an int.
                int percent = (int) TimeUtils.timeToFloatPercent(currentPosition, duration);
                JsonUtils2.put(buildEventJsonWithDuration, "duration", Integer.valueOf(watchedDuration));
                JsonUtils2.put(buildEventJsonWithDuration, "video_length", Long.valueOf(duration));
                if (completed) {
                    // A completed play always reports 100, whatever the position-based percent
                    // was.
                    percent = 100;
                }
                JsonUtils2.put(buildEventJsonWithDuration, "percent", Integer.valueOf(percent));
            }
            // The event name depends on completed, but the tracker below always gets play_over.
            AppLogCompat.onEventV3(completed ? "play_over" : "play_break", buildEventJsonWithDuration);
            AdEventTracker.sendEvent("play_over", adExtraInfo.getLabels(), adExtraInfo.getEndTime(), adExtraInfo.getSubtitle());
        }
    }

    public final void reportPlayBreak(AdExtraInfo adExtraInfo, long duration, boolean completed) {
        if (adExtraInfo != null) {
            JSONObject buildEventJsonWithDuration = buildEventJsonWithDuration(adExtraInfo, -1, false);
            JsonUtils2.put(buildEventJsonWithDuration, "duration", Long.valueOf(duration));
            // With no player state, percent and video_length are sent as -1 while duration is the
            // caller's value.
            JsonUtils2.put(buildEventJsonWithDuration, "percent", Integer.valueOf(-1));
            JsonUtils2.put(buildEventJsonWithDuration, "video_length", Integer.valueOf(-1));
            AppLogCompat.onEventV3(completed ? "play_over" : "play_break", buildEventJsonWithDuration);
            AdEventTracker.sendEvent("play_over", adExtraInfo.getLabels(), adExtraInfo.getEndTime(), adExtraInfo.getSubtitle());
        }
    }

    public final void reportDrawAutoPlay(AdExtraInfo adExtraInfo) {
        if (adExtraInfo != null) {
            // Built with isLive true, which tags it live_ad, before the tag is set to draw_ad
            // below.
            JSONObject buildEventJsonWithDuration = buildEventJsonWithDuration(adExtraInfo, -1, true);
            JsonUtils2.put(buildEventJsonWithDuration, "tag", "draw_ad");
            AppLogCompat.onEventV3("auto_play", buildEventJsonWithDuration);
        }
    }

    public final void reportLiveEnter(AdExtraInfo adExtraInfo) {
        if (adExtraInfo != null) {
            JSONObject buildEventJsonWithDuration = buildEventJsonWithDuration(adExtraInfo, -1, true);
            JsonUtils2.put(buildEventJsonWithDuration, "external_action", "live_enter_action");
            JsonUtils2.put(buildEventJsonWithDuration, "event_type", Integer.valueOf(171));
            AppLogCompat.onEventV3("live_play", buildEventJsonWithDuration);
        }
    }

    public final void reportExit(AdExtraInfo adExtraInfo, long duration) {
        if (adExtraInfo != null) {
            // Unlike enter, exit carries the caller's duration instead of -1.
            AppLogCompat.onEventV3("exit", buildEventJsonWithDuration(adExtraInfo, duration, true));
        }
    }

    public final void reportEnter(AdExtraInfo adExtraInfo) {
        if (adExtraInfo != null) {
            AppLogCompat.onEventV3("enter", buildEventJsonWithDuration(adExtraInfo, -1, true));
        }
    }

    public final void reportLiveWatchOneMin(AdExtraInfo adExtraInfo, long duration) {
        if (adExtraInfo != null) {
            AppLogCompat.onEventV3("live_watch_onemin", buildEventJsonWithDuration(adExtraInfo, duration, true));
        }
    }

    public final void reportLiveShowFailed(AdExtraInfo adExtraInfo, int reason) {
        try {
            if (adExtraInfo != null) {
                // Built as a non-live event; its ad_extra_data is then replaced by a block that
                // holds only the failure reason as a string.
                JSONObject buildEventJsonWithDuration = buildEventJsonWithDuration(adExtraInfo, -1, false);
                JSONObject extraData = new JSONObject();
                extraData.put("live_show_failed_reason", String.valueOf(reason));
                buildEventJsonWithDuration.put("ad_extra_data", extraData);
                AppLogCompat.onEventV3("live_show_failed", buildEventJsonWithDuration);
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    private final JSONObject buildEventJson(AdExtraInfo adExtraInfo, boolean isLive) {
        JSONObject json = new JSONObject();
        // The tag is live_ad for live events and draw_ad otherwise.
        JsonUtils2.put(json, "tag", isLive ? "live_ad" : "draw_ad");
        JsonUtils2.put(json, "is_ad_event", Integer.valueOf(1));
        JsonUtils2.put(json, "category", "umeng");
        // value carries the end time and log_extra the subtitle, the same two fields the tracker
        // calls pass.
        JsonUtils2.put(json, "value", Long.valueOf(adExtraInfo.getEndTime()));
        JsonUtils2.put(json, "log_extra", adExtraInfo.getSubtitle());
        return json;
    }

    private final JSONObject buildEventJsonWithDuration(AdExtraInfo adExtraInfo, long duration, boolean isLive) {
        JSONObject buildEventJson = buildEventJson(adExtraInfo, isLive);
        // Every with-duration event carries the anchor and room block.
        JsonUtils2.put(buildEventJson, "ad_extra_data", (Object) buildExtraData(adExtraInfo));
        JsonUtils2.put(buildEventJson, "duration", Long.valueOf(duration));
        return buildEventJson;
    }

    private final JSONObject buildExtraData(AdExtraInfo adExtraInfo) {
        JSONObject json = new JSONObject();
        JsonUtils2.put(json, "anchor_open_id", adExtraInfo.getTitle());
        // anchor_id is always an empty string; room_id is the start time as text, e.g. 42 becomes
        // "42".
        JsonUtils2.put(json, "anchor_id", "");
        JsonUtils2.put(json, "room_id", String.valueOf(adExtraInfo.getStartTime()));
        return json;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the compiler infer T as RuntimeException at call sites, so the
        // checked exception is thrown without a throws clause; the return type only lets callers
        // write throw.
        throw (T) thrown;
    }

    /**
     * Created eagerly when the class loads.
     */
    public static final AdEventReporter instance = new AdEventReporter();
}
