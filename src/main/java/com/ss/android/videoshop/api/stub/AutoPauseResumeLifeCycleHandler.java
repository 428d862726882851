// Replacement for the player shell's default lifecycle handler: pauses a playing video when the page pauses, resumes it on return, releases it when the page goes.
package com.ss.android.videoshop.api.stub;

import android.arch.lifecycle.LifecycleOwner;

import com.ss.android.videoshop.api.LifeCycleVideoHandler;
import com.ss.android.videoshop.context.VideoContext;

public class AutoPauseResumeLifeCycleHandler implements LifeCycleVideoHandler {
    protected final VideoContext videoContext;
    private boolean pausedByLifeCycle;

    public AutoPauseResumeLifeCycleHandler(VideoContext videoContext) {
        this.videoContext = videoContext;
    }

    @Override
    public void onLifeCycleOnCreate(LifecycleOwner owner, VideoContext videoContext) {
        pausedByLifeCycle = false;
    }

    @Override
    public void onLifeCycleOnStart(LifecycleOwner owner, VideoContext videoContext) {
    }

    @Override
    public void onLifeCycleOnResume(LifecycleOwner owner, VideoContext videoContext) {
        if (videoContext != null && pausedByLifeCycle && videoContext.isPaused()) {
            videoContext.play();
        }
        pausedByLifeCycle = false;
    }

    @Override
    public void onLifeCycleOnPause(LifecycleOwner owner, VideoContext videoContext) {
        if (videoContext != null && videoContext.isPlaying()) {
            videoContext.pause();
            pausedByLifeCycle = true;
        }
    }

    @Override
    public void onLifeCycleOnStop(LifecycleOwner owner, VideoContext videoContext) {
    }

    @Override
    public void onLifeCycleOnDestroy(LifecycleOwner owner, VideoContext videoContext) {
        if (videoContext != null && !videoContext.isReleased()) {
            videoContext.release();
        }
    }

    /** Back while the player is full screen: leaves full screen and consumes the key. */
    public boolean onBackPressedWhenFullScreen(VideoContext videoContext) {
        if (videoContext != null && videoContext.isFullScreen()) {
            videoContext.exitFullScreen();
            return true;
        }
        return false;
    }
}
