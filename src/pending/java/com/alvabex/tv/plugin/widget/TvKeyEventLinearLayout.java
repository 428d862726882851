/*
 * Lets an outside listener see each key event before normal dispatch. If the listener returns true
 * the event counts as handled and children never see it; if it returns false, dispatch continues
 * as usual.
 */
package com.alvabex.tv.plugin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class TvKeyEventLinearLayout extends LinearLayout {

    public TvKeyEventLinearLayout(Context context) {
        super(context);
    }

    public TvKeyEventLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvKeyEventLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyEventListener != null) {
            // The || short-circuits, so super.dispatchKeyEvent runs only when the listener returns
            // false.
            return keyEventListener.onDispatchKeyEvent(event) || super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    private TvKeyEventLinearLayout.OnDispatchKeyEventListener keyEventListener;

    public void setOnDispatchKeyEvent(
            TvKeyEventLinearLayout.OnDispatchKeyEventListener listener) {
        // Passing null restores plain dispatch.
        keyEventListener = listener;
    }

    public interface OnDispatchKeyEventListener {

        /**
         * @return true表示拒绝分发；false表示放行，走默认逻辑
         */
        boolean onDispatchKeyEvent(KeyEvent event);
    }
}
