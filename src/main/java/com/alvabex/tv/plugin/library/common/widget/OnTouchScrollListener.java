/*
 * Listener with a required collapse call and a setExpanded default. The default delegates to a
 * static helper whose body is empty, so an implementer overrides setExpanded to react.
 */
package com.alvabex.tv.plugin.library.common.widget;

public interface OnTouchScrollListener {
    void collapse();
    default void setExpanded(boolean expanded, boolean animate) {
        TouchScrollListenerDefaults.setExpanded(this, expanded, animate);
    }

    final class TouchScrollListenerDefaults {

        public static void setExpanded(OnTouchScrollListener onTouchScrollListener, boolean expanded,
            boolean animate) {
        }
    }
}
