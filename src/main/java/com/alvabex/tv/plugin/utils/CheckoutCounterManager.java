package com.alvabex.tv.plugin.utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Tells pages when the checkout counter closes and when a purchase changes the paid state. Listeners
 * are held weakly; the same WeakReference removes one.
 */
public final class CheckoutCounterManager {
    public interface CheckoutListener {
        void onCheckoutCounterDismiss();

        void onPurchaseStatusChange();
    }

    private static final List<WeakReference<CheckoutListener>> listeners = new ArrayList<>();

    private CheckoutCounterManager() {
    }

    public static synchronized void addListener(WeakReference<CheckoutListener> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeListener(WeakReference<CheckoutListener> listener) {
        listeners.remove(listener);
    }

    /** The checkout counter was closed. */
    public static void notifyDismiss() {
        for (CheckoutListener l : snapshot()) {
            l.onCheckoutCounterDismiss();
        }
    }

    /** A purchase finished, so the paid state changed. */
    public static void notifyPurchaseStatusChange() {
        for (CheckoutListener l : snapshot()) {
            l.onPurchaseStatusChange();
        }
    }

    // Live listeners, dropping the collected ones; called outside the lock.
    private static synchronized List<CheckoutListener> snapshot() {
        List<CheckoutListener> live = new ArrayList<>();
        for (int i = listeners.size() - 1; i >= 0; i--) {
            CheckoutListener l = listeners.get(i).get();
            if (l == null) {
                listeners.remove(i);
            } else {
                live.add(0, l);
            }
        }
        return live;
    }
}
