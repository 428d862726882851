package com.alvabex.tv.plugin.mvp;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;

/**
 * Lifecycle observer; each annotation maps one method to its Lifecycle.Event so the owner calls
 * it.
 */
public interface IPresenter extends LifecycleObserver {

    /**
     * LifeCycle method
     * @param owner lifecycle owner
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    void onStop(@NonNull LifecycleOwner owner);

    /**
     * LifeCycle method
     * @param owner lifecycle owner.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    void onCreate(@NonNull LifecycleOwner owner);

    /**
     * LifeCycle method
     * @param owner lifecycle owner.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    void onPause(@NonNull LifecycleOwner owner);

    /**
     * LifeCycle method
     * @param owner lifecycle owner.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    void onResume(@NonNull LifecycleOwner owner);


    /**
     * LifeCycle method
     * @param owner lifecycle owner.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    void onDestroy(@NonNull LifecycleOwner owner);
}
