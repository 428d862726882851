/*
 * A focusable card that shows one video cell's cover image and corner label inside the two-image
 * block. initView looks up the child views and wires focus and click handling once. bind loads the
 * cover at a fixed size and styles the label from the listener's UI config. setUIControl applies
 * channel styling from a ChannelUiConf only the first time it gets a non-null config, using the
 * inherited autoPlay flag as the guard.
 */
package com.alvabex.tv.plugin.longvideo.base.item.two;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtils;
import com.alvabex.tv.plugin.library.common.widget.FocusLightView;
import com.alvabex.tv.plugin.library.common.widget.LabelStyleHelper;
import com.alvabex.tv.plugin.longvideo.base.item.BaseVideoItemView;
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener;
import com.alvabex.tv.plugin.longvideo.utils.LVImageBindUtils;
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils;
import com.alvabex.tv.plugin.ui.CornerStyle;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.widget.RightTopLabel;

public class TwoImageNormalElement extends BaseVideoItemView {

    /**
     * Converted from dp once, at class load, and passed to bindCoverDefault as height and then
     * width.
     */
    private static final int imageWidth = VUIUtils.dp2px(238.0f);
    private static final int imageHeight = VUIUtils.dp2px(424.0f);

    private AsyncImageView imageView;
    private RightTopLabel cornerLabel;

    private FocusLightView focusLightView;

    public TwoImageNormalElement(Context context) {
        super(context);
    }

    public TwoImageNormalElement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoImageNormalElement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        imageView = findViewById(R.id.aiv_item_img);
        cornerLabel = findViewById(R.id.corner_text);
        focusLightView = findViewById(R.id.focus_light_view);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The selected state follows focus, so state-based drawables change along with
                // focus.
                setSelected(hasFocus);
                if (hasFocus) {
                    focusListener.onFocus();
                    // The parent is redrawn when this card gains focus.
                    if (v.getParent() instanceof View) {
                        ((View) v.getParent()).invalidate();
                    }
                }
            }
        });
        setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.long_video_block_two_image_element;
    }

    public void bind(BlockCells blockCells, LVideoCell cell, ItemActionListener listener,
            boolean disableFocusSubtitle, int cellGravity) {
        super.bindData(blockCells, cell, listener);
        // Made visible again here, because the holder may have hidden this element for a block
        // with fewer cells.
        setVisibility(VISIBLE);
        LVImageBindUtils
                .bindCoverDefault(cell, imageView, 1, cellGravity,
                        imageHeight, imageWidth);
        cornerLabel.setCornerStyle(CornerStyle.ALL.INSTANCE);
        // The listener is dereferenced here, so bind needs a non-null listener.
        LabelStyleHelper.applyLabelStyle(cornerLabel, LongVideoCellUtils.getLabel(cell), false,
                listener.getUiConf());

    }

    @Override
    public void setUIControl(ChannelUiConf conf) {
        // Once a non-null config has been applied, autoPlay stays true, and every later config is
        // ignored.
        if (conf != null && !autoPlay) {
            ChannelStyleUtils.applyImageGray(conf, (ImageView) imageView);
            ChannelStyleUtils.applyCoverDefault(conf, imageView, CornerStyle.ALL.INSTANCE);
            ChannelStyleUtils.applyCardBg(conf, this);
            ChannelStyleUtils.applyFocusLight(conf, focusLightView);
            autoPlay = true;
        }
    }
}
