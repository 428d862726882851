package com.alvabex.tv.plugin.app.framework.leak;

/**
 * Launch state: the app counts as in its cold launch while the first launch video plays, that is
 * until that video is released.
 */
public final class TeenagerResult {
    private static volatile boolean launchVideoPlaying = true;

    private TeenagerResult() {
    }

    public static void setVideoPlaying(boolean playing) {
        launchVideoPlaying = playing;
    }

    public static boolean isColdLaunch() {
        return launchVideoPlaying;
    }
}
