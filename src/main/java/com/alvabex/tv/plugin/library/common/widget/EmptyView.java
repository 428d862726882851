/*
 * Shows a centered, vertical placeholder made of an image, a hint text and an optional button. The
 * child views are inflated lazily, but this happens from the constructor: it reads the image and
 * hint attributes and passes them to setContent, which calls ensureViews. Every later setter
 * therefore finds the views already created. The button starts hidden and appears through
 * showButton or focusEmptyButton, and its text turns bold while it holds focus.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvabex.inflate.ViewPreLoadFacade;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;

public class EmptyView extends LinearLayout {
    private View rootView;


    private ImageView emptyImg;
    private TextView hintText;
    private CommonButton emptyBtn;


    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs,
                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Index 1 is read as the hint string and index 0 as the image; either may be absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
        String hint = typedArray.getString(1);
        Drawable image = typedArray.getDrawable(0);
        typedArray.recycle();
        setContent(hint, image);
    }

    /**
     * Each call hides the button again. A null image or empty text keeps whatever image or hint
     * was shown before.
     */
    public void setContent(String text, Drawable image) {
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        ensureViews();
        emptyBtn.setVisibility(GONE);
        if (!TextUtils.isEmpty(text)) {
            hintText.setText(text);
        }
        if (image != null) {
            emptyImg.setImageDrawable(image);
        }

    }

    /**
     * Inflates only once; later calls see rootView already set and return, so the focus listener
     * is never attached twice.
     */
    private void ensureViews() {
        if (rootView == null) {
            rootView = ViewPreLoadFacade.getView(R.layout.layout_view_empty, this, getContext(), true);
            emptyImg = (ImageView) rootView.findViewById(R.id.empty_img);
            hintText = (TextView) rootView.findViewById(R.id.tv_hint);
            emptyBtn = (CommonButton) rootView.findViewById(R.id.empty_btn);
            ViewBackgrounds.setTvBackground(emptyBtn, FocusDrawableUtilsKt.makeCommonButtonSelector());
            emptyBtn.setOnFocusChangeListener((v, hasFocus) -> onButtonFocusChange(v, hasFocus));
        }
    }

    private void onButtonFocusChange(View v, boolean hasFocus) {
        emptyBtn.setTextBold(hasFocus);
    }

    /**
     * Unlike setContent, this always replaces both the image and the hint.
     */
    public void setImageAndHint(int imgRes, String hintStr) {
        emptyImg.setImageResource(imgRes);
        hintText.setText(hintStr);
    }

    public void setImageAndHintRes(int imgRes, int hintRes) {
        emptyImg.setImageResource(imgRes);
        hintText.setText(hintRes);
    }

    /** The name most callers use for setImageAndHintRes. */
    public void setIconAndText(int imgRes, int hintRes) {
        setImageAndHintRes(imgRes, hintRes);
    }

    public void setImgVisible(int visible) {
        emptyImg.setVisibility(visible);
    }

    /**
     * The button is made visible first, because a GONE view cannot take focus.
     */
    public void focusEmptyButton() {
        showButton();
        emptyBtn.requestFocus();
    }

    public void showButton() {
        emptyBtn.setVisibility(VISIBLE);
    }

    public void hideButton() {
        emptyBtn.setVisibility(GONE);
    }

    public CommonButton getEmptyBtn() {
        return emptyBtn;
    }

    /**
     * 设置事件监听
     */
    public void setBtnKeyDownListener(OnClickListener l){
        // l becomes the button's click listener.
        emptyBtn.setOnClickListener(l);
    }
}
