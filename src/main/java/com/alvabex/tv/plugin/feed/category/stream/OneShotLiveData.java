package com.alvabex.tv.plugin.feed.category.stream;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 仅消费一次的LiveData
 */
public class OneShotLiveData<T> extends MutableLiveData<T> {

    // 每个observer(以observerIds分配的id区分)是否已消费当前值
    private final HashMap<Integer, Boolean> consumedFlags = new HashMap<>();

    // 每个observer对应的唯一id
    private final Map<Object, Integer> observerIds = new WeakHashMap<>();
    private int nextObserverId;

    /**
     * 按owner的生命周期注册observer，每次setValue的值对该observer只分发一次
     */
    public void observeOnce(LifecycleOwner owner, Observer<? super T> observer) {
        // Each observer gets its own id, so different observers never share one consumed flag.
        Integer id = observerIds.get(observer);
        if (id == null) {
            id = nextObserverId++;
            observerIds.put(observer, id);
        }
        registerObserver(id, owner, observer);
    }

    private void registerObserver(final Integer id, LifecycleOwner owner, Observer<? super T> observer) {
        // A new observer starts as consumed. It does not receive the value that was already set
        // before it registered.
        if (consumedFlags.get(id) == null) {
            consumedFlags.put(id, true);
        }
        // Each call adds another wrapper. Registering the same observer twice gives two wrappers
        // that share one flag, so it still gets each value only once.
        super.observe(owner, t -> dispatchIfUnconsumed(id, observer, t));
    }

    /**
     * 该observer未消费当前值时分发，并标记为已消费
     */
    private void dispatchIfUnconsumed(final Integer id, Observer observer, Object t) {
        // Once the flag is set, later redeliveries of the same value are ignored. Examples are a
        // lifecycle restart or a configuration change.
        if (!consumedFlags.get(id)) {
            consumedFlags.put(id, true);
            if (t != null) {
                observer.onChanged(t);
            }
        }
    }

    @Override
    public void setValue(T value) {
        // Null values are dropped before any flags are reset. Pending consumers therefore keep
        // waiting for a real value.
        if (value == null) {
            return;
        }
        // Off the main thread, postValue is used because setValue would throw there. Several quick
        // posts can merge into the last value. The posted value comes back through setValue on the
        // main thread, where the flags are reset.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // Every registered observer becomes eligible again for the new value.
            for (Map.Entry<Integer, Boolean> entry : consumedFlags.entrySet()) {
                entry.setValue(false);
            }
            super.setValue(value);
        } else {
            super.postValue(value);
        }
    }
}
