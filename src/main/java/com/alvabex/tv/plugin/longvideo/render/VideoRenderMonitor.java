/*
 * Measures how long it takes from entering a category list or a long-video detail page until
 * content first appears, and sends each duration as an analytics event. Category timing hooks the
 * first child added to a RecyclerView and measures at that child's first pre-draw. Detail timing
 * reads an "enter_detail_time" extra from the hosting activity's intent, removes it so the same
 * entry is reported once, and measures at the player's render start, splitting the total into
 * player stages when the play consume map has them. trackDetailRender registers a one-shot
 * anonymous listener, while attachRenderListener reuses one shared static listener whose view
 * reference detachRenderListener clears. Every entry point returns early when the render monitor
 * setting is off, and the detail paths also return early when auto play is closed.
 */
package com.alvabex.tv.plugin.longvideo.render;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.app.framework.leak.LaunchTraceUtils;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.utility.ContextUtils;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.controller.VideoController;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRenderMonitor {

    /**
     * Field names for the five stage durations; both detail paths write them, so events from
     * either path use the same keys.
     */
    static String controllerPlayTimeKey = "time_controller_play";
    static String enginePlayTimeKey = "time_engine_play";
    static String onPreparedTimeKey ="time_on_prepared";
    static String renderStartInnerTimeKey = "time_render_start_inner";
    static String renderStartOutterTimeKey = "time_render_start_outter";


    /**
     * startTime must come from SystemClock.elapsedRealtime(), because the cost is computed against
     * that clock. A null view, an empty name or a non-positive start records nothing. Any
     * hierarchy change listener already set on the view is replaced.
     */
    public static void trackCategoryDrawn(RecyclerView recyclerView,
                                          String categoryName, long startTime) {
        if (recyclerView != null && !TextUtils.isEmpty(categoryName) && startTime > 0) {
            if (!PluginSettings.inst().mVideoRenderMonitorEnable.enable()) {
                return;
            }

            recyclerView.setOnHierarchyChangeListener(new RecyclerView.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    // Clearing the listener on the first addition means only the first child added
                    // is measured; later children are ignored.
                    recyclerView.setOnHierarchyChangeListener(null);
                    child.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removing the listener before measuring keeps this to one event;
                            // returning true lets the frame draw as usual.
                            child.getViewTreeObserver().removeOnPreDrawListener(this);

                            // For example, startTime 2000 and a pre-draw at 2350 give
                            // total_duration 350 ms.
                            long costTime = SystemClock.elapsedRealtime() - startTime;
                            JSONObject jsonObject = new JSONObject();
                            // A JSONException skips the remaining fields, but the event is still
                            // sent with whatever was already put.
                            try {
                                jsonObject.put("total_duration", costTime);
                                jsonObject.put("category_name", categoryName);
                                // A null result leaves is_new_user out of the event rather than
                                // reporting 0.
                                Boolean isNewUser = LaunchTraceUtils.isNewUserBoot();
                                if (null != isNewUser) {
                                    jsonObject.put("is_new_user", isNewUser ? 1 : 0);
                                }
                            } catch (JSONException ignored) {
                            }
                            AppLogCompat.onEventV3("enter_category_to_drawn", jsonObject);
                            return true;
                        }
                    });
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                    // do nothing
                }
            });
        }
    }

    /**
     * One instance is shared by every attach call; its mediaView field holds the view passed last
     * until detachRenderListener clears it.
     */
    private static RenderStartListener playListener = new RenderStartListener();

    /**
     * The shared listener stays registered across plays and only reports while the activity intent
     * still carries enter_detail_time, which it removes after its first report.
     */
    public static void attachRenderListener(SimpleMediaView mediaView) {
        if (mediaView == null) {
            return;
        }

        if (PlayerLocalDefaultSettings.isCloseAutoPlay()) {
            return;
        }

        if (!PluginSettings.inst().mVideoRenderMonitorEnable.enable()) {
            return;
        }

        // The view is stored before registering so that a render start can reach the view's
        // activity.
        playListener.mediaView = mediaView;
        mediaView.registerVideoPlayListener(playListener);
    }

    /**
     * Each call registers a new listener that unregisters itself on the first render start,
     * pre-release, pause or error, so each call sends at most one event.
     */
    public static void trackDetailRender(SimpleMediaView mediaView) {
        if (mediaView == null) {
            return;
        }

        if (PlayerLocalDefaultSettings.isCloseAutoPlay()) {
            return;
        }

        if (!PluginSettings.inst().mVideoRenderMonitorEnable.enable()) {
            return;
        }

        final Activity activity = ContextUtils.getActivity(mediaView.getContext());
        if (activity == null) {
            return;
        }

        Intent intent = activity.getIntent();

        if (intent == null) {
            return;
        }

        // The -1 default makes a missing or already removed extra non-positive, so nothing is
        // tracked; the stored value must be elapsedRealtime milliseconds.
        final long enterDetailTime = intent.getLongExtra("enter_detail_time", -1);
        if (enterDetailTime <= 0) {
            return;
        }
        // The extra is removed before playback starts, so a later call, or the shared listener, on
        // the same activity finds nothing and cannot report this entry again.
        removeEnterDetailTime(activity);

        mediaView.registerVideoPlayListener(new IVideoPlayListener.Stub() {
            @Override
            public void onRenderStart(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {

                long costTime = SystemClock.elapsedRealtime() - enterDetailTime;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("total_duration", costTime);
                    jsonObject.put("category_name", "lv_detail_page");
                    jsonObject.put("hit_cache_size", videoStateInquirer.getHitCacheSize());
                    jsonObject.put("video_type", "long_video");
                    jsonObject.put("video_duration", videoStateInquirer.getDuration());
                    // The OS player check takes precedence over soft decode; when neither is set,
                    // the type is "hard".
                    jsonObject.put("player_type", PlayerLocalDefaultSettings.landVideoOSPlayer() ? "system" :
                            PlayerLocalDefaultSettings.landVideoSoftDecode() ? "soft" : "hard");
                    // Stage fields are only considered when the map is present and non-empty;
                    // otherwise the event carries just the total and the basic fields.
                    if (videoStateInquirer.getPlayConsumeMap() != null && !videoStateInquirer.getPlayConsumeMap().isEmpty()) {
                        Long timePlay = (Long) videoStateInquirer.getPlayConsumeMap().get("time_play");
                        Long timeEnginePlay = (Long) videoStateInquirer.getPlayConsumeMap().get("time_engine_play");
                        Long timeOnPrepared = (Long) videoStateInquirer.getPlayConsumeMap().get("time_onprepared");
                        Long time_render_start = (Long) videoStateInquirer.getPlayConsumeMap().get("time_render_start");
                        // These split total_duration into consecutive stages, and with all keys
                        // present they add up to it. For example, with enter=1000, play=1100,
                        // engine=1150, prepared=1400, render=1500 and now=1520, the stages are
                        // 100, 50, 250, 100 and 20, which sum to the total of 520. A missing key
                        // leaves out every stage field; the rest of the event is still sent.
                        if (timePlay != null && timeEnginePlay != null && timeOnPrepared != null && time_render_start != null) {
                            jsonObject.put(controllerPlayTimeKey, timePlay - enterDetailTime);
                            jsonObject.put(enginePlayTimeKey, timeEnginePlay - timePlay);
                            jsonObject.put(onPreparedTimeKey, timeOnPrepared - timeEnginePlay);
                            jsonObject.put(renderStartInnerTimeKey, time_render_start - timeOnPrepared);
                            jsonObject.put(renderStartOutterTimeKey, SystemClock.elapsedRealtime() - time_render_start);
                        }
                    }
                    Boolean isNewUser = LaunchTraceUtils.isNewUserBoot();
                    if (null != isNewUser) {
                        jsonObject.put("is_new_user", isNewUser ? 1 : 0);
                    }
                } catch (JSONException ignored) {
                }
                AppLogCompat.onEventV3("select_video_to_render", jsonObject);
                // Unregistering after the event stops a later render start, for example on replay,
                // from reporting again against the same entry time.
                mediaView.unregisterVideoPlayListener(this);
            }

            @Override
            public void onVideoPreRelease(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
                // Pre-release, pause and error end tracking without an event, so a render after
                // resuming is not reported.
                mediaView.unregisterVideoPlayListener(this);
            }

            @Override
            public void onVideoPause(VideoStateInquirer inquirer, PlayEntity engine) {
                mediaView.unregisterVideoPlayListener(this);
            }

            @Override
            public void onError(VideoStateInquirer inquirer, PlayEntity engine, final com.ss.ttvideoengine.utils.Error error) {
                mediaView.unregisterVideoPlayListener(this);
            }
        });
    }

    /**
     * Unregisters only from the given view and then clears the shared reference; a null view
     * leaves both untouched.
     */
    public static void detachRenderListener(SimpleMediaView mediaView) {
        if (mediaView == null) {
            return;
        }

        mediaView.unregisterVideoPlayListener(playListener);
        playListener.mediaView = null;
    }

    /**
     * Does nothing for a null activity or intent; afterwards both detail paths see the -1 default
     * for this activity.
     */
    public static void removeEnterDetailTime(Activity activity) {
        if (activity == null) {
            return;
        }

        Intent intent = activity.getIntent();

        if (intent == null) {
            return;
        }
        intent.removeExtra("enter_detail_time");
    }

    /**
     * Unlike the inline listener, it never unregisters itself, reads and removes the entry time
     * only at render start, writes stage fields with 0 for any missing time, and adds
     * media_source.
     */
    private static class RenderStartListener extends IVideoPlayListener.Stub {

        /**
         * Set and cleared by attachRenderListener and detachRenderListener; while it is null,
         * onRenderStart returns without reporting.
         */
        SimpleMediaView mediaView;

        @Override
        public void onRenderStart(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
            if (mediaView == null) {
                return;
            }

            final Activity activity = ContextUtils.getActivity(mediaView.getContext());
            if (activity == null) {
                return;
            }

            Intent intent = activity.getIntent();

            if (intent == null) {
                return;
            }

            final long enterDetailTime = intent.getLongExtra("enter_detail_time", -1);
            if (enterDetailTime <= 0) {
                return;
            }
            // Clearing here makes later render starts on the same activity return at the check
            // above, so each entry is reported once even though the listener stays registered.
            removeEnterDetailTime(activity);

            long costTime = SystemClock.elapsedRealtime() - enterDetailTime;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("total_duration", costTime);
                jsonObject.put("category_name", "lv_detail_page");
                jsonObject.put("hit_cache_size", videoStateInquirer.getHitCacheSize());
                jsonObject.put("video_type", "long_video");
                jsonObject.put("video_duration", videoStateInquirer.getDuration());
                jsonObject.put("player_type", PlayerLocalDefaultSettings.landVideoOSPlayer() ? "system" :
                        PlayerLocalDefaultSettings.landVideoSoftDecode() ? "soft" : "hard");
                if (videoStateInquirer.getPlayConsumeMap() != null && !videoStateInquirer.getPlayConsumeMap().isEmpty()) {
                    Long timePlay = (Long) videoStateInquirer.getPlayConsumeMap().get("time_play");
                    // Missing times become 0 but the stages are still written. For example, with
                    // enter=1000, a missing time_play and engine=1150, the controller stage is
                    // 0-1000=-1000 and the engine stage is 1150-0=1150.
                    timePlay = timePlay == null ? 0 : timePlay;
                    Long timeEnginePlay = (Long) videoStateInquirer.getPlayConsumeMap().get("time_engine_play");
                    timeEnginePlay = timeEnginePlay == null ? 0 : timeEnginePlay;
                    Long timeOnPrepared = (Long) videoStateInquirer.getPlayConsumeMap().get("time_onprepared");
                    timeOnPrepared = timeOnPrepared == null ? 0 : timeOnPrepared;
                    Long time_render_start = (Long) videoStateInquirer.getPlayConsumeMap().get("time_render_start");
                    time_render_start = time_render_start == null ? 0 : time_render_start;

                    jsonObject.put(controllerPlayTimeKey, timePlay - enterDetailTime);
                    jsonObject.put(enginePlayTimeKey, timeEnginePlay - timePlay);
                    jsonObject.put(onPreparedTimeKey, timeOnPrepared - timeEnginePlay);
                    jsonObject.put(renderStartInnerTimeKey, time_render_start - timeOnPrepared);
                    jsonObject.put(renderStartOutterTimeKey, SystemClock.elapsedRealtime() - time_render_start);
                }
                Boolean isNewUser = LaunchTraceUtils.isNewUserBoot();
                if (null != isNewUser) {
                    jsonObject.put("is_new_user", isNewUser ? 1 : 0);
                }
                // The result is 1 only when the bundle's use_video_type equals WASU_VIDEO_TYPE; a
                // missing key falls back to XSJ_VIDEO_TYPE for the comparison.
                int mediaSource = playEntity.getBundle().getInt("use_video_type",
                        VideoController.XSJ_VIDEO_TYPE) == VideoController.WASU_VIDEO_TYPE ? 1 : 0;
                jsonObject.put("media_source", mediaSource);
            } catch (JSONException ignored) {
            }
            // Sent on every render start that finds an entry time, including when a field above
            // threw partway through.
            AppLogCompat.onEventV3("select_video_to_render", jsonObject);
        }
    }
}
