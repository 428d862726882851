/*
 * Host-supplied Factory2 plus switches for preloading, pooling, off-main-thread inflation and
 * direct factory use.
 */
package com.alvabex.inflate;

import android.view.LayoutInflater;

public interface ResourcePreloadDepend {

    LayoutInflater.Factory2 getFactory();

    boolean useFactoryDirectly();

    boolean isAsyncPreloadEnabled();

    boolean isCachePreloadEnabled();

    boolean isSubThreadInflateEnabled();
}
