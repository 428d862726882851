/*
 * Events from a sub-ad player; onEvent, onFinish and onSkip each return a boolean.
 */
package com.alvabex.tv.plugin.service.ad.subad;

public interface SubAdPlaybackListener {
    boolean onEvent(String event, boolean value);

    boolean onFinish();

    boolean onSkip();

    void onStart();
}
