/*
 * Displays a full-size view that holds a Lottie animation for the like effect and submits likes
 * through the stream action service. submitDigg builds a JSON log payload, then, when the service
 * reports the stream as already collected, notifies a 10060 event with the video id through the
 * layer set by setVideoLayer; otherwise it sends the flags through the service. playDiggAnimation
 * shows the animation, plays it once and hides it when it ends, while hideAnimation cancels and
 * hides it early. setVideoLayer must be called before submitDigg reaches the collected branch.
 */
package com.alvabex.tv.plugin.videolayer.digg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.TrackedLottieView;
import com.alvabex.tv.plugin.service.action.ActionComponents;
import com.alvabex.tv.plugin.service.action.StreamActionService;
import com.alvabex.utility.JsonUtils2;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;

import org.json.JSONObject;

public class DiggView extends RelativeLayout {
    TrackedLottieView likeAnimView;
    private BaseVideoLateInitLayer videoLayer;
    /**
     * Obtained once, when the view is constructed, from the plugin service locator.
     */
    private final StreamActionService diggService = PluginServiceLocator.obtainService(ActionComponents.class).getStreamActionService();

    public DiggView(Context context) {
        super(context);
        // Inflation happens in the constructor, so likeAnimView is set before any other method is
        // called.
        this.initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.layout_layer_like, this);
        likeAnimView = findViewById(R.id.lottie_like_view);
        // Lottie resolves image assets referenced by the animation from this assets folder.
        likeAnimView.setImageAssetsFolder("images");
        setVisibility(VISIBLE);
    }

    /**
     * A new end listener is added on every play and removes itself when the animation ends.
     */
    public void playDiggAnimation() {
        // Made visible first because the end listener sets it to GONE after each play.
        UIUtils.setViewVisibility(likeAnimView, VISIBLE);
        // Looping is off so the end callback fires once and hides the view.
        likeAnimView.loop(false);
        likeAnimView.playAnimation();
        likeAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                likeAnimView.removeAnimatorListener(this);
                UIUtils.setViewVisibility(likeAnimView, GONE);
            }
        });
        // When this setting is on, a centred success toast is shown as well.
        if (PluginSettings.inst().mDisableLottie.enable()) {
            //like lottie 点赞
            ToastUtils.showCenterToast(AbsPluginApplication.getInst(), R.string.toast_digg_success);
        }
    }

    public void submitDigg(StreamBean streamBean) {
        if (streamBean == null) {
            return;
        }
        // The payload always carries these fixed position, full-screen and button-type values,
        // plus log_pb below.
        JSONObject jsonObject = JsonUtils2.buildJsonObject("position", "detail", "is_fullscreen", "1", "button_type", "double_click_ok");
        JsonUtils2.putValue(jsonObject, "log_pb", (Object) streamBean.getLog_pb().toJsonObject());
        // For xg_tv_ categories both boolean flags are passed as false, for all others as true.
        boolean isXgTvCategory = isXgTvCategory(streamBean);

        // An already collected stream sends no request; the 10060 event carries the video id so
        // the layer's matching check can play the animation.
        if (diggService.isStreamCollected(streamBean)) {
            videoLayer.notifyEvent(new CommonLayerEvent(10060, streamBean.getVideo_id()));
        } else {
            diggService.sendStreamJsonFlags(streamBean, jsonObject, !isXgTvCategory, !isXgTvCategory);
        }
    }

    public void setVideoLayer(BaseVideoLateInitLayer layer) {
        this.videoLayer = layer;
    }

    private boolean isXgTvCategory(StreamBean streamBean) {
        // Example: "xg_tv_movie" gives true; an empty or null name, or "movie_xg_tv_", gives
        // false.
        return !TextUtils.isEmpty(streamBean.businessModel.category_name) && streamBean.businessModel.category_name.startsWith("xg_tv_");
    }

    public void hideAnimation() {
        // isShown also needs every ancestor to be visible, so a hidden parent skips the cancel.
        if (this.likeAnimView != null && this.likeAnimView.isShown()) {
            this.likeAnimView.cancelAnimation();
            this.likeAnimView.setVisibility(GONE);
        }
    }
}
