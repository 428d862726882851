/*
 * Checks that a String posted on the shared EventBus reaches a receiver registered for String.
 */
package com.bytedance.android.livesdk.event;

import static org.junit.Assert.assertEquals;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventBusTest {

    @Test
    public void postedEventReachesARegisteredReceiver() {
        List<String> received = new ArrayList<>();
        Disposable subscription = EventBus.getInstance().register(String.class).subscribe(received::add);

        EventBus.getInstance().post("room entered");
        // Disposed once the post is made, so this receiver collects nothing from later posts.
        subscription.dispose();

        assertEquals(1, received.size());
        assertEquals("room entered", received.get(0));
    }
}
