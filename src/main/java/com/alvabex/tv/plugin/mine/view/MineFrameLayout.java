/*
 * A frame layout that keeps left and right focus moves among its own children and signals a
 * blocked move by shaking the focused view. focusSearch never calls the parent's search, so its
 * result, possibly null, is final.
 */
package com.alvabex.tv.plugin.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.widget.FrameLayout;

import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper;

public class MineFrameLayout extends FrameLayout {

    public MineFrameLayout(Context context) {
        super(context);
    }

    public MineFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MineFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View target = null;
        // Skips the search when moving left from the first child, right from the last child, or
        // right from the second-to-last child while the last is not visible. For example, with
        // children A, B and C and C gone, right on B leaves target null. A null focused view
        // always goes on to the search.
        if ((focused == null || (focused != getChildAt(0) || direction != View.FOCUS_LEFT)) && (focused != getChildAt(getChildCount() - 1) || direction != View.FOCUS_RIGHT) && (focused != getChildAt(getChildCount() - 2) || (direction != View.FOCUS_RIGHT || getChildAt(getChildCount() - 1).getVisibility() == View.VISIBLE))) {
            target = FocusFinder.getInstance().findNextFocus(this, focused, direction);
            if (target == null) {
                // A left or right search with no result is retried in tab order, backward or
                // forward.
                if (direction == View.FOCUS_LEFT) {
                    target = FocusFinder.getInstance()
                            .findNextFocus(this, focused, View.FOCUS_BACKWARD);
                }
                if (direction == View.FOCUS_RIGHT) {
                    target = FocusFinder.getInstance()
                            .findNextFocus(this, focused, View.FOCUS_FORWARD);
                }
                // Fallback targets are only accepted inside another MineFrameLayout
                if (target != null && !(target.getParent() instanceof MineFrameLayout)) {
                    target = null;
                }
            }
        }

        // A move counts as blocked when nothing was found, the same view came back, or the target
        // is not visible.
        if (focused != null && (target == null || focused == target || target.getVisibility() != View.VISIBLE)) {
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                ViewShakeHelper.shakeHorizontal(focused);
            }
            if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                ViewShakeHelper.shakeVertical(focused);
            }
        }

        return target;
    }
}
