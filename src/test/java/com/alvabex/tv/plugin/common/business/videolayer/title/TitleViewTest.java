/*
 * Checks TitleView when a new bind arrives while an animated dismiss is still fading the title
 * out: once the looper has run for a second, the title must still be visible.
 */
package com.alvabex.tv.plugin.common.business.videolayer.title;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TitleViewTest {

    @Test
    public void bindDuringTheDismissFadeLeavesTheTitleShown() {
        TitleView view = new TitleView(RuntimeEnvironment.getApplication());
        view.bind(null, "First", false, true);
        // dismiss(true) starts the fade, and the second bind comes before the looper has run any
        // of it.
        view.dismiss(true);

        view.bind(null, "Second", false, true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // An end action from the fade that hid the view regardless of the later bind would leave
        // it not VISIBLE here.
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
