/*
 * Reacts to the whole app moving between background and foreground on behalf of the splash-ad
 * system. Going to the background calls three SplashAdManager operations in a fixed order. Coming
 * to the foreground does nothing until the main cold launch has finished. After that it
 * re-initializes SplashAdManager, and, when the hot-boot setting is on and a splash is ready,
 * builds the splash view on the application context with a listener that ignores every event.
 */
package com.alvabex.tv.plugin.ad.splash.realtime;

import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.hostcommon.proxy.utils.LaunchUtils;
import com.alvabex.tv.plugin.ad.splash.SplashAdManager;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.utility.SingletonHolder;
import com.ss.android.ad.splash.x30_w;

/**
 * 用于监听应用进入前台后台的回调，在回调中适配广告和热启场景
 */
public class AppLifecycleAdListener implements ActivityStack.OnAppBackGroundListener
{
    /**
     * Created lazily on first getInstance. The SingletonHolder then supplies the shared instance.
     */
    private static SingletonHolder<AppLifecycleAdListener> instance;

    public static AppLifecycleAdListener getInstance()
    {
        if (instance == null)
        {
            instance = new SingletonHolder<AppLifecycleAdListener>()
            {

                @Override
                protected AppLifecycleAdListener create(Object... params)
                {
                    return new AppLifecycleAdListener();
                }
            };
        }
        return instance.get();
    }

    @Override
    public void onAppBackground()
    {
        // 进入后台对广告系统的影响操作
        SplashAdManager.getSplashAdManager().b();
        SplashAdManager.getSplashAdManager().c();
        SplashAdManager.getSplashAdView(0);
    }

    @Override
    public void onAppForeground()
    {
        //进入前台
        //是否要处理进入前台, 即热启动处理
        if (!LaunchUtils.isMainColdLaunchFinished())
        {
            return;
        }
        // 热启动适配
        SplashAdManager.init();
        SplashAdManager.getSplashAdManager().a();
        //如果支持热启动请求广告
        if (PluginSettings.inst().mIsEnableHotBootRequestAd.enable()
                && SplashAdManager.isSplashReady())
        {
            x30_w splashAd = SplashAdManager.getSplashConfig();
            splashAd.setAdListener(new NoopSplashAdListener());
            splashAd.createView(AbsPluginApplication.getInst());
        }
    }
}
