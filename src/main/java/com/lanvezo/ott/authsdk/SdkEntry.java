/*
 * Static entry point that initializes the SDK and starts asynchronous login, keeping all state in
 * static fields shared across the process. init stores the application context, cleans and saves
 * an optional device id, checks the package name, configures logging, reports device identifiers
 * to AnalyticsReporter, may start a login, and sets initialized last. login checks the package
 * name and the network, selects the server environment, and runs AuthenManager.loginAsync. It
 * records the outcome in loggedIn, lastResult and SessionStore.clientId before calling back. init
 * must run first, because login reads appContext and lastResult and does not log in until
 * initialized is true.
 */
package com.lanvezo.ott.authsdk;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvezo.ott.callback.ResultCallback;
import com.lanvezo.ott.config.AppCredentials;
import com.lanvezo.ott.config.ServerConfig;
import com.lanvezo.ott.context.AppContext2;
import com.lanvezo.ott.report.AnalyticsReporter;
import com.lanvezo.ott.result.BesTVResult;
import com.lanvezo.ott.prefs.PrefsHelper;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.PackageUtils;
import com.alvabex.tv.plugin.library.common.utility.hook.HookGuard;
import com.pluto.Pluto;
import com.session.SessionStore;

public class SdkEntry {
    /**
     * Used both as the preferences file name and as the log tag.
     */
    public static String appPackage = "com.lanvezo.ott.demo";
    public static String frameworkPackage = "com.lanvezo.ott.framework";
    public static Context appContext;

    public static SharedPreferences preferences;
    public static boolean initialized;// 初始化标志位
    public static boolean loggedIn;// 登录标志位
    public static boolean debugMode;// 调试标志位
    public static boolean loggingEnabled = true;// 日志控制标志位

    // 保存登录状态信息
    public static BesTVResult lastResult;
    public static String lastError;

    /**
     * Replaces the stored result and returns it, so the call can be used inline.
     */
    public static BesTVResult setLastResult(BesTVResult result) {
        lastResult = result;
        return lastResult;
    }

    public static boolean setLoggedIn(boolean loggedIn) {
        SdkEntry.loggedIn = loggedIn;
        return SdkEntry.loggedIn;
    }

    /**
     * 初始化sdk
     *
     * @param loggable 是否打印log
     */
    public static void init(Context context, boolean loggable, String devId) {
        // Delegates with a null device id and the fixed literals shown for the identifier fields,
        // so this overload saves no device id.
        init(context, loggable, null, "imei", "channel", "market", "marketChild");
    }

