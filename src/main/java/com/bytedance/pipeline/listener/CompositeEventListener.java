/*
 * Fans each pipeline event out to several EventListener instances behind a single listener.
 * Listeners come from the constructor or addListener and leave through removeListener. Every on*
 * override walks the list in registration order, skips null entries and forwards its arguments
 * unchanged.
 */
package com.bytedance.pipeline.listener;

import com.bytedance.pipeline.Chain;
import com.bytedance.pipeline.Interceptor;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CompositeEventListener extends EventListener {
    /**
     * Copy-on-write: a listener added or removed during dispatch does not disturb the loop in
     * progress, which keeps iterating its own snapshot.
     */
    private List<EventListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * A null array leaves the list empty; null elements of a non-null array are kept, hence the
     * null checks when dispatching.
     */
    public CompositeEventListener(EventListener... listeners) {
        if (listeners == null) {
            return;
        }
        this.listeners.addAll(Arrays.asList(listeners));
    }

    /**
     * Null is ignored but duplicates are kept, so the same listener added twice gets each event
     * twice.
     */
    public void addListener(EventListener listener) {
        if (listener == null) {
            return;
        }
        this.listeners.add(listener);
    }

    /**
     * Removes only the first equal entry, so a listener added twice must be removed twice.
     */
    public void removeListener(EventListener listener) {
        if (listener == null) {
            return;
        }
        this.listeners.remove(listener);
    }


    @Override
    public <T> void onStart(Chain<T> chain, Interceptor interceptor) {
        // A listener that throws stops this loop, and the listeners after it miss this event.
        for (EventListener eventListener : listeners) {
            if (eventListener == null) {
                continue;
            }
            eventListener.onStart(chain, interceptor);
        }

    }

    @Override
    public <T> void onEnd(Chain<T> chain, Interceptor interceptor) {
        for (EventListener eventListener : listeners) {
            if (eventListener == null) {
                continue;
            }
            eventListener.onEnd(chain, interceptor);
        }
    }

    @Override
    public <T> void onPipelineEnd(Chain<T> chain, Interceptor interceptor) {
        for (EventListener eventListener : listeners) {
            if (eventListener == null) {
                continue;
            }
            eventListener.onPipelineEnd(chain, interceptor);
        }
    }

    @Override
    public <T> void onException(Chain<T> chain, Interceptor interceptor, Throwable e) {
        for (EventListener eventListener : listeners) {
            if (eventListener == null) {
                continue;
            }
            eventListener.onException(chain, interceptor, e);
        }
    }

    @Override
    public <T> void onPostException(Chain<T> chain, Interceptor interceptor, Throwable e) {
        for (EventListener eventListener : listeners) {
            if (eventListener == null) {
                continue;
            }
            eventListener.onPostException(chain, interceptor, e);
        }
    }

    @Override
    public <T> void onChainException(Chain<T> chain, Interceptor interceptor, Throwable e) {
        for (EventListener eventListener : listeners) {
            if (eventListener == null) {
                continue;
            }
            eventListener.onChainException(chain, interceptor, e);
        }
    }
}
