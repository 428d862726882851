/*
 * Performs the plugin's start-up work from onCreate. Some steps run synchronously on the main
 * thread, some on ThreadPlus background threads, some are posted with delays, and some are queued
 * with LaunchUtils.runTaskAfterLaunchFinished. Once the privacy manager reports the device ready,
 * deviceIdCallback waits for a device id. On success it runs initBusinessNetConfig, which starts
 * ads, login guide and reporting; on failure only the topview preload runs.
 * setupNetworkAndDelayedTasks runs after launch, adds Retrofit interceptors and, five seconds
 * later, initAppLogHeader, which in turn schedules gecko update checks. Nearly every branch is
 * gated by a PluginSettings flag, the host version code, the SDK level or the channel, so each
 * device runs only a subset.
 */
package com.alvabex.tv.plugin.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.crash.CrashType;
import com.bytedance.crash.Npth;
import com.bytedance.dataplatform.app_framework.Experiments;
import com.bytedance.mira.Mira;
import com.bytedance.mira.plugin.PluginManager;
import com.bytedance.repair.ott.RepairX;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.bytedance.services.apm.api.EnsureManager;
import com.bytedance.sysoptimizer.DvmDeadLockOptimizer;
import com.bytedance.sysoptimizer.SysOptimizer;
import com.bytedance.ttnet.utils.RetrofitUtils;
import com.bytedance.xtrace.Interceptor;
import com.bytedance.xtrace.XTrace;
import com.bytedance.xtrace.utils.TraceHelper;
import com.alvabex.android.tv.connection.abs.ILongConnectionService;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.common.npth.NpthHelper;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils;
import com.alvabex.hostcommon.proxy.utils.LaunchUtils;
import com.alvabex.hostcommon.proxy.utils.MonitorVideo;
import com.alvabex.jupiter.thread.XGThreadPoolManager;
import com.alvabex.tv.plugin.GsonParseUtil;
import com.alvabex.tv.plugin.account.login.utils.LoginGuideHelper;
import com.alvabex.tv.plugin.account.sdk.TTAccountConfigImpl;
import com.alvabex.tv.plugin.action.broadcast.PlayHistorySdkHandler;
import com.alvabex.tv.plugin.ad.control.AdControlManager;
import com.alvabex.tv.plugin.ad.nonstandard.playtime.PlayTimeTracker;
import com.alvabex.tv.plugin.ad.radical.RadicalAdLoader;
import com.alvabex.tv.plugin.ad.radical.RadicalAdManager;
import com.alvabex.tv.plugin.ad.startup.AdStartupInitializer;
import com.alvabex.tv.plugin.ad.splash.realtime.AppLifecycleAdListener;
import com.alvabex.tv.plugin.ad.topview.TopviewAdDataManager;
import com.alvabex.tv.plugin.ad.topview.TopviewAdPreloader;
import com.alvabex.tv.plugin.ad.topview.TopviewVideoModelBuilder;
import com.alvabex.tv.plugin.antiaddiction.settings.AntiAddictionSettings;
import com.alvabex.tv.plugin.antiaddiction.utils.AntiAddictionHelper;
import com.alvabex.tv.plugin.app.framework.app.MainThreadHandler;
import com.alvabex.tv.plugin.app.framework.app.MainThreadTask;
import com.alvabex.tv.plugin.app.framework.leak.LaunchTraceUtils;
import com.alvabex.tv.plugin.app.framework.leak.DeferredTaskQueue;
import com.alvabex.tv.plugin.app.framework.leak.ReferenceLeakMonitor;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiConfigResp;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager;
import com.alvabex.tv.plugin.app.framework.settings.DeviceUtils;
import com.alvabex.tv.plugin.application.deviceid.DeviceIdFixer;
import com.alvabex.tv.plugin.application.startup.HomePreloader;
import com.alvabex.tv.plugin.application.startup.PreloadCategoryData;
import com.alvabex.tv.plugin.application.startup.SimulateExceptionUploader;
import com.alvabex.tv.plugin.application.startup.StartupChecks;
import com.alvabex.tv.plugin.application.debug.MockUsageTests;
import com.alvabex.tv.plugin.application.remote.RemoteReceiver;
import com.alvabex.tv.plugin.application.exit.AppExitHelper;
import com.alvabex.tv.plugin.application.lifecycle.AppForegroundListener;
import com.alvabex.tv.plugin.application.lifecycle.ResourcePreloadCleaner;
import com.alvabex.tv.plugin.application.locator.CastServiceRegistry;
import com.alvabex.tv.plugin.application.locator.HostBaseServiceRegistry;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.application.util.HostVersion;
import com.alvabex.tv.plugin.auth.request.UpmAuthManager;
import com.alvabex.tv.plugin.browser.jsbridge.init.BridgeSdkInitializer;
import com.alvabex.tv.plugin.cast_sink.CastSinkAbility;
import com.alvabex.tv.plugin.cast_sink.biz.LelinkPluginLoader;
import com.alvabex.tv.plugin.cast_sink.biz.event.CastSinkEventReporter;
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSinkSettings;
import com.alvabex.tv.plugin.cast_sink.biz.utils.CastPluginsHelper;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.ad.callback.ResultCallback;
import com.alvabex.tv.plugin.common.business.ad.topview.data.TopviewAdBean;
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager;
import com.alvabex.tv.plugin.common.business.login.helper.AccountLoginTracker;
import com.alvabex.tv.plugin.common.business.login.helper.AccountReporter;
import com.alvabex.tv.plugin.common.business.longvideo.purchase.LongVideoContext;
import com.alvabex.tv.plugin.common.business.longvideo.check.IptvPurchaseChecker;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.connection.config.LongConnectionConfig;
import com.alvabex.tv.plugin.daydream.DayDreamManager;
import com.alvabex.tv.plugin.feed.home.report.ReportConfigLoader;
import com.alvabex.tv.plugin.iptv.auth.IptvAuthManager;
import com.alvabex.tv.plugin.library.common.model.HostDomainResponse;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.resp.StreamJson;
import com.alvabex.tv.plugin.library.common.account.DeviceInfo;
import com.alvabex.tv.plugin.library.common.interceptor.ClientIpInterceptor;
import com.alvabex.tv.plugin.library.common.interceptor.PassportHttpsInterceptor;
import com.alvabex.tv.plugin.library.common.interceptor.RequestCancelInterceptor;
import com.alvabex.tv.plugin.library.common.utility.DeviceIdWaiter;
import com.alvabex.tv.plugin.library.common.utility.DeviceInfoCache;
import com.alvabex.tv.plugin.library.common.utility.IpAddressUtils;
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager;
import com.alvabex.tv.plugin.library.common.utility.crashdata.CrashUserDataProvider;
import com.alvabex.tv.plugin.library.common.utility.log.LogInitializer;
import com.alvabex.tv.plugin.library.common.utility.privacy.PrivacyConsentManager;
import com.alvabex.tv.plugin.library.gecko.GeckoManager;
import com.alvabex.tv.plugin.library.player.event.PlayerEventHub;
import com.alvabex.tv.plugin.library.player.log.VideoLoggerAdapter;
import com.alvabex.tv.plugin.library.player.preloader.VideoPreloadManager;
import com.alvabex.tv.plugin.library.player.resolution.ResolutionIndexTable;
import com.alvabex.tv.plugin.live.auth.HeaderInterceptor;
import com.alvabex.tv.plugin.lynx.debug.LynxDebugConfig;
import com.alvabex.tv.plugin.lynx.monitor.HybridMonitorInit;
import com.alvabex.tv.plugin.mine.developer.DeveloperPluginInitializer;
import com.alvabex.tv.plugin.projectcast.CastAbility;
import com.alvabex.tv.plugin.projectcast.CastHostAbility;
import com.alvabex.tv.plugin.projectcast.CastUtils;
import com.alvabex.tv.plugin.purchase.protocol.IDataAcquisitionService;
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseApi;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.tv.plugin.service.ad.IAdService;
import com.alvabex.tv.plugin.service.ad.splash.ISplashAdManager;
import com.alvabex.tv.plugin.service.startup.IStartupService;
import com.alvabex.tv.plugin.service.video.ITopviewPlayService;
import com.alvabex.tv.plugin.teenager.specific.manager.TeenagerModeManager;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;
import com.alvabex.tv.plugin.vip.checkout.VipStatusManager;
import com.alvabex.tv.plugin.voice.control.VoiceControlRegistrar;
import com.alvabex.utility.ActivityLifecycleAdapter;
import com.alvabex.utility.DeviceHardwareUtils;
import com.alvabex.utility.GlobalContext;
import com.alvabex.utility.GlobalHandler;
import com.alvabex.utility.JsonUtils2;
import com.jupiter.builddependencies.dependency.ServiceManager;
import com.jupiter.builddependencies.util.ImportantLog;
import com.pluto.Pluto;
import com.ss.android.common.applog.AppLog;
import com.ss.android.videoshop.api.VideoShop;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;
import com.ss.android.videoshop.log.VideoLogger;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.log.VideoEventManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginApplication extends AbsPluginApplication {
    /**
     * Null until setupNetworkAndDelayedTasks runs with the IPv4/IPv6 setting on. It stays null for
     * good when that setting is off. The field keeps the listener that was handed to
     * NetworkUtilsCompat.
     */
    private NetworkUtilsCompat.NetworkChangeListener networkChangeListener;
    /**
     * Handed to PrivacyConsentManager.runWhenDeviceReady in onCreate. invoke is the entry point
     * the manager calls, and it just forwards to initAfterDeviceReady.
     */
    private Function0<Boolean> deviceIdCallback = new Function0<Boolean>() {
        // Teenager mode is told about app start before the device-id wait begins. The topview
        // preload happens on both outcomes of the wait: directly on failure, or as the first step
        // of initBusinessNetConfig on success.
        public Boolean initAfterDeviceReady() {
            TeenagerModeManager.INSTANCE.onAppStart();
            DeviceIdWaiter.waitForDeviceId(new DeviceIdWaiter.Callback() {
                @Override
                public void onSuccess() {
                    ImportantLog.d("XG_LOG", "get deviceId initBusinessNetConfig");
                    PluginApplication.this.initBusinessNetConfig();
                }

                @Override
                public void onFailure() {
                    ImportantLog.d("XG_LOG", "get deviceId fail");
                    PluginApplication.this.preloadTopview();
                }
            });
            // Returns true regardless of how the device-id wait ends, because the result is only
            // known later through the callback.
            return true;
        }

        @Override
        public Boolean invoke() {
            return initAfterDeviceReady();
        }
    };

    @Override
    public void onCreate() {
        // Opens the START_UP trace span. The matching endSpan is the last statement of this
        // method, so the span covers all synchronous work below but none of the background or
        // deferred tasks.
        LaunchTraceUtils.startSpan("START_UP", "PluginApp.onCreate");
        super.onCreate();

        // The preference is read from the plugin_setting store. A missing key reads as 0, which
        // turns the alternative multidex path off.
        SharedPreferences sharedPreferences = Pluto.getSharedPreferences(this, "plugin_setting", MODE_PRIVATE);
        // The alternative path needs all four conditions: host update version at or below the
        // threshold, SDK level from ICE_CREAM_SANDWICH (14) through KITKAT_WATCH (20), and the
        // preference equal to exactly 1. For example, SDK 21 or a stored value of 2 both fall back
        // to the host installer.
        boolean useFixMultiDex = HostVersion.getHostUpdateVerCode() <= 33699
            && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
            && sharedPreferences.getInt("opt_plugin_multidex", 0) == 1;

        // fixMultiDex has to run before EventCallback.pluginMultiDexInstall below, because it
        // registers the proxy built with EventCallback as its handler.
        if (useFixMultiDex) {
            fixMultiDex();
        }

        if (useFixMultiDex) {
            EventCallback.pluginMultiDexInstall(this);
        } else {
            HostApplicationUtils.pluginMultiDexInstall(this);
        }

        addNpthHardwareTag();
        // Set only after the multidex install, so classes loaded through GlobalContext later can
        // resolve against the completed dex list.
        GlobalContext.setApplication(AbsPluginApplication.getInst());

        // Quit-event receivers are registered only in the main process, and only when the setting
        // allows sending the app quit event.
        if (PluginSettings.inst().mEnableSendAppQuitEvent.enable() && LaunchUtils.isMainProcess()) {
            AppExitHelper.INSTANCE.registerReceivers(this);
        }

        // Category data and the home layout are preloaded synchronously here. The feed preload is
        // started later on its own thread.
        PreloadCategoryData.preloadCategoryData();

        HomePreloader.registerInflateFactory();
        HomePreloader.preloadHome();

        fixPluginDownloadDelay();

        // The provider is attached for every crash type, so each crash report carries its user
        // data.
        final CrashUserDataProvider crashUserDataProvider = new CrashUserDataProvider();
        Npth.addAttachUserData(crashUserDataProvider, CrashType.ALL);
        initPluginIpcInterval();
        optimizeSystemDeadLock();
        configureThreadPools();
        startGsonPreload();
        initAuth();
        LogInitializer.init();
        // initAsyncTasks runs on its own ThreadPlus thread, so its work can overlap everything
        // that follows in onCreate and must not rely on anything this method sets up later.
        new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                PluginApplication.this.initAsyncTasks();
            }
        }, "PluginApplication-AsyncInit", true).start();

        VideoShop.setAppContext(this);
        // The lazy-load flag is a static read by the video layer. It is set before any player is
        // created in this process.
        BaseVideoLateInitLayer.sLateInitEnable = PluginSettings.inst().mPlayerLayerLazyLoad.enable();
        TTVideoEngine.setReportLogByEngine(PluginSettings.inst().mEnableReportLogByEngine.enable(), this);
        VideoEventManager.instance.setListener(PlayerEventHub.getListener());
        VideoEventManager.instance.setLoggerVersion(2);
        VideoLogger.setLoggerImpl(new VideoLoggerAdapter());
        LongVideoContext.setContext(this);

        // The callback runs only after the privacy manager considers the device ready. Business
        // network setup therefore never happens before consent, even though the rest of onCreate
        // does.
        PrivacyConsentManager.INSTANCE.runWhenDeviceReady(deviceIdCallback);
        registerNpthSdk();

        // The three listeners are registered in this order, which is the order ActivityStack keeps
        // them in.
        ActivityStack.addAppBackGroundListener(AppForegroundListener.getInstance());
        ActivityStack.addAppBackGroundListener(AppLifecycleAdListener.getInstance());
        ActivityStack.addAppBackGroundListener(PlayTimeTracker.getInstance());

        // Only in debug builds, a leak monitor watches the host application. Its filter shows a
        // dialog on the top activity naming the leaked object's class and hex identity hash.
        if (DebugUtils.isBuildDebug()) {
            ReferenceLeakMonitor.install(HostApplicationUtils.getApplication());
            ReferenceLeakMonitor.setLeakFilter(new ReferenceLeakMonitor.LeakFilter() {
                @Override
                public boolean isExpectedLeak(Object leakRoot) {
                    Activity topActivity = ActivityStack.getTopActivity();
                    if (topActivity != null) {
                        new AlertDialog.Builder(topActivity)
                                .setTitle("\uD83D\uDE80\uD83D\uDE80 Memory Leak!")
                                .setMessage(leakRoot.getClass().getName() + "@" + Integer.toHexString(leakRoot.hashCode())).setCancelable(true).show();
                    }
                    // Returning true regardless of whether a dialog was shown marks every leak as
                    // expected, so the filter never lets the monitor go beyond this dialog.
                    return true;
                }
            });
        }

        // The feed preload runs on a separate daemon-flagged ThreadPlus thread, in parallel with
        // initAsyncTasks.
        new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                HomePreloader.preloadFeed();
            }
        }, "PreloadViewHelper-beginPreLoadView", true).start();

        // Account setup runs only when the host build enables login. A failing account SDK init is
        // reported and swallowed, so the guide enable and the LoginService reset still run.
        if (HostBuildUtils.isEnableLogin()) {
            // The start time is taken just before SDK init so the debug log reports only that
            // call's duration.
            long accountStart = System.currentTimeMillis();
            try {
                TTAccountConfigImpl.initAccountSDK();
            } catch (Throwable e) {
                AccountReporter.reportAccountInitError(e);
            }
            LoginGuideHelper.getInstance().enable();
            Logger.d("PluginInitPreload", "TTAccountConfigImpl init  cost = " + (System.currentTimeMillis() - accountStart));
            PluginServiceLocator.obtainService(LoginService.class).reset();

            // With the launch-logic setting on, polling and the background token refresh wait
            // until launch has finished. Otherwise they run right now on the main thread.
            if (PluginSettings.inst().mLaunchLogicUserOpt.enable()) {
                LaunchUtils.runTaskAfterLaunchFinished(new Runnable() {
                    @Override
                    public void run() {
                        BDAccountDelegate.instance(getApplicationContext()).a("polling");
                        DyTokenManager.instance.refreshTokenInBackground();
                    }
                });
            } else {
                BDAccountDelegate.instance(getApplicationContext()).a("polling");
                DyTokenManager.instance.refreshTokenInBackground();
            }
        }

        // Read once here and captured by the deferred lambda below. A change to the setting after
        // this point does not affect the handler choice in setupNetworkAndDelayedTasks.
        final boolean isLowPriority = PluginSettings.inst().mLowPriorityOpt.enable();
        // The native crash workarounds run on the main thread after the configured delay (in
        // milliseconds), not during start-up itself.
        GlobalHandler.getMainHandler().postDelayed(() -> applyRepairXFixes(),
                PluginSettings.inst().mOttRepairDelayTimeX.get());

        LaunchUtils.runTaskAfterLaunchFinished(() -> PluginApplication.this.setupNetworkAndDelayedTasks(isLowPriority));

        if (PluginSettings.inst().mEnableUploadAppTraitStrategyEvent.enable()) {
            // The device-id exception report is queued as a deferred task. When run, it is pushed
            // again onto the ThreadPlus pool rather than running on the dequeuing thread.
            DeferredTaskQueue.enqueue(new DeferredTaskQueue.DeferredTask(false) {
                @Override
                public void run() {
                    ThreadPlus.submitRunnable(DeviceIdFixer.DeviceIdFixerHelper::reportDidException);
                }
            });
        }

        // The anti-addiction timer starts twice removed from start-up: first after launch
        // finishes, then after the cold-boot time limit on the main handler. With a limit of
        // 60000, it starts one minute after launch completes.
        if (AntiAddictionSettings.INSTANCE.getEnable().enable()) {
            LaunchUtils.runTaskAfterLaunchFinished(new Runnable() {
                @Override
                public void run() {
                    GlobalHandler.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AntiAddictionHelper.INSTANCE.startTimer();
                        }
                    }, AntiAddictionSettings.INSTANCE.getColdBootTimeLimit().get());
                }
            });
        }

        // The purchase SDK starts after launch, and only when IPTV purchase is enabled and the
        // service locator returns an implementation.
        if (IptvPurchaseChecker.isIptvPurchaseEnabled()) {
            LaunchUtils.runTaskAfterLaunchFinished(new Runnable() {
                @Override
                public void run() {
                    IPluginPurchaseApi pluginPurchaseApi = PluginServiceLocator.obtainService(IPluginPurchaseApi.class);
                    if (pluginPurchaseApi != null) {
                        pluginPurchaseApi.tryInitPurchaseSDK(AbsPluginApplication.getInst(), null);
                    }
                }
            });
        }

        CastPluginsHelper.INSTANCE.reportReference();
        // The cast landing is deferred until launch finishes, and inside it the landing setting is
        // checked again.
        LaunchUtils.runTaskAfterLaunchFinished(() -> PluginApplication.initLelinkCastLanding());

        DayDreamManager.registDreamBroadcastReceiver(this);

        registerGalaxyReceiver();

        applyActivityFixes();

        ResourcePreloadCleaner.scheduleResourceCleanup();
        BridgeSdkInitializer.registerService();

        MonitorVideo.monitorDuration("tv_plugin", String.valueOf(getPluginVersionCode()), 1.0f);
        DeveloperPluginInitializer initializer = DeveloperPluginInitializer.INSTANCE;
        DeveloperPluginInitializer.initDeveloperService(HostApplicationUtils.getApplication());
        // CastSinkAbility is registered under the CastHostAbility interface before the two
        // registries run, so anything they register can look it up.
        ServiceManager.registerService(CastHostAbility.class, new CastSinkAbility());
        CastServiceRegistry.register();
        HostBaseServiceRegistry.register();

        // The two Lelink steps are independent: either, both or neither may run, depending on
        // their own settings.
        if (PluginSettings.inst().castPluginLoadOpt.enable()) {
            LelinkPluginLoader.loadCastPluginWithListener();
        }

        if (PluginSettings.inst().lelinkPluginLoadOpt.enable()) {
            LelinkPluginLoader.startLelinkIfNotRunning();
        }

        // Loads the AudioManager class early, before any player touches it.
        preloadAudioManager();
        PlayHistorySdkHandler.Companion.initSdkContext();
        initLottie();
        registerCastLifecycleCallbacks();
        DeviceUtils.initLowDevice();

        // Posted rather than run inline, so the Lynx monitor and devtool setup happen after
        // onCreate returns.
        MainThreadHandler.getHandler().post(() -> PluginApplication.this.initLynxDebug());
        VoiceControlRegistrar.init();

        if (HostBuildUtils.isEnableLogin()) {
            AccountLoginTracker.registerAccountEventListener();
        }

        initVmPerf();

        // The SurfaceControl finalize interception is attempted only with its setting on. The
        // method itself further limits it to API 28.
        if (PluginSettings.inst().mTclSurfaceControlFixEnabledX.enable()) {
            installSurfaceControlFinalizer(getApplicationContext());
        }

        LaunchTraceUtils.endSpan("START_UP", "PluginApp.onCreate");
    }

    /**
     * Runs on the main handler after the configured delay. Each RepairX workaround has its own
     * setting, so any combination can be active. The checks are independent, so one being off
     * never skips the others.
     */
    private static void applyRepairXFixes() {
        // The SkPaint fix also needs the host update version to be below a fixed threshold, and it
        // takes the configured list cache length as its argument.
        if (HostVersion.getHostUpdateVerCode() < 24582
                && PluginSettings.inst().mSkPaintCrashTryFixEnabledX.enable()) {
            RepairX.fixSkPaintDestructor4(PluginSettings.inst().mSkPaintListCacheLengthX.get());
        }

        if (PluginSettings.inst().mMediaCodecCrashTryFixEnabledX.enable()) {
            RepairX.fixStageFright4();
        }

        if (PluginSettings.inst().mEglBadAllocFixEnabledX.enable()) {
            RepairX.fixEglBadAlloc5();
        }

        if (PluginSettings.inst().mFixLoadDexCrashForGc4Enabled.enable()) {
            RepairX.fixLoadDexCrashForGc4();
        }

        if (PluginSettings.inst().mFixCocurrentGcCrashEnabled.enable()) {
            RepairX.fixCocurrentGcCrash();
        }

        if (PluginSettings.inst().mFixAcodecCheckCrash45Enabled.enable()) {
            RepairX.fixAcodecCheckCrash45();
        }

        if (PluginSettings.inst().mFixDynamicProxyCrashEnabled.enable()) {
            RepairX.fixDynamicCrash6();
        }

        // The MediaCodec delete fix applies only when the host channel equals one fixed value and
        // its setting is on.
        if ("hisense".equals(HostApplicationUtils.getChannel()) && PluginSettings.inst().mMediaCodecDeleteFixEnabledX.enable()) {
            RepairX.fixMediaCodeDelete8();
        }

        if (PluginSettings.inst().mScanWalkFixEnabledX.enable()) {
            RepairX.fixScanWalk4();
        }

        if (PluginSettings.inst().mCreateRenderLayerFixEnabledX.enable()) {
            RepairX.fixCreateRenderLayer();
        }
    }

    /**
     * Runs once launch has finished. Interceptors are added here, so requests sent earlier in
     * start-up go out without them.
     */
    private void setupNetworkAndDelayedTasks(boolean isLowPriority) {
        // The cancel interceptor is added only when the configured cancellable-URL list is
        // non-empty. An empty list adds nothing.
        if (!PluginSettings.inst().mCancleableUrls.get().isEmpty()) {
            RetrofitUtils.addInterceptor(new RequestCancelInterceptor());
        }

        if (PluginSettings.inst().mNeedAddForceHttpsInterceptor.enable()) {
            RetrofitUtils.addInterceptor(new PassportHttpsInterceptor());
        }

        if (DebugUtils.isDebugMode()) {
            // The header interceptor is added in debug mode only.
            RetrofitUtils.addInterceptor(new HeaderInterceptor());
        }

        // With this setting, every request gets the client-IP interceptor, and each network type
        // change reports the client IPs again.
        if (PluginSettings.inst().mGetIpv4AndIpv6.enable()) {
            RetrofitUtils.addInterceptor(new ClientIpInterceptor());
            networkChangeListener = new NetworkUtilsCompat.NetworkChangeListener() {
                @Override
                public void onReceive(NetworkUtils.NetworkType networkType) {
                    IpAddressUtils.INSTANCE.reportClientIps();
                }
            };
            NetworkUtilsCompat.addNetChangeListener(networkChangeListener);
        }

        StartupChecks.checkLoginGuide();

        // When low priority is on, the AppLog header task goes to MainThreadHandler wrapped in a
        // MainThreadTask. Otherwise it goes unwrapped to the global main handler. Either way it
        // runs 5000 ms after this point.
        Handler handler = isLowPriority ? MainThreadHandler.getHandler() : GlobalHandler.getMainHandler();
        Runnable initAppLogTask = () -> PluginApplication.this.initAppLogHeader(isLowPriority);
        handler.postDelayed(
                isLowPriority ? new MainThreadTask(initAppLogTask) : initAppLogTask,
                5000L);

        SimulateExceptionUploader.scheduleSimulatedUpload();
        ReportConfigLoader.getInstance().fetchConfig();

        // Data acquisition starts only on the channels accepted by
        // ChannelUtils.isChongqingOrGuangxiBestv, and only when the acquisition setting is true.
        if (ChannelUtils.isChongqingOrGuangxiBestv() && PluginSettings.inst().mIsOpenDataAcquisition.get()) {
            initDataAcquisition();
        }
    }

    /**
     * Runs about five seconds after launch finishes. Gecko checks are scheduled first, using the
     * same low-priority choice, and then the hardware event and the degraded-HTTP report are sent.
     */
    private void initAppLogHeader(boolean isLowPriority) {
        preloadTopviewGeckoGroups(isLowPriority);
        reportDeviceHardwareInfo();
        StartupChecks.reportDegradedHttp();

        // Three network identifiers are attached to every AppLog event as a custom header: wired
        // MAC, wireless MAC and the Wi-Fi BSSID.
        Bundle bundle = new Bundle();
        bundle.putString("wire_mac", DeviceInfo.getEthMac());
        bundle.putString("wireless_mac", DeviceInfo.getDeviceMacAddress());
        bundle.putString("bssid", DeviceInfo.getWifiBssid(AbsPluginApplication.getInst()));
        AppLog.setCustomerHeader(bundle);

        // The synchronous fixDid runs only when the fix is enabled and the app version code is at
        // or below the configured plugin version.
        if (PluginSettings.inst().mDidFix.enable() &&
                HostApplicationUtils.getVersionCode() <= PluginSettings.inst().mDidFixPluginVersionCode.get()) {
            DeviceIdFixer.DeviceIdFixerHelper.fixDid();
        }

        // This second fixDid is submitted to the pool whatever the checks above decided.
        ThreadPlus.submitRunnable(DeviceIdFixer.DeviceIdFixerHelper::fixDid);
        MockUsageTests.runEnabledMocks();
    }

    /**
     * Checks the landing setting again at run time, after launch, rather than when the task was
     * queued.
     */
    private static void initLelinkCastLanding() {
        if (PluginSettings.inst().lelinkCastLandingEnable.enable()) {
            LelinkPluginLoader.initLelinkPlugin();
        }
    }

    private void initLynxDebug() {
        HybridMonitorInit.INSTANCE.init(this);

        // The three devtool calls are attempted only when the devtool is enabled. Any throwable
        // from them is swallowed, so a failure there cannot break the main-thread post it runs in.
        if (LynxDebugConfig.INSTANCE.isDevtoolEnabled()) {
            try {
                com.bytedance.ies.b.a.x30_a.a(true);
                com.bytedance.ies.b.a.x30_a.a("AppName", HostApplicationUtils.getAppName());
                com.bytedance.ies.b.a.x30_a.a("AppVersion", HostApplicationUtils.getVersion());
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    /**
     * Returns early when the vmperf entry yields null. Otherwise it applies up to three
     * independent steps, each driven by a PluginSettings value.
     */
    private void initVmPerf() {
        final com.bytedance.vmperf.x30_a vmPerf = com.bytedance.vmperf.x30_a.a();
        if (vmPerf == null) {
            return;
        }

        // This step needs the GC status setting to equal exactly 2, while the later report step
        // uses its enable() check.
        if (PluginSettings.inst().mVmReportGcStatusEnabledX.get() == 2) {
            vmPerf.a(true);
        }

        if (PluginSettings.inst().mVmGcAbExperimentEnabled.enable()) {
            double[] gcRatios = vmPerf.b();
            // The experiment value is consulted only when exactly two ratios come back with the
            // first below 8 and the second below 2. For example, {5.0, 1.5} passes and {9.0, 1.0}
            // does not. The parameters are applied only when the experiment returns a positive
            // value.
            if (gcRatios != null && gcRatios.length == 2) {
                if (gcRatios[0] < 8 && gcRatios[1] < 2) {
                    int useNewParam = Experiments.getVmPerfGCExperiment(true);
                    if (useNewParam > 0) {
                        vmPerf.a(getApplicationContext(),
                                useNewParam, 0, 0, 0);
                    }
                }
            }
        }

        if (PluginSettings.inst().mVmReportGcStatusEnabledX.enable()) {
            // Passes AppLogCompat.onEventV3 as the event sink, along with the main handler, the
            // app context and the value 10.
            vmPerf.a(AppLogCompat::onEventV3, GlobalHandler.getMainHandler(), getApplicationContext(), 10L);
        }
    }

    /**
     * Returns true only on API 28, when XTrace initializes and SurfaceControl.finalize is found
     * and traced. Every other outcome, including any exception, prints a message and returns
     * false.
     */
    public static boolean installSurfaceControlFinalizer(final Context context) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            return false;
        }

        try {
            XTrace.init(context);
            // The interceptor reads the object's close guard and native handle by reflection. It
            // calls the guard's warnIfOpen, and when the handle is non-zero it calls release on
            // the object and records an event with the handle value.
            XTrace.setInterceptor(new Interceptor(){

                @Override
                public boolean intercept(Member member, Object obj, Object[] objArr) {
                    try {
                        Object mCloseGuard = getPrivateFieldValue(obj, "mCloseGuard");
                        Object mNativeObject = getPrivateFieldValue(obj, "mNativeObject");
                        Method warnIfOpen = TraceHelper.getMethod("dalvik.system.CloseGuard", "warnIfOpen");
                        Method release = TraceHelper.getMethod("android.view.SurfaceControl", "release");

                        // If any of the four reflective lookups comes back null, nothing is
                        // invoked and the interceptor returns at once.
                        if (mCloseGuard == null || mNativeObject == null || warnIfOpen == null || release == null) {
                            System.out.println("RepairX: intercept finalize: get symbols failed!");
                            return false;
                        }

                        warnIfOpen.invoke(mCloseGuard);
                        // The handle is unboxed as a long. A non-Long value raises
                        // ClassCastException, which the catch below prints.
                        if ((long) mNativeObject != 0) {
                            release.invoke(obj);

                            // report
                            JSONObject params = JsonUtils2.jsonFromPairs("release", "release_" + mNativeObject);
                            AppLogCompat.onEventV3("test_for_tcl", params);

                            System.out.println("RepairX: finalize release " + mNativeObject);
                        }
                    } catch (Exception e) {
                        System.out.println("RepairX: finalize exception " + e);
                    }
                    // Returns false on every path, including after a successful release.
                    return false;
                }
            });

            // The interceptor is installed before finalize is looked up, so it is already in place
            // when the trace call attaches.
            Method finalize = TraceHelper.getMethod("android.view.SurfaceControl", "finalize");
            if (finalize != null) {
                XTrace.trace(finalize);
                return true;
            } else {
                System.out.println("RepairX: get SurfaceControl finalize failed!");
            }
        } catch (Exception e) {
            System.out.println("RepairX: get SurfaceControl finalize exception " + e);
        }
        return false;
    }

    /**
     * Returns null for a null object, a null or empty name, or a field missing from the class and
     * every superclass below Object. Otherwise it returns the field's value on that instance, even
     * when the field is private or inherited.
     */
    public static Object getPrivateFieldValue(Object obj, String fieldName) {
        if (obj == null || fieldName == null || fieldName.isEmpty()) {
            return null;
        }

        try {
            Field field = findDeclaredField(obj.getClass(), fieldName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }

    /**
     * Looks on the class itself first, then on each superclass in turn. Object is never searched.
     * When nothing matches, the exception from the first lookup is rethrown, not one from a
     * superclass.
     */
    private static Field findDeclaredField(Class<?> clazz, String name) throws NoSuchFieldException {
        try {
            return clazz.getDeclaredField(name);
        } catch (NoSuchFieldException noSuchFieldException) {
            while (true) {
                // The loop ends either by returning a field or by reaching null or Object. For a
                // field two levels up, the second iteration returns it.
                if ((clazz = clazz.getSuperclass()) == null || clazz.equals(Object.class)) {
                    throw noSuchFieldException;
                }

                try {
                    return clazz.getDeclaredField(name);
                } catch (NoSuchFieldException ignored) {
                    ;
                }
            }
        }
    }

    private void initAuth() {
        // Sends the auth request during the synchronous part of onCreate, before logging is
        // initialized.
        UpmAuthManager.requestAuth();
    }

    // Pauses plugin downloads via reflection and resumes them after the configured delay
    private void fixPluginDownloadDelay() {
        // The delay applies only when the host update version equals one exact value, the hardware
        // string contains a fixed marker, and the delay setting is on. Any reflective failure is
        // swallowed and leaves downloads untouched.
        if (PluginManager.getInstance().getHostUpdateVerCode() == 31901
            && Build.HARDWARE != null && Build.HARDWARE.contains("mt5882")
            && PluginSettings.inst().mDelayPluginsDownload.enable()) {
            try {
                final Class clazz = Class.forName("com.bytedance.morpheus.mira.b.c");
                final Object obj = clazz.getDeclaredMethod("a").invoke(null);
                final Field d = clazz.getDeclaredField("d");
                // The boolean field is cleared right away on the instance returned by the static
                // no-argument method.
                d.setBoolean(obj, false);

                GlobalHandler.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // After the configured delay, the boolean is set back, the long field
                            // is zeroed and the no-argument method is invoked on the same
                            // instance. Errors here are swallowed too.
                            d.setBoolean(obj, true);

                            Field b = clazz.getDeclaredField("b");
                            b.setAccessible(true);
                            b.setLong(obj, 0);
                            clazz.getDeclaredMethod("c").invoke(obj);
                        } catch (Throwable e) {
                            // ignore
                        }
                    }
                }, PluginSettings.inst().mDelayPluginsDownloadTime.get());
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    /**
     * Builds a dynamic proxy for the interface loaded by name, with EventCallback as its handler.
     * It fetches the provider instance through its static no-argument method and passes the proxy
     * to the provider's one-argument method. Any failure is reported through EnsureManager and
     * printed, and start-up continues.
     */
    private void fixMultiDex() {
        try {
            Object upmManager = Proxy.newProxyInstance(Mira.class.getClassLoader(),
                    new Class[] {Class.forName("com.bytedance.mira.a.a")},
                    new EventCallback());

            Class managerProviderImplClass = Class.forName("com.bytedance.mira.a.b");
            Object managerProviderImpl = managerProviderImplClass.getDeclaredMethod("a").invoke(managerProviderImplClass);
            managerProviderImplClass.getDeclaredMethod("a", Class.forName("com.bytedance.mira.a.a")).invoke(managerProviderImpl, upmManager);
        } catch (Exception ex) {
            EnsureManager.ensureNotReachHere(ex, "fixMultiDex");
            System.out.println("fixMultiDex:" + ex.toString());
        }
    }

    /**
     * The pools are resized only with the setting on. The normal pool gets 2 core threads, at most
     * 4, and a 30-second keep-alive.
     */
    private void configureThreadPools() {
        if (PluginSettings.inst().mEnableDefaultNormalThread.enable()) {
            ThreadPoolExecutor normalPool = XGThreadPoolManager.defaultNormalThreadPool;
            normalPool.setCorePoolSize(2);
            normalPool.setMaximumPoolSize(4);
            normalPool.setKeepAliveTime(30L, TimeUnit.SECONDS);

            // The queued pool's core size is half the available processors, rounded down. Eight
            // processors give 4 core threads, and a single processor gives 0.
            XGThreadPoolManager.defaultQueuedThreadPool.setCorePoolSize(Runtime.getRuntime().availableProcessors() / 2);
        }
    }

    /**
     * Registers a callback with Lottie only when the Lottie setting is on. Inside, five options
     * are turned on, and when the setting's value is exactly 2 the last two are turned off again.
     */
    private void initLottie() {
        if (PluginSettings.inst().mLottieOpt.enable()) {
            com.airbnb.lottie.e.x30_c.a(new com.airbnb.lottie.e.x30_c.x30_a() {
                @Override
                public void a() {
                    com.airbnb.lottie.e.x30_b.x30_b_2 options = new com.airbnb.lottie.e.x30_b.x30_b_2()
                        .a(true)
                        .b(true)
                        .c(true)
                        .d(true)
                        .e(true);
                    if (PluginSettings.inst().mLottieOpt.get() == 2) {
                        options.d(false);
                        options.e(false);
                    }
                    com.airbnb.lottie.e.x30_b.a(options);
                }
            });
        }
    }

    /**
     * Runs once in effect: the v1 value is converted only while no v2 value is stored, and storing
     * one stops later runs from converting again.
     */
    private void migrateResolutionPreference() {
        int v2 = SharedPrefHelper.getInstance().getInt("player_config", "land_video_global_resolution_v2", -1);
        if (v2 == -1) {
            int index = SharedPrefHelper.getInstance().getInt("player_config", "land_video_global_resolution", -1);
            // Only v1 indexes 0 through 9 are converted. For example, v1 = 3 stores
            // ResolutionIndexTable.toV2Index(3) under the v2 key, while a missing v1 (-1) or a
            // value of 10 stores nothing.
            if (index >= 0 && index < 10) {
                // convert v1 to v2
                int newValue = ResolutionIndexTable.toV2Index(index);
                SharedPrefHelper.getInstance().putInt("player_config", "land_video_global_resolution_v2", newValue);
            }
        }
    }

    /**
     * Reached only from setupNetworkAndDelayedTasks for the accepted channels. A missing service
     * is printed, not reported.
     */
    private void initDataAcquisition() {
        IDataAcquisitionService acquisitionService = PluginServiceLocator.obtainService(IDataAcquisitionService.class);
        if (acquisitionService != null) {
            acquisitionService.tryInitDataSDK(getApplicationContext());
        } else {
            System.out.println("DataAcquisition initDataAcquisitionSDK acquisitionService == null!");
        }
    }

    /**
     * Calls Npth.addTag reflectively with the key hardware and Build.HARDWARE. The listed
     * reflection failures are ignored, so on a build without that method no tag is added.
     */
    private void addNpthHardwareTag() {
        try {
            Class nptdClass = Class.forName("com.bytedance.crash.Npth");
            Method method = nptdClass.getDeclaredMethod("addTag", String.class, String.class);
            method.setAccessible(true);
            // addTag is invoked with the class as the receiver, which reflection ignores for a
            // static method.
            method.invoke(nptdClass, "hardware", Build.HARDWARE);
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException ignored) {
        }
    }

    /**
     * IPC_INTERVAL is overwritten only when the IPC setting is enabled. Otherwise it keeps the
     * value it already holds.
     */
    private void initPluginIpcInterval() {
        if (PluginSettings.inst().mPluginIpcOpt.enable()) {
            IPC_INTERVAL = PluginSettings.inst().mPluginIpcOpt.get();
        }
    }

    /**
     * The Dalvik deadlock optimizer and the SysOptimizer hook run on the ThreadPlus pool, not on
     * the main thread, and any throwable from them is swallowed.
     */
    private void optimizeSystemDeadLock() {
        if (PluginSettings.inst().mSysOptimizerenable.enable()) {
            ThreadPlus.submitRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        DvmDeadLockOptimizer.optimize(AbsPluginApplication.getInst());
                        SysOptimizer.hookOptimizerEnable();
                    } catch (Throwable e) {
                    }
                }
            });
        }
    }

    // This code is applied when debugging
    @Override
    public ApplicationInfo getApplicationInfo() {
        ApplicationInfo ret = super.getApplicationInfo();
        if (DebugUtils.isBuildDebug()) {
            // Only debug builds OR the flag into the flags of the info object returned by super.
            ret.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        }
        return ret;
    }

    /**
     * The plugin_version tag is always registered. The SDK registration then goes through
     * NpthHelper when the host update version is at or above the threshold, and otherwise calls
     * Npth.registerSdk by reflection with the same id and version. Failures in either path are
     * only logged.
     */
    private void registerNpthSdk() {
        int hostVersion = HostVersion.getHostUpdateVerCode();
        int pluginVersion = getPluginVersionCode();

        NpthHelper.registerTag("plugin_version", String.valueOf(pluginVersion));
        try {
            if (hostVersion >= 31800) {
                NpthHelper.registerSDK(264676, String.valueOf(pluginVersion));
            } else {
                Class<?> cls = Class.forName("com.bytedance.crash.Npth");
                Method method = cls.getMethod("registerSdk", int.class, String.class);
                method.invoke(null, 264676, String.valueOf(pluginVersion));
            }
        } catch (Throwable t) {
            Logger.e("registersdk " + t.toString());
        }
    }

    /**
     * Class.forName loads and initializes AudioManager, so its static setup happens here and not
     * on first use. Any throwable is ignored.
     */
    private void preloadAudioManager() {
        try {
            Class.forName("android.media.AudioManager");
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Two independent fixes are set up here. The window-state callback needs API 22 exactly, one
     * channel value and its setting. The RepairX string fix depends only on its own setting.
     */
    private void applyActivityFixes() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 && "changhong".equals(HostApplicationUtils.getChannel())
                && PluginSettings.inst().mChanghongViewAttachFixEnable.enable()) {
            registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
                @Override
                public void onActivityDestroyed(Activity activity) {
                    try {
                        // On each activity destroy, the global window manager is read from the
                        // activity's window manager, then its list of views.
                        Field mGlobal = Class.forName("android.view.WindowManagerImpl").getDeclaredField("mGlobal");
                        mGlobal.setAccessible(true);
                        final Object obj = mGlobal.get(activity.getWindowManager());
                        Field mViews = obj.getClass().getDeclaredField("mViews");
                        mViews.setAccessible(true);
                        ArrayList<?> list = (ArrayList<?>) mViews.get(obj);
                        // The activity's window-added flag is cleared only when that view list is
                        // empty. A null list, a non-empty list or any reflective failure leaves
                        // the activity unchanged.
                        if (list != null && list.isEmpty()) {
                            Field mWindowAdded = Activity.class.getDeclaredField("mWindowAdded");
                            mWindowAdded.setAccessible(true);
                            mWindowAdded.set(activity, false);
                        }
                    } catch (Throwable e) {
                        // ignore
                    }
                }
            });
        }
        if (PluginSettings.inst().mAStringAppendFixEnabledX.enable()) {
            RepairX.fixAStringAppend4();
        }
    }

    /**
     * Runs only after a device id was obtained. Starting the topview preload is its first step,
     * which is why the failure path in deviceIdCallback calls preloadTopview alone.
     */
    void initBusinessNetConfig() {
        preloadTopview();
        AccountReporter.reportSpLoginStatus();
        DeviceInfo.getInstance().reportMacStatus();
        // Exactly one place uploads device info: here when the device-report setting is off, or
        // initAsyncTasks when it is on.
        if (!PluginSettings.inst().mDeviceReportOpt.enable()) {
            DeviceInfo.getInstance().uploadDeviceInfo();
        }
        // IPTV auth starts only when ChannelUtils.isIptv() is false and the debug string
        // enter_iptv_test_channel is empty.
        if (!ChannelUtils.isIptv()
                && TextUtils.isEmpty(DebugUtils.getString("enter_iptv_test_channel", ""))) {
            IptvAuthManager.getInstance().startAuth();
        }
        // Radical ads are configured and loaded only when the config fetch succeeds, in the main
        // process, with the radical incentive ad enabled. A failed fetch is ignored.
        AdControlManager.INSTANCE.fetchConfig(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (LaunchUtils.isMainProcess() && AdControlManager.INSTANCE.isRadicalIncentiveAdEnabled()) {
                    RadicalAdManager.INSTANCE.onConfigReady();
                    RadicalAdLoader.INSTANCE.load();
                }
            }

            @Override
            public void onFailure(String message) {
            }
        });
        // The cache is restored right away, without waiting for the asynchronous config fetch
        // above.
        RadicalAdManager.INSTANCE.restoreCache();
        // The splash-ad check decides what comes next: with splash ads on, the splash manager
        // starts, and the login guide is shown only on the other branch. A missing ad service is
        // reported, while a missing splash manager is silently skipped.
        if (AdControlManager.INSTANCE.isSplashAdEnabled()) {
            IAdService adService = PluginServiceLocator.obtainService(IAdService.class);
            if (adService != null) {
                ISplashAdManager splashAdManager = adService.getSplashAdManager();
                if (splashAdManager != null) {
                    splashAdManager.start();
                }
            } else {
                EnsureManager.ensureNotReachHere("adService is Null");
            }
        } else {
            showLoginGuideIfNeeded();
        }
        // The startup service is told the device is ready on a pool thread, after the steps above
        // have been started.
        ThreadPlus.submitRunnable(new Runnable() {
            @Override
            public void run() {
                PluginServiceLocator.obtainService(IStartupService.class).onDeviceReady();
            }
        });
    }

    /**
     * Adds the VIP status and a 1/0 login flag to the AppLog event header. The same login flag is
     * passed to the login tracker.
     */
    private void reportUserStatusHeader() {
        Bundle bundle = new Bundle();
        bundle.putInt("vip_status", VipStatusManager.getVipStatus());
        int isLogin = BDAccountDelegate.instance(AbsPluginApplication.getInst()).a() ? 1 : 0;
        AccountLoginTracker.setLoginStatus(isLogin);
        bundle.putInt("is_login", isLogin);
        AppLogCompat.addParams2EventHeader(bundle);
    }

    /**
     * Shows the guide only when both the guide setting and login are enabled and no guide is
     * pending. A pending guide makes it return without changing the login source.
     */
    private void showLoginGuideIfNeeded() {
        if (PluginSettings.inst().mLoginGuideEnable.enable() && HostBuildUtils.isEnableLogin()) {
            if (LoginGuideHelper.getInstance().getPendingGuide() != null) {
                return;
            }
            LoginGuideHelper.getInstance().setLoginSource("qr_code_login", "cold_start");
            LoginGuideHelper.getInstance().showLoginGuide();
        }
    }

    /**
     * Does nothing unless topview is enabled. The delayed TopviewAdPreloader run is scheduled
     * whether or not a cached topview ad exists.
     */
    void preloadTopview() {
        if (PluginSettings.inst().mEnableTopview.enable()) {
            TopviewAdBean bean = TopviewAdDataManager.INSTANCE.getTopviewAd();
            if (bean != null) {
                // Every video preload task is cancelled before the topview is preloaded, but only
                // when a topview ad is present.
                VideoPreloadManager.instance.cancelAllPreloadTasks();
                ITopviewPlayService topviewPlayService = PluginServiceLocator.obtainService(ITopviewPlayService.class);
                // The topview is not preloaded when the launch came from the open API, or when no
                // play service is registered.
                if (topviewPlayService != null && !OpenApiManager.getInstance().fromOpenApi) {
                    topviewPlayService.preloadTopview(TopviewVideoModelBuilder.INSTANCE.build(bean));
                }
            }
            GlobalHandler.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TopviewAdPreloader.INSTANCE.preload();
                }
            }, PluginSettings.inst().mDelayPreloadTopview.get());
        }
    }

    /**
     * Builds one device_hardware_info event with the CPU count, memory size, hardware string, CPU
     * frequency and device score, all as strings.
     */
    public void reportDeviceHardwareInfo() {
        // Memory is divided by 1048576 and rounded to two decimals. A value of 3145728 gives 3.0,
        // and 2621440 gives 2.5.
        float memorySize = Math.round(PlayerLocalDefaultSettings.getTotalMemory(AbsPluginApplication.getInst()) / 1.048576E06F
                * 100.0F) / 100.0F;
        int cpuCount = DeviceHardwareUtils.getCpuCount();
        JSONObject object = new JSONObject();
        float deviceScore;
        try {
            deviceScore = HostApplicationUtils.getDeviceScore();
        } catch (Throwable e) {
            Logger.d("PluginApplication", e.toString());
            // If the score call throws, the event still goes out with a score of 0.0.
            deviceScore = 0.0F;
        }
        JsonUtils2.putPairs(object, "cpu_count", String.valueOf(cpuCount), "memory_size", String.valueOf(memorySize), "hard_ware", Build.HARDWARE,
                "cpu_freq", String.valueOf(DeviceHardwareUtils.getCpuFreq()), "device_score", String.valueOf(deviceScore));
        try {
            // The tcl_model key is added only when the lowercased brand or model contains a fixed
            // marker. A JSONException just drops that key.
            if (Build.BRAND.toLowerCase().contains("tcl") || Build.MODEL.toLowerCase().contains("tcl")) {
                object.put("tcl_model", DeviceInfoCache.resolveClientType(getApplicationContext()));
            }
        } catch (JSONException e) {
            // ignore
        }
        AppLogCompat.onEventV3("device_hardware_info", object);
    }

    /**
     * Runs on the background thread started in onCreate. When the device-report setting is on,
     * device info is initialized and uploaded here instead of in initBusinessNetConfig.
     */
    void initAsyncTasks() {
        migrateResolutionPreference();
        AdStartupInitializer.init();
        connectLongConnection();
        reportRecommendationStatus();
        reportUserStatusHeader();
        if (PluginSettings.inst().mDeviceReportOpt.enable()) {
            DeviceInfo.getInstance().ensureInitialized();
            DeviceInfo.getInstance().uploadDeviceInfo();
        }
    }

    /**
     * Sends the daily status and fetches the ad recommendation setting. The personal and ad
     * recommendation flags are then added to the event header as 1 or 0.
     */
    private void reportRecommendationStatus() {
        PersonalRecommendManager.INSTANCE.reportDailyStatus();
        PersonalRecommendManager.INSTANCE.fetchAdRecommend();
        Bundle bundle = new Bundle();
        bundle.putInt("recommendation_status", PersonalRecommendManager.INSTANCE.isPersonalRecommend() ? 1 : 0);
        bundle.putInt("recommendation_ad_status", PersonalRecommendManager.INSTANCE.isAdPersonalRecommend() ? 1 : 0);
        AppLogCompat.addParams2EventHeader(bundle);
    }

    /**
     * Registers the remote-action receiver only when ChannelUtils.isYunnan() holds. The filter
     * requires both the action and the category.
     */
    private void registerGalaxyReceiver() {
        if (!ChannelUtils.isYunnan()) {
            if (Logger.debug()) {
                Logger.d("GalaxyReceiver", "Channel is not from Yunnan\uff0cfailed to register broadcast receiver.");
            }
            return;
        }
        RemoteReceiver galaxyReceiver = new RemoteReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.gitv.tv.REMOTE_ACTION");
        filter.addCategory("gZmC5F51w4vUkTnyaMZHRuxzMfcZ");
        registerReceiver(galaxyReceiver, filter);
        if (Logger.debug()) {
            Logger.d("GalaxyReceiver", "Register broadcast receiver successfully.");
        }
    }

    /**
     * Pairs the group list with the delay list by index, and each delay is in seconds. Groups
     * ["a","b"] with delays ["0","30","60"] check a at once and b after 30 s. The third delay is
     * skipped because it has no group, and a group without a delay is never checked.
     */
    private void preloadTopviewGeckoGroups(boolean isLowPriority) {
        if (!PluginSettings.inst().mTvGeckoEnable.enable()) {
            return;
        }
        ArrayList<String> groupList = parseStringList(PluginSettings.inst().mTvGeckoGroupList.get());
        ArrayList<String> delayList = parseStringList(PluginSettings.inst().mTvGeckoCheckGeckoUpdateDelayTimeList.get());
        Handler handler = isLowPriority ? MainThreadHandler.getHandler() : GlobalHandler.getMainHandler();
        for (int i = 0; i < delayList.size(); i++) {
            if (i < groupList.size()) {
                String group = groupList.get(i);
                handler.postDelayed(() -> PluginApplication.this.runGeckoUpdate(group), Integer.parseInt(delayList.get(i)) * 1000);
            }
        }
    }

    private void runGeckoUpdate(String group) {
        checkGeckoUpdate(group);
    }

    private void checkGeckoUpdate(String group) {
        GeckoManager.getInstance().checkUpdate(group);
    }

    /**
     * Returns an empty list for null or unparseable JSON and skips empty strings. A non-string
     * element ends parsing early: ["x", 5, "y"] yields ["x"].
     */
    private ArrayList<String> parseStringList(String json) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = JsonUtils2.parseJsonArray(json);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    String item = (String) array.get(i);
                    if (!TextUtils.isEmpty(item)) {
                        list.add(item);
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return list;
    }

    /**
     * Runs on its own daemon-flagged thread so adapter creation stays off the main thread.
     */
    private void startGsonPreload() {
        new ThreadPlus(() -> preloadGsonAdapters(), "PluginApplication-PreloadGsonAdapter", true).start();
    }

    /**
     * Asking Gson for each adapter up front builds and caches it, so the first real parse of these
     * response types skips that cost.
     */
    private static void preloadGsonAdapters() {
        if (PluginSettings.inst().mPreloadGsonAdapter.enable()) {
            GsonParseUtil.gson.getAdapter(OpenApiConfigResp.class);
            GsonParseUtil.gson.getAdapter(HostDomainResponse.class);
            GsonParseUtil.gson.getAdapter(StreamJson.class);
            GsonParseUtil.gson.getAdapter(StreamBean.class);
        }
    }

    /**
     * Registered on the host application and skipped when that is null. The callback then runs on
     * every resume of every host activity.
     */
    private void registerCastLifecycleCallbacks() {
        Application application = HostApplicationUtils.getApplication();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
                @Override
                public void onActivityResumed(Activity activity) {
                    super.onActivityResumed(activity);
                    // After migration to plugin cast, the ability sends the async environment
                    // event, plus a heartbeat of 0 on the pool when the setting allows. Before
                    // migration, only the environment report is sent.
                    if (CastUtils.INSTANCE.hasMigrateToPluginCast()) {
                        CastAbility ability = PluginServiceLocator.obtainService(CastAbility.class);
                        if (ability != null) {
                            ability.sendAsyncCastEnvEvent();
                        }
                        if (CastSinkSettings.INSTANCE.isAsyncEnvEventEnabled()) {
                            ThreadPlus.submitRunnable(() -> sendInitialEnvEvent());
                        }
                    } else {
                        CastSinkEventReporter.INSTANCE.reportEnv();
                    }
                }

                private void sendInitialEnvEvent() {
                    CastSinkEventReporter.INSTANCE.reportHeartbeat(0);
                }
            });
        }
    }

    /**
     * Connects only when the long connection is enabled, the service is registered and it reports
     * support. Otherwise this is a no-op.
     */
    private void connectLongConnection() {
        if (!LongConnectionConfig.isEnabled()) {
            return;
        }
        ILongConnectionService service = PluginServiceLocator.obtainService(ILongConnectionService.class);
        if (service != null && service.isSupportLongConnection()) {
            service.makeSureConnected();
        }
    }
}
