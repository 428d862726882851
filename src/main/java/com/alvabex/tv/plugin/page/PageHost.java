package com.alvabex.tv.plugin.page;

import android.view.ViewGroup;

/**
 * A screen that lends its root view to overlays shown over any page (for example the global
 * login view) and names where it was opened from.
 */
public interface PageHost {
    /** The view overlays are added to; null when the page has no window yet. */
    ViewGroup getRootView(boolean isFullscreen);

    /** Where the page was opened from, or null (pages that do not say). */
    default String getSourceTag() {
        return null;
    }
}
