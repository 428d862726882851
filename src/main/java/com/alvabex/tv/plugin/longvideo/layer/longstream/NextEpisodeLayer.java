/*
 * Shows a focusable "jump to next episode" overlay above the player and logs its exposure and
 * clicks. showWithBean picks the button label, turns on the video context's focus mode, fades the
 * root view in and logs a show event. A click hands selection to the play control layer and fades
 * the overlay out. Releasing most other keys also hides the overlay and forwards the key to the
 * video context. hideLayer turns focus mode off and calls the dismiss callback. Both events read
 * the bean set through setStreamBean, not the one passed to showWithBean.
 */
package com.alvabex.tv.plugin.longvideo.layer.longstream;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.R;
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.TipListBean;
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds;
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils;
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView;
import com.alvabex.tv.plugin.pop.protocol.PopViewItem;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

import java.util.HashMap;

public class NextEpisodeLayer extends RelativeLayout {
    /**
     * The bean used by the click handler and reportEvent; while it is null, clicks do nothing and
     * no event is logged.
     */
    StreamBean streamBean;
    private BaseVideoLayer videoLayer;
    private TextView hintView;
    private TvAutoScaleTextView goDetailButton;
    /**
     * Called at the end of every hideLayer call, including calls made while the layer is already
     * hidden.
     */
    private PopViewItem.PopViewDoneCallback dismissListener;
    RelativeLayout rootView;

    public NextEpisodeLayer(Context context) {
        super(context);
        initView();
    }

    private HashMap<String, TipListBean> tipListCache = new HashMap<>();

    /**
     * Runs from the constructor, so every view field is bound before any other method runs. The
     * hint text comes from plugin settings, and the button starts with the next-episode label
     * until showWithBean chooses one.
     */
    public void initView() {
        inflate(getContext(), R.layout.layout_layer_next_episode, this);
        rootView = findViewById(R.id.root_view);
        hintView = findViewById(R.id.layer_tv_hint);
        goDetailButton = findViewById(R.id.layer_btn_go_detail);
        hintView.setText((CharSequence) PluginSettings.inst().mNextEpisodeLayerText.get());
        ViewBackgrounds.setTvBackground(goDetailButton, FocusDrawableUtilsKt.makeCommonButtonSelector());
        goDetailButton.setText(getResources().getString(R.string.jump_next_episode));
        goDetailButton.setFocusBold(true);
        goDetailButton.setIgnoreAni(true);
        goDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a bean, the click changes no selection, leaves the overlay shown and
                // logs nothing.
                if (streamBean == null) {
                    return;
                }
                VideoContext videoContext = VideoContext.getVideoContext(getContext());
                if (videoContext != null) {
                    PlayControlLayer playControlLayer = (PlayControlLayer) videoContext
                            .getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
                    if (playControlLayer != null) {
                        // Selects D-pad down on the play control layer before this overlay fades
                        // out; hideLayer runs only when that layer exists, but the click is
                        // reported whenever a video context exists.
                        playControlLayer.setSelectedIndex(KeyEvent.KEYCODE_DPAD_DOWN);
                        hideLayer();
                    }
                    reportEvent(1);
                }
            }
        });
    }

    public void setVideoLayer(BaseVideoLayer baseVideoLayer) {
        videoLayer = baseVideoLayer;
    }

    public void setStreamBean(StreamBean streamBean) {
        this.streamBean = streamBean;
    }

    /**
     * A bean whose pop board view type is 103 gets the variety label; a null bean or any other
     * type gets the episode label. The argument only chooses the label and is not stored.
     */
    public void showWithBean(StreamBean streamBean) {
        if (streamBean != null && streamBean.businessModel.popBoardViewType == 103) {
            goDetailButton.setText(getResources().getString(R.string.jump_next_variety));
        } else {
            goDetailButton.setText(getResources().getString(R.string.jump_next_episode));
        }
        // Focus mode stays on until hideLayer turns it off.
        VideoContext.getVideoContext(getContext()).setFocusModeState(true);
        showLayer();
        reportEvent(0);
    }

    /**
     * Resets this view's alpha to 1 while rootView fades from 0 to 1 over 400 ms on an ease-in-out
     * curve. Focusing the button lets center and enter, which dispatchKeyEvent passes through,
     * reach its click listener.
     */
    public void showLayer() {
        UIUtils.setViewVisibility(this, VISIBLE);
        goDetailButton.requestFocus();
        setAlpha(1.0f);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(400);
        valueAnimator.setInterpolator(new CubicBezierInterpolator(0.66f, 0f, 0.34f, 1f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rootView.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }

    public void hideLayer() {
        // Only a visible layer fades out. The fade runs on rootView, and the whole layer becomes
        // GONE only when the fade ends.
        if (getVisibility() == VISIBLE) {
            VideoContext.getVideoContext(getContext()).setFocusModeState(false);
            ViewPropertyAnimator animate = rootView.animate().alpha(0.0f);
            animate.setDuration(400);
            animate.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    UIUtils.setViewVisibility(NextEpisodeLayer.this, GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animate.start();
        }
        // The callback runs right away, not after the fade, and whether or not the layer was
        // visible.
        if (dismissListener != null) {
            dismissListener.onCompleted();
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // Consumes only key releases other than center and enter; key presses and confirm keys go
        // to the normal dispatch. For example, releasing D-pad left hides the layer and sends
        // KEYCODE_DPAD_LEFT to the video context. Releasing back or escape only hides it.
        if (ev.getAction() == KeyEvent.ACTION_UP &&
                ev.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER &&
                ev.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
            hideLayer();
            if (ev.getKeyCode() != KeyEvent.KEYCODE_ESCAPE && ev.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                VideoContext.getVideoContext(getContext()).dispatchKeyCodeClick(ev.getKeyCode());
            }
            return true;
        }
        return super.dispatchKeyEvent(ev);
    }

    /**
     * 0曝光，1点击
     */
    void reportEvent(int type) {
        if (streamBean == null) {
            return;
        }
        String eventName = type == 0 ? "lv_next_episode_guide_show" : "lv_next_episode_guide_click";
        String groupId;
        if (streamBean.getGroup_source() == 24) {
            groupId = streamBean.businessModel.album_id + "";
        } else {
            groupId = streamBean.businessModel.episode_id + "";
        }
        AppLogCompat.onEventV3(eventName, new String[]{
                "categoryName", streamBean.businessModel.category_name,
                "group_source", streamBean.getGroup_source() + "",
                "album_id", streamBean.businessModel.album_id + "",
                "episode_id", streamBean.businessModel.episode_id + "",
                "group_id", groupId,
                "highlight_id", streamBean.businessModel.episode_id + "",
                "is_highlight", StreamTypeUtils.isSeriesEpisode(streamBean) ? "1" : "2",
        });
    }

    public void setOnDisMissListener(PopViewItem.PopViewDoneCallback popViewDoneCallback) {
        this.dismissListener = popViewDoneCallback;
    }

}
