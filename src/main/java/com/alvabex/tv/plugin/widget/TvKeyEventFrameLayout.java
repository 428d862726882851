/*
 * A FrameLayout that lets a caller see key and touch events before its children do. A key
 * listener, if set, is asked first, and normal dispatch runs only when it returns false. A touch
 * interceptor, if set, is offered ACTION_UP through onTouchHover and every event through a
 * GestureDetector built from it. The detector is created on the first touch and dropped whenever
 * the interceptor changes, so it always matches the current one.
 */
package com.alvabex.tv.plugin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.alvabex.tv.plugin.library.common.widget.gesture.GestureHelper;
import com.alvabex.tv.plugin.library.common.widget.gesture.TouchInterceptor;

public class TvKeyEventFrameLayout extends FrameLayout {

    private KeyEventListener dispatchKeyListener;
    private TouchInterceptor gestureListener;
    private GestureDetector gestureDetector;

    public TvKeyEventFrameLayout(Context context) {
        super(context);
    }

    public TvKeyEventFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvKeyEventFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (dispatchKeyListener != null) {
            // A true result consumes the key, and children and the focus search never see it.
            return dispatchKeyListener.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureListener != null) {
            if (gestureDetector == null) {
                // Built lazily here and not in the setter, so setting an interceptor costs nothing
                // until a touch arrives.
                gestureDetector = GestureHelper.createDetector(gestureListener);
            }
            // Order matters. A handled ACTION_UP stops here, a gesture the detector consumes skips
            // the children, and only otherwise does normal dispatch run.
            return (ev.getAction() == MotionEvent.ACTION_UP && gestureListener.onTouchHover(ev))
                    || gestureDetector.onTouchEvent(ev)
                    || super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnDispatchKeyEvent(KeyEventListener dispatchKeyEvent) {
        this.dispatchKeyListener = dispatchKeyEvent;
    }
    
    public interface KeyEventListener {
        boolean dispatchKeyEvent(KeyEvent event);
    }

    public void setCommonGestureListener(TouchInterceptor gestureListener) {
        // Setting the same instance again keeps the existing detector and its gesture state.
        if (gestureListener == this.gestureListener) {
            return;
        }
        this.gestureListener = gestureListener;
        // Forces a new detector for the new listener on the next touch. A null listener turns
        // interception off.
        this.gestureDetector = null;
    }
}
