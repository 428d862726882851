/*
 * Checks that a FullScreenChangeEvent that leaves full screen does two things when sent to the
 * layer StreamChecker supplies. It leaves a pop view that is already in the PopViewManager alone,
 * and it does not queue the layer itself as a pop view. A stub PopViewItem records its show and
 * dismiss calls in order. After the event the list must hold one show and no dismiss.
 */
package com.alvabex.tv.plugin.follow.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.pop.protocol.PopViewItem;
import com.alvabex.tv.plugin.pop.protocol.PopViewManager;
import com.alvabex.tv.plugin.pop.protocol.PopViewPriority;
import com.alvabex.tv.plugin.service.stream.StreamChecker;
import com.ss.android.videoshop.event.FullScreenChangeEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The follow guide layer that the players add, with the pop view manager on (its default). */
@RunWith(RobolectricTestRunner.class)
public class FollowGuideLayerTest {

    @Test
    public void leavingFullScreenKeepsTheShowingPopViewAndQueuesNoGuide() {
        List<String> events = new ArrayList<>();
        PopViewItem toast = new PopViewItem() {
            public PopViewPriority getPriority() { return PopViewPriority.ANTI_ADDICTION_TOAST; }
            public boolean canShow() { return true; }
            public void showPopView() { events.add("show toast"); }
            public void dismissPopView() { events.add("dismiss toast"); }
        };
        PopViewManager popViews = PluginServiceLocator.obtainService(PopViewManager.class);
        popViews.add(toast);
        // The layer and the manager both come from PluginServiceLocator, so the test sees the same
        // shared instances the app uses.
        BaseVideoLayer layer = PluginServiceLocator.obtainService(StreamChecker.class).getLayer();

        layer.handleVideoEvent(new FullScreenChangeEvent(false, false));

        assertEquals(List.of("show toast"), events);
        // The cast assumes the layer implements PopViewItem; contains must be false because
        // leaving full screen must not queue the guide.
        assertFalse(popViews.contains((PopViewItem) layer));
        popViews.show(toast);
    }
}
