/*
 * Answers, from a channel string and package type read once from the host application, which
 * distribution variant the plugin runs as, so callers can switch features per channel. Both values
 * are fixed in static fields when the class loads. The channel is matched exactly, against fixed
 * lists, or by substring, while the package type is first remapped from the channel by
 * mapPackageType. Other checks defer to boolean flags the host build declares per key (through
 * hostFlag), to plugin settings with tri-state overrides, or to app state, and many public methods
 * are plain aliases of another check.
 */
package com.alvabex.tv.plugin.utils;

import android.os.Build;
import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils;
import com.alvabex.hostcommon.proxy.utils.HostBuildUtilsCompactApp320;
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils;
import com.alvabex.tv.plugin.app.framework.utils.AppFrameworkConfig;
import com.alvabex.tv.plugin.app.framework.settings.PreloadSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.utility.GlobalContext;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class ChannelUtils {
    /**
     * Static fields initialize in textual order, so this must stay above mappedPackageType, which
     * passes it to mapPackageType; if moved below, mapPackageType would receive null. It is read
     * once, so a later change on the host side is not seen.
     */
    private static final String channel = HostApplicationUtils.getChannel();
    /**
     * Holds the host package type after remapping, e.g. "default" with channel "hebei" becomes
     * "iptv_bestv"; isIptv, isWasu, isBestv and the teenager-entrance check all read this rather
     * than the raw host value.
     */
    private static final String mappedPackageType = mapPackageType(HostBuildUtils.getPackageType(), channel);

    private static final List<String> joyuSubChannels = Arrays.asList("joyu_ningxia", "joyu_qinghai", "joyu_hainan");

    public static boolean isJoyuSubChannel() {
        return joyuSubChannels.contains(channel);
    }

    public static String getMappedPackageType() {
        return mappedPackageType;
    }

    public static boolean isNotIptv() {
        return !isIptv();
    }

    public static boolean isIptv() {
        // Substring test: both remapped values "iptv_wasu" and "iptv_bestv" count, as does any raw
        // host package type containing "iptv".
        return mappedPackageType.contains("iptv");
    }

    /**
     * Five channels are blocked regardless of the host; for every other channel the
     * "block_open_auth" host flag decides, and any Throwable from that lookup yields false, the
     * same handling hostFlag applies.
     */
    public static boolean isBlockOpenAuth() {
        if ("hebei".equals(channel) ||
                "dongfang_dvbott".equals(channel) ||
                "sichuan_bestv".equals(channel) ||
                "joyu_shanghai".equals(channel) ||
                "shanxi_bestv".equals(channel)) {
            return true;
        }
        boolean blockOpenAuth = false;
        try {
            blockOpenAuth = HostBuildUtilsCompactApp320.getBooleanInfo("block_open_auth", false);
        } catch (Throwable e) {
        }
        return blockOpenAuth;
    }

    public static boolean isQrCodeHidden() {
        return HostApplicationUtils.hideQrCode();
    }

    public static boolean isWasuSdkEnabled() {
        // Needs all three: package type exactly "wasu" (so "iptv_wasu" is excluded), the running
        // application's package name, and the plugin setting; evaluation short-circuits, so the
        // setting is only read when the first two hold.
        return mappedPackageType.equals("wasu") && "com.alvabex.android.tv.wasu".equals(GlobalContext.getApplication().getPackageName()) && PluginSettings.inst().mEnableWasuSdk.enable();
    }

    public static boolean isWasu() {
        return mappedPackageType.equals("wasu") || mappedPackageType.equals("iptv_wasu");
    }

    public static boolean isBestv() {
        return mappedPackageType.contains("bestv") || mappedPackageType.equals("iptv_bestv");
    }

    public static String getIptvPhoneDesc() {
        return HostApplicationUtils.getIptvPhoneDesc();
    }

    public static String getIptvTimeDesc() {
        return HostApplicationUtils.getIptvTimeDesc();
    }

    public static String getIptvLocDesc() {
        return HostApplicationUtils.getIptvLocDesc();
    }

    public static boolean isCurrentChannel(String targetChannel) {
        return TextUtils.equals(channel, targetChannel);
    }

    public static boolean isCloud() {
        // Trims surrounding whitespace before the suffix test, so "joyu_guangxi_cloud" and
        // "guangxi_bestv_cloud " both match; a null channel gives false.
        return channel != null && channel.trim().endsWith("cloud");
    }

    public static boolean isSichuan() {
        return "joyu_sichuan".equals(channel) || "sichuan_bestv".equals(channel);
    }

    public static boolean isChongqingOrGuangxiBestv() {
        return isChongqing() || isGuangxiBestv();
    }

    public static boolean isChongqing() {
        return "guttv_chongqing".equals(channel);
    }

    public static boolean isJiangxi() {
        return "guttv_jiangxi".equals(channel);
    }

    public static boolean isHenan() {
        return "joyu_henan".equals(channel);
    }

    public static boolean isJiangsu() {
        return "joyu_jiangsu".equals(channel) || "joyu_jiangsu_newtv".equals(channel);
    }

    public static boolean isShaanxi() {
        return "joyu_shaanxi".equals(channel) || "shaanxi_bestv".equals(channel);
    }

    public static boolean isGuangxi() {
        return "joyu_guangxi".equals(channel) || "joyu_guangxi_cloud".equals(channel);
    }

    public static boolean isGuangxiBestv() {
        return "guangxi_bestv".equals(channel) || "guangxi_bestv_cloud".equals(channel);
    }

    public static boolean isHunan() {
        return "hunan_dvbott".equals(channel);
    }

    public static boolean isAnhui() {
        return "joyu_anhui".equals(channel) || "anhui_bestv".equals(channel);
    }


    public static boolean isHebei() {
        return "hebei".equals(channel);
    }

    public static boolean isYunnan() {
        return "joyu_yunnan".equals(channel);
    }

    public static boolean isInnerMongolia() {
        return "joyu_neimenggu".equals(channel) || "joyu_neimenggu_bestv".equals(channel);
    }


    public static boolean isJiangsuNewTv() {
        return "joyu_jiangsu_newtv".equals(channel);
    }

    /**
     * Membership in this and the other channel lists is exact, case-sensitive equality via
     * List.contains, and none of them holds null, so a null channel is never a member.
     */
    private static final List<String> specialChannels = Arrays.asList(
            "joyu_sichuan",
            "joyu_jiangsu",
            "joyu_jiangsu_newtv",
            "tcl",
            "joyu_fujian",
            "guttv_jiangxi"
    );

    public static boolean isSpecialChannel() {
        return specialChannels.contains(channel);
    }

    public static boolean isIptvLayout() {
        return HostApplicationUtils.useIptvLayout();
    }

    public static boolean isGiantApk() {
        return "giant_apk".equals(channel);
    }

    public static boolean isLetv() {
        return "letv".equals(channel);
    }


    public static boolean isSkyworth() {
        return "skyworth".equals(channel);
    }

    public static boolean isHarmonyOs() {
        return isHuaweiHarmony();
    }

    public static boolean isHuaweiHarmony() {
        return "huawei_harmony".equals(channel);
    }

    public static boolean isChongqingDvb() {
        return isChongqingDvbott();
    }

    public static boolean isChongqingDvbott() {
        return "chongqing_dvbott".equals(channel);
    }

    public static boolean isHuaweiHarmonyDevice() {
        return "huawei_harmony".equals(channel);
    }

    public static boolean isTcl() {
        return "tcl".equals(channel) || "tcl_box".equals(channel) || "tcl_huanwang".equals(channel);
    }


    /**
     * Substring rather than exact match: "hunan_dvbott" matches "dvb" and "sichuan_bestv" matches
     * "bestv", while "tcl" matches nothing; isSupportedChannel returns the negation.
     */
    public static boolean isIptvProvider() {
        return channel != null && (
                channel.contains("joyu") ||
                        channel.contains("bestv") ||
                        channel.contains("guttv") ||
                        channel.contains("wasu") ||
                        channel.contains("tele") ||
                        channel.contains("unicom") ||
                        channel.contains("dvb")
        );
    }

    private static final List<String> brandChannels = Arrays.asList(
            "sony",
            "hisense",
            "letv",
            "pptv",
            "lenovo",
            "philips",
            "jmgo",
            "gimi",
            "rongyao",
            "samsung_apk"
    );

    private static final List<String> konkaChannels = Arrays.asList(
            "konka",
            "konka_cast",
            "konka_box",
            "xunma",
            "heytap",
            "sharp"
    );

    public static boolean isBrandChannel() {
        return brandChannels.contains(channel);
    }

    public static boolean isKonkaChannel() {
        return konkaChannels.contains(channel);
    }

    public static boolean isChanghong() {
        return "changhong".equals(channel);
    }

    /**
     * Tri-state setting: a positive value forces the menu hidden, a negative one forces it shown,
     * and zero defers to the host's choice.
     */
    public static boolean isMenuHidden() {
        int hideMenu = PluginSettings.inst().mHideMenu.get();
        if (hideMenu > 0) {
            return true;
        } else if (hideMenu < 0) {
            return false;
        } else {
            return HostApplicationUtils.hideMenu();
        }
    }

    public static boolean shouldHideDetailRecommend() {
        int hideDetailRecommend = PluginSettings.inst().mHideDetailRecommend.get();
        if (hideDetailRecommend > 0) {
            return true;
        } else if (hideDetailRecommend < 0) {
            return false;
        } else {
            // With no override this hides the recommendations when the channel is "joyu_shanghai"
            // or the framework config has them disabled; they are shown only when both checks
            // pass.
            return !(!isCurrentChannel("joyu_shanghai") && AppFrameworkConfig.isLvDetailRecommendEnabled());
        }
    }

    public static boolean isSearchEnabled() {
        // The sense is inverted against the method name: a positive value hides search, so the
        // result is false. Before PluginSettings is initialised the preloaded value is used, so
        // this check can run earlier than the other settings-based ones.
        int hideSearch = PluginSettings.isInited ? PluginSettings.inst().mHideSearch.get() : PreloadSettings.getInstance().hideSearch;
        if (hideSearch > 0) {
            return false;
        } else if (hideSearch < 0) {
            return true;
        } else {
            return HostBuildUtils.isEnableSearch();
        }
    }

    public static boolean isTeenagerEntranceHidden() {
        // In teenager mode the entrance is never reported hidden; otherwise it is hidden when the
        // configured value contains the current mapped package type.
        if (isInTeenagerMode()) {
            return false;
        }
        return PluginSettings.inst().mHideTeenagerEntrancePackageType.get().contains(getMappedPackageType());
    }

    public static boolean isInTeenagerMode() {
        return AppStateUtils.isTeenagerModeOn();
    }

    public static boolean isAndroid42() {
        // True only on API 17 (Android 4.2) exactly, not on earlier or later releases;
        // isLottieDisabled, useStaticPlaceholder and useLoadingText return true there without
        // consulting the host.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /** A per-channel switch the host build declares (false when the host does not declare it). */
    private static boolean hostFlag(String key) {
        // Catching Throwable rather than Exception also turns errors raised by the lookup, such as
        // linkage errors, into false, so callers never see a failure from this method.
        try {
            return HostBuildUtilsCompactApp320.getBooleanInfo(key, false);
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getPackageType() {
        return getMappedPackageType();
    }

    public static boolean isChannel(String targetChannel) {
        return isCurrentChannel(targetChannel);
    }

    public static boolean isIptvChannel() {
        return isIptv();
    }

    public static boolean isIptvLogoChannel() {
        return isIptv();
    }

    public static boolean isWasuChannel() {
        return isWasu();
    }

    public static boolean isBundledLogoChannel() {
        return isWasu();
    }

    /**
     * These five methods all return the same app-state check.
     */
    public static boolean isMwChannel() {
        return AppStateUtils.isMwPackage();
    }

    public static boolean isMwEnabled() {
        return AppStateUtils.isMwPackage();
    }

    public static boolean useMwStyle() {
        return AppStateUtils.isMwPackage();
    }

    public static boolean isMwBackgroundEnabled() {
        return AppStateUtils.isMwPackage();
    }

    public static boolean isBorderDrawerEnabled() {
        return AppStateUtils.isMwPackage();
    }

    public static boolean isHarmonyDevice() {
        return isHuaweiHarmony();
    }

    public static boolean isGuangxiPartnerChannel() {
        return isGuangxiBestv();
    }

    public static boolean isPartnerRemoteDevice() {
        return isTcl();
    }

    public static boolean isAlternateOttDevice() {
        return isKonkaChannel();
    }

    public static boolean isPassthroughChannel() {
        return isSkyworth();
    }

    public static boolean isDefaultRotateChannel() {
        return isTcl();
    }

    public static boolean isCustomLogoChannel() {
        return isCurrentChannel("shenzhen_dvb") || isCurrentChannel("chongqing_dvbott") || isCurrentChannel("heilongjiang_dvb")
                || isCurrentChannel("jilin_dvbott") || isCurrentChannel("liaoning_dvbott") || isCurrentChannel("wasu_fujian");
    }

    public static boolean isSupportedChannel() {
        return !isIptvProvider();
    }

    public static boolean isAlternateIptvProvider() {
        return hostFlag("alternate_iptv_provider");
    }

    public static boolean isAccountProviderChannel() {
        return hostFlag("account_provider");
    }

    public static boolean isPartnerDidChannel() {
        return hostFlag("partner_did");
    }

    public static boolean isPartnerChannel() {
        return hostFlag("partner_channel");
    }

    public static boolean isLicenseeChannel() {
        return hostFlag("licensee_channel");
    }

    /**
     * isBlockedChannel and isTestExcluded read the same "block_4k_guide" key and always agree;
     * likewise the purchase, channel-auth and hint pairs below each share one key.
     */
    public static boolean isBlockedChannel() {
        return hostFlag("block_4k_guide");
    }

    public static boolean isTestExcluded() {
        return hostFlag("block_4k_guide");
    }

    public static boolean isPurchaseChannel() {
        return hostFlag("purchase_plugin");
    }

    public static boolean isPurchasePluginChannel() {
        return hostFlag("purchase_plugin");
    }

    public static boolean isChannelAuthChannel() {
        return hostFlag("channel_auth_plugin");
    }

    public static boolean isChannelAuthEnabled() {
        return hostFlag("channel_auth_plugin");
    }

    public static boolean isUnionLoginEnabled() {
        return hostFlag("union_login_plugin");
    }

    public static boolean isCompactLayout() {
        return isIptvLayout();
    }

    public static boolean isContentReportHidden() {
        return hostFlag("hide_content_report");
    }

    public static boolean isHintHidden() {
        return hostFlag("hide_hint");
    }

    public static boolean isTipHidden() {
        return hostFlag("hide_hint");
    }

    public static boolean shouldHideWatchDiggCount() {
        return hostFlag("hide_watch_digg_count");
    }

    public static boolean isDataAcquisitionClosed() {
        return hostFlag("close_data_acquisition");
    }

    public static boolean isHttpOnlyChannel() {
        return hostFlag("http_only");
    }

    public static boolean isLiteMode() {
        return AppStateUtils.isLiteMode();
    }

    public static boolean isLoadingLayerDisabled() {
        return hostFlag("disable_loading_layer");
    }

    public static boolean isLottieDisabled() {
        return isAndroid42() || hostFlag("disable_lottie");
    }

    public static boolean useStaticPlaceholder() {
        return isAndroid42() || hostFlag("static_placeholder");
    }

    public static boolean useLoadingText() {
        return isAndroid42() || hostFlag("loading_text");
    }

    public static boolean isMacAddressRankPreferred() {
        return hostFlag("mac_address_rank");
    }

    public static boolean isUpmAuthDisabled() {
        return hostFlag("disable_upm_auth");
    }

    public static boolean isNewStyle() {
        // Derived from the host's layout choice: isNewStyle and isStatusBarRefreshEnabled are both
        // true exactly when the IPTV layout is off.
        return !isIptvLayout();
    }

    public static boolean isRestrictedChannel() {
        return isBlockOpenAuth();
    }

    public static boolean isStatusBarRefreshEnabled() {
        return !isIptvLayout();
    }

    public static boolean isTvChannelBlock() {
        return hostFlag("block_tv_channel_ad");
    }

    public static boolean shouldSkipSpeedPlayToast() {
        return hostFlag("skip_speed_play_toast");
    }

    public static boolean isUriHostFixEnabled() {
        return needsUriHostWorkaround();
    }

    public static boolean isUriHostHookEnabled() {
        return needsUriHostWorkaround();
    }

    /** Uri.getHost() misparses some urls before Android 10 (Q). */
    public static boolean needsUriHostWorkaround() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /**
     * Keeps the host package type unless the channel calls for an IPTV mapping. The "default" case
     * checks its own channels and, when none match, falls through into the "bestv" case, which in
     * turn falls through to the outer default and returns the input unchanged. Examples:
     * ("default", "joyu_sichuan") gives "iptv_wasu", ("default", "joyu_henan") gives "iptv_bestv"
     * via the fall-through, ("bestv", "joyu_sichuan") gives "bestv", and ("default", "tcl") gives
     * "default". A switch on a null String throws NullPointerException, so packageType must be
     * non-null, and channel too whenever an inner switch runs.
     */
    private static String mapPackageType(String packageType, String channel) {
        switch (packageType) {
            case "default":
                switch (channel) {
                    case "joyu_sichuan":
                    case "joyu_sctele":
                    case "joyu_telechongqing":
                    case "joyu_telexinjiang":
                    case "joyu_xinjiang":
                        return "iptv_wasu";
                    case "hebei":
                    case "dongfang_dvbott":
                        return "iptv_bestv";
                    default:
                        break;
                }
                // falls through to the bestv channel mapping
            case "bestv":
                switch (channel) {
                    case "sichuan_bestv":
                    case "shaanxi_bestv":
                    case "guttv_chongqing":
                    case "guttv_jiangxi":
                    case "neimenggu_bestv":
                    case "joyu_zhejiang_cloud":
                    case "guttv_taiyuandvb":
                    case "guttv_heilongjiang":
                    case "xianshiguang_bestv":
                    case "chinaunicom_bestv":
                    case "zhejiang_mobile_bestv":
                    case "anhui_bestv":
                    case "zhejiang_bestv":
                    case "guangdong_bestv":
                    case "ningxia_tele_bestv":
                    case "joyu_shanghai":
                    case "heilongjiang_dvb":
                    case "guangxi_bestv":
                    case "joyu_neimenggu_bestv":
                    case "bestv_iptv_test":
                    case "joyu_shanxi":
                    case "joyu_qinghai":
                    case "joyu_hainan_hotel":
                    case "hebei_bestv":
                    case "joyu_ningxia":
                    case "shanxi_bestv":
                    case "joyu_henan":
                    case "joyu_anhui_cloud":
                    case "joyu_fujian":
                    case "joyu_hainan":
                    case "hunan_bestv_cloud":
                        return "iptv_bestv";
                    default:
                        break;
                }
            default:
                return packageType;
        }
    }
}
