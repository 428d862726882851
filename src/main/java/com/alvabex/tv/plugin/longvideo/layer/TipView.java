/*
 * Inflates the long-video tip layout and exposes its three parts: a VIP-watch badge and two
 * alternative left-hand texts. showFocusedText and showUnfocusedText always set one text visible
 * and the other gone. setTipText changes only the unfocused text, and the badge is shown or hidden
 * on its own.
 */
package com.alvabex.tv.plugin.longvideo.layer;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.ui.MiddleImageTextView;

public class TipView extends RelativeLayout {
    private TextView unfocusedText;
    private MiddleImageTextView focusedText;
    private View vipWatchView;

    public TipView(Context context) {
        super(context);
        initViews();
    }

    public void initViews() {
        inflate(getContext(), R.layout.layout_long_video_tip, this);
        vipWatchView = findViewById(R.id.tv_vip_watch);
        //  非焦点时的提示
        unfocusedText = findViewById(R.id.tv_left_unfocus);
        // 焦点时的提示
        focusedText = findViewById(R.id.tv_left_focus);
    }

    public void setTipText(String text) {
        // Only the unfocused text is replaced; the focused text keeps whatever the layout gives
        // it.
        unfocusedText.setText(text);
    }

    public void showUnfocusedText() {
        UIUtils.setViewVisibility(unfocusedText,VISIBLE);
        UIUtils.setViewVisibility(focusedText,GONE);
    }

    public void showFocusedText() {
        UIUtils.setViewVisibility(unfocusedText,GONE);
        UIUtils.setViewVisibility(focusedText,VISIBLE);
    }

    public void showVipWatch() {
        UIUtils.setViewVisibility(vipWatchView,VISIBLE);
    }

    public void hideVipWatch() {
        UIUtils.setViewVisibility(vipWatchView,GONE);
    }
}
