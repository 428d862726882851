/*
 * Lets a key handler register a three-argument Kotlin callback taking a KeyEvent, a Long and an
 * Integer, and read the playback position, duration and state.
 */
package com.alvabex.tv.plugin.service.playback;

import android.view.KeyEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public interface KeyEventListener {
    void setKeyListener(Function3<? super KeyEvent, ? super Long, ? super Integer, Unit> fn);

    long getPosition();

    int getDuration();

    boolean isPlaying();

    boolean isBuffering();

    boolean isPaused();
}
