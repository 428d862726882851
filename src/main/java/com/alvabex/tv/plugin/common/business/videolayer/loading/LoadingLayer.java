/*
 * Shows a centered loading indicator only after a delay: some player events schedule message 2002
 * for 3000 ms later, and every handled event first cancels any pending one. The indicator
 * therefore appears only if no further event arrives in that window, while other listed events
 * hide it and stop its animation. The view is built once in onCreateView and starts GONE, and
 * pendingShow records whether 112 or 115 came last, which decides whether event 107 schedules a
 * show. The mLayerOpt setting decides whether initLayer runs on every visibility change or only
 * before a show.
 */
package com.alvabex.tv.plugin.common.business.videolayer.loading;

import android.content.Context;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController;
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.LoadingViewFactory;
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.VisibilityHelper;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadingLayer extends BaseVideoLateInitLayer {

    /**
     * Created once in onCreateView and reused; it is cast to View for visibility changes, so the
     * factory result has to be a View.
     */
    private AnimationController lottieView;

    /**
     * Set by event 112 and cleared by 115; event 107 schedules the delayed show only while this is
     * true.
     */
    private boolean pendingShow = false;

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        // A 70dp square by default; with mDisableLottie enabled the params wrap content instead.
        int size = (int) UIUtils.dip2Px(context, 70f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        if (PluginSettings.inst().mDisableLottie.enable()) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        // -1 is RelativeLayout.TRUE, the anchor value that verb rules such as CENTER_IN_PARENT
        // expect.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        // The null check keeps the view from being rebuilt if onCreateView runs again; the
        // animation starts here, but the view stays hidden until a delayed show.
        if (lottieView == null && context != null) {
            lottieView = LoadingViewFactory.createLoadingView(context, 14f, 70f);

            lottieView.setAnimationX(R.raw.lottie_loading_white);
            lottieView.loopX(true);
            applyTextStyle();
            lottieView.playAnimationX();
            VisibilityHelper.setViewVisibility(lottieView, View.GONE);
        }
        return Collections.singletonList(new Pair((View) lottieView, params));
    }

    /**
     * Applies only when the factory returned a TextView: white_90 text with a black_38 shadow, no
     * blur, offset 0.8 px downward.
     */
    private void applyTextStyle() {
        if (lottieView instanceof TextView) {
            ((TextView) lottieView).setTextColor(ResourcesKt.getResColor(R.color.white_90));

            ((TextView) lottieView).setShadowLayer(0F, 0f, 0.8f, ResourcesKt.getResColor(R.color.black_38));
        }
    }

    @Override
    public int getZIndex() {
        return IVideoLayerType.LAYER_TYPE_LOADING.ordinal();
    }

    /**
     * Event types this layer subscribes to; handleVideoEvent acts on each of them except 100 and
     * 300, which fall to the default branch.
     */
    private ArrayList<Integer> supportedEvents = new ArrayList<Integer>() {
        {
            add(101);
            add(107);
            add(109);
            add(300);
            add(111);
            add(113);
            add(119);
            add(100);
            add(116);
            add(104);
            add(10002);
            add(102);
            add(112);
            add(115);
        }
    };


    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportedEvents;
    }


    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        // Cancelling first means a show scheduled by 107 or 10002 only happens if no other handled
        // event arrives within 3000 ms: 10002 at t=0 followed by 101 at t=1s leaves the loader
        // hidden.
        handler.removeMessages(2002);
        int type = event.getType();
        switch (type) {
            case 101:
            case 102:
            case 104:
                setLoadingVisible(false);
                break;
            case 107:
                if (pendingShow) {
                    handler.sendEmptyMessageDelayed(2002, 3000);
                }
                break;
            case 10002:
                handler.sendEmptyMessageDelayed(2002, 3000);
                break;
            case 115:
                pendingShow = false;
                setLoadingVisible(false);
                break;
            case 112:
                pendingShow = true;
                setLoadingVisible(false);
                break;
            case 109:
            case 119:
            case 116:
            case 111:
            case 113:
                setLoadingVisible(false);
                break;
            default:
                break;
        }
        return super.handleVideoEvent(event);
    }

    @Override
    public void handleMsg(Message msg) {
        // Only message 2002, the delayed show posted from handleVideoEvent, is acted on.
        if (msg.what == 2002) {
            setLoadingVisible(true);
        }
    }


    /**
     * With mLayerOpt off, initLayer runs on every call, hides included; with it on, initLayer runs
     * only before a show, and a hide is skipped unless inited() reports the layer is ready.
     */
    private void setLoadingVisible(boolean visible) {
        if(!PluginSettings.inst().mLayerOpt.enable()) {
            initLayer();
        }
        if (visible) {
            if(PluginSettings.inst().mLayerOpt.enable()) {
                initLayer();
            }
            // A show restarts the animation that the hide branch cancels.
            lottieView.playAnimationX();
            ((View) lottieView).setVisibility(View.VISIBLE);
        } else if (inited()) {
            ((View) lottieView).setVisibility(View.GONE);
            lottieView.cancelAnimationX();
        }

    }
}
