/*
 * Checks FixSizeList as a list with a fixed capacity that drops its oldest entries as newer ones
 * arrive, with contains agreeing with the list after every eviction. The second case covers addAll
 * on null, empty, fitting and oversize batches.
 */
package com.alvabex.tv.plugin.common.business.feed.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class FixSizeListTest {

    @Test
    public void addEvictsOldestAndContainsFollowsTheList() {
        FixSizeList<String> ids = new FixSizeList<>(3);
        for (String id : new String[]{"a", "b", "c", "d"}) {
            ids.add(id);
        }
        // Capacity 3 and four adds: a, the oldest, is evicted, leaving b, c, d in insertion order.
        assertEquals(Arrays.asList("b", "c", "d"), ids);
        assertFalse(ids.contains("a"));
        assertTrue(ids.contains("d"));

        // FeedDeduplicator refreshes an id by removing it and adding it at the tail.
        ids.remove("b");
        ids.add("b");
        assertEquals(Arrays.asList("c", "d", "b"), ids);
        // With c, d, b held, adding e evicts c, which became the oldest once b was moved to the
        // tail.
        ids.add("e");
        assertFalse(ids.contains("c"));
        assertTrue(ids.contains("b"));
    }

    @Test
    public void addAllAppendsWhenItFitsAndRejectsEmptyInput() {
        FixSizeList<String> ids = new FixSizeList<>(5);
        // Null and empty batches both return false, so a caller can tell that nothing was added.
        assertFalse(ids.addAll(null));
        assertFalse(ids.addAll(Collections.<String>emptyList()));
        assertTrue(ids.addAll(Arrays.asList("a", "b")));
        assertTrue(ids.addAll(Arrays.asList("c", "d", "e")));
        assertEquals(Arrays.asList("a", "b", "c", "d", "e"), ids);
        assertTrue(ids.contains("e"));

        // Past the capacity the oldest go first; a batch larger than the list keeps its newest.
        assertTrue(ids.addAll(Arrays.asList("f", "g")));
        assertEquals(Arrays.asList("c", "d", "e", "f", "g"), ids);
        assertFalse(ids.contains("b"));
        // Six items into a list of five: all five old items and the batch's first item are gone,
        // leaving 2 to 6.
        assertTrue(ids.addAll(Arrays.asList("1", "2", "3", "4", "5", "6")));
        assertEquals(Arrays.asList("2", "3", "4", "5", "6"), ids);
        assertFalse(ids.contains("g"));
    }
}
