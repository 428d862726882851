// Replacement for the player shell's lifecycle video handler: what the playback does when its page's lifecycle moves.
package com.ss.android.videoshop.api;

import android.arch.lifecycle.LifecycleOwner;

import com.ss.android.videoshop.context.VideoContext;

public interface LifeCycleVideoHandler {
    void onLifeCycleOnCreate(LifecycleOwner owner, VideoContext videoContext);

    void onLifeCycleOnStart(LifecycleOwner owner, VideoContext videoContext);

    void onLifeCycleOnResume(LifecycleOwner owner, VideoContext videoContext);

    void onLifeCycleOnPause(LifecycleOwner owner, VideoContext videoContext);

    void onLifeCycleOnStop(LifecycleOwner owner, VideoContext videoContext);

    void onLifeCycleOnDestroy(LifecycleOwner owner, VideoContext videoContext);

    /** Back while the player is full screen and the layers have had it; true when it was handled. */
    default boolean onBackPressedWhenFullScreen(VideoContext videoContext) {
        return false;
    }
}
