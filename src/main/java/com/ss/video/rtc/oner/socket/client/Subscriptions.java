/*
 * subscribe adds the listener to the given registry under the name and returns a Subscription,
 * whose interface declares no methods.
 */
package com.ss.video.rtc.oner.socket.client;

import com.ss.video.rtc.oner.socket.listeners.ListenerRegistry;

public class Subscriptions {

    public static Subscription subscribe(ListenerRegistry emitter, final String name, ListenerRegistry.Listener ln) {
        emitter.addListener(name, ln);
        return new Subscription() {

        };
    }

    public interface Subscription {
    }
}
