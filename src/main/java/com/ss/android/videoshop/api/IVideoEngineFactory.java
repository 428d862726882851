// Replacement for the player shell's engine factory: makes and prepares the engine of a playback.
package com.ss.android.videoshop.api;

import android.content.Context;

import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.ttvideoengine.TTVideoEngine;

public interface IVideoEngineFactory {
    TTVideoEngine newVideoEngine(Context context, int engineType, PlayEntity playEntity, VideoContext videoContext);

    void onPrePlay(TTVideoEngine engine, PlayEntity playEntity, int engineType, VideoContext videoContext);

    void onRelease();
}
