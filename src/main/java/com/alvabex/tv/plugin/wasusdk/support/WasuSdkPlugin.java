/*
 * Initializes a third-party SDK that is loaded as a separate plugin, then logs a user into it or
 * out of it. initWasuSdk loads the plugin, creates its service implementation by reflection and
 * calls the SDK's init. It reports the outcome through the listener and sets sInited on success.
 * initSdk builds on it and starts a login when the account delegate's check passes but the SDK has
 * no logged-in user. startSdk and stopSdk share the loginInProgress flag, so only one login or
 * logout runs at a time. Each makes up to three attempts and initializes first if needed.
 */
package com.alvabex.tv.plugin.wasusdk.support;

import android.content.Context;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.library.common.utility.analytics.PendingPluginLoader;
import com.alvabex.tv.plugin.library.common.utility.analytics.PluginEventLogger;
import com.alvabex.tv.plugin.wasusdk.protocol.IPluginWasuSdkListener;
import com.alvabex.tv.plugin.wasusdk.protocol.IWasuSdkServicePlugin;
import com.alvabex.tv.plugin.wasusdk.protocol.WasuSdkOperations;
import com.alvabex.tv.plugin.wasusdk.protocol.WasuSdkConstants;
import com.alvabex.utility.GlobalHandler;
import com.nornezo.sdk2third.WasuSDK;
import com.nornezo.sdk2third.common.FunctionConfig;
import com.nornezo.sdk2third.intf.onQueryResult;

public class WasuSdkPlugin implements WasuSdkOperations {
    /**
     * Set only in the SDK's init success callback. It is volatile so that a value written from a
     * callback is seen by later callers on other threads.
     */
    static volatile boolean sInited;

    /**
     * Created once by reflection in onLoadSuccess. While it is non-null, loadPlugin skips the
     * pending loader.
     */
    IWasuSdkServicePlugin plugin;

    // sets the protocol's shared values when this class is loaded
    static {
        // These assignments run when this class is first loaded, so the shared constants hold
        // these values only once this class has been touched.
        WasuSdkConstants.STATE_INIT = 1;
        WasuSdkConstants.STATE_READY = 2;
    }

