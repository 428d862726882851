/*
 * Constraint layout that shakes the confirm button when focus cannot leave it in the chosen
 * direction. The normal focus-search result is returned unchanged in every case; the shake is only
 * feedback.
 */
package com.alvabex.tv.plugin.feed.widget.brandupdate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper;
import com.alvabex.tv.plugin.widget.TvKeyEventConstraintLayout;

public class BrandConstraintLayout extends TvKeyEventConstraintLayout {

    public BrandConstraintLayout(Context context) {
        super(context);
    }

    public BrandConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrandConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocus =  super.focusSearch(focused, direction);
        // Shaking happens only when a real focused view exists and the search found nothing.
        if (focused == null || nextFocus != null) {
            return  nextFocus;
        }
        // Any view other than confirm_text gets the null result without a shake.
        if(!((focused.getId() == R.id.confirm_text))) {
            return nextFocus;
        }
        // Up or down gives a vertical shake, left or right a horizontal one; any other direction,
        // such as FOCUS_FORWARD, does nothing.
        switch (direction) {
            case FOCUS_DOWN:
            case FOCUS_UP:
                ViewShakeHelper.shakeVertical(focused);
                break;
            case FOCUS_RIGHT:
            case FOCUS_LEFT:
                ViewShakeHelper.shakeHorizontal(focused);
                break;
        }
        return nextFocus;
    }
}
