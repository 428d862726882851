package com.alvabex.tv.plugin.common.settings;

import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils;

/**
 * Applies the outcome of the device's 4K playback test to the resolutions offered to the user.
 */
public final class ClaritySettings {

    private ClaritySettings() {
    }

    /** The device plays 4K: the 4K level is offered. */
    public static void markSupported() {
        ResolutionUtils.addFourK();
    }

    /** The device does not play 4K: the 4K level is no longer offered. */
    public static void markUnsupported() {
        ResolutionUtils.removeFourK();
    }
}
