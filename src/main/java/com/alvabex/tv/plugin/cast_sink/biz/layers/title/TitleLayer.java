/*
 * Draws a title bar as a video layer above playback: onCreateView builds one TitleView, full width
 * and 99dp tall, and handleVideoEvent shows or hides it by event type. Showing runs initLayer
 * first, then reads the title from the play entity's bundle and the hint flags from a TitleEvent,
 * and passes them to the view. Hide requests do nothing while the view does not exist yet.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.title;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.cast_sink.biz.layers.CastVideoLayerType;
import com.alvabex.tv.plugin.cast_sink.biz.utils.CastUiUtils;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TitleLayer extends BaseVideoLateInitLayer {

    private TitleView titleView;
    /**
     * Event types this layer receives; each one has a case in handleVideoEvent, so adding a type
     * here needs a matching case there.
     */
    private ArrayList<Integer> supportedEvents = new ArrayList<Integer>() {{
        add(101);
        add(10005);
        add(10006);
    }};

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater layoutInflater) {
        if (titleView == null) {
            titleView = new TitleView(context);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) UIUtils.dip2Px(context, 99));
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>(titleView, lp));
    }

    @Override
    public int getZIndex() {
        // Stacking order follows the enum's declaration order, so reordering CastVideoLayerType
        // moves this layer.
        return CastVideoLayerType.LAYER_TYPE_TITLE.ordinal();
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportedEvents;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        switch (event.getType()) {

            case 101:
                hideTitle();
                break;
            case 10005:
                showTitle(event);
                break;
            case 10006:
                hideTitle();
                break;
        }
        // Every event, handled here or not, still goes to the base class, and its result is
        // returned.
        return super.handleVideoEvent(event);
    }

    private void showTitle(IVideoLayerEvent event) {
        // titleView is only assigned in onCreateView and is used without a null check below, so
        // this call must come first.
        initLayer();
        PlayEntity playEntity = getPlayEntity();
        // The title stays empty unless there is a play entity, hiding is not requested, and the
        // bundle has ui_type 2.
        String title = "";
        if (playEntity != null && !CastUiUtils.shouldHideTitle()) {
            Bundle bundle = playEntity.getBundle();
            if (bundle != null) {
                if (bundle.getInt("ui_type", 0) == 2) {
                    title = bundle.getString("title");
                }
            }
        }
        // Events that are not a TitleEvent get the menu hint in its non-live form.
        boolean showMenuHint = true;
        boolean isLiveCast = false;
        if (event instanceof TitleEvent) {
            showMenuHint = ((TitleEvent) event).getShowMenuHint();
            isLiveCast = ((TitleEvent) event).isLiveCast();
        }
        titleView.show(title, showMenuHint, isLiveCast);
    }

    private void hideTitle() {
        if (titleView != null) {
            titleView.hide();
        }
    }
}
