/*
 * Wraps a single AuthenService and turns each of its calls into a BesTVResult whose return code
 * and message convertResult normalizes, using a separate numeric type code for each call.
 * getInstance hands out a lazily created shared instance, but only after SdkEntry.init has set its
 * initialized flag. load chains two phases: a cache phase that runs only while CacheManager
 * reports not loaded, then a login phase that runs only while it reports not restored. loginAsync
 * runs login on an AsyncTask and passes the result, or a cancellation result, to the callback.
 */
package com.lanvezo.ott.authsdk;

import android.os.AsyncTask;

import com.lanvezo.ott.callback.ResultCallback;
import com.lanvezo.ott.net.TimeoutUtils;
import com.lanvezo.ott.cache.CacheManager;
import com.lanvezo.ott.context2.OttContext;
import com.lanvezo.ott.manager.authen.AuthenService;
import com.lanvezo.ott.manager.authen.AuthenServiceBuilder;
import com.lanvezo.ott.proxy.authen.ProxyHelper;
import com.lanvezo.ott.result.BesTVResult;
import com.lanvezo.ott.result.ErrorCodeMapper;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.ProductUtils;

/**
 * 鉴权管理
 */

public class AuthenManager {
    public static AuthenManager instance;

    public AuthenService authenService = null;
    public AsyncTask currentTask;

    public AuthenManager() {
        // The builder receives null, and every later call goes through this one service instance.
        authenService = AuthenServiceBuilder.INSTANCE.BuildAuthenService(null);
    }

    /**
     * The instance is created on the first call even before initialization, but null comes back
     * until SdkEntry.initialized is true, so callers must run after init or check for null.
     */
    public static AuthenManager getInstance() {
        if (null == instance) {
            instance = new AuthenManager();
        }
        if (SdkEntry.initialized) {
            return instance;
        } else {
            return null;
        }
    }

    /**
     * Runs the service's authenticate on the calling thread, normalizes the result with type 17,
     * and on success notifies OttContext of the login.
     */
    public BesTVResult login(Object context, int timeout) {
        LogUtils.debug("AuthenManager", "enter login 1");
        BesTVResult result = authenService.authenticate(context, timeout);
        LogUtils.debug("AuthenManager", "enter login 2");
        result = convertResult(17, result);
        if (result.isSuccess()) {
            OttContext.getInstance().notifyLogined();
        }
        LogUtils.debug("AuthenManager", "leave login");
        return result;
    }

    /**
     * Mutates and returns the same result object. The return code is replaced by
     * TimeoutUtils.resolveTimeout(nType, retCode, resultCode), and an empty message is filled from
     * ErrorCodeMapper using the result code. nType marks the calling step: 0 cache, 1 remote, 16
     * retry, 17 login, 48 loginByAccount.
     */
    public BesTVResult convertResult(int nType, BesTVResult result) {
        int uiRetCode = result.getRetCode();
        String uiMessage = result.getResultMsg();
        int uiResultCode = result.getResultCode();
        LogUtils.debug("convertResult : " + uiRetCode);
        uiRetCode = TimeoutUtils.resolveTimeout(nType, uiRetCode, uiResultCode);
        if (uiMessage.isEmpty()) {
            uiMessage = ErrorCodeMapper.getErrorMessage(uiResultCode);
        }
        result.setRetCode(uiRetCode);
        result.setResultMsg(uiMessage);
        LogUtils.debug("convertResult : " + result.getRetCode());
        return result;
    }

    /**
     * Delegates to authenService.logout and normalizes the result with type 48.
     */
    public BesTVResult loginByAccount(Object context, int timeout) {
        BesTVResult result = authenService.logout(context, timeout);
        result = convertResult(48, result);
        return result;
    }

    /**
     * Returns the queryBookmark result unchanged; unlike the other wrappers it skips
     * convertResult, so an empty message stays empty.
     */
    public BesTVResult loginBySession(Object context, int timeout) {
        BesTVResult result = authenService.queryBookmark(context, timeout);
        return result;
    }

