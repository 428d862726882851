/*
 * Shows a centered, looping loading animation over the video and toggles it from player events.
 * The animation view is built lazily in onCreateView and starts hidden. handleVideoEvent cancels
 * any pending delayed show on every event, then hides the view for most subscribed types. Type 107
 * shows it at once in live UI, or otherwise schedules a show three seconds later through the
 * handler, which calls back into handleMsg. Every visibility change goes through updateVisibility,
 * which never shows the view while the starting layer is visible.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.loading;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.cast_sink.biz.layers.CastVideoLayerType;
import com.alvabex.tv.plugin.cast_sink.biz.layers.starting.StartingLayer;
import com.alvabex.tv.plugin.cast_sink.biz.utils.ThreadHelper;
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController;
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.LoadingViewFactory;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.ILayer;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadingLayer extends BaseVideoLateInitLayer implements WeakHandler.IHandler {
    /**
     * What code of the one delayed message this layer posts; it is removed on every incoming
     * event, so at most one show is ever pending.
     */
    private static final int MSG_DELAY_SHOW = 2002;
    /**
     * Bound to the main looper, so handleMsg and the delayed show run on the main thread.
     */
    private final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    private boolean paused;
    private AnimationController loadingView;

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater layoutInflater) {
        // The view is built only once; later calls reuse the same view and only build new layout
        // params.
        if (loadingView == null && context != null) {
            loadingView = LoadingViewFactory.createLoadingView(context, 14.0F, 70.0F);
            loadingView.setAnimationX(R.raw.lottie_loading_white);
            loadingView.loopX(true);
            applyTextStyle();
            loadingView.playAnimationX();
            // The animation was started above but the view stays hidden until
            // updateVisibility(true) restarts and reveals it.
            UIUtils.setViewVisibility((View) loadingView, View.GONE);
        }
        // A square box sized from the width the factory gave the view's own layout params,
        // centered in the parent.
        int size = ((View) loadingView).getLayoutParams().width;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>((View) loadingView, layoutParams));
    }

    private void applyTextStyle() {
        // Text styling applies only when the controller is also a TextView; otherwise it is
        // skipped.
        if (loadingView instanceof TextView) {
            ((TextView) loadingView).setTextColor(ResourcesKt.getResColor(R.color.white_90));
            ((TextView) loadingView).setShadowLayer(0, 0, 0.8f, ResourcesKt.getResColor(R.color.black_38));
        }
    }

    @Override
    public int getZIndex() {
        // Stacking order comes from the enum position of the loading layer type.
        return CastVideoLayerType.LAYER_TYPE_LOADING.ordinal();
    }

    /**
     * Types 300 and 100 are subscribed but reach the default branch below, so for them the only
     * effect is cancelling a pending delayed show.
     */
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {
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
            add(102);
            add(112);
            add(115);
        }
    };

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {

        // Cancelling first means a later event overrides an earlier 107: for example, 107 at t=0
        // and then 101 at t=1s leaves the view hidden, with no show at t=3s.
        handler.removeMessages(MSG_DELAY_SHOW);
        switch (event.getType()) {
            case 101:
            case 102:
            case 104:
            case 109:
            case 111:
            case 113:
            case 116:
            case 119:
                updateVisibility(false);
                break;
            case 107:
                // Live UI shows the spinner immediately; elsewhere it appears only if no other
                // event arrives within 3000 ms.
                if (ThreadHelper.isLiveUi()) {
                    updateVisibility(true);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_DELAY_SHOW, 3000L);
                }
                break;
            case 112:
                // Types 112 and 115 set the paused flag in opposite directions, but both hide the
                // view.
                paused = true;
                updateVisibility(false);
                break;
            case 115:
                paused = false;
                updateVisibility(false);
                break;
            default:
                break;
        }

        // The event is always forwarded to the base layer, whatever branch ran.
        return super.handleVideoEvent(event);
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_DELAY_SHOW) {
            updateVisibility(true);
        }
    }

    private void updateVisibility(boolean visible) {
        // initLayer runs before loadingView is touched, because this is a late-init layer whose
        // view may not exist yet.
        initLayer();
        if (visible) {
            // the loading view stays hidden while the starting layer is shown
            ILayer startLayer = getHost().getLayer(CastVideoLayerType.LAYER_TYPE_VIDEO_STARTING.ordinal());
            // Show requests are dropped while the starting layer is visible; hide requests always
            // apply.
            if (startLayer instanceof StartingLayer && startLayer.isShowing()) {
                return;
            }
            // The animation is restarted because hiding cancels it.
            loadingView.playAnimationX();
            ((View) loadingView).setVisibility(View.VISIBLE);
        } else {
            ((View) loadingView).setVisibility(View.GONE);
            // Cancelled on hide so the animation does not keep running while the view is gone.
            loadingView.cancelAnimationX();
        }
    }
}
