/*
 * Checks that when AnimationUtils.animateTransY reuses the view's idle animator for a second
 * slide, it does not keep a listener a caller added for the first slide. ends[0] counts the
 * onAnimationEnd calls.
 */
package com.alvabex.tv.plugin.library.common.utility;

import static org.junit.Assert.assertEquals;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A vertical slide reusing the view's idle animator does not call the listener an earlier slide added.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimationUtilsTest {

    @Test
    public void reusedVerticalSlideDropsTheEarlierListener() {
        View view = new View(RuntimeEnvironment.getApplication());
        int[] ends = {0};
        Animator first = AnimationUtils.animateTransY(view, 0, 10, 100);
        first.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ends[0]++;
            }
        });
        first.start();
        // end() jumps to the final value and fires onAnimationEnd once, so ends[0] is 1 at this
        // point.
        first.end();

        Animator second = AnimationUtils.animateTransY(view, 10, 0, 100);
        second.start();
        second.end();

        // Still 1 after the second slide ends; 2 would mean the first slide's listener was carried
        // over.
        assertEquals(1, ends[0]);
    }
}
