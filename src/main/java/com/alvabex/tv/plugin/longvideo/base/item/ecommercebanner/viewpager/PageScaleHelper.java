/*
 * Static helpers for the banner pager: how many times the video list is repeated, where a view's
 * centre lies on screen, and an animation that grows or shrinks the current page while pushing its
 * neighbours aside. The listener is a single static field shared by every pager, so setting it
 * replaces any earlier one.
 */
package com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.viewpager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.EcommerceBannerHolder;

import java.util.List;

public class PageScaleHelper {


    static PageEventListener listener;

    public static boolean enabled = false;

    public static void setListener(PageEventListener listener) {
        PageScaleHelper.listener = listener;
    }

    /**
     * A null list gives 1. Lists of 3 repeat 100 times, lists of 5 or more repeat 70 times, and
     * every other size, including 1, 2 and 4, is not repeated.
     */
    public static int getCountFactor(List datas) {
        if (datas == null) {
            return 1;
        }
        if (datas.size() == 3) {
            return 100;
        } else if (datas.size() >= 5) {
            return 70;
        } else if (datas.size() == 1) {
        }
        return 1;
    }

    public static int getCenterX(final View v) {
        // A null view reports Integer.MAX_VALUE, so it compares as being to the right of any real
        // page.
        if (v == null) return Integer.MAX_VALUE;
        final int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        // Measured in screen pixels. For example, a view at x 100 with width 300 gives 250.
        return loc[0] + v.getWidth() / 2;
    }

    public static void animateScale(ViewPager viewPager, boolean begin) {
        BannerPagerAdapter adapter = (BannerPagerAdapter) viewPager.getAdapter();
        if (viewPager == null || adapter == null) return;

        View currentV = adapter.getCurrentView();
        if (currentV == null) {
            return;
        }
        final View currentView = currentV;
        EcommerceBannerHolder currentHolder = (EcommerceBannerHolder) currentView;
        float scale_ = currentHolder.getNeedScaleXSize();
        // When growing a page that is already at or above its target scale, completion is reported
        // at once and no animation runs.
        if (begin && currentHolder.getNeedScaleXSize() <= currentView.getScaleX()) {
            if (listener != null) {
                listener.onScaleFinished(begin);
            }
            return;
        }
        // Large enlargements make the pager keep only one page on each side alive.
        if (scale_ >= 2.8f) {
            viewPager.setOffscreenPageLimit(1);
        }


        final float scale = scale_;
        ValueAnimator animator;
        if (begin) {
            // Growing runs from 1 up to the holder's target scale, and shrinking runs back down to
            // 1.
            animator = ValueAnimator.ofFloat(1, scale);
        } else {
            animator = ValueAnimator.ofFloat(scale, 1);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The push is taken from the scale this frame applies.
                float translate =
                        ((float) animation.getAnimatedValue() - 1) * currentView.getWidth() / 2;
                ((EcommerceBannerHolder) currentView).loadBlurCover();
                // Only the X scale is animated here.
                currentView.setScaleX((float) animation.getAnimatedValue());

                // Neighbours are placed by comparing screen centres with the current page. For
                // example, at scale 2 and width 300 the push is 150, so pages to the left move by
                // -150, pages to the right by +150, and the page itself stays at 0.
                int currentX = getCenterX(currentView);
                for (int i = 0; i < viewPager.getChildCount(); i++) {
                    View v = viewPager.getChildAt(i);
                    int x = getCenterX(v);

                    if (v == null) return;

                    if (x < currentX) {
                        v.setTranslationX(-translate);
                    } else if (x > currentX) {
                        v.setTranslationX(translate);
                    } else {
                        v.setTranslationX(0);
                    }
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel() is always followed by onAnimationEnd, so this reports exactly once either way.
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onScaleFinished(begin);
                }
            }
        });

        animator.start();
    }
}
