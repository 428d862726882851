/*
 * Public-field holder for a video render target, given as a RenderView, SurfaceView, TextureView
 * or Surface, together with a render mode, room id, user id and a screen flag.
 */
package com.ss.video.rtc.engine;

import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.ss.video.rtc.engine.render.RenderView;

public class VideoCanvas {
    public RenderView view;
    public SurfaceView surfaceView;
    public TextureView textureView;
    public Surface surface;
    public int renderMode;
    public String roomId;
    public String uid;
    public boolean isScreen;

    @Override
    public String toString() {
        // Only uid is quoted in the output; roomId appears bare, and the view objects print
        // through their own toString.
        return "VideoCanvas{" +
                "view=" + view +
                ", textureView=" + textureView +
                ", surfaceView=" + surfaceView +
                ", Surface=" + surface +
                ", renderMode=" + renderMode +
                ", roomId=" + roomId +
                ", uid='" + uid + '\'' +
                ", isScreen=" + isScreen +
                '}';
    }
}
