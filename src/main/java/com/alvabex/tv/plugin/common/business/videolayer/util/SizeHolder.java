/*
 * Shares a width and height pair through one static MutableLiveData. Observers read it through
 * instance.getLiveData(), and postSize publishes a new immutable SizeValue on each call.
 */
package com.alvabex.tv.plugin.common.business.videolayer.util;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

public final class SizeHolder {
    private SizeHolder() {

    }

    private static final MutableLiveData<SizeValue> liveData = new MutableLiveData<>();


    public final static class SizeValue {
        public SizeValue(int width, int height) {
            this.width = width;
            this.height = height;
        }

        private final int width;

        private final int height;

        public final int getWidth() {
            return this.width;
        }

        public final int getHeight() {
            return this.height;
        }
    }

    public static final SizeHolder instance = new SizeHolder();

    public final LiveData<SizeHolder.SizeValue> getLiveData() {
        return liveData;
    }

    /**
     * Uses setValue rather than postValue, so it must run on the main thread; each call emits a
     * new object even when the size is unchanged.
     */
    public final void postSize(int width, int height) {
        liveData.setValue(new SizeValue(width, height));
    }
}
