/*
 * Pager that changes pages only when code selects one, always without smooth scrolling. Touch
 * handling, executeKeyEvent, pageLeft and pageRight all return false without acting.
 */
package com.alvabex.tv.plugin.feed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alvabex.tv.plugin.library.common.widget.viewpager.NoPreloadViewPager;

public class MainViewPager extends NoPreloadViewPager {

    /**
     * The smoothScroll argument is ignored, so every switch is instant, even when a caller asks
     * for animation.
     */
    @Override    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, false);
    }

    public MainViewPager(Context context) {
        this(context, null);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected boolean pageLeft() {
        return false;
    }

    @Override    public boolean executeKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    protected boolean pageRight() {
        return false;
    }

    /**
     * Both touch methods return false, so the pager neither intercepts nor consumes touches and
     * they are left to its children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
