/*
 * Starts the PureLive SDK and its DNS optimizer at most once at a time per process. Each uses a
 * volatile flag checked before and again inside a lock: the DNS optimizer guards on mLock and SDK
 * init on the class monitor. castLivePreDnsOptimize is a settings-gated entry point. It starts the
 * DNS optimizer and, if delayed init is enabled, also initializes the SDK without blocking the
 * main thread. The app id and client key are chosen at class load depending on whether this is a
 * test build.
 */
package com.alvabex.tv.plugin;

import android.os.Looper;

import com.bytedance.android.purelive.api.PureLive;
import com.bytedance.android.purelive.api.PureLiveSigner;
import com.bytedance.android.purelive.api.init.PureLiveInitGate;
import com.bytedance.android.purelive.api.init.PureLiveInitModel;
import com.bytedance.android.purelive.api.init.PureLiveModule;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.services.apm.api.EnsureManager;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.MonitorVideo;
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils;
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.live.monitor.ApiMonitorHook;
import com.alvabex.tv.plugin.common.business.live.monitor.LiveMonitorReport;
import com.alvabex.tv.plugin.common.settings.PluginSettings;

public class LiveSDKManager {

    private static final String TAG = "NewPureLive";
    public static int WEBCAST_APP_ID;
    public static String CLIENT_KEY;

    static {
        // Test builds get their own app id and client key. Both values are fixed for the life of
        // the process.
        if (AppStateUtils.isTestBuild()) {
            WEBCAST_APP_ID = 467991;
            CLIENT_KEY = "YOUR_TEST_CLIENT_KEY";
        } else {
            WEBCAST_APP_ID = 245286;
            CLIENT_KEY = "YOUR_CLIENT_KEY";
        }
    }

    /**
     * Marked volatile so the unlocked fast-path reads see a flag written by another thread inside
     * the lock.
     */
    private static volatile boolean hasInit = false;
    private static volatile boolean hasDnsOptimizerInit = false;
    private static final Object mLock = new Object();

    public static void castLivePreDnsOptimize() {
        if (PluginSettings.inst().mEnableDnsOptimizeOnCastPluginLoaded.enable()) {
            LiveSDKManager.initDnsOptimizer();
            if (PluginSettings.inst().mLiveDelayInit.enable()) {
                // On the main thread, init is submitted to ThreadPlus; on any other thread it runs
                // inline and returns only after init completes.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    ThreadPlus.submitRunnable(() -> LiveSDKManager.initLiveSDK(null));
                } else {
                    LiveSDKManager.initLiveSDK(null);
                }
            }
        }
    }

    public static void initDnsOptimizer() {
        // Double-checked: the first read skips the lock once started, and the second ensures only
        // one caller runs syncDnsOptimize. The flag is set after the call, so if the call throws,
        // a later call retries.
        if (hasDnsOptimizerInit) return;
        synchronized (mLock) {
            if (!hasDnsOptimizerInit) {
                // The signer sends the SDK's requests through the host network layer. encryptText
                // performs a GET on the given string, and signRequest POSTs the body uncompressed
                // with the given header.
                PureLive.INSTANCE.syncDnsOptimize("https://" + NetHostProxyUtils.getHost(), HostApplicationUtils.getContext(), HostApplicationUtils.getUpdateVersionCode(), new PureLiveSigner() {
                    @Override
                    public String encryptText(String encryptData) {
                        return NetworkUtilsCompat.executeGet(-1, encryptData, true);
                    }

                    @Override
                    public String signRequest(String url, byte[] postData, String postEncoding, String cronetInternalHttpHeader) {
                        return NetworkUtilsCompat.executePost(-1, url, postData, NetworkUtils.CompressType.NONE, cronetInternalHttpHeader);
                    }
                });
                hasDnsOptimizerInit = true;
            }
        }
    }

    public static void stopDnsOptimizer() {
        // Uses the same lock as initDnsOptimizer and clears the flag, so a later initDnsOptimizer
        // starts the optimizer again.
        synchronized (mLock) {
            PureLive.INSTANCE.stopDnsOptimize();
            hasDnsOptimizerInit = false;
        }
    }

    /**
     * The listener runs synchronously on the caller's thread, both on the fast path and after
     * init. If initTTLiveSDK throws, hasInit stays false, the listener is not called, and the
     * exception propagates.
     */
    public static void initLiveSDK(final InitListener initListener) {
        if (hasInit) {
            if (initListener != null) {
                initListener.onInitFinish();
            }
            return;
        }
        synchronized (LiveSDKManager.class) {
            if (!hasInit) {
                // Installed before the SDK starts, and process-wide, so Rx errors during and after
                // init are reported to EnsureManager and MonitorVideo. It replaces any previously
                // set RxJava error handler.
                io.reactivex.plugins.RxJavaPlugins.setErrorHandler(new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        onRxError(throwable);
                    }

                    public void onRxError(Throwable throwable) {
                        EnsureManager.ensureNotReachHere(throwable.toString());
                        MonitorVideo.monitorException("RxJavaPlugin ErrorHandler", throwable.getMessage());
                    }

                });

                initTTLiveSDK();

                hasInit = true;
            }

            if (initListener != null) {
                initListener.onInitFinish();
            }

        }

    }

    public static boolean isHasInit() {
        return hasInit;
    }


    private static void initTTLiveSDK() {
        // The module hands the SDK its app identity: computeLevel returns WEBCAST_APP_ID, and the
        // other values come from the host application.
        final PureLiveModule appInfo = new PureLiveModule() {
            @Override
            public int computeLevel() {
                return WEBCAST_APP_ID;
            }

            @Override
            public String getChannel() {
                return HostApplicationUtils.getChannel();
            }

            @Override
            public String getVersion() {
                return HostApplicationUtils.getVersion();
            }

            @Override
            public String getHost() {
                return NetHostProxyUtils.getHost();
            }

            @Override
            public String getAppName() {
                return HostApplicationUtils.getAppName();
            }

            @Override
            public int getUpdateVersionCode() {
                return HostApplicationUtils.getUpdateVersionCode();
            }

            @Override
            public String getClientKey() {
                return CLIENT_KEY;
            }
        };
        final PureLiveInitGate appDebugConfig = new PureLiveInitGate() {
            @Override
            public boolean isEnabled() {
                return DebugUtils.isDebugMode();
            }
        };

        final PureLiveInitModel initModel = new PureLiveInitModel.Builder()
                .setAppDebugConfig(appDebugConfig)
                .setAppInfo(appInfo)
                .setMonitorReport(new LiveMonitorReport(HostApplicationUtils.getApplication(), appInfo))
                .setApplication(AbsPluginApplication.getInst())
                .build();
        // The API monitor proxy is installed before PureLive.init, and only when the setting is
        // enabled.
        if (PluginSettings.inst().mLiveDisableApiMonitor.enable()) {
            ApiMonitorHook.installProxy();
        }
        PureLive.INSTANCE.init(initModel);

    }

    /**
     * Callback from initLiveSDK, invoked once per call after the SDK is initialized.
     */
    public interface InitListener {

        void onInitFinish();
    }
}
