/*
 * Draws a full-size cover image over the video. It builds one VideoCoverView lazily in
 * onCreateView and reuses it afterwards. For the subscribed load and refresh event types it
 * reloads the cover URL from the play entity's bundle and shows it, and event 112 hides it. Every
 * event is then passed to the base layer, whose answer is returned. The stacking position comes
 * from the ordinal of its layer-type enum.
 */
package com.alvabex.tv.plugin.smallvideo.layer;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 视频封面图层
 */
public class CoverLayer extends BaseVideoLateInitLayer {

    private VideoCoverView coverView;
    /**
     * Event types this layer subscribes to. Each one has a case in handleVideoEvent, so adding a
     * type here without a case there has no effect.
     */
    private ArrayList<Integer> supportedEvents = new ArrayList<Integer>() {
        {
            add(115);
            add(100);
            add(112);
            add(113);
            add(119);
            add(102);
        }
    };

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater layoutInflater) {
        // With no context no view is attached, and null is returned instead of a list.
        if (context == null) {
            return null;
        }
        // Reuses the existing view, so repeated calls never stack a second cover.
        if (coverView == null) {
            coverView = new VideoCoverView(context);
        }
        return Collections.singletonList(new Pair<>(coverView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
    }

    @Override
    public int getZIndex() {
        // The z-order follows the enum's declaration order, so reordering IVideoLayerType moves
        // this layer.
        return IVideoLayerType.LAYER_TYPE_VIDEO_COVER.ordinal();
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportedEvents;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent iVideoLayerEvent) {
        switch (iVideoLayerEvent.getType()) {
            case 100:
            case 102:
            case 113:
            case 115:
            case 119:
                // Refreshes only with a play entity, since the URL is read from its bundle.
                if (getPlayEntity() != null) {
                    refreshCover();
                }
                break;
            case 112:
                if (coverView != null) {
                    coverView.hide();
                }
                break;
            default:
                break;
        }
        // Local handling never consumes the event; the base class result decides what is returned.
        return super.handleVideoEvent(iVideoLayerEvent);
    }

    protected void refreshCover() {
        // initLayer runs first. coverView is assigned only in onCreateView, so the null check
        // still covers the case where no view was built.
        initLayer();
        if (coverView != null) {
            coverView.show(getCoverUrl());
        }
    }

    private String getCoverUrl() {
        // Falls back to an empty string when the entity, the bundle or the key is missing, so show
        // never gets null from here.
        String coverUrl = "";
        if (getPlayEntity() != null) {
            Bundle bundle = getPlayEntity().getBundle();
            if (bundle != null) {
                coverUrl = bundle.getString("video_cover_url", "");
            }
        }
        return coverUrl;
    }
}
