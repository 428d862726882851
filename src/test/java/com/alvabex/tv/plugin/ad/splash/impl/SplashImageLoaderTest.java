package com.alvabex.tv.plugin.ad.splash.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ss.android.ad.splash.x30_p;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The splash SDK's image loader: an animated (type 1) splash image whose file cannot be loaded tells the SDK it
 * failed, so the splash does not wait for an image that never comes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SplashImageLoaderTest {

    @Test
    public void missingAnimatedImageReportsFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ImageView target = new ImageView(activity);
        final AtomicInteger loaded = new AtomicInteger();
        final AtomicInteger failed = new AtomicInteger();
        x30_p callback = new x30_p() {
            @Override
            public void a() {
                loaded.incrementAndGet();
            }

            @Override
            public void b() {
                failed.incrementAndGet();
            }
        };
        File missing = new File(activity.getCacheDir(), "splash_missing.webp");
        new SplashImageLoader(activity).a(target, missing.getAbsolutePath(), 1, callback);
        // The image starts loading when the view is attached to the window.
        root.addView(target);
        for (int i = 0; i < 100 && failed.get() == 0 && loaded.get() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, loaded.get());
        assertEquals(1, failed.get());
    }
}
