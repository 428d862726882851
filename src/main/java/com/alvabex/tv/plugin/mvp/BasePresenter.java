/*
 * Base presenter that holds its view and collects request subscriptions, tied to an Android
 * lifecycle. The two-argument constructor registers it as an observer, so ON_STOP clears the
 * collected subscriptions and ON_DESTROY unsubscribes the list. BaseSubscriber adds itself through
 * addSubscription when it starts.
 */
package com.alvabex.tv.plugin.mvp;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;

import com.alvabex.lightrx.Subscription;
import com.alvabex.lightrx.internal.util.SubscriptionList;

public abstract class BasePresenter<T extends BaseView> implements IPresenter {

    protected T mView;

    private SubscriptionList mSubscriptions;

    public BasePresenter(T view, Lifecycle lifecycle) {
        this.mView = view;
        lifecycle.addObserver(this);
    }

    /**
     * Leaves mView null and registers with no lifecycle, so the stop and destroy hooks run only if
     * the caller adds this observer.
     */
    public BasePresenter() {
    }

    public void stopAndClear() {
        if (mSubscriptions != null) {
            mSubscriptions.clear();
        }
    }

    public void unSubscribe() {
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
        }
    }

    /**
     * The list is created on the first subscription; before that, stopAndClear and unSubscribe do
     * nothing.
     */
    public void addSubscription(Subscription subscription) {
        if (mSubscriptions == null) {
            mSubscriptions = new SubscriptionList();
        }
        mSubscriptions.add(subscription);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        stopAndClear();
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        unSubscribe();
    }
}
