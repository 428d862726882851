/*
 * Video layer that shows and hides a FeedTrailPopupView in response to player events. The view is
 * built in onCreateView and starts hidden. Event 10148 shows it through showPopup, a back or
 * escape key event (type 601) hides it through hidePopup, and event 115 just sets it GONE.
 * isShowing reads the view's visibility, so showPopup does nothing while the popup is already
 * visible.
 */
package com.alvabex.tv.plugin.ad.incentive.view.feed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.event.KeyCodeClickEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class IncentiveAdFeedLayer extends BaseVideoLateInitLayer {

    private FeedTrailPopupView popupView;

    @Override
    public int getZIndex() {
        // Stacking order comes from the enum ordinal, so reordering IVideoLayerType changes where
        // this layer sits.
        return IVideoLayerType.LAYER_TYPE_TRAIL_WATCH_POPUP.ordinal();
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        // Only these three event types reach handleVideoEvent, which branches on the same values.
        return CollectionsKt.arrayListOf(
                115,
                601,
                10148
        );
    }

    @Override
    public Map<View, RelativeLayout.LayoutParams> onCreateView(Context context) {
        // A null context yields an empty map, and popupView stays null; every later use checks for
        // that.
        if (context != null) {
            FeedTrailPopupView popupView = new FeedTrailPopupView(this, context);
            popupView.setVisibility(View.GONE);
            this.popupView = popupView;
            // -1 is MATCH_PARENT for both dimensions, so the popup covers the whole layer.
            return MapsKt.mutableMapOf(new Pair[]{
                    TuplesKt.to(popupView, new RelativeLayout.LayoutParams(-1, -1))
            });
        }
        return new LinkedHashMap();
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        // A null event gives a null type and matches no branch.
        Integer type = event != null ? Integer.valueOf(event.getType()) : null;
        if (type != null && type.intValue() == 10148) {
            showPopup();
        } else if (type != null && type.intValue() == 601) {
            if (event instanceof KeyCodeClickEvent) {
                KeyCodeClickEvent keyCodeClickEvent = (KeyCodeClickEvent) event;
                if (keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
                        || keyCodeClickEvent.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                    hidePopup();
                }
            }
        } else if (type != null && type.intValue() == 115) {
            // Hides by visibility alone, without calling popupView.hide().
            UIUtils.setViewVisibility(popupView, View.GONE);
        }
        // Returns false for every event type, including the ones it acts on.
        return false;
    }

    private void showPopup() {
        if (isShowing()) {
            return;
        }
        // popupView is assigned only in onCreateView, so it may still be null after this call; the
        // check below covers that.
        initLayer();
        if (popupView != null) {
            popupView.show();
        }
    }

    private void hidePopup() {
        if (popupView != null) {
            popupView.hide();
        }
    }

    @Override
    public boolean isShowing() {
        // True only when the view exists and is VISIBLE; a GONE or INVISIBLE view counts as not
        // showing.
        return popupView != null && popupView.getVisibility() == View.VISIBLE;
    }
}
