/*
 * Shows the letters of one T9 digit either as a cross of up to five keys (top, left, center,
 * right, bottom) or as a pair of center keys. Callers pass the letter string to
 * setInputAndRefreshLayout or setInputAndRefreshVisibility; both store it and fill key texts, the
 * first adjusting focus navigation and the second switching which key set is shown. Only lengths
 * 2, 4 and 5 change anything. Every child of the inflated layout is cast to TvAutoScaleTextView,
 * so the layout must hold only such views.
 */
package com.alvabex.tv.plugin.search.presentation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds;
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView;
import com.alvabex.tv.plugin.ui.CornerStyle;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout;

public class T9LayerView extends TvKeyEventRelativeLayout {
    private TvAutoScaleTextView topKey;   // 上
    private TvAutoScaleTextView leftKey;  // 左
    private TvAutoScaleTextView rightKey; // 右
    private TvAutoScaleTextView bottomKey;// 下
    private TvAutoScaleTextView centerKey;// 中

    private TvAutoScaleTextView centerLeftKey; //左按键，输入两个字母时使用
    private TvAutoScaleTextView centerRightKey;//右按键，输入两个字母时使用
    private Context context;

    /**
     * Letter string for the current digit; its length selects the key arrangement.
     */
    private String inputDigits;

