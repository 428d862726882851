/*
 * Checks that the resolution upgrade manager raises short-video resolution by a single step after
 * a jank-free window, rather than jumping to the maximum. The settings and the player singletons
 * are set first. A layer event then starts the manager's timing, and the main looper is advanced
 * past its one-minute check.
 */
package com.alvabex.tv.plugin.common.business.videolayer.resolution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.player.VideoPlayHelper;
import com.alvabex.tv.plugin.library.player.resolution.ResolutionDowngradeController;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.ttvideoengine.Resolution;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ResolutionUpgradeManagerTest {
    @Test
    public void healthyPlaybackStepsUpOneLevel() {
        // Upgrading is switched on and the play-time duration setting is 30000, both before the
        // manager instance is fetched.
        PluginSettings.inst().mResolutionUpgradeEnable.set(1);
        PluginSettings.inst().mResolutionUpgradePlayTimeDuration.set(30000);
        // 480p now, 1080p the short-video maximum: two steps apart
        VideoPlayHelper.instance.setShortVideoResolution(Resolution.ExtremelyHigh);
        ResolutionDowngradeController.getInstance().setResolution(Resolution.High);
        ResolutionUpgradeManager manager = ResolutionUpgradeManager.getInstance();
        // The layer event starts the manager's timing; its check runs only when the looper is
        // advanced below.
        manager.onLayerEvent(new CommonLayerEvent(105));
        // the check a minute later finds the window free of jank
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // From High, one step up is SuperHigh, which stays short of the ExtremelyHigh maximum, so
        // a jump straight to the maximum would fail here.
        assertEquals(Resolution.SuperHigh, ResolutionDowngradeController.getInstance().getResolution());
    }
}
