/*
 * Declares the callbacks a slide layer's view must implement so that a SlideVideoLayer, attached
 * through setLayer, can drive it. The layer uses them to control the view's visibility, seek
 * position, text, cover and thumbnail images, recommendation list and layer events.
 */
package com.alvabex.tv.plugin.videolayer.slide;

import com.alvabex.tv.plugin.common.business.videolayer.playevent.LayerEvent;
import com.alvabex.tv.plugin.library.common.model.ImageListBean;

import java.util.List;

public interface SlideLayerView {
    interface SlideCallback {
        void show();
        void dismiss();
        boolean isVisible();
        void hide();
        void reset();
        void seekTo(int percentage);
        void setCategory(String category);
        void setUrl(String url);
        void setTitle(String title);
        void setSubtitle(String subtitle);
        void onLayerEvent(LayerEvent layerEvent);
        void showCover(String coverUrl, int width, int height, boolean keepRatio);
        void showThumbnail(String url, int width, int height, boolean isInnerRatio);
        void setRecommendList(boolean isFromDeep, List<? extends ImageListBean> itemList);
        void setLayer(SlideVideoLayer layer);
    }
}
