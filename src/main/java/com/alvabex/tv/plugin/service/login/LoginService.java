/*
 * Declares the login service. It tracks a login source and status, starts login in a given
 * container, in a view or by source, and shows or hides login tips and dialogs. It runs Runnables
 * after or around login and reports login events. A second group handles induce results, with a
 * HashMap cache keyed by String and helpers to query, match a rule against a URL, bind options and
 * show an induce dialog.
 */
package com.alvabex.tv.plugin.service.login;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.LifecycleObserver;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.account.api.IBDAccountPlatformAPI;
import com.bytedance.sdk.account.induce.InduceResult;
import com.bytedance.sdk.account.induce.KeyValue;
import com.alvabex.tv.plugin.common.business.ad.incentive.AdController;
import com.alvabex.tv.plugin.common.business.login.model.LoginViewListener;
import com.alvabex.tv.plugin.common.business.login.globalview.BaseLoginGlobalViewManager;
import com.alvabex.tv.plugin.common.business.login.LoginCallback;
import com.alvabex.tv.plugin.common.business.login.LoginParams;
import com.alvabex.tv.plugin.library.common.widget.dialog.CommonConfirmDialog;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public interface LoginService {
    void setLoginSource(String source);
    int getLoginStatus();

    void startLoginFlow();
    void stopLoginFlow();
    void addLoginListener(LoginParams lp);

    /**
     * The boxed Boolean flags here and in the next two methods accept null as a third value,
     * unlike a primitive boolean.
     */
    void startLoginWithContainer(Context context, JSONObject jsonObject,
                                 Boolean useWindow, View decor, ViewGroup container,
                                 LoginViewListener callback);
    void startLoginInView(Context context, JSONObject data, Boolean showStatusBar, View decor, LoginViewListener callback);
    void startLoginWithSource(Context context, JSONObject jsonObject, String source, Boolean requestFocus);
    LifecycleObserver getLifecycleObserver();
    boolean isLoginShowing();
    void runAfterLogin(Runnable runnable);
    void dismissLogin();
    void reset();
    void showLoginTip(LoginCallback callback, JSONObject jsonData);
    void runWithLoginAction(Runnable runnable, String position, JSONObject logData);
    void hideLoginTip(String source);

    void reportLoginEvent(String event);
    void sendLoginEvent(JSONObject paramsData);

    void onLoginSuccess();
    void onLoginCancel();

    IBDAccountPlatformAPI getAccountApi(Context context);
    boolean isLoggedIn();

    void updateUserInfo(JSONObject jsonObject);

    BaseLoginGlobalViewManager getGlobalViewManager();

    void setLoginEnabled(boolean isEnabled);
    boolean isInduceEnabled();
    void resetInduceCache();

    void showTipText(String message);

    Dialog createConfirmDialog(CommonConfirmDialog.ButtonListener listener);

    InduceResult getInduceResult();
    /**
     * The Context arrives through a WeakReference, so its get() can return null once the Context
     * has been collected; the same holds for the two later dialog methods.
     */
    AdController createAdDialog(WeakReference<Context> weakContext, String position, String enterFrom);
    HashMap<String, InduceResult> getInduceCache();

    BaseVideoLayer getVideoLayer();
    InduceResult queryInduce(String source, String enterFrom);
    String getLoginTag();
    Dialog createLoginDialog(WeakReference<Context> context, String from, String enterFrom);
    boolean isInduceMatch(String rule, String url);
    /**
     * options is varargs, so a call with no options still passes an empty array.
     */
    void bindInduceOptions(String url, KeyValue... options);
    void showInduceDialog(final WeakReference<Context> weakContext, final String url, final String tag, final String from);
    void handleInduceResult(InduceResult result);
    /**
     * This check takes an Activity, not a plain Context as most other methods here do.
     */
    boolean canShowLogin(Activity activity);

    String getLoginSource();
}
