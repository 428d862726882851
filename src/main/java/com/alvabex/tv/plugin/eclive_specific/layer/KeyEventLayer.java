/*
 * Defines a layer that reacts to remote key events, covering free-mode handling, controls, the
 * next video, interaction toggling, show, hide and reset. It also gives access to a
 * SwitchModeController and an InteractionMessageQueue. isFreeMode and isPlaying default to false,
 * and show and hide do nothing. KeyEventLayerDefaults repeats those defaults as static methods and
 * adds a helper that picks keyEventNotify from a mask.
 */
package com.alvabex.tv.plugin.eclive_specific.layer;

import android.view.KeyEvent;

import com.alvabex.tv.plugin.eclive_specific.layer.new_.interaction.message.InteractionMessageQueue;

public interface KeyEventLayer {
    public void performFreeModeWithKeyEvent (boolean isDpadPressed, KeyEvent event, boolean keyEventNotify);
    public default boolean isFreeMode() { return false; }
    public void setControlsVisible(boolean control);
    public default boolean isPlaying() { return false; }
    public void slideToNextVideo();
    public void setInteractionEnabled(boolean isEnable);

    public SwitchModeController getECInnerLiveJudgeHelper();

    public InteractionMessageQueue getInteractionMessageQueue();

    public default void show() {}
    public default void hide() {}

    public void resetState();

    public static final class KeyEventLayerDefaults {
        // keyEventNotify falls back to true when bit 4 of the mask is set
        public static void performFreeModeWithKeyEvent$default(KeyEventLayer l, boolean isDpadPressed, KeyEvent event, boolean keyEventNotify, int mask, Object handler) {
            // A non-null handler throws UnsupportedOperationException before the layer is reached.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: performFreeModeWithKeyEvent");
            }
            // For example, mask 4 or 5 forces true, while mask 0 or 2 passes the caller's
            // keyEventNotify through unchanged.
            l.performFreeModeWithKeyEvent(isDpadPressed, event, (mask & 4) != 0 ? true : keyEventNotify);
        }

        public static void performFreeModeWithKeyEvent (KeyEventLayer l,boolean isDpadPressed, KeyEvent event, boolean keyEventNotify) {}
        public static boolean isFreeMode(KeyEventLayer l){
            return false;
        }
        public static void show(KeyEventLayer l){}

        public static void hide(KeyEventLayer l) {

        }

        public static boolean isPlaying(KeyEventLayer l){
            return false;
        }
    }
}
