/*
 * Wraps one single-line, bold TextView in a frame and fades its left and/or right edge only when
 * the text is wider than the view. Each constructor inflates the inner view before reading
 * attributes, because readAttributes writes straight into that TextView. readAttributes decides
 * whether fading is on and builds the EdgeFadeDrawer with a 20dp fade. drawChild then draws the
 * child into an offscreen layer and lets the drawer fade its edges. Most public setters just
 * forward to the inner TextView.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.ui.EdgeFadeDrawer;
import com.alvabex.tv.plugin.ui.VUIUtils;

public class FadingTextView extends FrameLayout {

    /**
     * Created by readAttributes when fading is enabled, or lazily by the two fade setters; the
     * fade is skipped while it is null.
     */
    private EdgeFadeDrawer edgeFadeDrawer;
    /**
     * Defaults to true when the attribute is absent.
     */
    private boolean fadingEdgeEnabled;
    private TextView textView;


    public FadingTextView(Context context) {
        super(context);
        initViews();
        readAttributes(getContext(), null, 0);
    }

    public FadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        readAttributes(getContext(), attrs, 0);
    }

    public FadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        readAttributes(getContext(), attrs, defStyleAttr);
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_fadding_text_view, this);
        textView = (TextView) findViewById(R.id.text_content);
        textView.setSingleLine(true);
        textView.getPaint().setFakeBoldText(true);
    }

    public void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.FadingTextView, defStyleAttr, 0);
        ColorStateList textColor = typedArray
                .getColorStateList(3);
        fadingEdgeEnabled = typedArray
                .getBoolean(6, true);
        float paddingLeft = typedArray.getDimension(1, 0);
        float paddingRight = typedArray.getDimension(2, 0);
        float textSize = typedArray.getDimension(4, 0);
        // A default of -1 leaves the max ems unset unless the attribute gives a positive value.
        int textEms = typedArray.getInt(0, -1);
        boolean includeFontPadding = typedArray.getBoolean(9, true);
        boolean fakeBoldText = typedArray.getBoolean(5, true);
        // This runs after initViews turned bold on, so the attribute (default true) decides the
        // final state.
        textView.getPaint().setFakeBoldText(fakeBoldText);
        setIncludeFontPadding(includeFontPadding);
        if (textEms > 0) {
            textView.setMaxEms(textEms);
        }
        // Size is read as a pixel dimension, so it is applied in PX units; without an attribute
        // the inner TextView keeps its own size.
        if (typedArray.hasValue(4)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (textColor != null) {
            textView.setTextColor(textColor);
        }
        // Only horizontal padding comes from attributes; vertical padding is forced to 0.
        textView.setPadding((int) paddingLeft, 0, (int) paddingRight, 0);
        // Top and bottom edges are never faded. The left and right flags both default to false, so
        // an enabled drawer fades nothing until the attributes set one of them.
        if (fadingEdgeEnabled) {
            edgeFadeDrawer = new EdgeFadeDrawer();
            edgeFadeDrawer.setFadeSize(VUIUtils.dp2px(20));
            boolean left = typedArray.getBoolean(7, false);
            boolean right = typedArray.getBoolean(8, false);
            edgeFadeDrawer.setFadeEdges(left, false, right, false);
        }
        typedArray.recycle();
    }

    /**
     * Only flips the flag. Turning it on after the attributes disabled it draws no fade until
     * setFadingEdges or setCustomFadingEdgeLength creates the drawer.
     */
    public void setFadingEdgeEnable(boolean enable) {
        fadingEdgeEnabled = enable;
    }

    public void setFadingEdges(boolean fadeLeft, boolean fadeRight) {
        if (edgeFadeDrawer == null) {
            edgeFadeDrawer = new EdgeFadeDrawer();
        }
        edgeFadeDrawer.setFadeEdges(fadeLeft, false,
                fadeRight, false);
    }

    public void setCustomFadingEdgeLength(int fadingSize) {
        if (edgeFadeDrawer == null) {
            edgeFadeDrawer = new EdgeFadeDrawer();
        }
        edgeFadeDrawer.setFadeSize(fadingSize);
    }

    public void setTextEllipsize(android.text.TextUtils.TruncateAt where) {
        textView.setEllipsize(where);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setMaxWidth(int maxPixels) {
        textView.setMaxWidth(maxPixels);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setSingleLine(boolean singleLine) {
        textView.setSingleLine(singleLine);
    }

    /**
     * The selected state goes only to the inner TextView; this frame's own selected state is left
     * as it is.
     */
    @Override
    public void setSelected(boolean selected) {
        textView.setSelected(selected);
    }

    public void setMarqueeRepeatLimit(final int marqueeLimit) {
        textView.setMarqueeRepeatLimit(marqueeLimit);
    }

    public void setIncludeFontPadding(Boolean includeFontpadding) {
        textView.setIncludeFontPadding(includeFontpadding);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Fades only plain String text whose measured width exceeds the TextView's measured width;
        // spanned text, or text that fits, draws normally. For example, text measuring 300px in a
        // 250px-wide view is faded, but in a 320px-wide view it is not.
        if (fadingEdgeEnabled && edgeFadeDrawer != null && textView.getText() instanceof String &&
                textView.getPaint().measureText((String) (textView.getText())) > textView.getMeasuredWidth()) {
                // The layer isolates the child, so drawFade changes only its pixels before
                // restoreToCount composites the result.
                int saveCount = canvas.saveLayer(0, 0, getWidth() * 1.0f, getHeight() * 1.0f, null, Canvas.ALL_SAVE_FLAG);
                boolean invalidate = super.drawChild(canvas, child, drawingTime);
                edgeFadeDrawer.drawFade(canvas, getWidth(), getHeight());
                canvas.restoreToCount(saveCount);
                return invalidate;
        } else {
            return super.drawChild(canvas, child, drawingTime);
        }
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextBold(boolean bold) {
        if (textView != null) {
            textView.getPaint().setFakeBoldText(bold);
        }
    }
}
