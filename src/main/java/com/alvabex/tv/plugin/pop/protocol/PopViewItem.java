/*
 * A pop view reports its priority and whether it can show, shows and dismisses itself, and
 * defaults its strategy to WAITING.
 */
package com.alvabex.tv.plugin.pop.protocol;

public interface PopViewItem {
    PopViewPriority getPriority();

    boolean canShow();

    void showPopView();

    void dismissPopView();

    default PopViewStrategy getStrategy() {
        return PopViewStrategy.WAITING;
    }

    public static interface PopViewDoneCallback {
        void onCompleted();
    }
}