    /**
     * A failed init reports false. A successful one reports true at once unless a login is needed,
     * and in that case the login's result is reported instead.
     */
    @Override
    public synchronized void initSdk(Context context, IPluginWasuSdkListener<Boolean> listener) {
        initWasuSdk(context, result -> {
            if (result) {
                if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a() &&
                        !WasuSDK.getInstance().isUserLogged()) {
                    System.out.println("wasu_sdk_xsg tryInitWasuSDKAndLogin wasu not login, try login");
                    // The flag is cleared first so that startSdk does not reject this call as a
                    // duplicate while the flag is still set.
                    loginInProgress = false;
                    startSdk(context, listener);
                } else {
                    if (listener != null) {
                        listener.onResult(true);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        });
    }

    public synchronized void initWasuSdk(Context context, IPluginWasuSdkListener<Boolean> listener) {
        // An already initialized SDK answers true through a post to the main handler, so the
        // listener runs later on the main thread and not inside this call.
        if (sInited) {
            System.out.println("wasu_sdk_xsg tryInitWasuSDK sInited=true onresult success");
            PluginEventLogger.logEnsurePlugin("com.alvabex.tv.plugin.wasusdk", "success_inited");
            if (listener != null) {
                GlobalHandler.getMainHandler().post(() -> notifySuccess(listener));
            }
            return;
        }

        loadPlugin(new PendingPluginLoader.PendingPluginListener() {
            @Override
            public void onLoadSuccess() {
                System.out.println("wasu_sdk_xsg tryInitWasuSDK onLoadSuccess");

                // The implementation is looked up by name after the plugin has loaded, and an
                // assignability check guards the cast. Any reflection failure is swallowed and
                // leaves plugin null, which the next check reports as fail_reflect.
                if (plugin == null) {
                    try {
                        Class<? extends IWasuSdkServicePlugin> pluginIntefaceClz =
                                IWasuSdkServicePlugin.class;

                        Class<?> clz = Class.forName("com.alvabex.tv.plugin.wasusdk.WasuSdkServiceImpl");
                        if (pluginIntefaceClz.isAssignableFrom(clz)) {
                            plugin = (IWasuSdkServicePlugin)clz.newInstance();
                        }
                    } catch (ClassNotFoundException | IllegalAccessException |
                             InstantiationException | ClassCastException e) {
                    }
                }

                if (plugin == null) {
                    PluginEventLogger.logEnsurePlugin("com.alvabex.tv.plugin.wasusdk", "fail_reflect");
                    if (listener != null) {
                        listener.onResult(false);
                    }
                    return;
                }
                onQueryResult onQueryResult = new onQueryResult() {
                    @Override
                    public void onSuccess(Object result) {
                        onInitSuccess((String) result);
                    }

                    public void onInitSuccess(final String result) {
                        System.out.println("wasu_sdk_xsg tryInitWasuSDK onSuccess: " + result);
                        PluginEventLogger.logEnsurePlugin("com.alvabex.tv.plugin.wasusdk", "success_init");
                        if (listener != null) {
                            listener.onResult(true);
                        }
                        // sInited is set after the listener runs, so code inside that listener
                        // still reads it as false.
                        sInited = true;
                    }

                    @Override
                    public void onFailed(final String retcode, final String extraMsg) {
                        System.out.println("wasu_sdk_xsg tryInitWasuSDK onFailed, retcode=" + retcode + ",extraMsg=" +
                                extraMsg);

                        PluginEventLogger.logEnsurePlugin("com.alvabex.tv.plugin.wasusdk", "fail_init");
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }
                };
                // The SDK's debug logging follows the host's debug mode, and it is set before init
                // so that init already uses it.
                FunctionConfig.LOG_DEBUG = DebugUtils.isDebugMode();
                System.out.println("wasu_sdk_xsg WasuSDK#init debug=" + FunctionConfig.LOG_DEBUG);
                try {
                    // Probing the classes first turns a missing SDK class into an exception caught
                    // below, before init is called.
                    SdkClassProbe.loadSdkClasses();
                    WasuSDK.getInstance().init(context, null, onQueryResult);
                } catch (Throwable t) {
                    ExceptionMonitor.ensureNotReachHere(t, "wasusdk init error");
                    // In debug mode the error is rethrown and the listener is never called.
                    // Otherwise fail_init is logged and false is reported.
                    if (DebugUtils.isDebugMode()) {
                        throw new RuntimeException(t);
                    }

                    PluginEventLogger.logEnsurePlugin("com.alvabex.tv.plugin.wasusdk", "fail_init");
                    if (listener != null) {
                        listener.onResult(false);
                    }
                }
            }

            @Override
            public void onFirstRetry() {

            }

            @Override
            public void onLoadFailure() {
                System.out.println("wasu_sdk_xsg tryInitWasuSDK onLoadFailure");
                PluginEventLogger.logEnsurePlugin("com.alvabex.tv.plugin.wasusdk", "fail_loaded");
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        });
    }

    private void loadPlugin(PendingPluginLoader.PendingPluginListener listener) {
        // An existing plugin instance means loading already succeeded, so success is reported
        // synchronously without the pending loader.
        if (plugin != null) {
            PluginEventLogger.logEnsurePlugin("com.alvabex.tv.plugin.wasusdk", "reflected");
            listener.onLoadSuccess();
        } else {
            PendingPluginLoader loader =
                    new PendingPluginLoader("com.alvabex.tv.plugin.wasusdk", listener);
            loader.enter();
        }
    }

    private static void notifySuccess(IPluginWasuSdkListener listener) {
        listener.onResult(true);

    }

    private String getThirdUserId() {
        // 第三方用户ID：账号id加一个固定数
        String thirdUserId = String.valueOf(BDAccountDelegate.instance(AbsPluginApplication.getInst()).b() + 123456L);
        return thirdUserId;
    }

    @Override
    public void startSdk(Context context, IPluginWasuSdkListener<Boolean> listener) {
        // The same flag guards stopSdk, so while a login or logout is running, a second call
        // returns without ever calling its listener.
        if (loginInProgress) {
            System.out.println("wasu_sdk_xsg thirdUserLogin abort duplicate invoke");
            return;
        }
        loginInProgress = true;


        // Wrapping the listener makes every final result, success or failure, pass through
        // onLoginCallback, which clears the flag.
        IPluginWasuSdkListener<Boolean> loginCallback = result -> onLoginCallback(listener, result);

        // The count allows three attempts in all: each failure passes retryCount - 1 to the next
        // try, so the attempts run with 3, 2 and 1, and then false is reported.
        int retryCount = 3;

        String thirdUserId = getThirdUserId();
        loginWithRetry(context, retryCount, thirdUserId, loginCallback);
    }

    // 登陆统一回调
    private static void onLoginCallback(IPluginWasuSdkListener<Boolean> listener, Boolean result) {
        System.out.println("wasu_sdk_xsg thirdUserLogin default callback result = :" + result);
        // The flag is cleared before the listener runs, so that listener can start a new login or
        // logout.
        loginInProgress = false;

        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * Static, so the guard covers every instance of this class together, not each instance on its
     * own.
     */
    private static volatile boolean loginInProgress = false;

    /**
     * 第三方用户登录，失败时重试
     */
    private void thirdUserLoginWithRetry(String thirdUserId, IPluginWasuSdkListener<Boolean> listener,
                                         int retryCount, Context context) {
        onQueryResult onQueryResult = new onQueryResult() {
            @Override
            public void onSuccess(Object result) {
                onLoginSuccess((String) result);
            }

            public void onLoginSuccess(final String result) {
                System.out.println("wasu_sdk_xsg thirdUserLogin onSuccess:" + result);
                listener.onResult(true);
            }

            @Override
            public void onFailed(final String retcode, final String extraMsg) {
                // With retryCount 1, remaining is 0 and false is reported. With 2 or 3, another
                // attempt is made through loginWithRetry, which checks initialization again.
                int remaining = retryCount - 1;
                System.out.println("wasu_sdk_xsg " + remaining + " thirdUserLogin onFailed, retcode=" + retcode + ",extraMsg=" + extraMsg);

                if (remaining > 0) {
                    loginWithRetry(context, remaining, thirdUserId, listener);
                } else {
                    listener.onResult(false);
                }
            }
        };

        WasuSDK.getInstance().thirdUserLogin(thirdUserId, onQueryResult);
    }


    /**
     * 登陆逻辑 若Sdk未初始化 则先初始化 后登陆 带重试机制
     */
    void loginWithRetry(Context context, int retryCount, String thirdUserId, IPluginWasuSdkListener<Boolean> listener) {
        Runnable loginTask = () -> thirdUserLoginWithRetry(thirdUserId, listener, retryCount, context);

        // On the paths from startSdk and from retries, the listener is the wrapping callback, so
        // it is never null here.
        if (sInited) {
            loginTask.run();
            return;
        }
        // An SDK that is not yet initialized is initialized first. The login runs from the init
        // callback only if init succeeded, and otherwise false is reported without any login
        // attempt.
        initWasuSdk(context, result -> {
            if (result) {
                loginTask.run();
            } else {
                listener.onResult(false);
            }
        });
    }


    @Override
    public void stopSdk(Context context, IPluginWasuSdkListener<Boolean> listener) {
        if (loginInProgress) {
            System.out.println("wasu_sdk_xsg thirdUserLogout abort duplicate invoke");
            return;
        }
        // Logout takes the same flag as login, so the two never run at the same time.
        loginInProgress = true;

        IPluginWasuSdkListener<Boolean> logoutCallback = result -> onLogoutCallback(listener, result);

        int retryCount = 3;

        // Logout uses the same three-attempt countdown as login but needs no user id.
        logoutWithRetry(context, retryCount, logoutCallback);
    }

    // 登出统一回调
    private static void onLogoutCallback(IPluginWasuSdkListener<Boolean> listener, Boolean result) {
        System.out.println("wasu_sdk_xsg thirdUserLogout default callback result = :" + result);
        loginInProgress = false;

        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * 登出逻辑
     */
    private void thirdUserLogoutWithRetry(IPluginWasuSdkListener<Boolean> listener,
                                          int retryCount, Context context) {
        onQueryResult onQueryResult = new onQueryResult() {
            @Override
            public void onSuccess(Object result) {
                onLogoutSuccess((String) result);
            }

            public void onLogoutSuccess(final String result) {
                System.out.println("wasu_sdk_xsg thirdUserLogout onSuccess:" + result);
                listener.onResult(true);
            }

            @Override
            public void onFailed(final String retcode, final String extraMsg) {
                // Each retry goes back through logoutWithRetry, so initialization is checked again
                // before the next attempt.
                int remaining = retryCount - 1;
                System.out.println("wasu_sdk_xsg " + remaining + " thirdUserLogout onFailed, retcode=" + retcode + ",extraMsg=" + extraMsg);

                if (remaining > 0) {
                    logoutWithRetry(context, remaining, listener);
                } else {
                    listener.onResult(false);
                }
            }
        };

        WasuSDK.getInstance().thirdUserLogout(onQueryResult);
    }

    /**
     * 登出
     */
    void logoutWithRetry(Context context, int retryCount, IPluginWasuSdkListener<Boolean> listener) {
        Runnable logoutTask = () -> thirdUserLogoutWithRetry(listener, retryCount, context);
        if (sInited) {
            // if sdk inited 则直接登出
            logoutTask.run();
            return;
        }

        // If init fails here, no logout is attempted, and the wrapper reports false and clears the
        // flag.
        initWasuSdk(context, result -> {
            if (result) {
                logoutTask.run();
            } else {
                listener.onResult(false);
            }
        });
    }
}
