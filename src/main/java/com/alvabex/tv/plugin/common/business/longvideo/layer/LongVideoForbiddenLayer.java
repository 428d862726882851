/*
 * Shows a centered text message over the video that starts hidden and is sized by fullscreen
 * state. The description event fills it with the event's string, or a default resource string when
 * that is empty; the fullscreen event only restyles it. Both paths go through applyTextStyle,
 * which calls initLayer first and skips styling if the view is still missing.
 */
package com.alvabex.tv.plugin.common.business.longvideo.layer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.ui.DrawableUtils;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.event.FullScreenChangeEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 长视频禁播展示的layer。
 */
public class LongVideoForbiddenLayer extends BaseVideoLateInitLayer {

    // 10010: forbidden description event, 300: fullscreen state change
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {
        {
            add(10010);
            add(300);
        }
    };

    private TextView forbiddenTextView;

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Reuses the view if onCreateView runs again, so text and style already applied to it are
        // kept.
        if (forbiddenTextView == null) {
            forbiddenTextView = new TextView(context);
            forbiddenTextView.setGravity(Gravity.CENTER);
            forbiddenTextView.setTextColor(Color.parseColor("#e6ffffff"));
            forbiddenTextView.setVisibility(View.GONE);
            // Windowed style: 15sp text, 9px extra line spacing, 2dp corner radius; fullscreen
            // uses 17.5sp, 10.5px and square corners.
            applyTextStyle(15f, 9f, VUIUtils.dp2px(2.f));
        }
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>(forbiddenTextView, layoutParams));
    }

    @Override
    public int getZIndex() {
        // The stacking position is this entry's ordinal in IVideoLayerType, so reordering that
        // enum moves the layer.
        return IVideoLayerType.LAYER_TYPE_LONG_VIDEO_FORBIDDEN.ordinal();
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        switch (event.getType()) {
            case 10010:
                // Fullscreen state is read from the player because this event does not carry it; a
                // null inquirer falls back to the windowed style.
                VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
                if (videoStateInquirer != null && videoStateInquirer.isFullScreen()) {
                    applyTextStyle(17.5f, 10.5f, 0);
                } else {
                    applyTextStyle(15f, 9f, VUIUtils.dp2px(2.f));
                }
                // A null or empty param shows the default description resource instead.
                String desc = event.getParam(String.class);
                if (TextUtils.isEmpty(desc)) {
                    desc = ResourcesKt.getString(R.string.default_forbidden_desc);
                }
                UIUtils.setTxtAndAdjustVisible(forbiddenTextView, desc);
                break;
            case 300:
                // Here the new state is taken from the event itself rather than from the player.
                if (((FullScreenChangeEvent) event).isFullScreen()) {
                    applyTextStyle(17.5f, 10.5f, 0);
                } else {
                    applyTextStyle(15f, 9f, VUIUtils.dp2px(2.f));
                }
                break;
        }
        // Both cases fall through to the base handling, whose result is returned.
        return super.handleVideoEvent(event);
    }

    private void applyTextStyle(float textSize, float lineSpace, int radius) {
        initLayer();
        if (forbiddenTextView == null) {
            return;
        }
        forbiddenTextView.setTextSize(textSize);
        forbiddenTextView.setLineSpacing(lineSpace, 1.f);
        // Builds a new black shape drawable on every call.
        forbiddenTextView.setBackground(DrawableUtils.makeShape(DrawableUtils.ALL, "#000000", radius));
    }
}
