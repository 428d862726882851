package com.alvabex.tv.plugin.library.common.widget;

public interface OnTouchScrollListener {
    void collapse();
    void setExpanded(boolean expanded, boolean animate);

    final class TouchScrollListenerDefaults {

        /**
         * The default helper is empty and leaves the listener unchanged.
         */
        public static void setExpanded(OnTouchScrollListener onTouchScrollListener, boolean expanded,
            boolean animate) {
        }
    }
}
