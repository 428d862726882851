/*
 * A single label row, an icon beside text, inflated from one of two layouts. The static factories
 * set the LinearLayout parameters that the slide column depends on. The full-screen style wraps
 * its content with a 10 dp bottom margin. The half-screen style has a fixed 29 dp height, a 6 dp
 * margin and a rounded translucent background.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.ui.DrawableUtils;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;

public class EcommerceLabelView extends RelativeLayout {

    private TextView textView;
    private ImageView iconView;

    /**
     * Together with the label height this gives the slide step, so a label 40 dp tall moves 50 dp
     * per step.
     */
    private static final int BOTTOM_MARGIN = VUIUtils.dp2px(10);

    public EcommerceLabelView(Context context, int layout) {
        super(context);
        init(layout);
    }

    public static EcommerceLabelView createSlideLabel(Context context) {
        EcommerceLabelView labelView = new EcommerceLabelView(context, R.layout.layout_ecommerce_slide_label);
        LinearLayout.LayoutParams labelParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.bottomMargin = BOTTOM_MARGIN;
        labelView.setLayoutParams(labelParams);
        return labelView;
    }

    public static EcommerceLabelView createHalfScreenLabel(Context context) {
        EcommerceLabelView labelView = new EcommerceLabelView(context,
                R.layout.layout_half_screen_ecommerce_slide_label);
        LinearLayout.LayoutParams labelParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, VUIUtils.dp2px(29));
        labelParams.bottomMargin = VUIUtils.dp2px(6);
        labelView.setLayoutParams(labelParams);
        // A 14.5 dp radius on a 29 dp tall label rounds the ends into a pill, outlined by a 0.5 dp
        // stroke.
        GradientDrawable bg = DrawableUtils.makeShape(DrawableUtils.ALL, ResourcesKt.getResColor(R.color.black_30),
                VUIUtils.dp2px( 14.5f));
        bg.setStroke(VUIUtils.dp2px(0.5f), ResourcesKt.getResColor(R.color.white_8));
        labelView.setBackground(bg);
        return labelView;
    }

    /**
     * The inflated layout must contain tv_label and iv_label_icon, which setText and setLabelIcon
     * write into.
     */
    public void init(int layout) {
        inflate(getContext(), layout, this);
        textView = findViewById(R.id.tv_label);
        iconView = findViewById(R.id.iv_label_icon);
        setAlpha(1.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Null text is ignored and the previous value is kept; setLabelIcon handles a null drawable
     * the same way.
     */
    public void setText(String content) {
        if (content == null) return;
        textView.setText(content);
    }

    public void setLabelIcon(Drawable bitmap) {
        if (bitmap == null) return;
        iconView.setImageDrawable(bitmap);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
