/*
 * Holds the cast title bar: the constructor inflates its layout and leaves it hidden, show
 * rebuilds the hint text with an inline key icon and makes the bar visible, and hide makes it
 * gone. Two flags, live cast and menu hint, pick both the hint string and its icon.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.title;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.ui.CenteredImageSpan;
import com.alvabex.tv.plugin.ui.VUIUtils;

public class TitleView extends RelativeLayout {
    private TextView tipView;

    public TitleView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.cast_layout_layer_top_title, this);
        tipView = findViewById(R.id.tip_menu_for_more);
        setBackgroundResource(R.drawable.bg_pop_top);
        // Starts GONE, so nothing appears until show is called.
        setVisibility(GONE);
    }

    public void show(String title, boolean showMenuHint, boolean isLiveCast) {
        // The hint is rebuilt even when the bar is already visible, so a new flag pair takes
        // effect without hiding first.
        updateHint(showMenuHint, isLiveCast);
        if (VISIBLE == getVisibility()) {
            return;
        }
        setVisibility(VISIBLE);
    }

    private void updateHint(boolean showMenuHint, boolean isLiveCast) {
        String tips = "";
        Bitmap bitmap = null;
        // Only a non-live cast with the menu hint gets the menu icon; the other three combinations
        // use the esc icon.
        if (isLiveCast) {
            if (showMenuHint) {
                tips = getContext().getString(R.string.cast_top_right_title_menu_hint_for_live);
                bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.cast_icon_esc);
            } else {
                tips = getContext().getString(R.string.cast_top_right_title_esc_hint);
                bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.cast_icon_esc);
            }
        } else {
            if (showMenuHint) {
                tips = getContext().getString(R.string.cast_top_right_title_menu_hint);
                bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.cast_icon_menu);
            } else {
                tips = getContext().getString(R.string.cast_top_right_title_esc_hint);
                bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.cast_icon_esc);
            }
        }
        SpannableString spanMenuIcon = new SpannableString(tips);
        // The first X in the string is replaced by a 20x20dp icon; a string without X gives index
        // -1, which setSpan rejects with an exception, so every hint string needs an X.
        int index = tips.indexOf("X");
        spanMenuIcon.setSpan(new CenteredImageSpan(getContext(), CenteredImageSpan.imageScale(bitmap,
                VUIUtils.dp2px(20), VUIUtils.dp2px(20)),
                VUIUtils.dp2px(8), VUIUtils.dp2px(8)),
                index,
                index + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(spanMenuIcon);
    }

    public void hide() {
        if (GONE == getVisibility()) {
            return;
        }
        setVisibility(GONE);
    }
}
