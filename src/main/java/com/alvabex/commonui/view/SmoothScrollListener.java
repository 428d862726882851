package com.alvabex.commonui.view;

/**
 * Notified around one smooth scroll run by the linear layout manager.
 */
public interface SmoothScrollListener {
    /**
     * Called when the smooth scroll starts.
     */
    void onSmoothScrollStart();

    /**
     * Called when the smooth scroll stops.
     */
    void onSmoothScrollStop();
}
