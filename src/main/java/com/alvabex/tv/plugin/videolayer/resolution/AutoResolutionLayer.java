/*
 * Runs a viewless, late-initialised video layer that lowers playback resolution when a downgrade
 * controller asks for it, and reports each downgrade. On its first event the layer binds to the
 * shared ResolutionUpgradeManager and picks a short-video or long-video
 * ResolutionDowngradeController from the stream bean's video type. Later events arm, re-schedule
 * or cancel that controller's checks. When the controller calls resolutionListener, the layer
 * switches to the stepped-down resolution and records a DowngradeInfo. Event 117 turns that record
 * into a success report, and several other events discard it. Reports are built from the player
 * state and sent to AppLogCompat on a background thread.
 */
package com.alvabex.tv.plugin.videolayer.resolution;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.app.framework.leak.TeenagerResult;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.resolution.ResolutionUpgradeManager;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper;
import com.alvabex.tv.plugin.library.player.resolution.ResolutionDowngradeController;
import com.alvabex.tv.plugin.library.player.resolution.ResolutionStrategy;
import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils;
import com.alvabex.utility.JsonUtils2;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.ResolutionChangeCommand;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoResolutionLayer extends BaseVideoLateInitLayer {
    /**
     * Shared singleton. Its null state also marks that the first event has not yet been seen,
     * which drives the lazy set-up in handleVideoEvent.
     */
    private ResolutionUpgradeManager layerManager;
    /**
     * Null when the video type is neither short nor long, so every use is guarded.
     */
    private ResolutionDowngradeController playerController;

    /**
     * The pending downgrade. onDowngrade sets it when a switch is issued. Event 117 reports it as
     * a success and clears it. Events 100, 102, 113 and 115 discard it, so a switch is never
     * reported against later playback.
     */
    DowngradeInfo downgradeInfo = null;

    @Override
    public int getZIndex() {
        return IVideoLayerType.AUTO_CHANGE_RESOLUTION.ordinal();
    }

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        // No views: the layer acts only through events and commands.
        return null;
    }

    /**
     * Event 102 is listed only so that it clears downgradeInfo; it has no case in the switch.
     */
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {{
        add(100);
        add(112);
        add(113);
        add(107);
        add(404);
        add(109);
        add(115);
        add(102);
        add(117);
    }};

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        // Runs once. The controller is resolved here from the current play entity and kept for
        // later events, whereas onDowngrade resolves it again for each switch.
        if (layerManager == null) {
            layerManager = ResolutionUpgradeManager.getInstance();
            layerManager.bindLayer(this);
            playerController = resolvePlayerController();
            //the layer is late initialized, so pass the first event on as soon as it is bound
            layerManager.onLayerEvent(event);
        }

        // This clearing runs before the switch, so on event 100 any stale record is gone before
        // the checks are re-armed.
        if (event.getType() == 113
                || event.getType() == 115
                || event.getType() == 102
                || event.getType() == 100) {
            downgradeInfo = null;
        }

        switch (event.getType()) {
            case 100:
                // If the manager consumes an upgrade success for this layer, no downgrade check is
                // armed for this start.
                if (!layerManager.consumeUpgradeSuccess((BaseVideoLayer) this)) {
                    if (playerController != null) {
                        // The listener is attached before scheduling, so a check that fires
                        // reaches onDowngrade. Event 100 passes true here, while event 107 passes
                        // false.
                        playerController.setListener(resolutionListener);
                        playerController.scheduleCheck(true);
                    }
                }
                break;
            case 107:
                if (playerController != null) {
                    playerController.scheduleCheck(false);
                }
                break;
            case 109:
            case 112:
            case 113:
            case 404:
                if (playerController != null) {
                    playerController.cancelChecks();
                }
                break;
            case 115:
                if (playerController != null) {
                    // Unlike the plain cancel cases, this also detaches the listener. A later
                    // event 100 attaches it again.
                    playerController.setListener(null);
                    playerController.cancelChecks();
                }
                break;
            case 117:
                // Reports only when a switch was issued and no clearing event has come since.
                if (downgradeInfo != null) {
                    reportDowngradeEvent("video_downgrade_resolution_success", downgradeInfo);
                    StreamBean streamBean = PlayProgressHelper.INSTANCE.getStreamBean(getPlayEntity());
                    // Reports the switch with a fixed reason label and the stream bean, which may
                    // be null.
                    ResolutionStrategy.reportResolutionSwitch(
                            downgradeInfo.fromResolution, downgradeInfo.toResolution, "3s未起播", streamBean);
                    downgradeInfo = null;
                }
                break;
            default:
                break;
        }
        // Every event, handled or not, is still passed on to the base layer.
        return super.handleVideoEvent(event);
    }

    /**
     * Chooses by businessModel.videoType: 1 gives the short-video controller, 2 the long-video
     * one, and anything else (or a missing bean or model) gives null.
     */
    ResolutionDowngradeController resolvePlayerController() {
        if (isShortVideo()) {
            return ResolutionDowngradeController.getShortVideo();
        } else if (isLongVideo()) {
            return ResolutionDowngradeController.getLongVideo();
        }
        return null;
    }

    private boolean isShortVideo() {
        StreamBean streamBean = PlayProgressHelper.INSTANCE.getStreamBean(getPlayEntity());
        return streamBean != null && streamBean.businessModel != null && streamBean.businessModel.videoType == 1;
    }

    private boolean isLongVideo() {
        StreamBean streamBean = PlayProgressHelper.INSTANCE.getStreamBean(getPlayEntity());
        return streamBean != null && streamBean.businessModel != null && streamBean.businessModel.videoType == 2;
    }

    private ResolutionDowngradeController.ResolutionChangeListener resolutionListener =
            new ResolutionDowngradeController.ResolutionChangeListener() {
        @Override
        public void onDowngrade(boolean isFromStart) {
            // The upgrade manager is reset on every downgrade callback, even when no switch
            // follows.
            ResolutionUpgradeManager.getInstance().resetAsync();
            VideoStateInquirer inquirer = getVideoStateInquirer();
            VideoModel videoModel = inquirer != null ? inquirer.getVideoModel() : null;
            if (inquirer == null || videoModel == null) {
                return;
            }
            // A switch happens only if the step-down yields a different resolution and the model
            // has a VideoInfo for it. Otherwise only the reset above has taken effect.
            Resolution currentResolution = inquirer.getResolution();
            Resolution nextResolution = ResolutionUtils.stepDownResolution(currentResolution);
            VideoInfo videoInfo = videoModel.getVideoInfo(nextResolution, false);
            boolean isFirstVideo = TeenagerResult.isColdLaunch();
            if (currentResolution != nextResolution && videoInfo != null) {
                // Stored before the command is issued, so a later event 117 can report the
                // success.
                downgradeInfo = new DowngradeInfo(isFromStart, currentResolution, nextResolution, isFirstVideo);
                //change resolution
                execCommand(new ResolutionChangeCommand(nextResolution.toString(), false));
                // Event 10037 tells other layers the new resolution.
                notifyEvent(new CommonLayerEvent(10037, nextResolution));
                //report
                reportDowngradeEvent("video_downgrade_resolution", downgradeInfo);
                //change resolution of player controller
                ResolutionDowngradeController controller = resolvePlayerController();
                if (controller != null) {
                    controller.setResolution(nextResolution);
                }
            }
        }
    };

    /**
     * One downgrade's parameters, shared by the trigger report and the success report.
     */
    private class DowngradeInfo {
        public boolean isFromStart;
        public Resolution fromResolution;
        public Resolution toResolution;
        public boolean isFirstVideo;
        public DowngradeInfo(boolean isFromStart, Resolution fromResolution, Resolution toResolution, boolean isFirstVideo) {
            this.isFromStart = isFromStart;
            this.fromResolution = fromResolution;
            this.toResolution = toResolution;
            this.isFirstVideo = isFirstVideo;
        }
    }

    /**
     * Builds the report parameters on the calling thread, then adds the network type and logs on a
     * background thread. It returns without logging if the inquirer, entity, bundle, stream bean
     * or info is null.
     */
    void reportDowngradeEvent(String event, DowngradeInfo info) {
        final VideoStateInquirer inquirer = getVideoStateInquirer();
        PlayEntity entity = getPlayEntity();
        StreamBean mStreamBean = PlayProgressHelper.INSTANCE.getStreamBean(getPlayEntity());
        Bundle extras = entity != null ? entity.getBundle() : null;
        if (inquirer == null || entity == null || extras == null || mStreamBean == null || info == null) {
            return;
        }
        // Falls back to "detail" when the bundle has no position.
        String position = extras.getString("position", "detail");
        int currentPosition = inquirer.getCurrentPosition();
        int duration = inquirer.getDuration();
        String percent = formatPercent(inquirer);
        final JSONObject params = JsonUtils2.buildJson(
                "show_from", info.isFromStart ? "start" : "buffer",
                "video_id", entity.getVideoId(),
                "position", position,
                "video_type", isLongVideo() ? "long" : "short",
                "current", String.valueOf(currentPosition),
                "duration", String.valueOf(duration),
                "percent", percent,
                "is_first_video", info.isFirstVideo ? "true" : "false",
                "definition_before", info.fromResolution.toString(),
                "definition_after", info.toResolution.toString(),
                "fullscreen", !inquirer.isFullScreen() ? "nofullscreen" : "fullscreen"
                );
        try {
            // The item or group ids are optional extras. Any exception here is dropped, so the
            // report is still sent without them.
            if (isLongVideo()) {
                params.put("item_id", String.valueOf(mStreamBean.businessModel.episode_id));
            }
            if (isShortVideo()) {
                params.put("group_id", String.valueOf(mStreamBean.getGroup_id()));
                params.put("category_name",  mStreamBean.businessModel.category_name);
            }
        } catch (Exception e){}
        final Context context = getContext().getApplicationContext();
        new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                String networkType = "unknown";
                // Uses "unknown" when the network type cannot be read.
                NetworkUtils.NetworkType nt = NetworkUtils.getNetworkTypeFast(context);
                if (nt != null)
                    networkType = nt.toString();

                try {
                    params.put("device_info_play_net_status", networkType);
                } catch (JSONException e) {
                }
                AppLogCompat.onEventV3(event, params);
            }
        },"reportTriggerDowngradeResolutionEvent",true).start();
    }


    /**
     * Returns the play percentage with one decimal. A completed video gives "100.0", and a
     * duration of 0 or less gives "0.0". Otherwise, for example, 30000 of 120000 gives 25.0,
     * formatted as "25.0". The fixed locale keeps the output independent of the device locale, and
     * a format failure returns "".
     */
    private String formatPercent(VideoStateInquirer inquirer) {
        float percent = 0.0f;
        if (inquirer.isVideoPlayCompleted()) {
            percent = 100.0f;
        } else if (inquirer.getDuration() <= 0) {
            percent = 0.0f;
        } else {
            percent = 100 * (inquirer.getCurrentPosition() * 1.0f / inquirer.getDuration());
        }
        try {
            return String.format(Locale.CHINA, "%.1f", percent);
        } catch (Exception e) {
            return "";
        }
    }
}
