/*
 * Measures how long video startup takes and sends the durations as analytics events through
 * AppLogCompat. The host calls playVideo to hand over the category and VideoContext;
 * onStreamSelected then stamps the selection time and registers this object as a play listener,
 * and onVisible and onHidden stamp two intermediate times. When onRenderStart arrives for the same
 * StreamBean object, one shared render timestamp feeds the app-open, category-entry,
 * selection-to-render and resolution events, and the listener unregisters itself; matching release
 * and error callbacks, and onPlayStop, unregister it too. Static flags hold app-wide state across
 * instances: markAppOpen arms the app-open-to-render event, and coverReported gates the cover
 * event.
 */
package com.alvabex.tv.plugin.feed.monitor;

import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.app.framework.leak.DeferredTaskQueue;
import com.alvabex.tv.plugin.app.framework.leak.LaunchTraceUtils;
import com.alvabex.tv.plugin.app.framework.leak.TeenagerResult;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.feed.control.FeedPlaybackListener;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.feed.repository.ExitDialogPreloader;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper;
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager;
import com.alvabex.tv.plugin.service.cast.CastDeviceApi;
import com.alvabex.utility.JsonUtils2;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.api.stub.SimpleVideoStateInquirer;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoRef;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class RenderTimeReporter extends IVideoPlayListener.Stub implements FeedPlaybackListener {

    /**
     * Event field names for the stage splits in select_video_to_render, which run in order:
     * selection, media view shown, controller, player play call, engine play, prepared, inner
     * render start, and this listener's render callback.
     */
    private static String playerHelperPlayKey = "time_playerhelper_play";
    private static String simpleMediaViewPlayKey = "time_simplemediaview_play";
    private static String controllerPlayKey = "time_controller_play";
    private static String enginePlayKey = "time_engine_play";
    private static String onPreparedKey = "time_on_prepared";
    private static String renderStartInnerKey = "time_render_start_inner";
    private static String renderStartOutterKey = "time_render_start_outter";

    /**
     * Static, so it outlives any one instance: markAppOpen sets it and the first matching render
     * in any instance clears it, which sends open_app_to_render at most once per arming.
     */
    private static boolean appOpenRenderPending = false;

    /**
     * Volatile so a write on one thread is seen on others; this class only ever sets it to true.
     */
    private static volatile boolean coverReported = false;

    /**
     * Set by the constructor and cleared by the first matching render, so enter_category_to_render
     * is sent at most once per instance.
     */
    private boolean categoryRenderPending = false;

    private VideoContext videoContext;
    /**
     * -1 until a stream is selected; reportSelectVideoToRender skips any value of zero or below.
     */
    private long selectVideoStartTime = -1L;
    private String categoryName = null;

    /**
     * The stream being timed. isCurrentStream matches callbacks against it by reference, and
     * onPlayStop clears it so later callbacks no longer match.
     */
    private StreamBean streamBean = null;

    private boolean isFullScreen = false;

    /**
     * Base for both enter_category events; elapsedRealtime is monotonic and counts deep sleep, so
     * wall-clock changes do not skew the durations.
     */
    private final long enterCategoryTime;

    /**
     * Both stay zero until onVisible and onHidden run, so stage splits computed before then
     * measure from zero.
     */
    private long mediaViewStartTime;
    private long controllerStartTime;


    /**
     * Arms the category render event only when auto play is not closed; with it closed, this
     * instance never sends enter_category_to_render.
     */
    public RenderTimeReporter() {
        if (!PlayerLocalDefaultSettings.isCloseAutoPlay()) {
            categoryRenderPending = true;
        }
        enterCategoryTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void playVideo(String category, VideoContext videoContext) {
        this.categoryName = category;
        this.videoContext = videoContext;
    }

    @Override
    public void onStreamSelected(StreamBean streamBean) {
        if (streamBean == null || videoContext == null) {
            return;
        }
        if (!PluginSettings.inst().mVideoRenderMonitorEnable.enable()) {
            return;
        }
        this.streamBean = streamBean;
        this.isFullScreen = videoContext.isFullScreen();
        selectVideoStartTime = SystemClock.elapsedRealtime();
        videoContext.registerVideoPlayListener(this);
    }

    @Override
    public void onVisible() {
        mediaViewStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onHidden() {
        controllerStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onPlayStart() {
        // Only reported once per process
        if (coverReported) {
            return;
        }
        coverReported = true;

        Long openAppTime = LaunchTraceUtils.getAppStartTime();
        if (openAppTime == null) {
            return;
        }
        long totalDuration = SystemClock.elapsedRealtime() - openAppTime.longValue();
        AppLogCompat.onEventV3("open_app_to_video_cover", buildTimeEvent(totalDuration));
    }

    @Override
    public void onPlayPause() {
        if (enterCategoryTime <= 0L) {
            return;
        }
        if (!PluginSettings.inst().mVideoRenderMonitorEnable.enable()) {
            return;
        }
        long totalDuration = SystemClock.elapsedRealtime() - enterCategoryTime;
        AppLogCompat.onEventV3("enter_category_to_drawn", buildTimeEvent(totalDuration));
    }

    @Override
    public void onPlayStop() {
        streamBean = null;
        VideoContext videoContext = this.videoContext;
        if (videoContext != null) {
            videoContext.unregisterVideoPlayListener(this);
            this.videoContext = null;
        }
    }

    @Override
    public void onRenderStart(VideoStateInquirer inquirer, PlayEntity playEntity) {
        PluginServiceLocator.obtainService(CastDeviceApi.class).release();
        if (isCurrentStream(playEntity)) {
            long renderTime = SystemClock.elapsedRealtime();

            reportAppOpenToRender(renderTime);
            reportEnterCategoryToRender(renderTime);

            // Sent as the codec type when the inquirer is not a SimpleVideoStateInquirer and
            // cannot supply one.
            String codecType = "-2";
            if (inquirer instanceof SimpleVideoStateInquirer) {
                codecType = ((SimpleVideoStateInquirer) inquirer).getCodecType();
            }
            reportSelectVideoToRender(renderTime, inquirer.getHitCacheSize(), inquirer.getDuration(), inquirer.getPlayConsumeMap(), codecType);
            reportVideoResolution(inquirer, playEntity);
            VideoContext videoContext = this.videoContext;
            if (videoContext != null) {
                videoContext.unregisterVideoPlayListener(this);
            }
        }


        // Remember the decoder names once they are known; 957 is the engine's codec name option
        if (PluginSettings.inst().mSetCodecName.enable()) {
            // Each name is saved only while the stored one is empty, so the first render whose
            // engine info contains the codec string sets it and later renders leave it alone.
            if (TextUtils.isEmpty(PlayerLocalDefaultSettings.getH264CodecName()) && inquirer.getEngineInfo().contains("h264")) {
                PlayerLocalDefaultSettings.setH264CodecName(inquirer.getStringOption(957));
            }
            if (TextUtils.isEmpty(PlayerLocalDefaultSettings.getH265CodecName()) && inquirer.getEngineInfo().contains("bytevc1")) {
                PlayerLocalDefaultSettings.setH265CodecName(inquirer.getStringOption(957));
            }
        }
        DeferredTaskQueue.flushPending();
        LaunchTraceUtils.markFirstRender();
        ExitDialogPreloader.INSTANCE.onFirstExitShow();
    }

    @Override
    public void onVideoPreRelease(VideoStateInquirer inquirer, PlayEntity playEntity) {
        // Marks playback stopped and stops listening, but keeps streamBean and videoContext,
        // unlike onPlayStop.
        if (isCurrentStream(playEntity)) {
            TeenagerResult.setVideoPlaying(false);
            VideoContext videoContext = this.videoContext;
            if (videoContext != null) {
                videoContext.unregisterVideoPlayListener(this);
            }
        }
    }

    @Override
    public void onError(VideoStateInquirer inquirer, PlayEntity playEntity, com.ss.ttvideoengine.utils.Error error) {
        // Unregisters on a failed matching stream so no render report follows the error.
        if (isCurrentStream(playEntity)) {
            VideoContext videoContext = this.videoContext;
            if (videoContext != null) {
                videoContext.unregisterVideoPlayListener(this);
            }
        }
    }

    /**
     * Compares by reference, so a bean equal in content but a different object does not count.
     * Returns false when the stream, the entity or its bundle is null.
     */
    private boolean isCurrentStream(PlayEntity playEntity) {
        if (streamBean != null && playEntity != null) {
            Bundle bundle = playEntity.getBundle();
            if (bundle == null) {
                return false;
            }

            Object currentStream = bundle.getSerializable("streamBean");
            return currentStream == streamBean;
        }
        return false;
    }

    /**
     * The flag is cleared before the launch-time check, so a missing start time still spends the
     * single arming. If building the payload throws, the event is still sent with whatever
     * jsonObject holds, possibly null.
     */
    private void reportAppOpenToRender(long renderTime) {
        if (!appOpenRenderPending) {
            return;
        }

        appOpenRenderPending = false;
        Long openAppTime = LaunchTraceUtils.getAppStartTime();
        if (openAppTime == null) {
            return;
        }

        JSONObject jsonObject = null;
        try {
            long totalDuration = renderTime - openAppTime.longValue();
            jsonObject = buildTimeEvent(totalDuration);
            addHardwareInfo(jsonObject);
        } catch (Exception ignore) {
        }

        AppLogCompat.onEventV3("open_app_to_render", jsonObject);
    }


    /**
     * Same order as the app-open event: the flag is cleared first, so a non-positive
     * enterCategoryTime also uses it up.
     */
    private void reportEnterCategoryToRender(long renderTime) {
        if (!this.categoryRenderPending) {
            return;
        }
        this.categoryRenderPending = false;

        if (this.enterCategoryTime <= 0) {
            return;
        }

        long totalDuration = renderTime - enterCategoryTime;
        AppLogCompat.onEventV3("enter_category_to_render", buildTimeEvent(totalDuration));
    }

    /**
     * videoType 3 maps to small_video, 2 to long_video, anything else to short_video. For a long
     * video with a positive highlight start on its first play, category_name is replaced, for
     * example "movies" becomes "movies_highlight_" followed by the preload option value. Any
     * JSONException skips the whole event.
     */
    private void reportSelectVideoToRender(long renderTime, long hitCacheSize, long duration, Map<String, Long> playConsume, String codecType) {
        if (selectVideoStartTime <= 0) {
            return;
        }


        try {
            long totalDuration = renderTime - selectVideoStartTime;

            JSONObject jsonObject = buildTimeEvent(totalDuration);
            String videoType = streamBean.businessModel.videoType == 3 ? "small_video" : "short_video";
            if (streamBean.businessModel.videoType == 2) {
                videoType = "long_video";
                if( streamBean.businessModel.highlightStartTime > 0 &&
                    PlayProgressHelper.INSTANCE.isLongVideoFirstPlay(streamBean)) {
                    jsonObject.put("category_name", categoryName + "_highlight_" + PluginSettings.inst()
                            .mLongVideoPreloadOpt.get());
                }
            }
            jsonObject.put("hit_cache_size", hitCacheSize);
            jsonObject.put("video_id", streamBean.video_id);
            jsonObject.put("video_type", videoType);
            jsonObject.put("video_duration", duration);

            boolean videoPreloadSetting = PluginSettings.inst().mVideoPreloadSetting.getReportEnable().enable();
            if (videoPreloadSetting) {
                jsonObject.put("support_mdl", PluginSettings.inst().mVideoDataLoaderEnable.enable() ? 1 : 0);
                jsonObject.put("support_preload", PluginSettings.inst().mEnableBufferPreload.enable() ? 1 : 0);
            }


            // Picks the settings for the video type: the OS player gives "system", otherwise the
            // soft-decode setting gives "soft" or "hard".
            String engine;
            if (streamBean.businessModel.videoType == 3) {
                if (!PlayerLocalDefaultSettings.portVideoOSPlayer()) {
                    engine = PlayerLocalDefaultSettings.portVideoSoftDecode() ? "soft" : "hard";
                } else {
                    engine = "system";
                }
            } else if (streamBean.businessModel.videoType == 2) {
                int type = (Integer) PluginSettings.inst().mLVLandVideoPlayerType.get();
                if (!PlayerLocalDefaultSettings.getLVVideoOSPlayer(type)) {
                    engine = PlayerLocalDefaultSettings.getLVVideoSoftPlayer(type) ? "soft" : "hard";
                } else {
                    engine = "system";
                }
            } else {
                if (!PlayerLocalDefaultSettings.landVideoOSPlayer()) {
                    engine = PlayerLocalDefaultSettings.landVideoSoftDecode() ? "soft" : "hard";
                } else {
                    engine = "system";
                }
            }

            // small_video only occurs for type 3, and this recomputes the same port settings as
            // the type 3 branch, so player_type always equals engine.
            boolean shortVideo = "small_video".equals(videoType);
            String resultEngine = shortVideo ? PlayerLocalDefaultSettings.portVideoOSPlayer() ? "system" : PlayerLocalDefaultSettings.portVideoSoftDecode() ? "soft" : "hard" : engine;

            jsonObject.put("codec_type", codecType);

            jsonObject.put("player_type", resultEngine);

            jsonObject.put("land_h265", PlayerLocalDefaultSettings.isLandVideoOpenH265() ? 1 : 0);
            jsonObject.put("port_h265", PlayerLocalDefaultSettings.isPortVideoOpenH265() ? 1 : 0);

            if (videoPreloadSetting) {
                jsonObject.put("video_wait_preload_duration", VideoPreloadManager.INSTANCE.getWaitingTime(streamBean.video_id));
                jsonObject.put("video_success_duration", VideoPreloadManager.INSTANCE.getPreloadCostTime(streamBean.video_id));
                jsonObject.put("video_preload_success_total_duration",VideoPreloadManager.INSTANCE.getTotalCostTime(streamBean.video_id));
                jsonObject.put("has_load_this_video", VideoPreloadManager.INSTANCE.isWaitingVid(streamBean.video_id) ? 1 :0);
            }

            // Split the total duration into the stages recorded by the player
            if (playConsume != null && !playConsume.isEmpty()) {
                try {
                    long play = playConsume.get("time_play").longValue();
                    long enginePlay = playConsume.get("time_engine_play").longValue();
                    long onPrepared = playConsume.get("time_onprepared").longValue();
                    long renderStart = playConsume.get("time_render_start").longValue();
                    jsonObject.put(playerHelperPlayKey, mediaViewStartTime - selectVideoStartTime);
                    jsonObject.put(simpleMediaViewPlayKey, controllerStartTime - mediaViewStartTime);
                    jsonObject.put(controllerPlayKey, play - controllerStartTime);
                    jsonObject.put(enginePlayKey, enginePlay - play);
                    jsonObject.put(onPreparedKey, onPrepared - enginePlay);
                    jsonObject.put(renderStartInnerKey, renderStart - onPrepared);
                    jsonObject.put(renderStartOutterKey, renderTime - renderStart);
                } catch (Exception ignore) {
                }
            }

            AppLogCompat.onEventV3("select_video_to_render", jsonObject);
        } catch (JSONException ignore) {
        }
    }

    /**
     * is_new_user is added only when known, and is_plugin_update only when both flags are known;
     * it is true only for a returning user launched after a plugin update. Unlike the other flags,
     * it is stored as a boolean, not 1 or 0.
     */
    private JSONObject buildTimeEvent(long totalDuration) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("total_duration", totalDuration);
            jsonObject.put("category_name", categoryName);
            jsonObject.put("is_fullscreen", isFullScreen ? 1 : 0);

            Boolean isNewUser = LaunchTraceUtils.isNewUserBoot();
            if (isNewUser != null) {
                jsonObject.put("is_new_user", isNewUser.booleanValue() ? 1 : 0);

                Boolean isUpdatePlugin = LaunchTraceUtils.isUpdatePluginLaunch();
                if (isUpdatePlugin != null) {
                    jsonObject.put("is_plugin_update", !isNewUser.booleanValue() && isUpdatePlugin.booleanValue());
                }
            }

        } catch (JSONException ignore) {
        }
        return jsonObject;
    }

    /**
     * Static; has effect only with auto play on, and only if called before the first matching
     * render.
     */
    public static void markAppOpen() {
        if (PlayerLocalDefaultSettings.isCloseAutoPlay()) {
            return;
        }

        appOpenRenderPending = true;
    }

    /**
     * The vid falls back to the stream's id when the player entity has none. Any exception,
     * including one from reading the video info list, drops the event without logging.
     */
    private void reportVideoResolution(VideoStateInquirer inquirer, PlayEntity playEntity) {
        try {
            JSONObject jsonObject = new JSONObject();
            String videoType = streamBean.businessModel.videoType == 3 ? "small_video" : "short_video";
            videoType = streamBean.businessModel.videoType == 2 ? "long_video" : videoType;
            String currentResolution = inquirer.getResolution().toString(VideoRef.TYPE_VIDEO);
            String vid = playEntity.getVideoId();
            if (TextUtils.isEmpty(vid)) {
                vid = streamBean.video_id;
            }

            // The last entry holds the highest available resolution
            SparseArray<VideoInfo> infoSparseArray = inquirer.getVideoInfos();
            String maxResolution = infoSparseArray.valueAt(infoSparseArray.size() - 1).getResolution().toString(VideoRef.TYPE_VIDEO);
            jsonObject.put("vid", vid);
            jsonObject.put("current_resolution", currentResolution);
            jsonObject.put("max_resolution", maxResolution);
            jsonObject.put("video_type", videoType);
            jsonObject.put("gid", streamBean.getGroup_id());
            AppLogCompat.onEventV3("video_resolution_info", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * Adds the device's Build.HARDWARE string under hard_ware; a null object is left alone.
     */
    private void addHardwareInfo(JSONObject extra) {
        if (extra == null) {
            return;
        }

        JsonUtils2.appendJsonObject(extra, "hard_ware", Build.HARDWARE);
    }
}
