// Replacement for the player shell's default engine factory: a plain engine for each playback.
package com.ss.android.videoshop.api.stub;

import android.content.Context;

import com.ss.android.videoshop.api.IVideoEngineFactory;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.ttvideoengine.TTVideoEngine;

public class SimpleVideoEngineFactory implements IVideoEngineFactory {
    @Override
    public TTVideoEngine newVideoEngine(Context context, int engineType, PlayEntity playEntity, VideoContext videoContext) {
        // A new engine is built on every call, so nothing is pooled here; only the context and
        // engine type are used, not the entity or video context.
        return new TTVideoEngine(context, engineType);
    }

    /**
     * Leaves the engine as built, with no options set before play.
     */
    @Override
    public void onPrePlay(TTVideoEngine engine, PlayEntity playEntity, int engineType, VideoContext videoContext) {
    }

    @Override
    public void onRelease() {
    }
}
