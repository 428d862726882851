/*
 * A ViewPager tuned for remote-control browsing. When built, it replaces the scroller through
 * reflection, listens for focus moving into or out of banner pages across the whole window, and
 * enables custom drawing order so the focused page is drawn last. Key-down events that come too
 * close together are dropped before the pager sees them. release must be called to unregister the
 * window-level focus listener and drop the page listeners.
 */
package com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.viewpager;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.bytedance.common.utility.Logger;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.EcommerceBannerHolder;

import java.lang.reflect.Field;

public class LooperViewPager extends ViewPager {

    private long lastKeyDownTime = 0;

    private long lastKeyUpTime = 0;

    /**
     * Minimum gap in milliseconds between accepted key-down events.
     */
    private final long keyInterval = 300;

    PageEventListener pageListener;

    private ViewTreeObserver.OnGlobalFocusChangeListener focusListener;

    private View focusRoot;

    public LooperViewPager(Context context) {
        super(context);
        init(context);
    }

    public LooperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        hookScroller(context);
        registerFocusListener();
        setChildrenDrawingOrderEnabled(true);
    }

    public void setPageListener(PageEventListener listener) {
        this.pageListener = listener;
    }

    private void registerFocusListener() {
        focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {

                // Only moves across the edge of the banner count; focus going from one banner page
                // to another fires neither callback.
                if ((newFocus instanceof EcommerceBannerHolder) && !(oldFocus instanceof EcommerceBannerHolder)) {
                    if (pageListener != null) {
                        pageListener.onFocusGained();
                    }
                } else if ((oldFocus instanceof EcommerceBannerHolder) && !(newFocus instanceof EcommerceBannerHolder)) {
                    if (pageListener != null) {
                        pageListener.onFocusLost();
                    }
                }
            }
        };

        // The listener goes on the decor view of whichever activity is on top at construction
        // time. Any exception while resolving that window is swallowed, and the focus callbacks
        // then never fire.
        try {
            focusRoot = ActivityStack.getTopActivity().getWindow().getDecorView();
            focusRoot.getViewTreeObserver().addOnGlobalFocusChangeListener(
                    focusListener);
        } catch (Exception ignore) {

        }
    }

    // Replaces the pager's scroller so that every page scroll runs for 500 ms.
    private void hookScroller(Context context) {
        try {
            Field mScrollerField = ViewPager.class.getDeclaredField("mScroller");
            mScrollerField.setAccessible(true);
            Field sInterpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolatorField.setAccessible(true);
            // The pager's own static interpolator is reused, so only the duration changes. If
            // either field cannot be found or set, the default scroller stays in place.
            mScrollerField.set(this, new Scroller(context, (Interpolator) sInterpolatorField.get(null)) {

                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, 500);
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException ignore) {

        }

    }

    /**
     * Removes the focus listener from the window it was registered on, whichever activity is
     * on top now.
     */
    public void release() {
        try {
            if (focusListener != null && focusRoot != null) {
                focusRoot.getViewTreeObserver().removeOnGlobalFocusChangeListener(
                        focusListener);
            }
            // The window listener stays registered until this runs, because it is attached to the
            // decor view rather than to this pager.
            pageListener = null;
            this.clearOnPageChangeListeners();
        } catch (Exception e) {

        }

    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.e("looper_dev", "eventKeyCode = " + event.getKeyCode() + " , mLastKeyCodeDownTime = " + lastKeyDownTime +
                " , currentTime =  " + SystemClock.elapsedRealtime() +
                " , minues = " + (SystemClock.elapsedRealtime() - lastKeyDownTime));
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // A key-down within 300 ms of the last accepted one is consumed without updating the
            // timestamp. For example, presses at 1000, 1200 and 1310 ms: the second is dropped and
            // the third is accepted.
            if (SystemClock.elapsedRealtime() - lastKeyDownTime < keyInterval) {
                return true;
            }
            lastKeyDownTime = SystemClock.elapsedRealtime();
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (SystemClock.elapsedRealtime() - lastKeyUpTime < keyInterval) {
                lastKeyUpTime = SystemClock.elapsedRealtime();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focus = this.getFocusedChild();
        if (focus == null)
            return super.getChildDrawingOrder(childCount, i);

        // The focused child swaps places with the last drawing slot. For example, with 3 children
        // and focus on index 0, the draw order is 2, 1, 0, so the focused page is painted over its
        // neighbours.
        int order = super.indexOfChild(focus);
        if (order < 0)
            return i;
        else if (i == childCount - 1)
            return order;
        else if (order == i)
            return childCount - 1;
        else
            return i;
    }
}
