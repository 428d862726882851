package com.alvabex.tv.plugin.ui;

import android.view.View;

/**
 * Focus edges of the status bar: the focused view shakes when the focus cannot leave it.
 */
public final class FocusUtils {

    private FocusUtils() {
    }

    public static void handleHorizontalEdge(View focused) {
        FocusHelper.onHorizontalFocusBlocked(focused);
    }

    public static void handleUpEdge(View focused) {
        FocusHelper.onVerticalFocusBlocked(focused);
    }
}
