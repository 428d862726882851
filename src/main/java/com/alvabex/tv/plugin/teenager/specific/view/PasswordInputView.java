/*
 * Horizontal row of four PasswordInputItemView boxes that masks an entered code. setCode stores
 * the raw string and shows one star per character, while clearCode hides every star and empties
 * the code. Item size and background come from XML attributes, with defaults of 75 by 50 dp.
 */
package com.alvabex.tv.plugin.teenager.specific.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.ui.VUIUtils;

import java.util.ArrayList;

public class PasswordInputView extends LinearLayout {

    /**
     * Fixed at four. The spacing formula divides by codeLength - 1, so this value must stay above
     * one.
     */
    private final int codeLength = 4;
    private String code;
    private float itemWidth;
    private float itemHeight;
    private Drawable itemBackground;
    private ArrayList<PasswordInputItemView> digitViews;

    public PasswordInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults are set before readAttributes so that they hold when no attributes are given.
        itemWidth = 75f;
        itemHeight = 50f;
        code = "";
        readAttributes(context, attrs, defStyleAttr);
        initViews();
    }

    public PasswordInputView(Context context) {
        this(context, null, 0);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PasswordInputView, defStyleAttr, 0);
        if (ta != null) {
            // Styleable indices: 0 is the height, 1 the background and 2 the width.
            itemBackground = ta.getDrawable(1);
            itemWidth = ta.getFloat(2, 75f);
            itemHeight = ta.getFloat(0, 50f);
            ta.recycle();
        }
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setPadding(0, 0, 0, 0);
        digitViews = new ArrayList<>(codeLength);
        int totalWidth = VUIUtils.dp2px(320f);
        int width = VUIUtils.dp2px(itemWidth);
        int height = VUIUtils.dp2px(itemHeight);
        // One LayoutParams instance is shared by all four items, so each item, including the last,
        // gets the same right margin.
        LayoutParams itemParams = new LayoutParams(width, height);
        // Spreads the leftover width across three gaps. At 2 px per dp, 640 px total minus 4 × 150
        // px leaves 40, which gives 13 px per margin after integer division.
        itemParams.rightMargin = (totalWidth - width * codeLength) / (codeLength - 1);
        for (int i = 0; i < codeLength; i++) {
            PasswordInputItemView itemView = new PasswordInputItemView(getContext());
            if (itemBackground != null) {
                itemView.setBackground(itemBackground);
            }
            // The tag holds the slot index.
            itemView.setTag(i);
            digitViews.add(itemView);
            addView(itemView, itemParams);
        }
    }

    public void setCode(String code) {
        this.code = code;
        // Empty or null input resets code to an empty string.
        if (TextUtils.isEmpty(code)) {
            clearCode();
            return;
        }
        int length = code.length();
        // Only the first four slots are drawn, but a longer code is still stored whole. For "12",
        // slots 0 and 1 show stars and slots 2 and 3 hide them.
        for (int i = 0; i < codeLength; i++) {
            if (i < length) {
                digitViews.get(i).showStar();
            } else {
                digitViews.get(i).hideStar();
            }
        }
    }

    public String getRealCode() {
        return code;
    }

    public void clearCode() {
        for (PasswordInputItemView itemView : digitViews) {
            itemView.hideStar();
        }
        code = "";
    }
}
