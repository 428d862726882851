/*
 * Moves playback resolution down or up one level at a time. Two flags on the stream's business
 * model stop a stream that was upgraded from being downgraded again and let an upgrade happen only
 * after a downgrade. A downgrade changes the pending PlayerConfig, while an upgrade sends a
 * resolution-change command to the live media view. A candidate resolution is used only when the
 * VideoModel has video info for it, and resetResolutionTrigger clears both flags.
 */
package com.alvabex.tv.plugin.library.player.playback;

import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.player.common.PlaybackStateChecker;
import com.alvabex.tv.plugin.library.player.common.PlayerConfig;
import com.alvabex.tv.plugin.library.player.common.ResolutionPlayConfiger;
import com.alvabex.tv.plugin.library.player.provider.PlayerProvider;
import com.alvabex.tv.plugin.library.player.resolution.ResolutionStrategy;
import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.ResolutionChangeCommand;
import com.ss.android.videoshop.mediaview.LayerHostMediaLayout;
import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoRef;

public class ResolutionSwitcher {

    /**
     * True only for short video, when landscape does not use the OS player and both the
     * short-video mp4 bash and narrow-screen low-resolution switches are on.
     */
    public static boolean isMp4BashAllowed(boolean isLongVideo, VideoModel videoModel) {
        return !PlayerLocalDefaultSettings.landVideoOSPlayer()
                && (!isLongVideo && PlayerLocalDefaultSettings.isShortVideoMp4BashOpened())
                && PlayerLocalDefaultSettings.isNarrowScreenLowResolutionOpened();

    }

    public static void tryDowngradeResolution(SimpleMediaView playerView, StreamBean streamBean, PlayerConfig playerConfig, VideoModel videoModel) {
        if (playerView == null || streamBean == null || playerConfig == null || videoModel == null) {
            return;
        }
        if (streamBean.businessModel.isTriggerUpgradeResolution) {
            //上一次Upgrade 不进行Downgrade
            return;
        }
        PlaybackStateChecker playerCommands = PluginServiceLocator.obtainService(PlayerProvider.class).getPlayerCommands();
        // A muted player on an author page keeps its resolution.
        if (playerCommands.isMuted() && streamBean.businessModel.is_author_page) {
            return;
        }
        Resolution oldResolution = playerConfig.getResolution();
        // If the configured resolution has no info in the model, stepping starts one level below
        // it, so the candidate ends up two levels under the configured value.
        if (videoModel.getVideoInfo(oldResolution, false) == null) {
            oldResolution = ResolutionUtils.stepDownResolution(playerConfig.getResolution());
        }

        Resolution newResolution = ResolutionUtils.stepDownResolution(oldResolution);
        VideoInfo newVideoInfo = videoModel.getVideoInfo(newResolution, false);
        // The resolution must actually change and the model must have info for it. Setting the
        // downgrade flag and clearing the upgrade flag is what lets a later tryUpgradeResolution
        // step back up.
        if (oldResolution != newResolution && newVideoInfo != null) {
            streamBean.businessModel.isTriggerDowngradeResolution = true;
            streamBean.businessModel.isTriggerUpgradeResolution = false;
            playerConfig.setResolution(newResolution);
        }
    }

    /**
     * Uses the same stepping as tryDowngradeResolution but only returns the candidate, without
     * touching flags or config. Returns null for null inputs, after an upgrade, or when the model
     * has no info for the candidate.
     */
    public static Resolution findAvailableResolution(StreamBean streamBean, Resolution oldResolution, VideoModel videoModel) {
        if (streamBean == null || videoModel == null) {
            return null;
        }
        if (streamBean.businessModel.isTriggerUpgradeResolution) {
            //上一次Upgrade 不进行Downgrade
            return null;
        }

        if (videoModel.getVideoInfo(oldResolution, false) == null) {
            oldResolution = ResolutionUtils.stepDownResolution(oldResolution);
        }
        Resolution newResolution = ResolutionUtils.stepDownResolution(oldResolution);
        VideoInfo newVideoInfo = videoModel.getVideoInfo(newResolution, false);
        return newVideoInfo == null ? null : newResolution;
    }

    public static void tryUpgradeResolution(SimpleMediaView playerView, StreamBean streamBean) {
        if(playerView == null || playerView.getPlayEntity() == null){
            return;
        }
        // An upgrade happens only after a downgrade. The flags are flipped before the checks
        // below, so even an aborted upgrade counts as an upgrade and blocks downgrades until
        // resetResolutionTrigger.
        if (streamBean.businessModel.isTriggerDowngradeResolution) {
            VideoModel videoModel = playerView.getPlayEntity().getVideoModel();
            streamBean.businessModel.isTriggerDowngradeResolution = false;
            streamBean.businessModel.isTriggerUpgradeResolution = true;

            VideoStateInquirer videoStateInquirer = playerView.getVideoStateInquirer();
            LayerHostMediaLayout layerHostMediaLayout = playerView.getLayerHostMediaLayout();
            if (videoStateInquirer == null || layerHostMediaLayout == null) {
                return;
            }
            Resolution tempResolution = videoStateInquirer.getResolution();
            if (tempResolution == null) {
                return;
            }
            Resolution curResolution = tempResolution;
            Resolution newResolution = ResolutionUtils.stepUpResolution(curResolution);
            // The same resolution coming back means there is no higher step, so nothing changes.
            if (newResolution == curResolution) {
                return;
            }
            PlayerConfig playerConfig = new PlayerConfig();
            playerConfig.withResolution(newResolution);
            // The bandwidth strategy may replace the one-step-up target with its own choice.
            boolean successRevised = ResolutionStrategy.applyBandwidthStrategy(streamBean, playerConfig);
            if (successRevised) {
                newResolution = playerConfig.getResolution();
            }

            if (videoModel.getVideoInfo(newResolution, false) != null) {
                // Switches the current playback, and the configer carries the new resolution into
                // later play setups.
                layerHostMediaLayout.execCommand(new ResolutionChangeCommand(newResolution.toString(VideoRef.TYPE_VIDEO), false));
                playerView.setVideoPlayConfiger(new ResolutionPlayConfiger(newResolution));
            }
        }
    }

    /**
     * playerView is only checked for null and is otherwise unused.
     */
    public static void resetResolutionTrigger(SimpleMediaView playerView, StreamBean streamBean) {
        if(playerView == null || streamBean == null){
            return;
        }
        streamBean.businessModel.isTriggerDowngradeResolution = false;
        streamBean.businessModel.isTriggerUpgradeResolution = false;
    }
}
