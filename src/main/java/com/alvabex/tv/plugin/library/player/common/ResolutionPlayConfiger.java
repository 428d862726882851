/*
 * Chooses which stream of a video to play for a requested Resolution. The resolution maps to a
 * clarity index, is capped by a settings maximum, and the nearest available stream is found by
 * stepping down and then up. Through IVideoPlayConfiger the same choice serves prepare and play,
 * playback is never intercepted, and a stream larger than its index's nominal size is reported to
 * monitoring.
 */
package com.alvabex.tv.plugin.library.player.common;

import android.text.TextUtils;

import com.bytedance.common.utility.NetworkUtils;
import com.alvabex.hostcommon.proxy.utils.MonitorVideo;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils;
import com.ss.android.videoshop.api.IVideoPlayConfiger;
import com.ss.android.videoshop.utils.VideoClarityUtils;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoRef;

public class ResolutionPlayConfiger implements IVideoPlayConfiger {

    /**
     * Fixed at construction; every play and prepare selection uses it.
     */
    private Resolution resolution;

    public ResolutionPlayConfiger(Resolution resolution) {
        this.resolution = resolution;
    }

    @Override
    public boolean interceptPlay(NetworkUtils.NetworkType currentNetworkType) {
        return false;
    }

    @Override
    public VideoInfo selectVideoInfoToPlay(VideoRef videoRef) {
        return selectVideoInfo(resolution, videoRef, true);
    }

    /**
     * Static lookup without monitoring; a null model or a model without a VideoRef gives null.
     */
    public static VideoInfo selectVideoInfo(Resolution resolution, VideoModel videoModel) {
        if (videoModel != null && videoModel.getVideoRef() != null) {
            return selectVideoInfo(resolution, videoModel.getVideoRef(), false);
        }
        return null;
    }

    /**
     * Index 6 is never requested. A resolution with no case keeps -1, which is tried as is and
     * then searched upward from 0. A null resolution throws NullPointerException at the switch.
     */
    public static VideoInfo selectVideoInfo(Resolution resolution, VideoRef videoRef, boolean isMonitor) {
        int expectResolution = -1;
        switch (resolution) {
            case Standard:
                expectResolution = 0;
                break;
            case High:
                expectResolution = 1;
                break;
            case H_High:
                expectResolution = 2;
                break;
            case SuperHigh:
                expectResolution = 3;
                break;
            case ExtremelyHigh://1080P
                expectResolution = 4;
                break;
            case ExtremelyHighPlus://1080P+
                expectResolution = 5;
                break;
            case FourK://4K
                expectResolution = 7;
                break;
        }

        expectResolution = clampResolution(expectResolution);
        VideoInfo apiVideoInfo = VideoClarityUtils.getVideoInfo(videoRef, expectResolution);
        VideoInfo videoInfo = apiVideoInfo;
        // 下沉
        while (videoInfo == null && expectResolution > 0) {
            expectResolution--;
            videoInfo = VideoClarityUtils.getVideoInfo(videoRef, expectResolution);
        }

        // 上升
        while (videoInfo == null && expectResolution <= 7) {
            expectResolution++;
            videoInfo = VideoClarityUtils.getVideoInfo(videoRef, expectResolution);
        }
        // Passes the index actually found, not the one requested.
        if (isMonitor) {
            monitorResolution(expectResolution, videoInfo, videoRef.mVideoId);
        }
        return videoInfo;
    }

    /**
     * Only indices 0, 1, 3, 4, 5 and 7 have a nominal size; other indices and null results return
     * without a report. For portrait streams the bounds are swapped: at index 3 a 720x1280 stream
     * passes, while 800x1280 exceeds the 720 width and is reported.
     */
    private static void monitorResolution(int expectResolution, VideoInfo videoInfo, String videoId) {
        if (videoInfo == null || TextUtils.isEmpty(videoId)) {
            return;
        }
        String resolutionStr;
        int resolutionObjectHeight;
        int resolutionObjectWidth;
        switch (expectResolution) {
            case 0:
                resolutionStr = "360p";
                resolutionObjectWidth = 640;
                resolutionObjectHeight = 360;
                break;
            case 1:
                resolutionStr = "480p";
                resolutionObjectWidth = 854;
                resolutionObjectHeight = 480;
                break;
            case 3:
                resolutionStr = "720p";
                resolutionObjectWidth = 1280;
                resolutionObjectHeight = 720;
                break;
            case 4:
                resolutionStr = "1080p";
                resolutionObjectWidth = 1920;
                resolutionObjectHeight = 1080;
                break;
            case 5:
                resolutionStr = "1080p+";
                resolutionObjectWidth = 1920;
                resolutionObjectHeight = 1080;
                break;
            case 7:
                resolutionStr = "4k";
                resolutionObjectWidth = 3840;
                resolutionObjectHeight = 2160;
                break;
            default:
                return;
        }
        int actualWidth = videoInfo.mVWidth;
        int actualHeight = videoInfo.mVHeight;
        if (actualWidth < actualHeight) {
            int temp = resolutionObjectWidth;
            resolutionObjectWidth = resolutionObjectHeight;
            resolutionObjectHeight = temp;
        }
        if (actualWidth > resolutionObjectWidth || actualHeight > resolutionObjectHeight) {
            String message = "actual size is bigger than configured resolution:" +
                    videoId + ".resolution is " + resolutionStr + ",the video size is "
                    + actualWidth + "*" + actualHeight;
            // Reported as a duration event with value 0, carrying the video id, resolution label
            // and actual size.
            MonitorVideo.monitorDuration("video_resolution_config_error", message, 0);
        }
    }

    /**
     * Prepare reuses the play choice, so monitoring also runs on prepare.
     */
    @Override
    public VideoInfo selectVideoInfoToPrepare(VideoRef videoModel) {
        return selectVideoInfoToPlay(videoModel);
    }

    @Override
    public boolean interceptPlayWhenVideoInfoReady(VideoRef videoInfo) {
        return false;
    }

    /**
     * Only caps from above: indices at or below the maximum, including -1, pass through unchanged.
     * The setting must hold an Integer, or the cast throws.
     */
    private static int clampResolution(int expectResolution) {
        int max = ResolutionUtils.codeToIndex(((Integer) PluginSettings
                .inst().mHighestVideoResolutionV2.get()).intValue());
        // 横屏 30 帧 4K 开关生效时，最高 4K。
        if (PlayerLocalDefaultSettings.isLandVideoOpen4K30()) {
            // This replaces the settings maximum rather than raising it, so it can also lower a
            // larger configured cap.
            max = ResolutionUtils.codeToIndex(4096);
        }
        if (expectResolution > max) {
            expectResolution = max;
        }
        return expectResolution;
    }
}
