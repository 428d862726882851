/*
 * ViewPager whose touch handling catches any Throwable thrown by the base class and reports the
 * event as not handled. Once the pager rests exactly on the first page, it also lets its parent
 * intercept touches again.
 */
package com.alvabex.commonui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SafeViewPager extends ViewPager {

    public SafeViewPager(Context context) {
        super(context);
    }

    public SafeViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (Throwable t) {
            // After a failure, returning false tells the caller this view did not consume the
            // event.
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            return super.dispatchTouchEvent(event);
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // Position 0 with zero offset means the pager has settled on the first page; only then is
        // the parent allowed to intercept again.
        if (position == 0 && positionOffset == 0f && positionOffsetPixels == 0) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
    }
}
