/*
 * Builds the query data the player attaches to requests: plugin and data-loader versions, plus a
 * compact "play_param" string. That string summarises codec, CDN, DRM, player-type, HLS and DASH
 * capabilities, derived from local player settings and plugin settings. appendChannelParams
 * separately adds host-app identity fields to a URL. Every value is read fresh on each call.
 */
package com.alvabex.tv.plugin.library.player.playback;

import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.player.drm.DrmChecker;
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager;
import com.alvabex.tv.plugin.video.VideoUtils;

public class PlayerUrlParams {

    public static void addPlayerParams(UrlBuilder builder) {
        builder.addParam("tv_plugin_version", AbsPluginApplication.getInst().getPluginVersionCode());
        builder.addParam("tv_lynx_plugin_version", HostApplicationUtils.getIntalledPluginVersion("com.alvabex.tv.lynx"));
        builder.addParam("data_module_version", AbsPluginApplication.getInst().getDataLoaderVersionCode());
        // play_param is rebuilt from the current settings on every call.
        builder.addParam("play_param", buildPlayParam());

    }


    /**
     * Produces comma-separated key:value pairs in a fixed order. For example, with landscape H.265
     * on and landscape soft decode off, the string starts "lcodec:1,codec_type:1"; both keys carry
     * the same landscape codec flag.
     */
    public static String buildPlayParam() {
        boolean isLandOpenH265 = PlayerLocalDefaultSettings.isLandVideoOpenH265();
        String coding = isLandOpenH265 ? "1" : "0";
        // Soft decoding overrides H.265: coding becomes "0" even when H.265 is enabled. The
        // portrait value below follows the same rule.
        if (PlayerLocalDefaultSettings.landVideoSoftDecode()) {
            coding = "0";
        }
        boolean isPortOpenH265 = PlayerLocalDefaultSettings.isPortVideoOpenH265();
        String scoding = isPortOpenH265 ? "1" : "0";
        if (PlayerLocalDefaultSettings.portVideoSoftDecode()) {
            scoding = "0";
        }

        int lvType = PluginSettings.inst().mLVLandVideoPlayerType.get();
        // 0 means no long-video specific player type is configured
        boolean landOS = lvType != 0 ? PlayerLocalDefaultSettings.getLVVideoOSPlayer(lvType)
                : PlayerLocalDefaultSettings.landVideoOSPlayer();

        // Short-video DASH checks the general landscape OS-player flag, not landOS, so the
        // long-video player type does not affect it.
        boolean supportDash = !PlayerLocalDefaultSettings.landVideoOSPlayer() && PlayerLocalDefaultSettings.isShortVideoDashOpened();
        // Long-video DASH is offered only when the player chosen for long video is not the OS
        // player and the plugin setting allows it.
        boolean supportLongDash = !landOS && PluginSettings.inst().mLongVideoCanConfigDash.enable();

        String sb = "lcodec:" + coding +
                "," + "codec_type:" + coding +
                "," + "enable_tv_4k:" + (PlayerLocalDefaultSettings.isLandVideoOpen4K30() ? "1" : "0") +
                "," + "scodec:" + scoding +
                "," + "lcdn:" + PluginSettings.inst().mLongVideoDataLoaderCDNType.get() +
                "," + "cdn_type:" + PluginSettings.inst().mVideoDataLoaderCDNType.get() +
                "," + "scdn:" + PluginSettings.inst().mSmallVideoDataLoaderCDNType.get() +

                // drm
                "," + "enable_drm:" + (DrmChecker.isDrmAvailable() ? "1" : "0") +

                //player Type
                "," + "hpt:" + VideoUtils.getLandPlayerType() +
                "," + "vpt:" + VideoUtils.getPortPlayerType() +
                "," + "enable_hls:" + getLongVideoHlsMode() +
                "," + "mht:" + getShortVideoHlsMode() +
                "," + "enable_dash:" + (supportDash ? "1" : "0") +
                "," + "led:" + (supportLongDash ? "1" : "0");
        return sb;
    }

    /**
     * Returns 2 for encrypted HLS, 1 for plain HLS and 0 for none. HLS is offered only when long
     * video uses the OS player. Encrypted HLS also needs its setting, a started data loader and a
     * version of at least 2004. For example, version 2003 with both HLS settings on returns 1.
     */
    private static int getLongVideoHlsMode() {
        int version = AbsPluginApplication.getInst().getDataLoaderVersionCode();
        int type = PluginSettings.inst().mLVLandVideoPlayerType.get();
        // Same OS-player choice as landOS in buildPlayParam; both places must stay in sync.
        boolean isLandOs = type != 0 ? PlayerLocalDefaultSettings.getLVVideoOSPlayer(type)
                : PlayerLocalDefaultSettings.landVideoOSPlayer();
        if (isLandOs) {
            if (PluginSettings.inst().mLongVideoEncryptHLSEnable.enable() &&
                    PreloadManager.getInstance().isDataLoaderStarted() && version >= 2004) {
                return 2;
            } else if (PluginSettings.inst().mLongVideoHLSEnable.enable()) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Short-video HLS depends on the landscape OS-player flag together with the short-video HLS
     * setting.
     */
    private static int getShortVideoHlsMode() {
        boolean isLandOs = PlayerLocalDefaultSettings.landVideoOSPlayer();
        if (isLandOs && PluginSettings.inst().mShortVideoHLSEnable.enable()) {
            return 1;
        }
        return 0;
    }

    /**
     * Appends "?" without checking, so the caller must pass a URL that has no query yet. Values
     * are appended as-is, without URL encoding, and a null URL becomes the text "null".
     */
    public static String appendChannelParams(String originalUrl) {
        StringBuilder builder = new StringBuilder(String.valueOf(originalUrl));
        builder.append("?");
        builder.append("channel").append("=").append(HostApplicationUtils.getChannel());
        builder.append("&").append("aid").append("=").append(HostApplicationUtils.getAid());
        builder.append("&").append("update_version_code").append("=").append(HostApplicationUtils.getUpdateVersionCode());
        // cooper and package_type both carry the package type.
        builder.append("&").append("cooper").append("=").append(HostBuildUtils.getPackageType());
        builder.append("&").append("package_type").append("=").append(HostBuildUtils.getPackageType());
        return builder.toString();
    }


}
