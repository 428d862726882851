/*
 * Decides whether incentive ads may be requested, shown, or counted toward usage-time reporting,
 * and maps a reward reply to a status. Each check runs a fixed chain of settings, channel,
 * ad-control and content conditions. Each refusal logs a reason tag through
 * IncentiveAdEventReporter before it returns false. needReportUsageTime builds on
 * canShowIncentiveAd, which builds on needRequestIncentiveAd. All methods are static and INSTANCE
 * holds no state.
 */
package com.alvabex.tv.plugin.ad.incentive.utils;

import android.text.TextUtils;

import com.alvabex.tv.plugin.ad.control.AdControlManager;
import com.alvabex.tv.plugin.ad.incentive.model.IncentiveAdResponse;
import com.alvabex.tv.plugin.ad.nonstandard.display.NonStandardAdManager;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.ad.incentive.IncentiveAdStatus;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.Album;
import com.alvabex.tv.plugin.library.common.model.BusinessModel;
import com.alvabex.tv.plugin.library.common.model.Episode;
import com.alvabex.tv.plugin.library.common.model.NonStandardAdBean;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils;
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost;
import com.alvabex.tv.plugin.utils.ChannelUtils;

/**
 * 激励广告配置信息的访问类
 */
public final class IncentiveAdHelper {

    public static final IncentiveAdHelper INSTANCE = new IncentiveAdHelper();

    private IncentiveAdHelper() {
    }

    /**
     * 优化开关开启且需要请求激励广告
     */
    public static boolean isIncentiveAdEnabled() {
        // When mIadOpt is on, hasIncentiveAdContent always passes, so the non-standard ad content
        // is not needed here.
        return PluginSettings.inst().mIadOpt.enable() && needRequestIncentiveAd();
    }

    // 是否需要请求激励广告（默认参数为 false）
    public static boolean needRequestIncentiveAd() {
        return needRequestIncentiveAd(false);
    }

    // 是否需要请求激励广告
    public static boolean needRequestIncentiveAd(boolean isVip) {
        if (!PluginSettings.inst().mIadEnable.enable()) {
            IncentiveAdEventReporter.INSTANCE.reportLog("needRequestIncentiveAd", "mIadEnable");
            return false;
        }
        if (ChannelUtils.isQrCodeHidden()) {
            IncentiveAdEventReporter.INSTANCE.reportLog("needRequestIncentiveAd", "hide_qrcode");
            return false;
        }
        //总开关广告控制
        if (!AdControlManager.instance.isIncentiveAdEnabled()) {
            IncentiveAdEventReporter.INSTANCE.reportLog("needRequestIncentiveAd", "ad_control");
            return false;
        }
        if (!isVip) {
            PlayerOverlayHost playerOverlayHost = PluginServiceLocator.obtainService(PlayerOverlayHost.class);
            // A missing PlayerOverlayHost does not block; only a present, full-screen overlay
            // refuses, and it is logged under the tag is_vip.
            if (playerOverlayHost != null && playerOverlayHost.isFullScreen()) {
                IncentiveAdEventReporter.INSTANCE.reportLog("needRequestIncentiveAd", "is_vip");
                return false;
            }
        }
        if (!hasIncentiveAdContent()) {
            IncentiveAdEventReporter.INSTANCE.reportLog("needRequestIncentiveAd", "nad_data_is_null");
            return false;
        }
        return true;
    }

    // 是否允许展示激励广告
    public static boolean canShowIncentiveAd(Album album, StreamBean streamBean) {
        if (!needRequestIncentiveAd()) {
            return false;
        }
        if (album == null && streamBean == null) {
            return false;
        }
        if (album == null) {
            if (streamBean != null) {
                BusinessModel businessModel = streamBean.businessModel;
                if (businessModel != null && businessModel.albumIncentiveAdControl == 1) {
                    return true;
                }
            }
            IncentiveAdEventReporter.INSTANCE.reportLog("canShowIncentiveAd", "tv_incentive_ad_control");
            return false;
        } else if (streamBean == null) {
            if (album.tv_incentive_ad_control != 1) {
                IncentiveAdEventReporter.INSTANCE.reportLog("canShowIncentiveAd", "tv_incentive_ad_control");
                return false;
            }
        } else {
            // With both present, both flags must equal 1; a null businessModel refuses.
            if (streamBean.businessModel != null && streamBean.businessModel.albumIncentiveAdControl == 1 && album.tv_incentive_ad_control == 1) {
                return true;
            }
            IncentiveAdEventReporter.INSTANCE.reportLog("canShowIncentiveAd", "tv_incentive_ad_control");
            return false;
        }
        // Reached only in the album-only case once its flag equals 1.
        return true;
    }