    public T9LayerView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // bringToFront moves the focused key last in drawing order so it is drawn above its
        // siblings.
        if (child != null) child.bringToFront();
        super.requestChildFocus(child, focused);
    }

    public void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.search_t9_layer_view, this);
        topKey = findViewById(R.id.t9_top_key);
        leftKey = findViewById(R.id.t9_left_key);
        centerKey = findViewById(R.id.t9_center_key);
        rightKey = findViewById(R.id.t9_right_key);
        bottomKey = findViewById(R.id.t9_bottom_key);
        centerLeftKey = findViewById(R.id.t9_center_left);
        centerRightKey = findViewById(R.id.t9_center_right);
        // Puts the center key last in drawing order before any key has focus.
        centerKey.bringToFront();
        // A scale of 1 on both axes means keys do not zoom on focus until scaleKeys is called
        // again.
        scaleKeys(1, 1);
        for (int i = 0; i < getChildCount(); i++){
            TvAutoScaleTextView key = (TvAutoScaleTextView) getChildAt(i);
            // Each key gets the same selector with a 6 dp corner radius on all corners, an
            // unfocused fill from white_6, a focus bitmap and a 2 dp border value.
            ViewBackgrounds.setTvBackground(key,FocusDrawableUtilsKt.makeCustomButtonSelector(VUIUtils.dp2px(6f),CornerStyle.ALL.INSTANCE,
                    getResources().getColor(R.color.white_6), getResources().getColor(R.color.transparent),
                    FocusDrawableUtilsKt.getFocusBitmap(),VUIUtils.dp2px(2.0f)));
            key.setFocusBold(true);
        }
    }

    private void updateLayerForInput()  {
        if (!StringUtils.isEmpty(inputDigits)) {
            if (inputDigits.length() == 4) {
                // With four letters the bottom key is hidden, so the center key's down target is
                // itself and focus does not move.
                setFocusNeighbors();
                bottomKey.setVisibility(View.GONE);
                centerKey.setNextFocusDownId(R.id.t9_center_key);
            }else if (inputDigits.length() == 5){
                bottomKey.setVisibility(View.VISIBLE);
                centerKey.setNextFocusDownId(R.id.t9_bottom_key);
            }
        }
    }
    /**
     * Points each outer key at itself for the directions leading away from the center, so D-pad
     * presses outward keep focus in place, e.g. pressing left on leftKey stays on leftKey.
     */
    private void setFocusNeighbors(){
        centerKey.setNextFocusUpId(R.id.t9_top_key);
        centerKey.setNextFocusDownId(R.id.t9_bottom_key);
        centerKey.setNextFocusLeftId(R.id.t9_left_key);
        centerKey.setNextFocusRightId(R.id.t9_right_key);

        leftKey.setNextFocusUpId(R.id.t9_left_key);
        leftKey.setNextFocusDownId(R.id.t9_left_key);
        leftKey.setNextFocusLeftId(R.id.t9_left_key);

        topKey.setNextFocusUpId(R.id.t9_top_key);
        topKey.setNextFocusLeftId(R.id.t9_top_key);
        topKey.setNextFocusRightId(R.id.t9_top_key);

        rightKey.setNextFocusUpId(R.id.t9_right_key);
        rightKey.setNextFocusDownId(R.id.t9_right_key);
        rightKey.setNextFocusRightId(R.id.t9_right_key);

        bottomKey.setNextFocusDownId(R.id.t9_bottom_key);
        bottomKey.setNextFocusLeftId(R.id.t9_bottom_key);
        bottomKey.setNextFocusRightId(R.id.t9_bottom_key);
    }
    private void updateVisibilityForInput() {
        if (!StringUtils.isEmpty(inputDigits)) {
            if (inputDigits.length() == 4) {
                setTwoVisibility(View.GONE);
                setFiveVisibility(View.VISIBLE);
                // Making the hidden bottom key unfocusable keeps focus search from landing on it.
                bottomKey.setFocusable(false);
                bottomKey.setVisibility(View.GONE);
            }else if (inputDigits.length() == 5){
                setTwoVisibility(View.GONE);
                setFiveVisibility(View.VISIBLE);
                bottomKey.setVisibility(View.VISIBLE);
                bottomKey.setFocusable(true);
                centerKey.setNextFocusDownId(R.id.t9_bottom_key);
            }else if (inputDigits.length() == 2) {
                setFiveVisibility(View.GONE);
                setTwoVisibility(View.VISIBLE);
            }
        }
    }

    private void setFiveVisibility(int visibility) {
        leftKey.setVisibility(visibility);
        topKey.setVisibility(visibility);
        rightKey.setVisibility(visibility);
        bottomKey.setVisibility(visibility);
        centerKey.setVisibility(visibility);
    }

    private void setTwoVisibility(int visibility) {
        centerLeftKey.setVisibility(visibility);
        centerRightKey.setVisibility(visibility);
    }

    private void setKeyTexts(String digits) {
        if (!StringUtils.isEmpty(digits)) {
            // Maps letters by position; for "abcd" top gets a, left b, center c, right d and
            // bottom is cleared, and a fifth letter goes to bottom.
            switch (digits.length()) {
                case 2:
                    centerLeftKey.setText(digits.charAt(0) + "");
                    centerRightKey.setText(digits.charAt(1) + "");
                    break;
                case 5:
                    topKey.setText(digits.charAt(0) + "");
                    leftKey.setText(digits.charAt(1) + "");
                    centerKey.setText(digits.charAt(2) + "");
                    rightKey.setText(digits.charAt(3) + "");
                    bottomKey.setText(digits.charAt(4) + "");
                    break;
                case 4:
                    topKey.setText(digits.charAt(0) + "");
                    leftKey.setText(digits.charAt(1) + "");
                    centerKey.setText(digits.charAt(2) + "");
                    rightKey.setText(digits.charAt(3) + "");
                    bottomKey.setText("");
                    break;

            }
        }

    }

    /**
     * Stores the letters and updates focus links and bottom-key visibility, without switching
     * between the two key sets.
     */
    public void setInputAndRefreshLayout(String digits) {
        this.inputDigits = digits;
        updateLayerForInput();
        setKeyTexts(digits);
    }

    /**
     * Stores the letters and switches between the cross and the pair before filling texts.
     */
    public void setInputAndRefreshVisibility(String digits) {
        this.inputDigits = digits;
        updateVisibilityForInput();
        setKeyTexts(digits);

    }

    public TextView getLayerCenter() {
        return centerKey;
    }

    public TextView getLayerLeft() {
        return leftKey;
    }

    public TextView getLayerRight() {
        return rightKey;
    }

    public TextView getLayerTop() {
        return topKey;
    }

    public TextView getLayerBottom() {
        return bottomKey;
    }

    public TextView getCenterLeft() {
        return centerLeftKey;
    }

    public TextView getCenterRight() {
        return centerRightKey;
    }

    public void focusKeyForInput(String inputAlphabet) {
        // Strings longer than two letters focus the cross center, others the left key of the pair.
        if (inputAlphabet.length() > 2) centerKey.requestFocus();
        else centerLeftKey.requestFocus();
    }

    public void focusCenterKey(){
        centerKey.requestFocus();
    }

    public void scaleKeys(float x, float y) {
        // Passes the same zoom factors to every key.
        for (int i = 0; i < getChildCount(); i++){
            TvAutoScaleTextView key = (TvAutoScaleTextView) getChildAt(i);
            key.setZoomInScale(x, y);
        }
    }

    public void setPressScaleAni(Boolean isShow) {
        for (int i = 0; i < getChildCount(); i++){
            TvAutoScaleTextView key = (TvAutoScaleTextView) getChildAt(i);
            key.setShowPressScaleAni(isShow);
        }
    }

}
