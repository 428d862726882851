/*
 * Registers an outside SurfaceHolder callback on the view. It then fires surfaceCreated by hand on
 * each callback the Robolectric fake holder holds. The outside callback reads
 * view.getSurfaceHolder() when it runs, so the test requires the view to have stored the new
 * holder by the time the event reaches that callback.
 */
package com.ss.android.videoshop.widget;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SurfaceVideoViewTest {

    @Test
    public void externalCallbackSeesTheCreatedHolder() {
        final SurfaceVideoView view = new SurfaceVideoView(RuntimeEnvironment.getApplication());
        final SurfaceHolder[] seen = new SurfaceHolder[1];
        view.setSurfaceHolderCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                seen[0] = view.getSurfaceHolder();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Loops over a copy, so a callback that changes the holder's callback list during
        // surfaceCreated cannot break the iteration.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        assertSame(holder, seen[0]);
    }
}
