/*
 * Stacks an EmptyView (icon and hint) above a focusable retry button, centered vertically. It
 * starts hidden. The setVisibility override ties the button's focusability to the view's
 * visibility, so a gone error view cannot hold focus from the remote.
 */
package com.alvabex.tv.plugin.browser.web.client;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.widget.EmptyView;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.ui.VUIUtils;

class ErrorView extends LinearLayout {

    private EmptyView emptyView;
    private TextView retryButton;

    public ErrorView(Context context) {
        super(context);
        initViews();
    }

    public void initViews() {
        emptyView = new EmptyView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        emptyView.setLayoutParams(params);
        addView(emptyView);

        retryButton = new TextView(getContext());
        // The button is 100×36 dp with a 30 dp gap above it, converted to pixels by dp2px.
        LayoutParams btnParams = new LayoutParams(VUIUtils.dp2px(100), VUIUtils.dp2px(36));
        btnParams.topMargin = VUIUtils.dp2px(30);
        retryButton.setLayoutParams(btnParams);
        retryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        retryButton.setFocusable(true);
        retryButton.setClickable(true);
        retryButton.setIncludeFontPadding(false);
        retryButton.setFocusableInTouchMode(true);
        retryButton.setBackground(FocusDrawableUtilsKt.getColorfulRoundReactDrawable(VUIUtils.dp2px(6)));
        retryButton.setTextColor(getResources().getColor(R.color.selector_text_focused_70));
        retryButton.setGravity(Gravity.CENTER);
        retryButton.setTextColor(ContextCompat.getColor(getContext(), R.color.ui_text_focused_normal));

        addView(retryButton);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // Goes through the override below, so the button stays unfocusable until the view is
        // shown.
        setVisibility(View.GONE);
    }

    /**
     * Passes the icon and hint resource ids straight to the EmptyView.
     */
    public void setEmptyContent(int iconRid, int textRid) {
        emptyView.setImageAndHintRes(iconRid, textRid);
    }

    public void setRetryText(String text) {
        retryButton.setText(text);
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }

    /**
     * Only GONE turns focus off. VISIBLE and INVISIBLE both make the button focusable again.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == GONE) {
            retryButton.setFocusable(false);
            retryButton.setFocusableInTouchMode(false);
        } else {
            retryButton.setFocusable(true);
            retryButton.setFocusableInTouchMode(true);
        }
    }
}
