/*
 * Turns ad and product beans into analytics events sent through AppLogCompat.onEventV3. For show,
 * click, play, effective play and play end it also forwards the bean's track URLs to AdService
 * when that service is available. buildBaseObject supplies the common fields. The live helpers add
 * an ad_extra_data anchor object whose duration is included only when it is zero or more. Product
 * events use a separate builder. A null bean is ignored without error. The reporter keeps no
 * mutable state, and each call builds new JSON objects.
 */
package com.alvabex.tv.plugin.smallvideo.utils;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.smallvideo.bean.ProductInfoBean;
import com.alvabex.tv.plugin.smallvideo.bean.SmallVideoLiveAdBean;
import com.alvabex.tv.plugin.service.ad.AdService;
import com.alvabex.utility.JsonUtils2;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.utils.TimeUtils;

import org.json.JSONObject;

public final class SmallVideoLiveAdReporter {

    /**
     * Shared stateless instance; the private constructor keeps it the only one.
     */
    public static final SmallVideoLiveAdReporter instance = new SmallVideoLiveAdReporter();

    private SmallVideoLiveAdReporter() {
    }

    public final void reportShow(SmallVideoLiveAdBean smallVideoLiveAdBean) {
        if (smallVideoLiveAdBean != null) {
            // isLive is false here, so show is tagged draw_ad. Only buildLiveObject callers get
            // live_ad.
            JSONObject baseObject = buildBaseObject(smallVideoLiveAdBean, false);

            AppLogCompat.onEventV3("show", baseObject);

            // The ad service is optional. When the locator returns null, only the app-log event is
            // sent.
            AdService adService = PluginServiceLocator.obtainService(AdService.class);
            if (adService != null) {
                adService.reportAdEvent("show", smallVideoLiveAdBean.getTrackUrlList(), smallVideoLiveAdBean.getAdId(), smallVideoLiveAdBean.getLogExtra());
            }
        }
    }

    public final void reportShowOver(SmallVideoLiveAdBean smallVideoLiveAdBean) {
        if (smallVideoLiveAdBean != null) {
            // Log-only, with no ad-service tracking for show_over.
            JSONObject baseObject = buildBaseObject(smallVideoLiveAdBean, false);

            AppLogCompat.onEventV3("show_over", baseObject);
        }
    }

    public final void reportClick(SmallVideoLiveAdBean smallVideoLiveAdBean) {
        if (smallVideoLiveAdBean != null) {
            JSONObject baseObject = buildBaseObject(smallVideoLiveAdBean, false);

            // Clicks add refer and an anchor object with duration -1, so that object has no
            // duration field.
            JsonUtils2.put(baseObject, "refer", "video");
            JsonUtils2.put(baseObject, "ad_extra_data", (Object) buildAnchorObject(smallVideoLiveAdBean, -1L));

            AppLogCompat.onEventV3("realtime_click", baseObject);

            AdService adService = PluginServiceLocator.obtainService(AdService.class);
            if (adService != null) {
                adService.reportAdEvent("click", smallVideoLiveAdBean.getClickTrackUrlList(), smallVideoLiveAdBean.getAdId(), smallVideoLiveAdBean.getLogExtra());
            }
        }
    }

    public final void reportPlay(SmallVideoLiveAdBean smallVideoLiveAdBean) {
        if (smallVideoLiveAdBean != null) {
            JSONObject baseObject = buildBaseObject(smallVideoLiveAdBean, false);

            AppLogCompat.onEventV3("play", baseObject);

            AdService adService = PluginServiceLocator.obtainService(AdService.class);
            if (adService != null) {
                adService.reportAdEvent("play", smallVideoLiveAdBean.getPlayTrackUrlList(), smallVideoLiveAdBean.getAdId(), smallVideoLiveAdBean.getLogExtra());
            }
        }
    }

    /**
     * Sends only the ad-service play_valid tracking, with no app-log event.
     */
    public final void reportEffectivePlay(SmallVideoLiveAdBean smallVideoLiveAdBean) {
        if (smallVideoLiveAdBean != null) {
            AdService adService = PluginServiceLocator.obtainService(AdService.class);
            if (adService != null) {
                adService.reportAdEvent("play_valid", smallVideoLiveAdBean.getEffectivePlayTrackUrlList(), smallVideoLiveAdBean.getAdId(), smallVideoLiveAdBean.getLogExtra());
            }
        }
    }

