/*
 * A lazily created singleton owns a copy-on-write listener list. register ignores null and
 * repeats, and post calls each listener in list order.
 */
package com.ss.android.blackroom;

import com.ss.android.bus.BusEvent;
import com.ss.android.bus.BusListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each posted bus event to every registered listener, on the posting thread.
 */
public class EventBus {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile EventBus instance;

    private final CopyOnWriteArrayList<BusListener> listeners = new CopyOnWriteArrayList<>();

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public void register(BusListener listener) {
        if (listener != null) {
            // addIfAbsent compares by equals, so a listener registered twice still gets each event
            // once.
            listeners.addIfAbsent(listener);
        }
    }

    public void unregister(BusListener listener) {
        listeners.remove(listener);
    }

    public void post(BusEvent event) {
        if (event == null) {
            return;
        }
        // The loop walks a snapshot, so listeners added or removed during a post take effect from
        // the next post. An exception thrown by one listener ends delivery to the rest.
        for (BusListener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
