/*
 * Keeps track of which of the children at indexes 1 to 4 holds focus, so that focus returns to
 * that child when the layout itself is asked for focus. When a child takes focus,
 * requestChildFocus resets the focus state of each DeepinElement among children 1–4, calls
 * stopPlaying on the focused one and records its index. onKeyFocusMove only requests focus on a
 * neighbour, and the index then follows through that same callback.
 */
package com.alvabex.tv.plugin.longvideo.base.item.deepin;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DeepInFrameLayout extends FrameLayout {

    /**
     * Index of the child that focus goes to. It starts at 1, so child 0 is not the default target,
     * and requestChildFocus only ever sets it to a value from 1 to 4.
     */
    public int focusIndex = 1;

    /**
     * Upper bound for focusIndex; children beyond index 4 are never tracked.
     */
    private final int maxIndex = 4;

    public DeepInFrameLayout(Context context) {
        super(context);
    }

    public DeepInFrameLayout(Context context, AttributeSet set) {
        super(context, set);
    }

    public DeepInFrameLayout(Context context, AttributeSet set, int deStyleAttrRes) {
        super(context, set, deStyleAttrRes);
    }

    /**
     * Advances the index without moving focus; at 4 it stays put, e.g. 3 → 4 → 4.
     */
    public void moveFocusNext() {
        if (focusIndex + 1 <= maxIndex) {
            focusIndex = focusIndex + 1;
        }
    }

    public int getFocusPos() {
        return focusIndex;
    }

    public View getFocusPosView() {
        return getChildAt(focusIndex);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // With fewer than five children the tracked indexes 1–4 do not all exist, so nothing is
        // reset and focusIndex keeps its value.
        if (getChildCount() >= 5) {
            View c0 = getChildAt(1);
            View c1 = getChildAt(2);
            View c2 = getChildAt(3);
            View c3 = getChildAt(4);
            if (c1 instanceof DeepinElement) {
                ((DeepinElement) c1).resetFocusState();
            }
            if (c2 instanceof DeepinElement) {
                ((DeepinElement) c2).resetFocusState();
            }
            if (c3 instanceof DeepinElement) {
                ((DeepinElement) c3).resetFocusState();
            }
            if (c0 instanceof DeepinElement) {
                ((DeepinElement) c0).resetFocusState();
            }
            // Only a focused child that is a DeepinElement is stopped; child 0, for example, may not
            // be one.
            if (child instanceof DeepinElement) {
                DeepinElement current = (DeepinElement) child;
                current.stopPlaying();
            }
            // The matched child sets focusIndex to its own child index (c0 is child 1, so 1); a
            // focused child outside 1–4, such as child 0, leaves focusIndex unchanged.
            if (child != null && child == c0) {
                focusIndex = 1;
                return;
            }
            if (child != null && child == c1) {
                focusIndex = 2;
                return;
            }
            if (child != null && child == c2) {
                focusIndex = 3;
                return;
            }
            if (child != null && child == c3) {
                focusIndex = 4;
            }
        }
    }

    // Only requests focus on the neighbouring child; focusIndex is updated in requestChildFocus.
    public void onKeyFocusMove(int direction) {
        // Index bounds are checked, and getChildAt returns null when fewer children are attached,
        // in which case nothing is requested.
        if (direction == View.FOCUS_RIGHT && focusIndex + 1 <= maxIndex) {
            View view = getChildAt(focusIndex + 1);
            if (view != null) {
                view.requestFocus();
            }
        } else if (direction == View.FOCUS_LEFT && focusIndex - 1 >= 0) {
            // Left from index 1 targets child 0; if it takes focus, requestChildFocus does not
            // record index 0, so focusIndex stays 1.
            View view = getChildAt(focusIndex - 1);
            if (view != null) {
                view.requestFocus();
            }
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Redirects focus to the remembered child, so re-entering the layout restores the last
        // position; the normal search is used only when no child exists at focusIndex.
        View focusPosView = getFocusPosView();
        if (focusPosView != null) {
            return focusPosView.requestFocus();
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }
}
