/*
 * Reports the lifecycle events of non-standard ads (show, video play, valid play, progress, click,
 * stay time, fullscreen entry) to AppLogCompat as v3 events. Every event starts from a shared JSON
 * payload that is built from the sub ad, its parent plan and the request id held by the
 * NonStandardAdManager singleton. Play, valid-play, play-over and click events also pass the
 * matching monitor URL list to AdEventTracker. JSONException is rethrown unchecked, so none of the
 * public methods declare it.
 */
package com.alvabex.tv.plugin.ad.nonstandard.policy;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.ad.nonstandard.display.NonStandardAdManager.NonStandardAdManagerHolder;
import com.alvabex.tv.plugin.common.business.ad.analytics.AdEventTracker;
import com.alvabex.tv.plugin.library.common.model.NonStandardAdBean.AdDetail;
import com.alvabex.tv.plugin.library.common.model.NonStandardAdBean.AdPlanInfo;
import com.alvabex.tv.plugin.library.common.model.NonStandardAdBean.MonitorUrl;
import com.alvabex.tv.plugin.library.common.model.NonStandardAdBean.SubAd;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdEventReporter {

    /**
     * If the manager has no sub ad for subAdId, the payload holds only impr_id and category_name.
     * The ad fields are added only when the sub ad is found.
     */
    private static final JSONObject buildEventJson(String subAdId) {
        try {
            JSONObject json = new JSONObject();
            SubAd subAd = NonStandardAdManagerHolder.INSTANCE.getInstance().getSubAd(subAdId);
            if (subAd != null) {
                json.put("ad_id", subAd.getParentPlanId());
                json.put("rit", subAd.getAdType());
                AdPlanInfo planInfo = NonStandardAdManagerHolder.INSTANCE.getInstance().getParentAd(subAdId);
                // If no parent plan is found, pricing_category is sent as 0.
                json.put("pricing_category", planInfo != null ? planInfo.getAdType2() : 0);
                json.put("sub_plan_id", subAd.getSubPlanId());
            }
            json.put("impr_id", NonStandardAdManagerHolder.INSTANCE.getInstance().getRequestId());
            // category_name carries the sub ad id itself, and a null id becomes an empty string.
            json.put("category_name", subAdId != null ? subAdId : "");
            return json;
        } catch (JSONException e) {
            // sneakyThrow never returns; the throw keyword only lets this path end under Java's
            // definite-return rules.
            throw sneakyThrow(e);
        }
    }

    public static final void reportShow(String subAdId) {
        AppLogCompat.onEventV3("ad_show", buildEventJson(subAdId));
    }

    public static final void reportVideoPlay(String subAdId) {
        AppLogCompat.onEventV3("ad_video_play", buildEventJson(subAdId));

        // The sub ad is looked up again for the third-party tracking call, and nothing is sent to
        // AdEventTracker when it is missing. A missing detail or monitor URL object passes a null
        // list instead.
        SubAd subAd = NonStandardAdManagerHolder.INSTANCE.getInstance().getSubAd(subAdId);
        if (subAd != null) {
            AdDetail adDetail = subAd.getAdDetail();
            MonitorUrl monitorUrl = adDetail != null ? adDetail.getMonitorUrl() : null;
            AdEventTracker.sendEvent("play", monitorUrl != null ? monitorUrl.getPlayTrackUrlList() : null, subAd.getParentPlanId(), null);
        }
    }

    /**
     * percent, duration and displayTime are added on top of the shared payload before the
     * ad_valid_play event is logged.
     */
    public static final void reportValidPlay(String subAdId, int percent, int duration, int displayTime) {
        try {
            JSONObject json = buildEventJson(subAdId);
            json.put("percent", percent);
            json.put("duration", duration);
            json.put("display_time", displayTime);
            AppLogCompat.onEventV3("ad_valid_play", json);

            SubAd subAd = NonStandardAdManagerHolder.INSTANCE.getInstance().getSubAd(subAdId);
            if (subAd != null) {
                AdDetail adDetail = subAd.getAdDetail();
                MonitorUrl monitorUrl = adDetail != null ? adDetail.getMonitorUrl() : null;
                AdEventTracker.sendEvent("play_valid", monitorUrl != null ? monitorUrl.getEffectPlayTrackUrlList() : null, subAd.getParentPlanId(), null);
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public static final void reportPlayProgress(String subAdId, int percent, int duration, int displayTime, boolean isFullScreen) {
        try {
            JSONObject json = buildEventJson(subAdId);
            json.put("percent", percent);
            json.put("duration", duration);
            json.put("display_time", displayTime);
            json.put("is_fullscreen", isFullScreen ? 1 : 0);
            // Playback counts as finished from 100 upward. For example, a percent of 100 or 120
            // logs ad_video_over and fires the play_over tracking, while 99 logs only
            // ad_play_break with no third-party tracking.
            if (percent >= 100) {
                AppLogCompat.onEventV3("ad_video_over", json);
                SubAd subAd = NonStandardAdManagerHolder.INSTANCE.getInstance().getSubAd(subAdId);
                if (subAd != null) {
                    AdDetail adDetail = subAd.getAdDetail();
                    MonitorUrl monitorUrl = adDetail != null ? adDetail.getMonitorUrl() : null;
                    AdEventTracker.sendEvent("play_over", monitorUrl != null ? monitorUrl.getPlayOverTrackUrlList() : null, subAd.getParentPlanId(), null);
                }
            } else {
                AppLogCompat.onEventV3("ad_play_break", json);
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * A null pos is sent as an empty string, so the key is always present.
     */
    public static final void reportClick(String subAdId, String pos) {
        try {
            JSONObject json = buildEventJson(subAdId);
            json.put("pos", pos != null ? pos : "");
            AppLogCompat.onEventV3("ad_click", json);

            SubAd subAd = NonStandardAdManagerHolder.INSTANCE.getInstance().getSubAd(subAdId);
            if (subAd != null) {
                AdDetail adDetail = subAd.getAdDetail();
                MonitorUrl monitorUrl = adDetail != null ? adDetail.getMonitorUrl() : null;
                AdEventTracker.sendEvent("click", monitorUrl != null ? monitorUrl.getClickTrackUrlList() : null, subAd.getParentPlanId(), null);
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Booleans are sent as 1 or 0, and stayTime is passed through unchanged. Only the app log is
     * written for this event, with no monitor URLs.
     */
    public static final void reportStayPage(String subAdId, boolean isManual, boolean isFullScreen, long stayTime) {
        try {
            JSONObject json = buildEventJson(subAdId);
            json.put("is_manual", isManual ? 1 : 0);
            json.put("is_fullscreen", isFullScreen ? 1 : 0);
            json.put("stay_time", stayTime);
            AppLogCompat.onEventV3("ad_stay_page", json);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public static final void reportEnterFullscreen(String subAdId, String pos) {
        try {
            JSONObject json = buildEventJson(subAdId);
            json.put("pos", pos != null ? pos : "");
            AppLogCompat.onEventV3("ad_enter_fullscreen", json);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
