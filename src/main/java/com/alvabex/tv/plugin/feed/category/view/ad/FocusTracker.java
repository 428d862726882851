/*
 * Watches focus moves between direct children of a RecyclerView. Once enough moves have been made,
 * it waits for focus to rest for a configured time and then logs a list_video_focus event about
 * the video in the media view. Call register to start listening and release to stop. The focus
 * listener and the delayed handler message share reportPending and stepCount, which decide whether
 * a fired message reports.
 */
package com.alvabex.tv.plugin.feed.category.view.ad;

import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.utility.JsonUtils2;
import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.android.videoshop.utils.TimeUtils;

import org.json.JSONObject;

/**
 * 视频卡片焦点上报逻辑封装
 */
public class FocusTracker implements ViewTreeObserver.OnGlobalFocusChangeListener, WeakHandler.IHandler {


    private RecyclerView recyclerView;

    private SimpleMediaView mediaView;

    private final WeakHandler handler = new WeakHandler(this);

    /**
     * Cleared by every focus change and set again only when a counted move reaches scrollCount, so
     * a message that fires after any later focus change does not report.
     */
    private boolean reportPending = true;

    private int stepCount;

    private final int baseCount = 0;

    /**
     * Both thresholds are read once from PluginSettings when the tracker is built.
     */
    private final long keepFocusTime = PluginSettings.inst().mKeepFocusTime.get();

    private final int scrollCount = PluginSettings.inst().mScrollCount.get();

    public FocusTracker(SimpleMediaView mediaView, RecyclerView recyclerView) {
        this.mediaView = mediaView;
        this.recyclerView = recyclerView;
    }

    public void register() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    public void release() {
        if (recyclerView != null) {
            recyclerView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
            recyclerView = null;
        }
        if (mediaView != null) {
            mediaView = null;
        }
        // Removing message 0 keeps a queued report from firing after release.
        handler.removeMessages(0);
    }

    public void resetStepCount() {
        stepCount = 0;
        handler.removeMessages(0);
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Example with scrollCount 3 and keepFocusTime 1000: the third move schedules a report for
        // 1000 ms later. A fourth move 500 ms on counts to 4 and reschedules, so if focus then
        // stays the report fires with step_count 4. A move that leaves the list clears the flag
        // without cancelling, so that message does nothing and stepCount is kept.
        reportPending = false;
        if (oldFocus == null || newFocus == null) {
            return;
        }
        // Only moves where both views are direct children of the tracked list are counted.
        if (oldFocus.getParent() != recyclerView || newFocus.getParent() != recyclerView) {
            return;
        }
        if (isFrontPatch()) {
            // While a front patch ad is playing, the count drops back to zero and nothing is
            // scheduled.
            stepCount = baseCount;
            return;
        }
        stepCount++;
        if (stepCount >= scrollCount) {
            reportPending = true;
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, keepFocusTime);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (reportPending && msg.what == 0) {
            reportFocusEvent();
            // The reset comes after the report, so step_count holds the count that was reached.
            resetStepCount();
        }
    }


    private void reportFocusEvent() {

        // With no StreamBean, the string fields fall back to empty strings.
        StreamBean streamBean = getStreamBean();

        JSONObject object = new JSONObject();

        JsonUtils2.put(object, "category_name", streamBean == null ? "" : streamBean.businessModel.category_name);

        JsonUtils2.put(object, "impr_type", "__channel__");

        JsonUtils2.put(object, "enter_from", "click_category");

        JsonUtils2.put(object, "group_id", streamBean != null ? streamBean.getGroup_id() : "");

        JsonUtils2.put(object, "impr_id", getImprId(streamBean));

        JsonUtils2.put(object, "is_following", isFollowed(streamBean) ? "1" : "0");

        JsonUtils2.put(object, "percent", getPlayPercent());

        JsonUtils2.put(object, "duration", mediaView == null ? 0 : mediaView.getDuration());

        JsonUtils2.put(object, "step_count", stepCount);

        JsonUtils2.put(object, "author_id", getAuthorId(streamBean));

        AppLogCompat.onEventV3("list_video_focus", object);

    }


    private StreamBean getStreamBean() {

        // The bean is looked up under "streamBean" in the play entity's bundle; a missing or
        // differently typed value yields null.
        if (mediaView != null && mediaView.getPlayEntity() != null && mediaView.getPlayEntity().getBundle() != null) {
            Object obj = mediaView.getPlayEntity().getBundle().get("streamBean");
            if (obj instanceof StreamBean) {
                return (StreamBean) obj;
            }
        }
        return null;
    }

    private boolean isFrontPatch() {
        boolean isFrontPatch = false;
        if (mediaView != null && mediaView.getPlayEntity() != null) {
            if (StringUtils.equal("front_patch_ad", mediaView.getPlayEntity().getTag())) {
                isFrontPatch = true;
            }
        }
        return isFrontPatch;
    }

    private boolean isFollowed(StreamBean streamBean) {
        if (streamBean == null || streamBean.getUser_info() == null) {
            return false;
        }
        return streamBean.getUser_info().isFollow();
    }

    private float getPlayPercent() {
        if (mediaView == null) {
            return 0.f;
        }
        return TimeUtils.timeToFloatPercent(mediaView.getCurrentPosition(), mediaView.getDuration());
    }

    private String getImprId(StreamBean streamBean) {
        if (streamBean == null || streamBean.getLog_pb() == null) {
            return "";
        }
        return streamBean.getLog_pb().getImpr_id();
    }

    private String getAuthorId(StreamBean streamBean) {
        if (streamBean == null || streamBean.getUser_info() == null) {
            return "";
        }
        return streamBean.getUser_info().getUserId();
    }
}