    public final void reportPlayEnd(SmallVideoLiveAdBean smallVideoLiveAdBean, VideoStateInquirer videoStateInquirer, boolean playOver) {
        int reportedPercent;

        if (smallVideoLiveAdBean != null) {
            JSONObject baseObject = buildBaseObject(smallVideoLiveAdBean, false);
            // Without a state inquirer the event carries only the base fields, with no duration,
            // video length or percent.
            if (videoStateInquirer != null) {
                long currentPosition = videoStateInquirer.getCurrentPosition();
                long duration = videoStateInquirer.getDuration();
                int watchedDuration = videoStateInquirer.getWatchedDuration();
                // The int cast truncates toward zero, for example 12.7 becomes 12.
                int percent = (int) TimeUtils.timeToFloatPercent(currentPosition, duration);
                JsonUtils2.put(baseObject, "duration", Integer.valueOf(watchedDuration));
                JsonUtils2.put(baseObject, "video_length", Long.valueOf(duration));
                // A completed play always reports 100 whatever the position, so a play ending at
                // 97 with playOver true still reports 100.
                if (playOver) {
                    reportedPercent = 100;
                } else {
                    reportedPercent = percent;
                }
                JsonUtils2.put(baseObject, "percent", Integer.valueOf(reportedPercent));
            }
            // The log event name depends on playOver, but the ad-service call below always sends
            // play_over with the play-over track list, even for a break.
            AppLogCompat.onEventV3(playOver ? "play_over" : "play_break", baseObject);
            AdService adService = PluginServiceLocator.obtainService(AdService.class);
            if (adService != null) {
                adService.reportAdEvent("play_over", smallVideoLiveAdBean.getPlayOverTrackUrlList(), smallVideoLiveAdBean.getAdId(), smallVideoLiveAdBean.getLogExtra());
            }
        }
    }

    public final void reportLivePlay(SmallVideoLiveAdBean smallVideoLiveAdBean) {
        if (smallVideoLiveAdBean != null) {
            // Duration -1 keeps the anchor object free of a duration field.
            JSONObject buildLiveObject = buildLiveObject(smallVideoLiveAdBean, -1L);
            JsonUtils2.put(buildLiveObject, "external_action", "live_enter_action");
            JsonUtils2.put(buildLiveObject, "event_type", Integer.valueOf(171));
            AppLogCompat.onEventV3("live_play", buildLiveObject);
        }
    }

    /**
     * Exit and one-minute events pass a real duration, and a negative one is dropped by
     * buildAnchorObject.
     */
    public final void reportExit(SmallVideoLiveAdBean smallVideoLiveAdBean, long duration) {
        if (smallVideoLiveAdBean != null) {
            AppLogCompat.onEventV3("exit", buildLiveObject(smallVideoLiveAdBean, duration));
        }
    }

    public final void reportEnter(SmallVideoLiveAdBean smallVideoLiveAdBean) {
        if (smallVideoLiveAdBean != null) {
            AppLogCompat.onEventV3("enter", buildLiveObject(smallVideoLiveAdBean, -1L));
        }
    }

    public final void reportLiveWatchOneMinute(SmallVideoLiveAdBean smallVideoLiveAdBean, long duration) {
        if (smallVideoLiveAdBean != null) {
            AppLogCompat.onEventV3("live_watch_onemin", buildLiveObject(smallVideoLiveAdBean, duration));
        }
    }

    private final JSONObject buildBaseObject(SmallVideoLiveAdBean smallVideoLiveAdBean, boolean isLive) {
        JSONObject jSONObject = new JSONObject();
        // isLive picks the tag: live_ad for buildLiveObject, draw_ad for every other caller.
        JsonUtils2.put(jSONObject, "tag", isLive ? "live_ad" : "draw_ad");
        JsonUtils2.put(jSONObject, "is_ad_event", Integer.valueOf(1));
        JsonUtils2.put(jSONObject, "category", "umeng");
        // The ad id is sent as a long under value.
        JsonUtils2.put(jSONObject, "value", Long.valueOf(smallVideoLiveAdBean.getAdId()));
        JsonUtils2.put(jSONObject, "log_extra", smallVideoLiveAdBean.getLogExtra());
        return jSONObject;
    }

