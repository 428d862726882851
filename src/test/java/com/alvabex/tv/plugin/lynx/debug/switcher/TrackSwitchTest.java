package com.alvabex.tv.plugin.lynx.debug.switcher;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The debug page's switch is built with a context and toggles.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackSwitchTest {

    @Test
    public void builtSwitchToggles() {
        ListenableSwitch view = new ListenableSwitch(RuntimeEnvironment.getApplication());
        view.toggle();
        assertTrue(view.isChecked());
    }
}
