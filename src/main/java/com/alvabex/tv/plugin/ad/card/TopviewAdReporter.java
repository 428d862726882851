/*
 * Reports playback and display events for the topview ad that TopviewAdManager currently holds.
 * Every public report method fetches that ad and silently does nothing when it is absent or its
 * user open id is empty. Otherwise it builds the shared payload through buildEventObject, adds the
 * caller's duration and logs it through AppLogCompat.onEventV3. The play, show and QR-code reports
 * also pass the ad's matching tracking URL list, numeric ad id and log extra to AdEventTracker;
 * feed-down and play-break only log. A JSONException from building the payload is rethrown
 * unchecked.
 */
package com.alvabex.tv.plugin.ad.card;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.ad.topview.TopviewAdManager;
import com.alvabex.tv.plugin.common.business.ad.analytics.AdEventTracker;
import com.alvabex.tv.plugin.common.business.ad.topview.data.TopviewAdBean;
import com.alvabex.utility.JsonUtils2;

import java.util.List;

import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class TopviewAdReporter {
    /**
     * Single shared instance created in the static block; the private constructor keeps any other
     * instance from being made.
     */
    public static final TopviewAdReporter instance;

    static {
        TopviewAdReporter topviewAdReporter = new TopviewAdReporter();
        instance = topviewAdReporter;
    }

    private TopviewAdReporter() {
    }

    public final void reportPlay(long duration) {
        try {
            TopviewAdBean currentAd = TopviewAdManager.INSTANCE.getCurrentAd();
            if (currentAd != null) {
                // Only report when the user open id is present
                boolean check = currentAd.getUserOpenId().length() > 0;
                if (check) {
                    JSONObject jsonObject = instance.buildEventObject(currentAd);
                    jsonObject.put("duration", duration);
                    AppLogCompat.onEventV3("play", jsonObject);

                    // AdEventTracker.send to monitor url
                    List<String> playTrackUrls = currentAd.getPlayTrackList();
                    // An ad id that does not parse as a long falls back to 0: "123" gives 123,
                    // "abc" gives 0.
                    long adId = 0L;
                    Long adIdLong = StringsKt.toLongOrNull(currentAd.getAdId());
                    if (adIdLong != null) {
                        adId = adIdLong.longValue();
                    }
                    AdEventTracker.sendEvent("play", playTrackUrls, adId, currentAd.getLogExtra());
                }
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public final void reportShow(long duration) {
        try {
            TopviewAdBean currentAd = TopviewAdManager.INSTANCE.getCurrentAd();
            if (currentAd != null) {
                boolean check = currentAd.getUserOpenId().length() > 0;
                if (check) {
                    JSONObject jsonObject = instance.buildEventObject(currentAd);
                    jsonObject.put("duration", duration);
                    AppLogCompat.onEventV3("show", jsonObject);

                    // AdEventTracker.send to monitor url
                    List<String> showTrackUrls = currentAd.getTrackUrlList();
                    long adId = 0L;
                    Long adIdLong = StringsKt.toLongOrNull(currentAd.getAdId());
                    if (adIdLong != null) {
                        adId = adIdLong.longValue();
                    }
                    AdEventTracker.sendEvent("show", showTrackUrls, adId, currentAd.getLogExtra());
                }
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public final void reportQrCodeShow(long duration) {
        try {
            TopviewAdBean currentAd = TopviewAdManager.INSTANCE.getCurrentAd();
            if (currentAd != null) {
                boolean check = currentAd.getUserOpenId().length() > 0;
                if (check) {
                    JSONObject jsonObject = instance.buildEventObject(currentAd);
                    jsonObject.put("duration", duration);
                    // The log event here is named qr_show, while the name passed to AdEventTracker
                    // below is qrcode_show.
                    AppLogCompat.onEventV3("qr_show", jsonObject);

                    // AdEventTracker.send to monitor url
                    List<String> showTrackUrls = currentAd.getQrCodeTrackList();
                    long adId = 0L;
                    Long adIdLong = StringsKt.toLongOrNull(currentAd.getAdId());
                    if (adIdLong != null) {
                        adId = adIdLong.longValue();
                    }
                    AdEventTracker.sendEvent("qrcode_show", showTrackUrls, adId, currentAd.getLogExtra());
                }
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public final void reportFeedDown(long duration) {
        try {
            TopviewAdBean currentAd = TopviewAdManager.INSTANCE.getCurrentAd();
            if (currentAd != null) {
                boolean check = currentAd.getUserOpenId().length() > 0;
                if (check) {
                    JSONObject jsonObject = instance.buildEventObject(currentAd);
                    jsonObject.put("duration", duration);
                    // Feed-down is only logged; no tracking URLs are sent for it.
                    AppLogCompat.onEventV3("feed_down", jsonObject);
                }
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public final void reportPlayBreak(long duration) {
        try {
            TopviewAdBean currentAd = TopviewAdManager.INSTANCE.getCurrentAd();
            if (currentAd != null) {
                boolean check = currentAd.getUserOpenId().length() > 0;
                if (check) {
                    JSONObject jsonObject = instance.buildEventObject(currentAd);
                    jsonObject.put("duration", duration);
                    AppLogCompat.onEventV3("play_break", jsonObject);
                }
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds the fields common to every event: fixed is_ad_event, tag and category values, then,
     * for a non-null ad, its id as value, refer feed_ad, the raw log_extra and an ad_extra_data
     * object holding pricing_type. The caller adds duration afterwards.
     */
    private JSONObject buildEventObject(TopviewAdBean player) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("is_ad_event", 1);
        jsonObject.put("tag", "screen_ad");
        jsonObject.put("category", "umeng");
        // Every caller in this class checks the ad for null first, so for them this branch always
        // runs.
        if (player != null) {
            jsonObject.put("value", player.getAdId());
            jsonObject.put("refer", "feed_ad");
            jsonObject.put("log_extra", player.getLogExtra());
            JSONObject adExtraData = new JSONObject();
            // compliance_data is a JSON string stored inside log_extra, so it is parsed a second
            // time before the ad object is read from it.
            JSONObject adData = JsonUtils2.parseJsonObjectSafe
                    (JsonUtils2.parseJsonObjectSafe(player.getLogExtra()).optString("compliance_data"))
                    .optJSONObject("ad");
            // Example: compliance_data {"ad":{"pricing_type":2}} gives 2; with no ad object the
            // value is 0.
            adExtraData.put("pricing_type", adData != null ? adData.optInt("pricing_type") : 0);

            jsonObject.put("ad_extra_data", adExtraData);
        }
        return jsonObject;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception itself is thrown.
        // This method never returns, and callers write throw sneakyThrow(e) only so the compiler
        // sees the branch end.
        throw (T) thrown;
    }
}
