package com.alvabex.tv.plugin.pop.protocol;

public interface PopViewItem {
    PopViewPriority getPriority();

    boolean canShow();

    void show4();

    void dismiss3();

    /**
     * Items that do not override this use WAITING.
     */
    default PopViewStrategy getStrategy() {
        return PopViewStrategy.WAITING;
    }

    public static interface PopViewDoneCallback {
        void onCompleted();
    }
}