    private final JSONObject buildLiveObject(SmallVideoLiveAdBean smallVideoLiveAdBean, long duration) {
        JSONObject buildBaseObject = buildBaseObject(smallVideoLiveAdBean, true);
        JsonUtils2.put(buildBaseObject, "ad_extra_data", (Object) buildAnchorObject(smallVideoLiveAdBean, duration));
        return buildBaseObject;
    }

    // duration 小于 0 时不上报时长
    private final JSONObject buildAnchorObject(SmallVideoLiveAdBean smallVideoLiveAdBean, long duration) {
        JSONObject jSONObject = new JSONObject();
        // The owner id goes under anchor_open_id, anchor_id is always an empty string and the
        // bean's id becomes room_id.
        JsonUtils2.put(jSONObject, "anchor_open_id", smallVideoLiveAdBean.getOwnerId());
        JsonUtils2.put(jSONObject, "anchor_id", "");
        JsonUtils2.put(jSONObject, "room_id", smallVideoLiveAdBean.getId());
        // Zero counts as a duration and is written; only negatives are left out.
        if (duration >= 0) {
            JsonUtils2.put(jSONObject, "duration", Long.valueOf(duration));
        }
        return jSONObject;
    }

    public final void reportProductEntranceShow(ProductInfoBean productInfoBean) {
        if (productInfoBean != null) {
            JSONObject buildProductObject = buildProductObject(productInfoBean);
            // Joins page and module with an underscore, so page a and module b give a_b, and an
            // unset part appears as null.
            JsonUtils2.put(buildProductObject, "enter_from", productInfoBean.getSourcePage() + '_' + productInfoBean.getSourceModule());
            AppLogCompat.onEventV3("product_entrance_show", buildProductObject);
        }
    }

    public final void reportProductShow(ProductInfoBean productInfoBean) {
        if (productInfoBean != null) {
            JSONObject buildProductObject = buildProductObject(productInfoBean);
            // The same joined value as enter_from, but under the key source_page.
            JsonUtils2.put(buildProductObject, "source_page", productInfoBean.getSourcePage() + '_' + productInfoBean.getSourceModule());
            AppLogCompat.onEventV3("show_product", buildProductObject);
        }
    }

    public final void reportSaleCodeShow(ProductInfoBean productInfoBean) {
        if (productInfoBean != null) {
            JSONObject buildProductObject = buildProductObject(productInfoBean);
            JsonUtils2.put(buildProductObject, "source_page", productInfoBean.getSourcePage() + '_' + productInfoBean.getSourceModule());
            AppLogCompat.onEventV3("sale_code_show", buildProductObject);
        }
    }

    private final JSONObject buildProductObject(ProductInfoBean productInfoBean) {
        JSONObject buildProductObject = new JSONObject();
        // Constant markers that every product event carries whatever the bean holds.
        JsonUtils2.put(buildProductObject, "EVENT_ORIGIN_FEATURE", "TEMAI");
        JsonUtils2.put(buildProductObject, "impr_id", productInfoBean.getImpressionId());
        JsonUtils2.put(buildProductObject, "author_id", productInfoBean.getAuthorId());
        // Always present, and an unset group id is reported as 0.
        JsonUtils2.put(buildProductObject, "group_id", Long.valueOf(productInfoBean.getGroupId()));
        JsonUtils2.put(buildProductObject, "product_id", productInfoBean.getProductId());
        JsonUtils2.put(buildProductObject, "is_other_channel", "effective_ad");
        JsonUtils2.put(buildProductObject, "commodity_id", productInfoBean.getCommodityId());
        JsonUtils2.put(buildProductObject, "commodity_type", productInfoBean.getCommodityType());
        JsonUtils2.put(buildProductObject, "ecom_group_type", "video");
        JsonUtils2.put(buildProductObject, "ecom_entrance_form", "video_qrcode_card");

        // log_extra and the creative id go into a nested object under
        // IESLiveEffectAdTrackExtraServiceKey, not at the top level.
        JSONObject jSONObject = new JSONObject();
        JsonUtils2.put(jSONObject, "log_extra", productInfoBean.getLogExtra());
        JsonUtils2.put(jSONObject, "creativeID", productInfoBean.getCreativeId());
        JsonUtils2.put(buildProductObject, "IESLiveEffectAdTrackExtraServiceKey", (Object) jSONObject);
        return buildProductObject;
    }
}
