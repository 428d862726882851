package com.alvabex.tv.plugin.pop.protocol;

/**
 * The feed's side of the pop-view queue: what the immersive feed shows now decides which pop
 * views may come up.
 */
public interface PopViewService {

    /**
     * Hides every pop view that is showing.
     */
    void hideAll();

    /**
     * A live room became the feed's current item.
     */
    void onLiveShow();

    /**
     * A video became the feed's current item.
     */
    void onVideoShow();
}
