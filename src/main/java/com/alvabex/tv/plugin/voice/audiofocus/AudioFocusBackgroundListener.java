/*
 * Ties an AudioFocusController to app foreground and background events. Going to the background
 * releases focus, and returning to the foreground requests it again.
 */
package com.alvabex.tv.plugin.voice.audiofocus;

import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.utility.Singleton;

import java.lang.ref.WeakReference;

class AudioFocusBackgroundListener implements ActivityStack.OnAppBackGroundListener {

    /**
     * Held weakly so the listener does not keep the controller alive; once the controller is
     * collected, both callbacks do nothing.
     */
    private final WeakReference<AudioFocusController> controllerRef;
    private static Singleton<AudioFocusBackgroundListener> instanceHolder;

    /**
     * The holder is created only on the first call, and its create callback captures that call's
     * controller. Later calls reuse the holder, so their argument is not captured.
     */
    public static AudioFocusBackgroundListener get(final AudioFocusController controller) {
        if (instanceHolder == null) {
            instanceHolder = new Singleton<AudioFocusBackgroundListener>() {
                @Override
                protected AudioFocusBackgroundListener create(Object... args) {
                    return new AudioFocusBackgroundListener(controller);
                }
            };
        }

        return instanceHolder.get();
    }

    public AudioFocusBackgroundListener(AudioFocusController controller) {
        this.controllerRef = new WeakReference<>(controller);
    }

    @Override
    public void onAppBackground() {
        AudioFocusController controller = controllerRef.get();
        if (controller != null) {
            controller.release();
        }
    }

    @Override
    public void onAppForeground() {
        AudioFocusController controller = controllerRef.get();
        if (controller != null) {
            controller.checkFocus();
        }
    }
}
