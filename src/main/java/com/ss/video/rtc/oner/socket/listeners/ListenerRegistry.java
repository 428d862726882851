/*
 * Keeps a concurrent queue of listeners for each event name; addListener creates the queue on
 * first use and appends to it.
 */
package com.ss.video.rtc.oner.socket.listeners;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

public class ListenerRegistry {

    private ConcurrentMap<String, ConcurrentLinkedQueue<Listener>> listenersByEvent = new ConcurrentHashMap<>();

    public ListenerRegistry addListener(String event, Listener listener) {
        ConcurrentLinkedQueue<Listener> listeners = listenersByEvent.get(event);
        if (listeners == null) {
            listeners = new ConcurrentLinkedQueue<>();
            // If another thread stored a queue first, putIfAbsent returns it and that queue is
            // used, so neither thread's listener is lost.
            ConcurrentLinkedQueue<Listener> old = listenersByEvent.putIfAbsent(event, listeners);
            if (old != null) {
                listeners = old;
            }
        }
        // There is no duplicate check: adding the same listener twice queues it twice.
        listeners.add(listener);
        return this;
    }

    public interface Listener {
    }
}
