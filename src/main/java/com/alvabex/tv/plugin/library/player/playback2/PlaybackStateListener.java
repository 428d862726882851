/*
 * Callback pair signalling when playback becomes visible and when it is hidden.
 */
package com.alvabex.tv.plugin.library.player.playback2;

public interface PlaybackStateListener {

    void onVisible();

    void onHidden();

}
