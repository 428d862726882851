/*
 * Mutable record that pairs one TTVideoEngine with the video id, surface holder and lifecycle
 * state it currently has; EnginePoolManager reads and writes these public fields directly.
 */
package com.ss.android.videoshop.controller;

import android.view.SurfaceHolder;

import com.ss.ttvideoengine.TTVideoEngine;

public class EngineItem {
    public TTVideoEngine videoEngine;
    public String videoId;
    public SurfaceHolder surfaceHolder;
    /**
     * Holds one of the STATE_ constants below and starts at STATE_IDLE (-1).
     */
    public int engineState = -1;
    public boolean stopByEngine = false;
    /**
     * If surfaceReuse or openCodecPool is true, EnginePoolManager.stop leaves the surface holder
     * attached.
     */
    public boolean surfaceReuse = false;
    public boolean openCodecPool = false;
    public boolean watchDurationOpt = false;
    public static final int STATE_IDLE = -1;
    public static final int STATE_PREPARE = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_PLAY = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_COMPLETE = 4;
    public static final int STATE_STOP = 5;
    public static final int STATE_RELEASE = 6;
}
