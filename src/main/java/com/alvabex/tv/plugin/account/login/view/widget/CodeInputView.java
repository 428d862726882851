/*
 * Shows a fixed-length code as a horizontal row of single-character text boxes and reads it back.
 * Each constructor builds the row once through initViews. setCode spreads a string over the boxes
 * one character per box, getCode joins the box texts in display order, and clear or clearViewTexts
 * blank every box. The codeViews list is the state all of these share, and its order matches the
 * order of the child views.
 */
package com.alvabex.tv.plugin.account.login.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.ui.VUIUtils;

import java.util.ArrayList;

public class CodeInputView extends LinearLayout {

    /**
     * Filled by initViews in the same order the boxes are added as children, so list index i is
     * the i-th box on screen.
     */
    private ArrayList<TextView> codeViews;
    /**
     * Read when initViews runs during construction, which fixes how many boxes exist. setCode also
     * loops up to this value, so it must match the size of codeViews.
     */
    private int codeLength = 4;

    public CodeInputView(Context context) {
        super(context);
        initViews();
    }

    public CodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CodeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void clearViewTexts() {
        for (TextView codeView : codeViews) {
            codeView.setText("");
        }
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setPadding(0, 0, 0, 0);
        codeViews = new ArrayList<>(this.codeLength);
        int viewTotalWidth = VUIUtils.dp2px(320);
        int itemSize = VUIUtils.dp2px(75);
        int textSize = VUIUtils.dp2px(47);
        // The box height comes from the variable named textSize. One LayoutParams object is shared
        // by every box, so all of them, the last included, get the same right margin. For example,
        // at a density of 1 the margin is (320 - 4*75) / 3 = 20 / 3 = 6 px with integer division.
        // A codeLength of 1 would divide by zero.
        LayoutParams param = new LayoutParams(itemSize, textSize);
        // spread the items evenly over the total width
        param.rightMargin = (viewTotalWidth - (itemSize * codeLength)) / (codeLength - 1);
        for (int i = 0; i < this.codeLength; ++i) {
            TextView codeView = new TextView(getContext());
            codeView.setBackgroundResource(R.drawable.bg_cornor);
            codeView.setTextColor(Color.parseColor("#ffffff"));
            // Each box is tagged with its position index as an Integer.
            codeView.setTag(Integer.valueOf(i));
            codeView.setGravity(Gravity.CENTER);
            // The single-argument setTextSize uses scaled-pixel units, unlike the dp2px pixel
            // values above.
            codeView.setTextSize(20);
            codeViews.add(codeView);
            addView(codeView, param);
        }
    }

    public void setCode(String code) {
        // A null or empty code blanks every box.
        if (TextUtils.isEmpty(code)) {
            clearViewTexts();
        } else {
            int ln = code.length();
            // Extra characters are ignored and missing ones are blanked. For example, "12" gives
            // "1", "2", "", "", and "123456" shows only "1234".
            for (int i = 0; i < this.codeLength; i++) {
                if (i < ln) {
                    codeViews.get(i).setText(String.valueOf(code.charAt(i)));
                } else {
                    codeViews.get(i).setText("");
                }
            }
        }
    }

    /**
     * Blank boxes add nothing, so after setCode("12") this returns "12" rather than a
     * four-character string.
     */
    public String getCode() {
        StringBuilder inputCodeBuilder = new StringBuilder();
        for (TextView codeView : codeViews) {
            inputCodeBuilder.append(codeView.getText());
        }
        return inputCodeBuilder.toString();
    }

    public void clear() {
        for (TextView codeView : codeViews) {
            codeView.setText("");
        }
    }
}
