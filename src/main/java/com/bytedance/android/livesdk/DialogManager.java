/*
 * Process-wide holder, created lazily through double-checked locking, that exposes a LiveData
 * visibility flag and a map from string keys to weakly held dialogs. isShowing reports whether
 * showCount is above zero, and LoadingManager reads it.
 */
package com.bytedance.android.livesdk;

import android.app.Dialog;
import android.arch.lifecycle.MutableLiveData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DialogManager {
    public MutableLiveData<Boolean> visible = new MutableLiveData<>();
    /**
     * Weak references let a dialog be collected while its key stays in the map, so a lookup can
     * yield a reference whose get() is null.
     */
    public Map<String, WeakReference<Dialog>> dialogs = new HashMap<>();

    /**
     * volatile makes the unlocked first check in getInstance see either null or a fully built
     * instance.
     */
    private static volatile DialogManager instance;
    private static volatile int showCount;

    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    public boolean isShowing() {
        return showCount > 0;
    }

}