    // 非标广告中是否有文案和图片都完整的激励广告
    private static boolean hasIncentiveAdContent() {
        if (PluginSettings.inst().mIadOpt.enable()) {
            return true;
        }
        NonStandardAdBean.SubAd incentiveAd = NonStandardAdManager.instance.getSubAd("incentive_ad");
        if (incentiveAd != null) {
            NonStandardAdBean.AdDetail adDetail = incentiveAd.getAdDetail();
            if (adDetail != null) {
                // The empty branch means incomplete content, which falls through to false.
                if (TextUtils.isEmpty(adDetail.getIncentiveAdInfoText())
                        || TextUtils.isEmpty(adDetail.getIncentiveAdInfoImgDefault() != null ? adDetail.getIncentiveAdInfoImgDefault().getUrl() : null)
                        || TextUtils.isEmpty(adDetail.getIncentiveAdInfoImgFocus() != null ? adDetail.getIncentiveAdInfoImgFocus().getUrl() : null)
                        || TextUtils.isEmpty(adDetail.getIncentiveADCheckStandText())
                        || TextUtils.isEmpty(adDetail.getIncentiveAdCheckStandImgDefault() != null ? adDetail.getIncentiveAdCheckStandImgDefault().getUrl() : null)
                        || TextUtils.isEmpty(adDetail.getIncentiveAdCheckStandImgFocus() != null ? adDetail.getIncentiveAdCheckStandImgFocus().getUrl() : null)
                ) {
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    // 是否需要上报使用时长
    public static boolean needReportUsageTime(Album album, Episode episode, StreamBean streamBean) {
        if (episode != null) {
            if (streamBean != null && streamBean.isImmersivePagePlay()) {
                if (streamBean.businessModel.lv_vip_play_control != 1) {
                    IncentiveAdEventReporter.INSTANCE.reportLog("needReportUsageTime", "lv_vip_play_control");
                    return false;
                }
            } else if (episode.vip_play_control != 1) {
                IncentiveAdEventReporter.INSTANCE.reportLog("needReportUsageTime", "vip_play_control");
                return false;
            }
            if (!AlbumAttributeUtils.hasAnyKnownAttributeBit(episode.attribute)) {
                IncentiveAdEventReporter.INSTANCE.reportLog("needReportUsageTime", "not_paid_video");
                return false;
            }
            // A value of 2 from either the episode or the stream's businessModel vetoes reporting.
            if (episode.tv_incentive_ad_control == 2 || (streamBean != null && streamBean.businessModel != null && streamBean.businessModel.episodeIncentiveAdControl == 2)) {
                IncentiveAdEventReporter.INSTANCE.reportLog("needReportUsageTime", "episode_tv_incentive_ad_control");
                return false;
            }
            // Even with every episode check passed, the album/stream display rule still decides.
            return canShowIncentiveAd(album, streamBean);
        }
        return false;
    }

    // 奖励状态
    public static IncentiveAdStatus resolveStatus(IncentiveAdResponse.RewardData data) {
        if (data != null) {
            if (data.getAcquiredTime() <= 0) {
                return IncentiveAdStatus.NOT_GAIN_REWARDS;
            }
            if (data.getAgainDegree() <= 0) {
                return IncentiveAdStatus.CANNOT_GAIN_REWARDS;
            }
            return IncentiveAdStatus.GAIN_REWARDS;
        }
        return IncentiveAdStatus.UNKNOWN;
    }

}
