/*
 * RelativeLayout that lets an interceptor see key events before its children, and keeps sideways
 * focus movement inside itself.
 */
package com.alvabex.tv.plugin.longvideo.base.item.landscape.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class LandscapeRelativeLayout extends RelativeLayout {
    private KeyEventInterceptor keyEventListener;

    public LandscapeRelativeLayout(Context context) {
        super(context);
    }

    public LandscapeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LandscapeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyEventListener != null) {
            // Short-circuits: if the interceptor returns true, the children never receive the
            // event and true is returned.
            return keyEventListener.onDispatchKeyEvent(event) || super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    public void setOnDispatchKeyEvent(KeyEventInterceptor listener) {
        keyEventListener = listener;
    }

    @Override
    public View focusSearch(View focused, int focusDirection) {
        if (focusDirection == FOCUS_DOWN || focusDirection == FOCUS_UP) {
            return super.focusSearch(focused, focusDirection);
        }
        // Left, right and other non-vertical directions search only this layout's children;
        // FocusFinder returns null when nothing lies that way, so focus cannot leave sideways. Up
        // and down use the normal search, which can leave the layout.
        return FocusFinder.getInstance().findNextFocus(this, focused, focusDirection);
    }

    public interface KeyEventInterceptor {
        boolean onDispatchKeyEvent(KeyEvent event);
    }
}