    /**
     * Never throws: any Throwable is swallowed, and a null result becomes a fresh reset
     * BesTVResult. Phase one passes a new ProxyHelper as the context, optionally tries
     * loginFromCache, then may run loginWithRetry, and returns at once on failure. Phase two
     * optionally tries loginFromRemote, then may run login, and notifies OttContext that the
     * service started when it succeeds.
     */
    public BesTVResult load(Object context, int timeout) {

        LogUtils.debug("AuthenManager", "call load");

        BesTVResult result = null;

        try {
            if (!CacheManager.getInstance().isLoaded()) { // 缓存未加载成功
                ProxyHelper proxy = new ProxyHelper();
                if (ProductUtils.isOptionTwoEnabled()) {	                // 选项2：读取缓存
                    result = loginFromCache(proxy, timeout);
                }
                // Trace: with option two off, result is still null, so loginWithRetry runs; a
                // failed cache result skips it and falls through to the failure check below.
                if (result == null || result.isSuccess()) {

                    result = loginWithRetry(proxy, timeout);
                }

                // Either branch above leaves result non-null, so this check is reached with a
                // value.
                if (!result.isSuccess()) {
                    LogUtils.info("AuthenManager", "Fail to open, " + result.getResultCode());
                    return result;
                }

            }

            // Runs even when phase one was skipped, so a cache that is loaded but not restored
            // still leads to a login.
            if (!CacheManager.getInstance().isRestored()) { // 未从缓存恢复
                if (ProductUtils.isOptionOneEnabled()) {         // 选项1：远程登录
                    result = loginFromRemote(null, timeout);
                }

                // Same rule as phase one: login runs when the remote step was skipped or
                // succeeded, and a failed remote result is kept and logged.
                if (result == null || result.isSuccess()) {
                    result = login(null, timeout);
                }

                LogUtils.info("AuthenManager", "Result of Login is  " + result.getResultCode());
                if (result.isSuccess()) {
                    OttContext.getInstance().notifyOttStarted();
                }
            }
        } catch (Throwable e) {
            // 异常不向外抛出，下面返回默认结果
        }
        // Reached when both phases were skipped, or when an exception was thrown before any result
        // was assigned.
        if (result == null) {
            result = new BesTVResult();
            result.reset();
        }
        return result;
    }

    /**
     * 初次从缓存或者文件启动
     *
     * @return
     */

    public BesTVResult loginFromCache(Object context, int timeout) {
        // Delegates to heartbeat and normalizes with type 0; load passes a ProxyHelper as the
        // context.
        BesTVResult result = authenService.heartbeat(context, timeout);
        result = convertResult(0, result);
        return result;
    }

    // 远程登录
    public BesTVResult loginFromRemote(Object context, int timeout) {
        // Delegates to autoLogin and normalizes with type 1; load calls it with a null context.
        BesTVResult result = authenService.autoLogin(context, timeout);
        result = convertResult(1, result);
        return result;
    }

    /**
     * 异步登录
     */
    public void loginAsync(final Object context, final int timeout, final ResultCallback callback) {
        // onPreExecute, onPostExecute and onCancelled run on the UI thread, while doInBackground
        // runs the blocking login on a worker thread.
        AsyncTask<Object, Object, BesTVResult> task = new AsyncTask<Object, Object, BesTVResult>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                LogUtils.debug("AuthenManager", "enter login onPreExecute");
            }

            @Override
            protected BesTVResult doInBackground(Object[] params) {
                LogUtils.debug("AuthenManager", "doInBackground");
                BesTVResult result = login(context, timeout);
                return result;
            }

            @Override
            protected void onPostExecute(BesTVResult result) {
                super.onPostExecute(result);
                LogUtils.debug("AuthenManager", "leave login");
                // A null callback is allowed, and the result is then dropped.
                if (callback != null) {
                    callback.onResult(result);
                }


                currentTask = null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                LogUtils.debug("AuthenManager", "leave login");
                if (callback != null) {
                    // Cancellation produces a fresh result that carries only a cancellation
                    // message, with its codes left at the BesTVResult defaults.
                    BesTVResult result = new BesTVResult();
                    result.setResultMsg("请求取消");
                    callback.onResult(result);
                }

                currentTask = null;
            }
        };
        // AsyncTask requires execute to be called from the UI thread, so loginAsync has the same
        // requirement.
        task.execute();
    }

    /**
     * 跳过缓存并重新登录
     */
    public BesTVResult loginWithRetry(Object context, int timeout) {
        // Sets the skip-cache flag on CacheManager before authenLogon and does not clear it here,
        // then normalizes the result with type 16.
        CacheManager.getInstance().setSkipCache(true);
        BesTVResult result = authenService.authenLogon(context, timeout);
        result = convertResult(16, result);
        return result;
    }
}
