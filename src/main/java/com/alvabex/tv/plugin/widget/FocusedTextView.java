/*
 * Text view whose isFocused always returns true, so TextView logic that checks isFocused acts as
 * if focus were held. It can also render with a fake-bold paint, switched on by a boolean from the
 * FocusedTextView styleable.
 */
package com.alvabex.tv.plugin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.alvabex.tv.plugin.R;

public class FocusedTextView extends android.support.v7.widget.AppCompatTextView {

    private boolean mIsFakeBold = false;

    public FocusedTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFakeBold(attrs);
    }

    public FocusedTextView(final Context context) {
        super(context);
    }

    public FocusedTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyFakeBold(attrs);
    }

    /**
     * The three- and two-argument constructors apply the fake-bold paint; the one-argument
     * constructor leaves the paint untouched.
     */
    private void applyFakeBold(final AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FocusedTextView);
        // Index 0 of the styleable array is read with false as the default, so a view without the
        // attribute keeps normal weight.
        mIsFakeBold = a.getBoolean(0, false);
        a.recycle();
        getPaint().setFakeBoldText(mIsFakeBold);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

}
