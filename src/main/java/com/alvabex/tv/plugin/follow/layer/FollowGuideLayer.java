/*
 * Video layer that shows an AddFamiliarLayerView near the end of full-screen playback, inviting
 * the viewer to add the video's author. On each progress event it initializes lazily, compares the
 * remaining time with a setting and checks eligibility. It then either shows the view directly or,
 * when the pop-view manager setting is on, stores the stream in mPendingBean and queues itself so
 * that the manager later calls canShow and showPopView. Events 101 and 10042, and leaving full
 * screen, dismiss the guide; 101 also drops the view's stream and user-state binding. mLayerView
 * is created once in onCreateView and shared by every check.
 */
package com.alvabex.tv.plugin.follow.layer;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper;
import com.alvabex.tv.plugin.pop.protocol.PopViewItem;
import com.alvabex.tv.plugin.pop.protocol.PopViewManager;
import com.alvabex.tv.plugin.pop.protocol.PopViewPriority;
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.tv.plugin.service.stream.StreamChecker;
import com.alvabex.utility.JsonUtils2;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.event.FullScreenChangeEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.event.ProgressChangeEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;
import com.ss.android.videoshop.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 关注引导浮层
 */
public class FollowGuideLayer extends BaseVideoLateInitLayer implements PopViewItem {

    /**
     * Event types returned by getSupportEvents; each one has a case in handleVideoEvent.
     */
    private ArrayList<Integer> supportedEvents = new ArrayList<Integer>() {
        {
            add(300);
            add(101);
            add(200);
            add(10042);
        }
    };

