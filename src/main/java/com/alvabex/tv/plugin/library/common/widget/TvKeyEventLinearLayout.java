/*
 * A LinearLayout that offers every key event it dispatches to an optional listener first; when the
 * listener returns true the event counts as handled and the children never see it.
 */
package com.alvabex.tv.plugin.library.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class TvKeyEventLinearLayout extends LinearLayout {

    private OnKeyEventListener keyEventListener;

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
            // Short-circuit: super.dispatchKeyEvent runs only when the listener returns false.
            return keyEventListener.onKeyEvent(event) || super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    public void setOnDispatchKeyEvent(OnKeyEventListener listener) {
        keyEventListener = listener;
    }

    public interface OnKeyEventListener {
        boolean onKeyEvent(KeyEvent event);
    }
}
