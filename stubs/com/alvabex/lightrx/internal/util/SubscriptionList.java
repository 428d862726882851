// Replacement for the maker's lightrx library: a group of subscriptions cancelled together.
package com.alvabex.lightrx.internal.util;

import com.alvabex.lightrx.Subscription;

import java.util.ArrayList;
import java.util.List;

public final class SubscriptionList implements Subscription {
    private List<Subscription> subscriptions;
    private volatile boolean unsubscribed;

    public SubscriptionList() {
    }

    public void add(Subscription s) {
        if (s == null || s.isUnsubscribed()) {
            return;
        }
        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    if (subscriptions == null) {
                        subscriptions = new ArrayList<>(4);
                    }
                    subscriptions.add(s);
                    return;
                }
            }
        }
        s.unsubscribe();
    }

    public void remove(Subscription s) {
        if (!unsubscribed) {
            synchronized (this) {
                if (subscriptions == null || !subscriptions.remove(s)) {
                    return;
                }
            }
            s.unsubscribe();
        }
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    @Override
    public void unsubscribe() {
        List<Subscription> list;
        synchronized (this) {
            if (unsubscribed) {
                return;
            }
            unsubscribed = true;
            list = subscriptions;
            subscriptions = null;
        }
        unsubscribeAll(list);
    }

    /** Cancels the current members; the list stays usable. */
    public void clear() {
        List<Subscription> list;
        synchronized (this) {
            list = subscriptions;
            subscriptions = null;
        }
        unsubscribeAll(list);
    }

    public boolean hasSubscriptions() {
        synchronized (this) {
            return subscriptions != null && !subscriptions.isEmpty();
        }
    }

    private static void unsubscribeAll(List<Subscription> list) {
        if (list == null) {
            return;
        }
        RuntimeException first = null;
        for (Subscription s : list) {
            try {
                s.unsubscribe();
            } catch (RuntimeException e) {
                if (first == null) {
                    first = e;
                }
            }
        }
        if (first != null) {
            throw first;
        }
    }
}
