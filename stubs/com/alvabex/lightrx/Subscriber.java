// Replacement for the maker's lightrx library: receives a stream's values, error and completion.
package com.alvabex.lightrx;

import com.alvabex.lightrx.internal.util.SubscriptionList;

public abstract class Subscriber<T> implements Subscription {
    private final SubscriptionList subscriptions;

    protected Subscriber() {
        subscriptions = new SubscriptionList();
    }

    /** Shares the given subscriber's subscriptions, so cancelling one cancels both. */
    protected Subscriber(Subscriber<?> subscriber) {
        subscriptions = subscriber != null ? subscriber.subscriptions : new SubscriptionList();
    }

    public abstract void onCompleted();

    public abstract void onError(Throwable e);

    public abstract void onNext(T t);

    /** Called before the stream starts. */
    public void onStart() {
    }

    public final void add(Subscription s) {
        subscriptions.add(s);
    }

    @Override
    public final void unsubscribe() {
        subscriptions.unsubscribe();
    }

    @Override
    public final boolean isUnsubscribed() {
        return subscriptions.isUnsubscribed();
    }
}
