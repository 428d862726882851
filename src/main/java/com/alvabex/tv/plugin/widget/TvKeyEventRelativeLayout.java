/*
 * A RelativeLayout with the same two hooks as the frame variant, whose listener interface names
 * its method dispatch. The key listener gets each key event first and can consume it. The touch
 * interceptor drives a lazily built GestureDetector and also receives ACTION_UP through
 * onTouchHover. Replacing the interceptor discards the detector so that the next touch rebuilds
 * it.
 */
package com.alvabex.tv.plugin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.alvabex.tv.plugin.library.common.widget.gesture.GestureHelper;
import com.alvabex.tv.plugin.library.common.widget.gesture.TouchInterceptor;

public class TvKeyEventRelativeLayout extends RelativeLayout {
    private KeyEventListener mDispatchKeyEvent;
    private TouchInterceptor mGestureListener;
    private GestureDetector mGestureDetector;

    public TvKeyEventRelativeLayout(Context context) {
        super(context);
    }

    public TvKeyEventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvKeyEventRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mDispatchKeyEvent != null) {
            // If the listener returns true, super is skipped, so neither children nor default key
            // handling see the event.
            return mDispatchKeyEvent.dispatch(event) || super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestureListener != null) {
            if (mGestureDetector == null) {
                // Created on the first touch after an interceptor is set and reused for later
                // events.
                mGestureDetector = GestureHelper.createDetector(mGestureListener);
            }
            // Evaluation stops at the first true. An ACTION_UP taken by onTouchHover never reaches
            // the detector, and an event the detector consumes never reaches the children.
            return (ev.getAction() == MotionEvent.ACTION_UP && mGestureListener.onTouchHover(ev))
                    || mGestureDetector.onTouchEvent(ev)
                    || super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnDispatchKeyEvent(KeyEventListener dispatchKeyEvent) {
        this.mDispatchKeyEvent = dispatchKeyEvent;
    }

    public interface KeyEventListener {
        boolean dispatch(KeyEvent event);
    }

    public void setCommonGestureListener(TouchInterceptor gestureListener) {
        // Passing the current instance is a no-op and keeps the gesture detector in progress.
        if (gestureListener == mGestureListener) {
            return;
        }
        mGestureListener = gestureListener;
        // Cleared so a detector bound to the old listener is never used. Null disables touch
        // interception.
        mGestureDetector = null;
    }

    @Override
    public void setClipChildren(boolean clipChildren) {
        super.setClipChildren(clipChildren);
    }
}
