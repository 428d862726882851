/*
 * Supplies ViewPreLoadFacade's dependency. The three preload flags are read from PreloadSettings
 * on every call, so setting changes take effect at once. getFactory returns an
 * AsyncInflateLayoutFactory only on hosts with update version code 31800 or higher. The factory is
 * built once under double-checked locking and returned only while its inflater is ready; otherwise
 * getFactory returns null.
 */
package com.alvabex.tv.plugin.application.startup;

import android.view.LayoutInflater;

import com.bytedance.common.utility.Logger;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.inflate.ResourcePreloadDepend;
import com.alvabex.tv.plugin.app.framework.settings.PreloadSettings;
import com.alvabex.tv.plugin.application.support.inflate.AsyncInflateLayoutFactory;

class InflateFactoryProvider implements ResourcePreloadDepend {

    /**
     * Volatile so that the unlocked first check sees the write made inside the lock. It is static,
     * while asyncFactory belongs to each instance.
     */
    private static volatile boolean asyncFactoryReady;
    AsyncInflateLayoutFactory asyncFactory;

    @Override
    public boolean useFactoryDirectly() {
        return true;
    }


    @Override
    public LayoutInflater.Factory2 getFactory() {
        // Below 31800 this always returns null.
        if (HostApplicationUtils.getUpdateVersionCode() >= 31800) {
            if (!asyncFactoryReady) {
                synchronized (this) {
                    if (!asyncFactoryReady) {
                        // Set after construction, so only the first caller ever attempts
                        // creation. A failed NoClassDefFoundError is never retried, and later
                        // calls return null.
                        if (asyncFactory == null) {
                            try {
                                asyncFactory = new AsyncInflateLayoutFactory();
                            } catch (NoClassDefFoundError e) {
                                // On NoClassDefFoundError the error is logged, and asyncFactory
                                // stays null.
                                Logger.e("ResourcePreloadDepend", "AsyncInflateViewLayoutFactory2 版本过低请升级至318版本及以上 error = " + e.getMessage());
                            }
                        }
                        asyncFactoryReady = true;
                    }
                }
            }
            // Readiness is checked on every call, so an earlier null result can later become the
            // factory.
            if (asyncFactory != null && asyncFactory.isInflaterReady()) {
                return asyncFactory;
            }
        }
        return null;
    }

    @Override
    public boolean isAsyncPreloadEnabled() {
        return PreloadSettings.getInstance().preloadViewEnable.enable();
    }

    @Override
    public boolean isCachePreloadEnabled() {

        return PreloadSettings.getInstance().preloadPlayerView.enable();
    }

    @Override
    public boolean isSubThreadInflateEnabled() {
        return PreloadSettings.getInstance().layout2CodeEnable.enable();
    }
}