    private AddFamiliarLayerView mLayerView;
    private PopViewManager mPopManager;
    /**
     * Read once when the layer is constructed, so a later settings change only affects layers
     * created afterwards.
     */
    private boolean mUsePopViewManager = PluginSettings.inst().mUsePopViewManager.enable();
    /**
     * Stream saved by requestShow on the manager path. canShow and showPopView read it later, when
     * the manager decides to show.
     */
    private StreamBean mPendingBean = null;

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportedEvents;
    }

    @Override
    public int getZIndex() {
        // Also used by showGuide as the value passed to lockLayer.
        return IVideoLayerType.LAYER_TYPE_FOLLOW.ordinal();
    }

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        // The view is reused if onCreateView runs again, so the stream it holds is kept.
        if (mLayerView == null) {
            mLayerView = new AddFamiliarLayerView(context);
        }
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>(mLayerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        switch (event.getType()) {
            case 200: { // progress update
                // Initialization waits for the first progress event. While mLayerView is null,
                // canShowLayer and isGuideEligible both return false.
                if (!inited()) {
                    initLayer();
                }
                ProgressChangeEvent e = (ProgressChangeEvent) event;
                long rest = e.getPosition();
                // The prompt opens once the time left is within the setting, in the same units as
                // position and duration: with duration 60000, position 55000 and setting 5000,
                // 60000 - 55000 = 5000 <= 5000 passes.
                if ((e.getDuration() - rest) <= PluginSettings.inst().mAddFamiliarLayerShowTime.get() && canShowLayer()) {
                    if (isGuideEligible()) {
                        requestShow();
                    }
                }
                break;
            }
            case 101:
                if (mLayerView != null) {
                    dismissGuide();
                    // The view is unbound from user-state updates and its stream is cleared, so
                    // the next stream counts as new in isOtherStream.
                    mLayerView.unsubscribeUserState();
                    mLayerView.clearStream();
                }
                break;
            case 10042:
                dismissGuide();
                break;
            case 300: // fullscreen change
                if (event instanceof FullScreenChangeEvent) {
                    FullScreenChangeEvent fullScreenChangeEvent = (FullScreenChangeEvent) event;
                    // Leaving full screen dismisses the guide only when isFullScreenPlaying is
                    // also false, so immersive page play keeps the prompt.
                    if (!fullScreenChangeEvent.isFullScreen() && !isFullScreenPlaying()) {
                        dismissGuide();
                    }
                }
        }
        // Every event, handled or not, still goes on to the base class.
        return super.handleVideoEvent(event);
    }

    @Override
    public PopViewPriority getPriority() {
        return PopViewPriority.FOLLOW_LAYER;
    }

    @Override
    public boolean canShow() {
        // On the manager path the checks are repeated at show time, because other layers may have
        // opened, or this stream may have been shown, since it was queued.
        return mPendingBean != null && mLayerView != null && mLayerView.isOtherStream(mPendingBean) && canShowLayer();
    }

    @Override
    public void dismissPopView() {
        dismissGuide();
    }

    private void dismissGuide() {
        // hide runs only while the view is visible, so the hide event and its duration are
        // reported at most once per showing, even after a key press has already hidden the view.
        if (mLayerView != null && mLayerView.getVisibility() == View.VISIBLE) {
            mLayerView.hide();
        }
        // Removal runs even when nothing is visible, so a pending queue entry is dropped too. The
        // manager's show marks the item done (its remove queues it).
        getPopManager().show(this);
    }

    @Override
    public void showPopView() {
        showGuide(mPendingBean);
    }

    private boolean isGuideEligible() {
        // Every condition must hold: a playable stream with user info that differs from the stream
        // last prompted, an author not yet followed, and full-screen or immersive playback.
        StreamBean bean = PlayProgressHelper.instance.getStreamBean(getPlayEntity());
        return mLayerView != null
                && bean != null
                && bean.getUser_info() != null
                && PluginServiceLocator.obtainService(StreamChecker.class).isStreamPlayable(bean)
                && mLayerView.isOtherStream(bean)
                && !bean.getUser_info().follow
                && isFullScreenPlaying();
    }

    private void requestShow() {
        StreamBean bean = PlayProgressHelper.instance.getStreamBean(getPlayEntity());
        if (mUsePopViewManager) {
            mPendingBean = bean;
            // contains stops the layer from being queued twice while it waits, but mPendingBean is
            // still replaced by the latest stream.
            if (!getPopManager().contains(this)) {
                getPopManager().add(this);
            }
        } else {
            showGuide(bean);
        }
    }

    private void showGuide(StreamBean bean) {
        mLayerView.show(bean);
        reportGuideShow(bean);
        PluginServiceLocator.obtainService(AntiAddictionComponents.class).getController().lockLayer(getZIndex());
    }

    private boolean canShowLayer() {
        // The view must be hidden, and no layer of the listed types and no login global view may
        // be showing; each layer type is checked in its own call.
        return mLayerView != null && mLayerView.getVisibility() == View.GONE
                && !isLayerShowing(new int[]{IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal()})
                && !isLayerShowing(new int[]{IVideoLayerType.LAYER_TYPE_VIDEO_INFO.ordinal()})
                && !isLayerShowing(new int[]{IVideoLayerType.LAYER_TYPE_INTERACTION.ordinal()})
                && !isLayerShowing(new int[]{IVideoLayerType.LAYER_TYPE_VIDEO_KZP.ordinal()})
                && !isLayerShowing(new int[]{IVideoLayerType.LAYER_TYPE_LOGIN_STICKER.ordinal()})
                && !isLayerShowing(new int[]{IVideoLayerType.LAYER_TYPE_HOT_TOPIC.ordinal()})
                && !PluginServiceLocator.obtainService(LoginService.class).getGlobalViewManager().isViewShowing();

    }

    @Override
    public boolean isShowing() {
        return mLayerView != null && mLayerView.getVisibility() == View.VISIBLE;
    }

    private boolean isFullScreenPlaying() {
        StreamBean bean = PlayProgressHelper.instance.getStreamBean(getPlayEntity());

        VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
        // Immersive page play counts as full screen even when the player reports neither full
        // screen nor a switch to it.
        return (videoStateInquirer != null && (videoStateInquirer.isFullScreen() ||
                videoStateInquirer.isFullScreening())) || (bean != null && bean.isImmersivePagePlay());
    }

    private void reportGuideShow(StreamBean bean) {
        if (bean == null) {
            return;
        }
        VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
        int currentPosition = videoStateInquirer.getCurrentPosition();
        // The percent is printed with one decimal. video_time divides the position by 1000 with
        // integer division, e.g. 65432 becomes "65".
        final Float percent = TimeUtils.timeToFloatPercent(currentPosition, videoStateInquirer.getDuration());
        AppLogCompat.onEventV3("rt_follow_guide_show",
                JsonUtils2.buildJson(
                        "group_id", String.valueOf(bean.getGroup_id()),
                        "author_id", bean.getUser_info() == null ? "" : bean.getUser_info().getUserId(),
                        "category_name", bean.getLog_pb() != null ? bean.getLog_pb().getCategory_name() : "",
                        "video_pct", String.valueOf(String.format("%.1f", percent)),
                        "video_time", String.valueOf(currentPosition / 1000),
                        "show_duration", String.valueOf((Object) PluginSettings.inst().mNSeconds2CompleteVideoToShowFollowGuid.get())
                ));
    }

    private PopViewManager getPopManager() {
        // The manager is looked up on first use and then cached for every later call.
        if (mPopManager == null) {
            mPopManager = PluginServiceLocator.obtainService(PopViewManager.class);
        }
        return mPopManager;
    }

}
