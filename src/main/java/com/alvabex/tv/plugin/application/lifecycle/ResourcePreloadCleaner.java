/*
 * Empties the framework's static preload caches for drawables, color drawables, and complex colors
 * or color state lists by reflection, once launch has finished and only when
 * mPreloadResCleanEnable is on. With mLowPriorityOpt on, the work waits 1000 ms on the main
 * handler and then runs at the next idle moment of that thread's queue. Otherwise it runs as soon
 * as the post-launch task fires. Any exception while clearing ends that pass silently, and caches
 * cleared before the failing step stay cleared.
 */
package com.alvabex.tv.plugin.application.lifecycle;

import android.os.Build;
import android.os.Looper;
import android.util.LongSparseArray;

import com.bytedance.common.utility.reflect.Reflect;
import com.alvabex.hostcommon.proxy.utils.LaunchUtils;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.utility.GlobalHandler;

/**
 * 清理系统预加载的资源缓存
 */
public class ResourcePreloadCleaner {

    /**
     * 调度预加载资源清理任务
     * 在应用启动完成后执行
     */
    public static void scheduleResourceCleanup() {
        if (!PluginSettings.inst().mPreloadResCleanEnable.enable()) {
            return;
        }

        // 在启动任务完成后执行清理
        LaunchUtils.runTaskAfterLaunchFinished(() -> {
            cleanPreloadedDrawables();
        });
    }

    /**
     * 执行或调度预加载资源清理
     */
    private static void cleanPreloadedDrawables() {
        if (PluginSettings.inst().mLowPriorityOpt.enable()) {
            // 低优先级模式：延迟执行
            GlobalHandler.getMainHandler().postDelayed(() -> {
                postIdleCleanup();
            }, 1000);
        } else {
            // 立即执行清理
            try {
                clearPreloadedCaches();
            } catch (Exception e) {
                // 忽略清理过程中的异常
            }
        }
    }

    /**
     * 在空闲时执行清理
     */
    private static void postIdleCleanup() {
        // Looper.myQueue() is read inside the delayed runnable, so the idle handler lands on the
        // main thread's queue.
        Looper.myQueue().addIdleHandler(() -> {
            try {
                clearPreloadedCaches();
            } catch (Exception e) {
                // 忽略清理过程中的异常
            }
            return false; // 返回false表示一次性任务
        });
    }

    /**
     * 清理各类预加载的资源缓存
     */
    private static void clearPreloadedCaches() {
        android.content.res.Resources systemRes = AbsPluginApplication.getInst().getResources();
        Reflect reflectRes = Reflect.on(systemRes);

        // From API 24 (N), the caches are read through the object held in mResourcesImpl rather
        // than through Resources itself.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            reflectRes = reflectRes.field("mResourcesImpl");
        }

        // 清理预加载的Drawables
        Object preloadDrawables = reflectRes.field("sPreloadedDrawables").get();
        // sPreloadedDrawables may hold an array of caches or a single cache, and both cases are
        // cleared; a null value passes through the cast to clearArray.
        if (preloadDrawables instanceof LongSparseArray[]) {
            LongSparseArray[] drawablesArray = (LongSparseArray[]) preloadDrawables;
            for (LongSparseArray cache : drawablesArray) {
                clearArray(cache);
            }
        } else {
            clearArray((LongSparseArray) preloadDrawables);
        }

        // 清理预加载的ColorDrawables
        Object preloadColorDrawables = reflectRes.field("sPreloadedColorDrawables").get();
        clearArray((LongSparseArray) preloadColorDrawables);

        // 清理预加载的ColorStateLists/ComplexColors
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            clearArray((LongSparseArray) reflectRes.field("sPreloadedComplexColors").get());
        } else {
            clearArray((LongSparseArray) reflectRes.field("sPreloadedColorStateLists").get());
        }
    }

    /**
     * 清空LongSparseArray缓存
     */
    private static <T> void clearArray(LongSparseArray<T> cache) {
        // Null or empty caches are left alone.
        if (cache != null && cache.size() != 0) {
            cache.clear();
        }
    }
}
