package com.alvabex.tv.plugin.videolayer.slide;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.playevent.LayerEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Covers the player while the feed slides to another item: a cover change (LayerEvent, 10007)
 * loads the current and next covers and puts one on screen; the first frame (112) takes the cover
 * away again, and a release (115) hides the layer.
 */
public class SlideVideoLayer extends BaseVideoLateInitLayer {
    /** True once the new video shows its first frame; until then the views may show loading. */
    public boolean coverVisible;
    private SlideLayerView.SlideCallback slideView;
    private final ArrayList<Integer> supportEvents = new ArrayList<>(Arrays.asList(LayerEvent.TYPE, 112, 115));

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        SlideLayerView2 view = new SlideLayerView2(context, null, 0);
        view.setLayer(this);
        slideView = view;
        return Collections.singletonList(new Pair<>(view, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)));
    }

    @Override
    public int getZIndex() {
        return IVideoLayerType.LAYER_TYPE_VIDEO_SLIDE_ANIM.ordinal();
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        if (event instanceof LayerEvent) {
            initLayer();
            if (slideView == null) {
                return false;
            }
            LayerEvent cover = (LayerEvent) event;
            coverVisible = false;
            if (cover.gaussImageList != null && !cover.gaussImageList.isEmpty()) {
                slideView.setRecommendList(true, cover.gaussImageList);
            }
            if (cover.coverUrl != null) {
                slideView.showCover(cover.coverUrl, cover.curCoverWidth, cover.curCoverHeight, false);
            }
            if (cover.nextCoverUrl != null) {
                slideView.showThumbnail(cover.nextCoverUrl, cover.nextCoverWidth, cover.nextCoverHeight,
                        cover.nextVideoIsVertical);
            }
            slideView.onLayerEvent(cover);
        } else if (event != null && slideView != null) {
            if (event.getType() == 112) {
                coverVisible = true;
                // show() takes the on-screen cover away (fading it with the first-frame setting).
                if (slideView.isVisible()) {
                    slideView.show();
                }
            } else if (event.getType() == 115) {
                slideView.dismiss();
            }
        }
        return false;
    }
}
