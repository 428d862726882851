/*
 * Single-line search input that draws an underline along its bottom edge and redraws whenever its
 * text changes. Colours, the underline stroke width and a cursor offset come from styled
 * attributes, with defaults, and can be changed through setters. setTextIfFits and truncateToFit
 * both measure text against the content width, the view width minus horizontal padding, so both
 * depend on the view having been measured.
 */
package com.alvabex.tv.plugin.search.presentation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.alvabex.tv.plugin.R;

/**
 * 适用于搜索框的EditText
 */
public class SearchEditText extends AppCompatEditText implements TextWatcher {

    private final static String TAG = "SearchEditText";

    public int cursorStartColor;
    public int cursorEndColor;

    private Paint paint;
    private int underLineColor;
    private int cursorOffset;

    private KeyPreImeListener keyPreImeListener;

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.SearchEditText);
        // Attributes are read by position in the SearchEditText styleable array; index 3 is not
        // read here.
        cursorStartColor =
                typedArray.getColor(1, Color.parseColor("#999999"));
        cursorEndColor = typedArray.getColor(0, Color.parseColor("#00c2c1c1"));
        underLineColor = typedArray.getColor(4, Color.parseColor("#FF161616"));
        cursorOffset = typedArray.getInteger(2, 2);
        int strokeWidth = typedArray.getInteger(5, 3);
        typedArray.recycle();
        // Paint used only by drawUnderLine; its colour is reset to underLineColor on every draw.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        setSingleLine();
        // Registering itself as watcher makes onTextChanged trigger a redraw on each edit.
        addTextChangedListener(this);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        drawUnderLine(c);
    }

    public void setOnKeyPreImeCallback(KeyPreImeListener keyPreImeCallback) {
        this.keyPreImeListener = keyPreImeCallback;
    }

    private void drawUnderLine(Canvas c) {
        paint.setColor(underLineColor);
        // The line runs at y equal to the measured height, inset by left and right padding.
        c.drawLine(getPaddingLeft(), getMeasuredHeight(), getMeasuredWidth() - getPaddingRight(), getMeasuredHeight(), paint);
    }

    /**
     * Returns true when the text does not fit and is left unset, false when it was set; with width
     * 300 and padding 20+20 the limit is 260, so text measuring 270 returns true. Before
     * measurement the limit is zero or less, so any text is refused.
     */
    public boolean setTextIfFits(CharSequence newText) {
        float originSize = getPaint().measureText(newText, 0, newText.length());
        if (originSize >= (getMeasuredWidth() - getPaddingRight() - getPaddingLeft())) {
            return true;
        }
        super.setText(newText);
        return false;
    }

    /**
     * Returns the longest prefix narrower than the content width; with a zero-width view the loop
     * ends at endIndex 0 and yields an empty sequence.
     */
    public CharSequence truncateToFit(CharSequence text) {
        int startIndex = 0;
        int endIndex = text.length();
        float originSize = getPaint().measureText(text, startIndex, endIndex);

        // drop trailing characters one by one until the text fits the content width
        while (endIndex > 0 && originSize >= (getMeasuredWidth() - getPaddingRight() - getPaddingLeft())) {
            endIndex--;
            originSize = getPaint().measureText(text, startIndex, endIndex);
        }
        return text.subSequence(startIndex, endIndex);
    }

    public void setCursorOffset(int offset) {
        this.cursorOffset = offset;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // postInvalidate queues a redraw and may be called off the UI thread.
        postInvalidate();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    public void setCursorEndColor(int color) {
        this.cursorEndColor = color;
        postInvalidate();
    }

    public void setCursorEndColor(String color) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse.
        this.cursorEndColor = Color.parseColor(color);
        postInvalidate();
    }

    public void setCursorStartColor(int color) {
        this.cursorStartColor = color;
        postInvalidate();
    }

    public void setCursorStartColor(String color) {
        this.cursorStartColor = Color.parseColor(color);
        postInvalidate();
    }


    public void setUnderLineColor(int underLineColor) {
        // No invalidate here, so the new colour appears on the next draw.
        this.underLineColor = underLineColor;
    }

    public void setUnderLineColor(String underLineColor) {
        this.underLineColor = Color.parseColor(underLineColor);
    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyPreImeListener != null) {
            // The listener only observes the key; the result still comes from the superclass.
            keyPreImeListener.onKeyPreIme2(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }


    interface KeyPreImeListener {
        void onKeyPreIme2(int keyCode, KeyEvent event);
    }
}
