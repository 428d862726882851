/*
 * Static entry point: holds the host's depend in a volatile field that the rest of the package
 * reads, and forwards preload and getView to the ViewPreLoadManager singleton.
 */
package com.alvabex.inflate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPreLoadFacade {

    public volatile static ResourcePreloadDepend depend;

    /**
     * Should run before the first use of ViewPreLoadManager, whose constructor reads the depend
     * only once.
     */
    public static void setDepend(ResourcePreloadDepend dep) {
        if (dep == null) {
            throw new RuntimeException("IResourcePreloadDepend must not null");
        }
        depend = dep;
    }

    /**
     * 预加载页面，在不需要预加载的时候，请调用释放资源
     */
    public static void preload(List<PreloadViewInfo> list) {
        ViewPreLoadManager.getInstance().preload(list);
    }

    /**
     * 如果Activity请在传入Activity的Context，否则会对View缓存命中有影响。
     */
    public static View getView(int layoutId, ViewGroup parant, Context context,
                        boolean attachToRoot) {
        return ViewPreLoadManager.getInstance().getPreLoadView2(layoutId, parant, context,
                attachToRoot);
    }
}
