/*
 * Gives a sub-ad its completion check, dismissal, pause toggle and SubAdPlayer.
 */
package com.alvabex.tv.plugin.service.ad.subad;

public interface SubAdCallback {
    boolean isCompleted();

    void onDismiss();

    SubAdPlayer getPlayer();

    void setPaused(boolean paused);
}
