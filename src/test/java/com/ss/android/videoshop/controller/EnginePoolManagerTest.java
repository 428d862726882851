/*
 * Checks that a pool frees every engine it made when a video is requested and the pool released
 * twice in a row. The factory returns a new engine on each call, and its release bumps a shared
 * counter before calling the real release. The count therefore equals the number of engines the
 * pool actually freed, and two get-and-release rounds must give 2.
 */
package com.ss.android.videoshop.controller;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.ss.android.videoshop.api.IVideoEngineFactory;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.ttvideoengine.TTVideoEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnginePoolManagerTest {

    @Test
    public void engineMadeAfterReleaseIsReleasedToo() {
        // A one-element array, because the anonymous engine subclass may only capture effectively
        // final locals yet must change the count.
        final int[] released = {0};
        IVideoEngineFactory factory = new IVideoEngineFactory() {
            @Override
            public TTVideoEngine newVideoEngine(Context context, int engineType, PlayEntity playEntity, VideoContext videoContext) {
                return new TTVideoEngine(RuntimeEnvironment.getApplication(), 0) {
                    @Override
                    public void release() {
                        released[0]++;
                        super.release();
                    }
                };
            }

            @Override
            public void onPrePlay(TTVideoEngine engine, PlayEntity playEntity, int engineType, VideoContext videoContext) {
            }

            @Override
            public void onRelease() {
            }
        };
        EnginePoolManager pool = new EnginePoolManager();
        PlayEntity entity = new PlayEntity().setVideoId("v1");

        // The user leaves the video twice before it starts: each engine made must be released.
        pool.getPlayEngineItem(entity, factory, null, null);
        pool.release();
        pool.getPlayEngineItem(entity, factory, null, null);
        pool.release();

        // Each round is expected to make and free one engine, so 2. A count of 1 means one of the
        // two engines was never released.
        assertEquals(2, released[0]);
    }
}
