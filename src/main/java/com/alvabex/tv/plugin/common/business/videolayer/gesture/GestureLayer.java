/*
 * Video layer that puts one full-size VideoGestureView over the player, stacks at the gesture
 * position of IVideoLayerType and declares no event types.
 */
package com.alvabex.tv.plugin.common.business.videolayer.gesture;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * GestureLayer, base BaseVideoLayer.
 */
public final class GestureLayer extends BaseVideoLayer {
    /**
     * Returns null without a context; otherwise the view gets this layer both through its
     * constructor and setGestureLayer, and MATCH_PARENT lets it cover the whole player area.
     */
    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater layoutInflater) {
        if (context != null) {
            VideoGestureView videoGestureView = new VideoGestureView(context, null, 0, this);
            videoGestureView.setGestureLayer(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return CollectionsKt.mutableListOf(new Pair[] { new Pair(videoGestureView, params) });
        } else {
            return null;
        }
    }

    /**
     * The z-index is the enum ordinal, so reordering IVideoLayerType constants changes this
     * layer's stacking against other layers.
     */
    @Override
    public int getZIndex() {
        return IVideoLayerType.LAYER_TYPE_GESTURE.ordinal();
    }

    /**
     * A fresh empty list on each call, so this layer subscribes to no event types.
     */
    @Override
    public ArrayList<Integer> getSupportEvents() {
        return new ArrayList<>();
    }
}
