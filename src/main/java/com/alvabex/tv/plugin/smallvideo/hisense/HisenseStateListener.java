/*
 * Callback for a change in the suppress flag, receiving the new value.
 */
package com.alvabex.tv.plugin.smallvideo.hisense;

public interface HisenseStateListener {
    void onSuppressChanged(boolean libraInHand);
}
