/*
 * Warms up the home screen during startup. When its setting is on, preloadHome runs on a named
 * ThreadPlus thread. There it aligns plugin density with the host, makes sure Fresco is
 * initialized, boosts the feed content view and preloads category views. preloadHome sets the
 * feed-boost-end flag on success, on failure and when the setting is off. preloadFeed collects
 * preload view infos from FeedView and hands them to ViewPreLoadFacade.preload after the same
 * density and Fresco steps. preloadFeed reads ViewPreLoadFacade.depend without a null check, so
 * registerInflateFactory must run before it.
 */
package com.alvabex.tv.plugin.application.startup;

import android.content.Context;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.LooperPrinterUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.module.container.AppServiceManager;
import com.d.inflate.InflateLogHelper;
import com.layout.inflate.callback.InflateLogListener;
import com.alvabex.android.foundation.image.FrescoUtilsImpl;
import com.alvabex.android.tv.hostbase.service.ICommonService;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.inflate.PreloadViewInfo;
import com.alvabex.inflate.ViewPreLoadFacade;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.application.service.PluginService;
import com.alvabex.tv.plugin.app.framework.settings.PreloadSettings;
import com.alvabex.tv.plugin.feed.home.view.HomeCategoryManager;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.alvabex.tv.plugin.ui.ResourcesKt;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class HomePreloader {

    public static void preloadHome() {
        if (PreloadSettings.getInstance().preloadHomeInfo.enable()) {
            new ThreadPlus(new Runnable() {
                @Override
                public void run() {
                    // Logged before any work, so the event is sent even when the preload later
                    // fails.
                    AppLogCompat.onEventV3("home_view_preload_start");
                    try {
                        AppServiceManager.get(ICommonService.class).tryCompatDensity(null);
                        // retry when the plugin resources still differ from the host application's
                        if (ResourcesKt.getResources() != HostApplicationUtils.getApplication().getResources()
                                || ResourcesKt.getResources().getDisplayMetrics()
                                != HostApplicationUtils.getApplication().getResources().getDisplayMetrics()) {
                            // A single retry; the result is not checked again afterwards.
                            AppServiceManager.get(ICommonService.class).tryCompatDensity(null);
                        }
                        // The content view is boosted only when Fresco initialization did not
                        // fail. Category views are preloaded either way.
                        if (ensureFrescoInitialized()) {
                            FeedView feedView = PluginServiceLocator.obtainService(FeedView.class);
                            feedView.boostContentView();
                        }
                        HomeCategoryManager.INSTANCE.preloadCategoryViews();

                        PluginService.setFeedBoostEnd(true);
                    } catch (Throwable t) {
                        // The failure is reported under the "preloadFeed" tag, and the end flag is
                        // still set.
                        ExceptionMonitor.ensureNotReachHere(t, "preloadFeed");
                        PluginService.setFeedBoostEnd(true);
                    }
                }
            }, "PreloadViewHelper-preloadHome", true).start();

        } else {
            // With preloading disabled, the flag is set at once on the calling thread.
            PluginService.setFeedBoostEnd(true);
        }

        // Checked whether or not home preloading is enabled.
        if (PreloadSettings.getInstance().disableAllLooperHook.enable()) {
            LooperPrinterUtils.release();
        }

    }

    public static void preloadFeed() {
        long startTime = System.currentTimeMillis();
        setupInflateLogging();
        // The logged cost covers only setupInflateLogging.
        Logger.i("PluginInitPreload", "PreloadViewHelper cost = " + (System.currentTimeMillis() - startTime));
        FeedView feedView = PluginServiceLocator.obtainService(FeedView.class);
        List<PreloadViewInfo> infos = new ArrayList<>();
        // ViewPreLoadFacade.depend must already have been set by registerInflateFactory.
        if (ViewPreLoadFacade.depend.isAsyncPreloadEnabled()) {
            List<PreloadViewInfo> asyncViewInfos = feedView.getRecommendViewInfos();
            // Recommend view infos go in first and cache preload infos after them, so preload
            // order follows that.
            if (!asyncViewInfos.isEmpty()) {
                infos.addAll(asyncViewInfos);
            }
        }
        if (ViewPreLoadFacade.depend.isCachePreloadEnabled()) {
            List<PreloadViewInfo> preloadViewInfos = feedView.getPreloadViewInfos();
            if (!preloadViewInfos.isEmpty()) {
                infos.addAll(preloadViewInfos);
            }
        }
        // The density and Fresco steps run only when there is something to preload.
        if (!infos.isEmpty()) {
            AppServiceManager.get(ICommonService.class).tryCompatDensity(null);
            if (ResourcesKt.getResources() != HostApplicationUtils.getApplication().getResources()
                    || ResourcesKt.getResources().getDisplayMetrics()
                    != HostApplicationUtils.getApplication().getResources().getDisplayMetrics()) {
                AppServiceManager.get(ICommonService.class).tryCompatDensity(null);
            }
            if (ensureFrescoInitialized()) {
                ViewPreLoadFacade.preload(infos);
            }
        }

    }


    /**
     * Returns false only when the reflective path throws one of the four listed reflection
     * exceptions. Other exceptions from that path propagate to the caller. Hosts with update
     * version code below 33599 go straight to the reflective calls; newer hosts use
     * FrescoUtilsImpl. Any Exception from either branch falls through to the reflective calls.
     * Those calls invoke the static method b of class a and, if it returns false, invoke a with
     * the application.
     */
    public static boolean ensureFrescoInitialized() {
        try {
            if (HostApplicationUtils.getUpdateVersionCode() < 33599) {
                Class<?> aClass = Class.forName("com.alvabex.android.foundation.image." + 'a');
                aClass.getMethod("b").invoke(null);
                if (!(boolean) aClass.getMethod("b").invoke(null)) {
                    aClass.getMethod("a", Context.class).invoke(null, HostApplicationUtils.getApplication());
                }
            } else {
                if (!FrescoUtilsImpl.isHasInited()) {
                    FrescoUtilsImpl.doubleCheckFrescoLibInitForAsync(HostApplicationUtils.getApplication());
                }
            }

        } catch (Exception ignore) {
            try {
                Class<?> aClass = Class.forName("com.alvabex.android.foundation.image." + 'a');
                aClass.getMethod("b").invoke(null);
                if (!(boolean) aClass.getMethod("b").invoke(null)) {
                    aClass.getMethod("a", Context.class).invoke(null, HostApplicationUtils.getApplication());
                }
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                     InvocationTargetException e) {
                return false;
            }
        }
        return true;
    }

    public static void setupInflateLogging() {
        // A null check here, so this method can run before a depend is registered.
        if (ViewPreLoadFacade.depend != null && ViewPreLoadFacade.depend.isSubThreadInflateEnabled()) {
            InflateLogHelper.setLogEnabled(true);
            InflateLogHelper.init();
            InflateLogHelper.setInflateListener(new InflateLogListener() {
                @Override
                public void onInflateException(int code, String taskId, String layoutName, Throwable throwable) {
                    // In debug mode a failed inflate crashes right away; otherwise it is reported
                    // to ExceptionMonitor.
                    if (DebugUtils.isDebugMode()) {
                        throw new RuntimeException(throwable);
                    }
                    ExceptionMonitor.ensureNotReachHere(throwable);
                }

                @Override
                public void onInflateFailed(int code, String taskId, String layoutName) {
                    if (DebugUtils.isDebugMode()) {
                        throw new RuntimeException();
                    }
                    ExceptionMonitor.ensureNotReachHere();
                }

                @Override
                public void onInflateSuccess(int code, String taskId, String layoutName) {
                    if (Logger.debug()) {
                        Logger.d("PreloadViewHelper", "onInflateSuccess");
                    }
                }
            });
        }
    }

    public static void registerInflateFactory() {
        // A new provider replaces any earlier depend.
        ViewPreLoadFacade.setDepend(new InflateFactoryProvider());
    }

}
