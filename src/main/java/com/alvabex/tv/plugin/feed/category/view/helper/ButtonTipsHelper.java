package com.alvabex.tv.plugin.feed.category.view.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Shows one tip above a feed button (its content description); a new show or hide() removes the
 * tip on screen.
 */
public class ButtonTipsHelper {
    public static final ButtonTipsHelper instance = new ButtonTipsHelper();

    private PopupWindow tipWindow;

    public void show(View anchor) {
        hide();
        if (anchor == null || anchor.getWindowToken() == null || anchor.getContentDescription() == null) {
            return;
        }
        TextView tip = new TextView(anchor.getContext());
        tip.setText(anchor.getContentDescription());
        tipWindow = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        tip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        tipWindow.showAsDropDown(anchor, 0, -anchor.getHeight() - tip.getMeasuredHeight());
    }

    public void hide() {
        if (tipWindow != null) {
            tipWindow.dismiss();
            tipWindow = null;
        }
    }
}
