/*
 * Lazily created singleton that exposes a LiveData loading flag. isLoading is true when its own
 * showCount is above zero or when DialogManager reports a dialog showing, so a visible dialog also
 * counts as loading.
 */
package com.bytedance.android.livesdk;

import android.arch.lifecycle.MutableLiveData;

public class LoadingManager {
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    private static volatile LoadingManager instance;
    private static volatile int showCount;

    public static LoadingManager getInstance() {
        if (instance == null) {
            synchronized (LoadingManager.class) {
                if (instance == null) {
                    instance = new LoadingManager();
                }
            }
        }
        return instance;
    }

    public boolean isLoading() {
        // The || short-circuits, so DialogManager is only created or queried when this count is
        // zero.
        return showCount > 0 || DialogManager.getInstance().isShowing();
    }

}
