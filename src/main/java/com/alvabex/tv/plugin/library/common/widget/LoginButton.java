/*
 * Button that fills a shape behind its content. On each size change it derives eight key points
 * from the content size and builds a path from a rounded rectangle and a quadrilateral through
 * four of them. onDraw fills that path before the normal button drawing, unless the button is
 * focused while ChannelUtils.isInTeenagerMode() is true. The fill uses focusColor when focused and
 * unfocusedColor otherwise; both are read from resources in the constructor.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.utils.ChannelUtils;

/**
 * 登录按钮
 */
public class LoginButton extends CommonButton {
    private Paint paint;
    private Path path;
    private int focusColor;
    private int unfocusedColor;
    /**
     * Eight x/y pairs in content coordinates, rebuilt by initViews; updateIconColorFilter reads
     * only points 0, 1, 5 and 6.
     */
    private float[][] keyPoints;

    /**
     * Fractions of the content width that set the x of point 1 on the top edge and point 5 on the
     * bottom edge.
     */
    private float arcStartRatio = 0.44f;
    private float arcEndRatio = 0.41f;

    private float contentWidth2;
    private float contentHeight2;
    private float halfHeight;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        focusColor = ResourcesKt.getResColor(R.color.black_6);
        unfocusedColor = ResourcesKt.getResColor(R.color.white_6);

        resetBackground();
    }

    /** Puts back the button's own default background (after a golden style, for one). */
    public void resetBackground() {
        ViewBackgrounds.setTvBackground(this, FocusDrawableUtilsKt.makeCustomButtonSelector(getCommonButtonRadius()));
    }

    private void initViews() {
        // For a 200×60 content area, halfHeight is 30, point 0 is (30, 0), point 1 is (88, 0),
        // point 5 is (82, 60) and point 6 is (30, 60).
        keyPoints = new float[8][];
        keyPoints[0] = new float[]{halfHeight, 0};
        keyPoints[1] = new float[]{contentWidth2 * arcStartRatio, 0};
        keyPoints[2] = new float[]{contentWidth2 - halfHeight, 0};
        keyPoints[3] = new float[]{contentWidth2 - halfHeight, halfHeight};
        keyPoints[4] = new float[]{contentWidth2 - halfHeight, halfHeight * 2};
        keyPoints[5] = new float[]{contentWidth2 * arcEndRatio, halfHeight * 2};
        keyPoints[6] = new float[]{halfHeight, halfHeight * 2};
        keyPoints[7] = new float[]{halfHeight, halfHeight};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Sizes are cached here, and paint and path exist only after this runs; the framework
        // calls it during layout, before the view is drawn.
        super.onSizeChanged(w, h, oldw, oldh);
        contentWidth2 = getContentWidth();
        contentHeight2 = getContentHeight();
        halfHeight = contentHeight2 / 2;

        initViews();
        updateIconColorFilter();
    }


    /**
     * Creates a new paint and path on every size change. The path holds a rounded rectangle from
     * the origin to point 5, with the normal UI corner radius, plus the closed shape 0→1→5→6. In
     * the 200×60 example that is a rectangle to (82, 60) and a quadrilateral whose right edge
     * slants from x 88 at the top to 82 at the bottom.
     */
    private void updateIconColorFilter() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        path = new Path();
        float rx = ResourcesKt.getResDimension(R.dimen.ui_corner_radius_normal);
        float ry = ResourcesKt.getResDimension(R.dimen.ui_corner_radius_normal);

        path.addRoundRect(new RectF(0, 0, keyPoints[5][0], keyPoints[5][1]), rx, ry, Path.Direction.CW);

        path.moveTo(keyPoints[0][0], keyPoints[0][1]);
        path.lineTo(keyPoints[1][0], keyPoints[1][1]);

        path.lineTo(keyPoints[5][0], keyPoints[5][1]);
        path.lineTo(keyPoints[6][0], keyPoints[6][1]);
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean isSpecialChannel = !ChannelUtils.isInTeenagerMode();
        // The fill is drawn before super.onDraw so the button's own content paints over it. It is
        // skipped only when the button is focused and in teenager mode.
        if (!hasFocus() || isSpecialChannel) {
            drawFocusOutline(canvas);
        }
        super.onDraw(canvas);
    }


    private void drawFocusOutline(Canvas canvas) {
        // The colour is picked again on every draw, so a focus change needs only a redraw.
        paint.setColor(hasFocus() ? focusColor : unfocusedColor);
        canvas.drawPath(path, paint);
    }

    /**
     * Only stores the colour; it shows on the next draw, and no invalidate is requested here.
     */
    public void setFocusColor(int color) {
        focusColor = color;
    }
}
