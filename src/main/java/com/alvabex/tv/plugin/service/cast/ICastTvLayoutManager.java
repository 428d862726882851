/*
 * Wraps a LinearLayoutManager for TV lists, adding focus-centering, smooth scrolling,
 * invalidate-on-focus, and scrolling to a position with an offset.
 */
package com.alvabex.tv.plugin.service.cast;

import android.support.v7.widget.LinearLayoutManager;

public interface ICastTvLayoutManager {
    LinearLayoutManager getTvLinearLayoutManager();

    void setEnableSmoothScroll(boolean enable);

    /**
     * The two-argument overload also takes cancelFrameworkCenterOption; the one-argument overload
     * below takes only the flag, and isFocusCenter reads it.
     */
    void setFocusCenter(boolean focus, boolean cancelFrameworkCenterOption);

    void scrollToPositionWithOffset(int position, int offset);

    void setInvalidateWhenFocus(boolean invalidate);

    boolean isFocusCenter();

    void setFocusCenter(boolean focus);
}
