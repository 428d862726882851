/*
 * An image view that shows a static placeholder drawable while an image loads, acting only when
 * ChannelUtils.useStaticPlaceholder() is true; otherwise these methods leave the image untouched.
 * The size comes from the PlaceView styleable at construction or from setPlaceSize later.
 */
package com.alvabex.tv.plugin.library.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.utils.ChannelUtils;

/**
 * 等待图片加载的占位view
 */
public class PlaceView extends AppCompatImageView {

    public PlaceView(Context context) {
        this(context, null);
    }

    public PlaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        if (ChannelUtils.useStaticPlaceholder()) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PlaceView);
            // Index 0, defaulting to 1, the regular place_holder drawable.
            int size = ta.getInt(0, 1);
            ta.recycle();

            setPlaceSize(size);
        }
    }

    public void setPlaceSize(int size) {
        if (ChannelUtils.useStaticPlaceholder()) {
            // 0 is small, 1 regular and 2 big; any other value keeps the current image but still
            // applies CENTER_INSIDE, which scales the drawable down only if it exceeds the view.
            switch (size) {
                case 0: {
                    setImageResource(R.drawable.place_holder_small);
                    break;
                }
                case 1 : {
                    setImageResource(R.drawable.place_holder);
                    break;
                }
                case 2 : {
                    setImageResource(R.drawable.place_holder_big);
                    break;
                }
            }
            setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }
}
