/*
 * A focusable card that shows one video cell's cover and title inside the six-label block.
 * initView, called from the base view, looks up the cover, title and focus-light views, saves the
 * title's default background and installs click and focus handlers. bindData runs on every bind
 * and redraws the cover at a fixed size, the title and the title background. setUIControl applies
 * channel styling once and records that in the autoPlay field, which bindData also checks.
 */
package com.alvabex.tv.plugin.longvideo.base.item.label;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtils;
import com.alvabex.tv.plugin.library.common.widget.FocusLightView;
import com.alvabex.tv.plugin.longvideo.base.item.BaseVideoItemView;
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener;
import com.alvabex.tv.plugin.longvideo.utils.LVImageBindUtils;
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils;
import com.alvabex.tv.plugin.ui.CornerStyle;
import com.alvabex.tv.plugin.ui.DrawableUtils;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;

public class SixLabelNormalElement extends BaseVideoItemView {

    /**
     * Converted to pixels once at class initialization, then passed to the cover binder as height
     * before width.
     */
    private static final int CARD_HEIGHT = VUIUtils.dp2px(125.0F);
    private static final int CARD_WIDTH = VUIUtils.dp2px(160.0F);

    private TextView titleView;
    private AsyncImageView imageView;
    private FocusLightView focusView;
    private Drawable titleDefaultBg;

    public SixLabelNormalElement(Context context) {
        super(context);
    }

    public SixLabelNormalElement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SixLabelNormalElement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        setBackgroundResource(R.drawable.transparent_bg);

        imageView = (AsyncImageView) findViewById(R.id.aiv_label);
        titleView = (TextView) findViewById(R.id.tv_title);
        // Kept so bindData can put the original background back when no grey shape is wanted.
        titleDefaultBg = titleView.getBackground();
        focusView = (FocusLightView) findViewById(R.id.focus_light_view);

        setOnClickListener(clickListener);
        // The title turns fake-bold while the card holds focus and returns to normal weight when
        // focus leaves.
        setOnFocusChangeListener((v, hasFocus) -> applyFocusBold(v, hasFocus));
    }

    private void applyFocusBold(View v, boolean hasFocus) {
        titleView.getPaint().setFakeBoldText(hasFocus);
    }

    @Override
    public void bindData(BlockCells data, LVideoCell lVideoCell, ItemActionListener listener) {
        super.bindData(data, lVideoCell, listener);

        // The background is reset on bind only until the channel card styling has been applied,
        // since that styling runs once per view and would not be restored.
        if (!autoPlay) {
            setBackgroundResource(R.drawable.transparent_bg);
        }

        // A null cell is passed straight to the binder, and the card size is fixed, so every cover
        // is requested at 160 by 125 dp.
        LVImageBindUtils.bindCoverWithFlag(lVideoCell, imageView, 1, 3, CARD_HEIGHT, CARD_WIDTH, false);

        // A null cell gives an empty title, which also keeps the grey shape off below.
        String title = lVideoCell != null ? LongVideoCellUtils.getTitleOrEmpty(lVideoCell, false) : "";
        titleView.setText(title);

        // The grey shape is added only for a non-empty title; otherwise the title's default
        // background is restored, so a recycled view does not keep it.
        if (listener.getUiConf() != null && listener.getUiConf().needGrey && !TextUtils.isEmpty(title)) {
            titleView.setBackground(DrawableUtils.makeShape(DrawableUtils.ALL, ResourcesKt.getResColor(R.color.common_black_card_focused), VUIUtils.dp2px(6.0F)));
        } else {
            titleView.setBackground(titleDefaultBg);
        }
    }

    @Override
    public void setUIControl(ChannelUiConf conf) {
        // Channel styling is applied only once per view
        if (conf != null && !autoPlay) {
            ChannelStyleUtils.applyImageGray(conf, (ImageView) imageView);
            ChannelStyleUtils.applyCoverDefault(conf, imageView, CornerStyle.ALL.INSTANCE);
            // Both overloads run; the second call uses rounded corners on all sides.
            ChannelStyleUtils.applyCardBg(conf, this);
            ChannelStyleUtils.applyCardBg(conf, this, CornerStyle.ALL.INSTANCE);
            ChannelStyleUtils.applyFocusLight(conf, focusView);
            // From here on, further calls do nothing, and bindData no longer resets the background
            // to transparent.
            autoPlay = true;
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // A redraw is forced on focus change only when needUnion() from the base view is true.
        if (needUnion()) {
            invalidate();
        }
    }

    @Override
    protected int getLayoutResource() {
        // The base view inflates this layout before initView looks up the child views.
        return R.layout.long_video_block_six_label_element;
    }

}
