package com.ss.video.rtc.oner.rtcvendor.Agora.video.render;

import io.agora.rtc.mediaio.IVideoSink;

public class AgoraRenderTool implements IVideoSink {
    /**
     * Selects which kind of Android target receives the decoded video frames.
     */
    public enum RenderViewType {
        SurfaceView, // use SurfaceView to render the video stream.
        TextureView, // use TextureView to render the video stream
        Surface // use a pure Surface to render video stream.
    }
}