    /**
     * 初始化sdk
     *
     * @param loggable       是否打印log
     */
    public static void init(Context context, boolean loggable, String devId, final String imei,
                            final String oem_sn_prefix,
                            final String platform_type, final String platform_child) {
        // Delegates with a null userid, so no login is started.
        init(context,loggable,devId,imei,oem_sn_prefix,platform_type,platform_child,null);
    }
    /**
     * 初始化sdk，userid不为空时随后发起登录
     *
     * @param loggable 是否打印log
     */
    public static void init(Context context, boolean loggable, String devId, final String imei, final String oem_sn_prefix,
                            final String platform_type, final String platform_child, String userid) {
        // A fresh result is created first so that lastResult holds the failure when context is
        // null; the later early return below does not set it.
        lastResult = new BesTVResult();
        if (context == null) {
            LogUtils.debug(appPackage, "context is null");
            lastResult.setResultCode(-1);
            lastResult.setResultMsg("context为null");
            return;
        }
        // The application context is kept rather than the caller's context, so an Activity passed
        // in is not held by these static fields.
        Context appCtx = context.getApplicationContext();
        SdkEntry.appContext = appCtx;
        AppContext2.context = appCtx;
        preferences = Pluto.getSharedPreferences(context, SdkEntry.appPackage, 0);
        LogUtils.debug("sss","sss init sp mac ="+devId);
        // Punctuation is stripped before saving, e.g. AA:BB:CC:11 becomes AABBCC11; a null or
        // empty id is skipped.
        if(!TextUtils.isEmpty(devId)){
            LogUtils.debug("sss","sss mac ="+devId);
            LogUtils.debug("sss","sss device_id ="+devId.replaceAll("\\p{Punct}", ""));
            PrefsHelper.save("device_id",devId.replaceAll("\\p{Punct}", ""));
        }
        // On a package-name mismatch init returns early, so initialized stays false and
        // AuthenManager.getInstance keeps returning null.
        if (!PackageUtils.checkPackageName(appCtx)) {
            LogUtils.debug(appPackage, "app name is wrong");
            return;
        }
        configureLogging(appCtx);
        // configureLogging applies the stored switches first, and when loggable is false the
        // priority is then overridden to DEFAULT.
        if (!loggable) {
            LogUtils.setPriority(LogUtils.Priority.DEFAULT);
        }
        // Without privacy consent this gives an empty string, and that value is still sent as
        // androidID below.
        String sn = getAndroidId(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        AnalyticsReporter.init(context, AppCredentials.getClientId(),
                AppCredentials.getClientId(), loggable);
        AnalyticsReporter.sendEvent("imei",imei);
        AnalyticsReporter.sendEvent("oem_sn_prefix", oem_sn_prefix);
        AnalyticsReporter.sendEvent("platform_type", platform_type);
        AnalyticsReporter.sendEvent("platform_child_type", platform_child);
        AnalyticsReporter.sendEvent("androidID", sn);
        // On the first init, initialized is still false at this point, so login shows the
        // initialize-first toast instead of calling loginAsync.
        if (!TextUtils.isEmpty(userid)) {
            login(new ResultCallback() {
                @Override
                public void onResult(BesTVResult result) {
                }
            });
        }
        // Set after every early return, so it becomes true only when all the steps above have
        // completed.
        initialized = true;
    }

    /**
     * 从配置文件中读取日志控制开关并配置日志输出
     */
    public static void configureLogging(Context appCtx) {
        // Reads two switches from the LOG_SWITCH_PREFER file; missing keys default to logging on
        // and debug logging off.
        SharedPreferences preferences = Pluto.getSharedPreferences(appCtx,
                "LOG_SWITCH_PREFER", 0);
        boolean logSwitch = preferences.getBoolean("LOG_SWITCH", true);
        boolean debugLogSwitch = preferences.getBoolean("DEBUG_LOG_SWITCH", false);
        LogUtils.setLogOptions(logSwitch, debugLogSwitch);// 配置Log开关
    }

    /**
     * 异步登录
     */
    public static void login(int env, ResultCallback callback) {
        // Both precondition failures write -1 codes and a message into the shared lastResult and
        // pass that same object to the callback; lastResult must already exist, which any call to
        // init ensures.
        if (!PackageUtils.checkPackageName(appContext)) {
            LogUtils.debug(appPackage, "包名错误");
            lastResult.setResultCode(-1);
            lastResult.setRetCode(-1);
            lastResult.setResultMsg("包名错误");
            callback.onResult(lastResult);
            return;
        }

        // Uses AppContext2.context, which init sets to the application context; a null context
        // counts as no network.
        if (!isNetworkAvailable(AppContext2.context)) {
            LogUtils.debug(appPackage, "网络连接错误");
            lastResult.setResultCode(-1);
            lastResult.setRetCode(-1);
            lastResult.setResultMsg("网络连接错误");
            callback.onResult(lastResult);
            return;
        }
       boolean environment = false;

        // Only env 1 selects the true environment; any other value, including the 0 from
        // login(callback), selects false.
        if (env == 1) {
            environment = true;
        }
        ServerConfig.setEnvironment(environment);

        // Without init, only a toast is shown and the callback is never called.
        if (!initialized) {
            Toast.makeText(AppContext2.context, "请先初始化sdk", Toast.LENGTH_SHORT).show();
        } else {
            AnalyticsReporter.clearUserId();
            // Passes Boolean false as the context object and a 10 000 ms timeout; the result
            // arrives on the UI thread.
            AuthenManager.getInstance().loginAsync(false, 10 * 1000, new ResultCallback() {
                @Override
                public void onResult(BesTVResult besTVResult) {

                    LogUtils.debug("sss","initSyncLogin besTVResult="+besTVResult);
                    LogUtils.debug("sss","initSyncLogin besTVResult="+besTVResult.getResultCode());
                    LogUtils.debug("sss","initSyncLogin besTVResult="+besTVResult.getClientID());
                    AnalyticsReporter.reportDevice();

                    // Success needs result code 0 and a non-null client id, so code 0 with a null
                    // id also counts as failure. On success the id is stored in SessionStore and
                    // reported, while any other outcome clears loggedIn and keeps the result in
                    // lastResult.
                    if (besTVResult.getResultCode() == 0 && besTVResult.getClientID() != null) {
                        setLoggedIn(true);
                        SessionStore.clientId = besTVResult.getClientID();
                        AnalyticsReporter.sendEvent("client_id", besTVResult.getClientID());
                    } else {
                        setLoggedIn(false);
                        setLastResult(besTVResult);
                    }
                    callback.onResult(besTVResult);
                    // The environment is reset to false once the login finishes, so env 1 applies
                    // to a single attempt.
                    ServerConfig.setEnvironment(false);
                }
            });
            // reportDevice runs here, right after the task starts, and again inside the callback
            // when the login completes.
            AnalyticsReporter.reportDevice();
        }
    }

    /**
     * Reads the secure setting named by the second argument from the given resolver, but only when
     * HookGuard.hasAgreedPrivacy() is true; otherwise it calls HookGuard.reportRisk() and returns
     * an empty string.
     */
    private static String getAndroidId(ContentResolver packageManager, String packageName) {
        if (!HookGuard.hasAgreedPrivacy()) {
            HookGuard.reportRisk();
            return "";
        }
        return Settings.Secure.getString(packageManager, packageName);
    }

    /**
     * 异步登录
     */
    public static void login(ResultCallback callback) {
        // Uses env 0, which selects the false server environment.
        login(0, callback);
    }

    /**
     * Gives false for a null context or when there is no active network, and otherwise the active
     * network's isAvailable().
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivity =
                    (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

}
