/*
 * Wraps a Fresco animation backend and forwards every call to it, except getLoopCount, which
 * reports the count fixed at construction.
 */
package com.alvabex.tv.plugin.ad.splash.realtime;

import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;

public class LoopCountAnimationBackend extends AnimationBackendDelegate
{
    private int loopCount;

    public LoopCountAnimationBackend(AnimationBackend backend, int loopCount)
    {
        super(backend);
        this.loopCount = loopCount;
    }

    @Override
    public int getLoopCount()
    {
        return loopCount;
    }
}
