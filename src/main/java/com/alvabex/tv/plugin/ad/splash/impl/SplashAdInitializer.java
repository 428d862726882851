/*
 * Builds the splash ad SDK configuration once per process and supplies the host callbacks it
 * needs: app and device identity, realtime ad requests, event logging, network fetches and file
 * downloads, image loading, video engine setup, cache directories and style resources. ensureInit
 * guards initSplashSdk with double-checked locking on a volatile flag, and both getters call it
 * first, so no SDK object is handed out before setup has run. Inside initSplashSdk the built
 * config goes to x30_n.a(context, config) before x30_n.a(context) is fetched and given its further
 * options.
 */
package com.alvabex.tv.plugin.ad.splash.impl;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.concurrent.TTExecutors;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils;
import com.alvabex.hostcommon.proxy.utils.MonitorVideo;
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils;
import com.alvabex.storage.file.EnvironmentUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.ad.control.AdControlManager;
import com.alvabex.tv.plugin.ad.splash.bitmap.AdBitmapUtils;
import com.alvabex.tv.plugin.ad.splash.realtime.SplashRealtimeAdRequester;
import com.alvabex.tv.plugin.application.util.StorageUtils;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.ad.analytics.AdEventTracker;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.network.OkHttpClientProvider;
import com.alvabex.utility.JsonUtils2;
import com.ss.android.ad.splash.core.track.x30_b;
import com.ss.android.ad.splash.core.track.x30_h;
import com.ss.android.ad.splash.core.x30_g;
import com.ss.android.ad.splash.core.x30_k;
import com.ss.android.ad.splash.d.x30_d;
import com.ss.android.ad.splash.f.x30_j;
import com.ss.android.ad.splash.x30_ab;
import com.ss.android.ad.splash.x30_f;
import com.ss.android.ad.splash.x30_i;
import com.ss.android.ad.splash.x30_m;
import com.ss.android.ad.splash.x30_n;
import com.ss.android.ad.splash.x30_s;
import com.ss.android.ad.splash.x30_t;
import com.ss.android.ad.splash.x30_v;
import com.ss.android.ad.splash.x30_x;
import com.ss.android.ad.splash.x30_z;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.ttvideoengine.TTVideoEngine;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class SplashAdInitializer {
    /**
     * Log tag shared by every Logger.d call in this class.
     */
    final static String TAG = "x30_a";
    /**
     * Volatile so a thread reading it outside the lock in ensureInit sees the write made at the
     * end of initSplashSdk.
     */
    private static volatile boolean initialized;

    /**
     * The flag is checked again under the class lock, so only one thread runs initSplashSdk.
     */
    public static void ensureInit() {
        if (!initialized) {
            synchronized (SplashAdInitializer.class) {
                if (!initialized) {
                    initSplashSdk(AbsPluginApplication.getInst());
                }
            }
        }
    }

    /**
     * Runs setup first if needed, then returns whatever x30_n.a gives for the context;
     * SplashAdManager routes its controller getters through here.
     */
    public static x30_v getSplashAdController(Context context) {
        ensureInit();
        return x30_n.a(context);
    }

    /**
     * Same guard as above, but hands back x30_n.b for the context.
     */
    public static x30_t getSplashAdManager(Context context) {
        ensureInit();
        return x30_n.b(context);
    }

    private static void initSplashSdk(final Context context) {
        // The identity callbacks turn numeric host values into strings with String.valueOf. The
        // last builder flag is true only when both the ad control switch and the new-SDK setting
        // are on.
        x30_s.x30_a builder = new x30_s.x30_a()
                .a(
                        new com.ss.android.ad.splash.x30_a() {
                            @Override
                            public String a() {
                                return String.valueOf(HostApplicationUtils.getAid());
                            }

                            @Override
                            public String b() {
                                return HostApplicationUtils.getAppName();
                            }

                            @Override
                            public String c() {
                                return HostApplicationUtils.getChannel();
                            }

                            @Override
                            public String d() {
                                return TeaAgent.getServerDeviceId();
                            }

                            @Override
                            public String e() {
                                return TeaAgent.getInstallId();
                            }

                            @Override
                            public String f() {
                                return String.valueOf(HostApplicationUtils.getVersionCode());
                            }

                            @Override
                            public String g() {
                                return String.valueOf(HostApplicationUtils.getUpdateVersionCode());
                            }
                        }
                )
                .a(PluginSettings.inst().mIsSplashSupportRealTime.enable())
                .a(new x30_d() {
                    @Override
                    public void a(String url, String extra, x30_k callback) {
                        // When x30_j.a(url) is true, the callback gets -1 with no data and no
                        // request is made.
                        if (x30_j.a(url)) {
                            callback.b(-1, null);
                            return;
                        }
                        SplashRealtimeAdRequester.requestRealtimeAd(context, url, callback);
                    }

                    @Override
                    public com.ss.android.ad.splash.d.x30_a a() {
                        return new com.ss.android.ad.splash.d.x30_a.x30_a_2()
                                .a(AppLog.getInstallId())
                                .b(AppLog.getServerDeviceId())
                                .c(AdBitmapUtils.getOpenUdid())
                                .a();
                    }
                })
                .c(true)
                .a(TTExecutors.getNormalExecutor())
                .b(AdControlManager.instance.isSplashAdEnabled() && PluginSettings.inst().mIsEnableSplashAdSDKNew.enable());


        // The config is built and passed to x30_n before x30_n.a(context) is read below, so the
        // object configured next is fetched after that call.
        x30_s mConfig = builder.a();
        x30_n.a(context, mConfig);

        x30_v local = x30_n.a(context);
        local
                .a(new x30_m() {
                    @Override
                    public void a(String tag, String label, long group, long relId, JSONObject params) {
                        // A null params object is replaced by an empty one so the flag is still
                        // added.
                        if (params == null) {
                            params = new JSONObject();
                        }
                        // An existing is_ad_event value is left as it is; otherwise "1" is added
                        // before the event is forwarded to MobClickCombiner.
                        if (!params.has("is_ad_event")) {
                            JsonUtils2.putPairs(params, new String[]{"is_ad_event", "1"});
                        }
                        MobClickCombiner.onEvent(context, tag, label, group, relId, params);
                    }

                    @Override
                    public void a(com.ss.android.ad.splash.a.x30_a event) {

                    }
                })
                .c(true)
                .a(new x30_x() {
                    @Override
                    public boolean a() {
                        return false;
                    }
                })
                .b(1)
                .a(createTrackerListener())
                .a(new SplashImageLoader(context))
                .a(new x30_ab() {

                    @Override
                    public x30_z a(String url, String extra) {
                        // Returns null without any request when x30_j.a(url) is true.
                        if (x30_j.a(url)) {
                            return null;
                        }
                        // monitor
                        MonitorVideo.monitorDuration("splash_ad", "try_load_ad_message",
                                x30_g.ah());
                        AppLog.tryWaitDeviceInit();
                        // The partner is appended with a leading "&", so the incoming url is
                        // expected to carry a query string already.
                        if (!TextUtils.isEmpty(HostBuildUtils.getCooperationPartner())) {
                            url  += "&cooperation_partner=" + HostBuildUtils.getCooperationPartner();
                        }
                        String result = null;
                        try {
                            // Up to three GET attempts against the proxied host; each exception is
                            // swallowed and the loop stops at the first non-empty body. If no
                            // attempt yields a body, parsing the null or empty result throws and
                            // the outer catch returns null.
                            for (int i = 0; i < 3; i++) {
                                try {
                                    result = NetworkUtilsCompat.executeGet(-1, buildUrl(url));
                                } catch (Throwable t) {
                                }
                                if (!TextUtils.isEmpty(result)) {
                                    break;
                                }
                            }

                            JSONObject mj = new JSONObject(result);
                            if (!"success".equals(mj.optString("message"))) {
                                Logger.d(TAG, "load ad message success");
                                MonitorUtils.monitorStatusRate("ad_screen_error",0, null);
                            }

                            // The wrapper's flag is true only when the response message equals
                            // "success"; the parsed JSON is passed along either way.
                            return new x30_z(new x30_z.x30_a().a("success".equals(mj.optString("message"))).a(mj));
                        } catch (Exception e) {
                        }
                        return null;
                    }

                    @Override
                    public boolean a(String url, String filePath, x30_i task) {
                        boolean success = false;
                        if (x30_j.a(url)) {
                            return false;
                        }
                        // An existing target file returns true at once, so a cached file is never
                        // fetched again. Otherwise bytes are written to filePath + ".tmp" and
                        // renamed into place, so a partial write never appears under the final
                        // name.
                        File imgFile = new File(filePath);
                        if (imgFile.exists()) {
                            return true;
                        }

                        Logger.d(TAG, "download from : " + url);
                        File outputFile = new File(filePath + ".tmp");
                        new Request.Builder().url(url).build();

                        byte[] result = null;
                        FileOutputStream fos = null;
                        try {
                            result = NetworkUtilsCompat.downloadFile(-1, url);
                            fos = new FileOutputStream(outputFile);
                            fos.write(result);
                            fos.flush();
                            fos.close();
                            // A failed rename deletes the temporary file and leaves success false;
                            // only a successful rename logs splash_ad_download_ok and returns
                            // true.
                            if (!outputFile.renameTo(imgFile)) {
                                if (outputFile.exists()) {
                                    outputFile.delete();
                                }
                            } else {
                                JSONObject params = new JSONObject();
                                params.putOpt("url", url);
                                AppLogCompat.onEventV3("splash_ad_download_ok", params);
                                success = true;
                            }
                        } catch (Throwable e) {
                            // A failure while downloading or writing logs the url and error
                            // message and removes the temporary file, and the method returns
                            // false.
                            JSONObject jsonObject = JsonUtils2.buildJson("url", url, "error", e.getMessage());
                            AppLogCompat.onEventV3("splash_ad_download_fail", jsonObject);
                            if (outputFile.exists()) {
                                outputFile.delete();
                            }
                        } finally {
                            AdBitmapUtils.closeQuietly((Closeable) null);
                            AdBitmapUtils.closeQuietly(fos);
                        }
                        return success;
                    }

                    @Override
                    public void a(String url, String nonWiFiUrl, x30_i task, x30_ab.x30_a callback) {
                    }

                    @Override
                    public boolean a(x30_i task) {
                        return false;
                    }

                    @Override
                    public boolean a(String url, boolean tryA3Download) {
                        return false;
                    }

                    @Override
                    public x30_z a(String url, int method, HashMap<String, String> headers, JSONObject body) {
                        // Only method 3 sends a request: the JSON body goes as UTF-8 in a POST to
                        // the proxied host, and the parsed reply is wrapped with a true flag.
                        // Other methods return null, as does any exception, which is also reported
                        // through ExceptionMonitor.
                        if (method == 3) {
                            try {
                                String resStr = NetworkUtilsCompat.executePost(-1,
                                        buildUrl(url),
                                        body.toString().getBytes("UTF-8"),
                                        NetworkUtils.CompressType.NONE,
                                        "application/json; charset=utf-8");
                                String originRes = "ack res: \n" + resStr;
                                JSONObject jsonObject = JsonUtils2.parseJsonObject(resStr);
                                return new x30_z(new x30_z.x30_a().a(true).a(jsonObject));
                            } catch (Exception e) {
                                ExceptionMonitor.ensureNotReachHere(e);
                            }
                        }
                        Logger.d(TAG, "send splash ack");
                        return null;
                    }

                    @Override
                    public x30_z a(String url) {
                        if (x30_j.a(url)) {
                            return null;
                        }
                        try {
                            // Plain GET to the proxied host; the result is wrapped with a true
                            // flag whatever the JSON holds, and any exception yields null.
                            String resStr = NetworkUtilsCompat.executeGet(-1, buildUrl(url));
                            JSONObject jsonObject = JsonUtils2.parseJsonObject(resStr);
                            return new x30_z(new x30_z.x30_a().a(true).a(jsonObject));
                        } catch (Exception e) {
                        }
                        return null;
                    }

                    @Override
                    public x30_h b(String url) {
                        // The escaped user agent is both sent as the header and recorded in the
                        // result. Only the HTTP status code is read, try-with-resources closes the
                        // response, and a failed call returns null.
                        String ua = AdBitmapUtils.getEscapedUserAgent();
                        Request request = new Request.Builder().url(url).header("User-Agent", ua).build();
                        x30_h.x30_a builder = new x30_h.x30_a();
                        builder.a(ua);
                        Logger.d(TAG, "send track");
                        try {
                            try (Response response = OkHttpClientProvider.getClient().newCall(request).execute()) {
                                builder.a(response.code());
                                return builder.a();
                            }
                        } catch (Exception e) {
                        }
                        return null;
                    }

                    private String buildUrl(String url) {
                        return (PluginSettings.inst().mSplashForceHttp.enable() ? "http" : "https") + "://" + NetHostProxyUtils.getHost() + url;
                    }
                })
                .a(new com.ss.android.ad.splash.x30_d() {
                    @Override
                    public void a(TTVideoEngine engine) {
                        // A null engine is ignored. The tag is always set. The first int option is
                        // set only when custom ad engines are enabled, as 0 when land video soft
                        // decode is on and 1 otherwise, and the second option comes straight from
                        // the pixel-align setting.
                        if (engine == null) {
                            return;
                        }
                        engine.setTag("splash_ad");
                        if (PluginSettings.inst().mIsEnableCustomAdEngine.enable()) {
                            engine.setIntOption(7, PlayerLocalDefaultSettings.landVideoSoftDecode() ? 0:1);
                        }
                        engine.setIntOption(339, PluginSettings.inst().mEnableVideoCodecPixelAlign.get());
                    }
                })
                .b(true)
                .c(getEngineType())
                .a(true)
                .a(6);

        // The primary cache dir is added when non-empty; the shared dir is added as well only when
        // mUseNewSplashCacheDir is on.
        String splashCacheDir = getSplashCacheDir();
        if (!TextUtils.isEmpty(splashCacheDir)) {
            local.a(splashCacheDir, true);
        }

        if (PluginSettings.inst().mUseNewSplashCacheDir.enable()) {
            String sharedCacheDir = getSharedCacheDir();
            if (!TextUtils.isEmpty(sharedCacheDir)) {
                local.a(sharedCacheDir, true);
            }
        }

        // Both scale types are clamped to 0 or 1: a setting of 1 gives 1, and any other value,
        // such as 2 or -1, gives 0.
        int scaleType = PluginSettings.inst().mSplashImageScaleType.get() == 1 ? 1 : 0;
        int videoScaleType = PluginSettings.inst().mSplashVideoScaleType.get() == 1 ? 1 : 0;
        x30_n.c(context).d(false)
                .e(scaleType)
                .a(new x30_f() {
                    // Supplies three drawable resource ids from the plugin's R class to the SDK.
                    @Override
                    public int a() {
                        return R.drawable.icon_key_ok;
                    }

                    @Override
                    public int b() {
                        return R.drawable.icon_key_return;
                    }

                    @Override
                    public int c() {
                        return R.drawable.bg_live_inner_stream_top;
                    }
                })
                .d(videoScaleType);
        // Set only after every step above has run, so an exception anywhere in setup leaves it
        // false and the next ensureInit call tries again.
        initialized = true;
        // Reports 1 when setup ran on the main thread and 0 otherwise, then the raw value of the
        // new-SDK setting.
        MonitorVideo.monitorDuration("splash_ad", "init_in_main_thread", Looper.myLooper() == Looper.getMainLooper() ? 1 : 0);
        MonitorVideo.monitorDuration("splash_ad", "is_splash_ad_enable", PluginSettings.inst().mIsEnableSplashAdSDKNew.get());
        Logger.d(TAG, "init success in " + Thread.currentThread().getName());
    }

    /**
     * With mSplashUseAdTrackerSDK on, show, click, play and play_over events go to AdEventTracker
     * with the urls, ad id, tag and v3 flag, while the view, timestamp and extra JSON are dropped.
     * Otherwise x30_g.P() supplies the listener.
     */
    private static x30_b createTrackerListener() {
        boolean useAdTracker = PluginSettings.inst().mSplashUseAdTrackerSDK.enable();
        return useAdTracker ? new x30_b() {
            @Override
            public void a(View view, long adId, List<String> urls, String eventTag, boolean isV3, long ts, JSONObject extraJson) {
                AdEventTracker.sendEvent("show", urls, adId, eventTag, isV3);
            }

            @Override
            public void b(View view, long adId, List<String> urls, String eventTag, boolean isV3, long ts, JSONObject extraJson) {
                AdEventTracker.sendEvent("click", urls, adId, eventTag, isV3);
            }

            @Override
            public void c(View view, long adId, List<String> urls, String eventTag, boolean isV3, long ts, JSONObject extraJson) {
                AdEventTracker.sendEvent("play", urls, adId, eventTag, isV3);
            }

            @Override
            public void d(View view, long adId, List<String> urls, String eventTag, boolean isV3, long ts, JSONObject extraJson) {
                AdEventTracker.sendEvent("play_over", urls, adId, eventTag, isV3);
            }
        } : x30_g.P();
    }

    /**
     * Prefers a splashCache folder beside the external cache dir when storage is mounted and the
     * parent dir is readable and writable. For example, an external cache dir of /sd/app/cache
     * gives /sd/app/splashCache/. Any exception fetching that dir, or a failed check, falls back
     * to filesDir + "/splashCache/".
     */
    private static String getSplashCacheDir() {
        if ("mounted".equals(StorageUtils.getExternalStorageState())) { // SD卡
            File externalCacheDir = null;
            try {
                externalCacheDir = x30_g.T().getExternalCacheDir();

            } catch (Exception e) {
            }
            if (externalCacheDir != null) {
                File dir = externalCacheDir.getParentFile();
                if (dir != null && dir.canWrite() && dir.canRead()) {
                    return dir.getAbsolutePath() + "/splashCache/";
                }
            }
        }
        return AbsPluginApplication.getInst().getFilesDir().getPath() + "/splashCache/";
    }

    /**
     * Returns null when EnvironmentUtils gives no directory or an empty path. Otherwise a
     * separator is added only if missing, so "/data/cache" and "/data/cache/" both give
     * "/data/cache/splashCache/".
     */
    private static String getSharedCacheDir() {
        StringBuilder path = new StringBuilder();
        File splashCacheDir = EnvironmentUtils.getCacheDirectory(AbsPluginApplication.getInst(), false);
        if (splashCacheDir != null) {
            String absoluteCacheDir = splashCacheDir.getPath();
            if (!TextUtils.isEmpty(absoluteCacheDir)) {
                path.append(absoluteCacheDir);
                if (!absoluteCacheDir.endsWith(File.separator)) {
                    path.append(File.separator);
                }
                return path.append("splashCache/").toString();
            }
        }
        return null;
    }

    /**
     * Returns 2 only when custom ad engines are enabled and the OS player setting is on, and 0
     * otherwise; the value is read once, during setup.
     */
    private static int getEngineType() {
        if (PluginSettings.inst().mIsEnableCustomAdEngine.enable() && PlayerLocalDefaultSettings.landVideoOSPlayer()) {
            return 2;
        }
        return 0;
    }
}
