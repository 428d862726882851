package com.alvabex.tv.plugin.feed.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvabex.tv.plugin.application.PluginApplication;
import com.bytedance.scene.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: the host opens HomeActivity, the manifest's PluginApplication has been created, and the home scene is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityStartTest {
    @Test
    public void homeActivityShowsHomeScene() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PluginApplication);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Scene top = activity.getCurrentScene();
        assertEquals(HomeScene.class, top == null ? null : top.getClass());
    }
}
