/*
 * Fills WatchTimeStore and checks that re-saving an entry protects it from eviction when new
 * entries arrive.
 */
package com.alvabex.tv.plugin.library.common.utility.video;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchTimeStoreTest {

    @Test
    public void updatedVideoOutlivesTheOldestWhenTheStoreIsFull() {
        // The test name treats these 100 entries as a full store; re-saving v0 makes v1 the
        // oldest, so n1 and n2 push v1 out.
        for (int i = 0; i < 100; i++) {
            WatchTimeStore.saveWatchTime("v" + i, 1000);
        }
        WatchTimeStore.saveWatchTime("v0", 999);
        WatchTimeStore.saveWatchTime("n1", 1000);
        WatchTimeStore.saveWatchTime("n2", 1000);
        assertEquals(999, WatchTimeStore.getWatchTime("v0"));
        // An evicted id reads back as 0.
        assertEquals(0, WatchTimeStore.getWatchTime("v1"));
    }
}
