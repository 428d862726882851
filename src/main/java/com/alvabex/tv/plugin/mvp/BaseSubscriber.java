/*
 * Base request subscriber that times each request and reports results through onSuccess and
 * onFailure, with a cost in milliseconds measured from onStart. Starting registers it with a
 * weakly held presenter, so the presenter's lifecycle can cancel it. The onCompleted, onError and
 * onNext callbacks are final, and both completion and error end in onFinish.
 */
package com.alvabex.tv.plugin.mvp;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.lightrx.Subscriber;

import java.io.IOException;
import java.lang.ref.WeakReference;

public abstract class BaseSubscriber<T> extends Subscriber<T> {

    /**
     * Presenter weak ref
     */
    WeakReference<BasePresenter> presenterRef;

    /**
     * Set only in onStart from elapsedRealtime; every reported cost is measured from this value.
     */
    private long startTime;

    public BaseSubscriber(BasePresenter presenter) {
        this.presenterRef = new WeakReference<>(presenter);
    }

    @Override
    public final void onCompleted() {
        onFinish();
    }

    @Override
    public final void onError(Throwable e) {
        try {
            // A Cronet or HTTP response error passes on its own code, an IOException whose message
            // is exactly the connect failure text gives 1000, and anything else gives 0; for
            // example, an HttpResponseException with code 404 reaches onFailure as 404.
            int statusCode = 0;
            if (e instanceof IOException) {
                if (e instanceof CronetIOException) {
                    statusCode = ((CronetIOException) e).getStatusCode();
                } else if (e instanceof HttpResponseException) {
                    statusCode = ((HttpResponseException) e).getStatusCode();
                } else if ("java.io.IOException: Exception in connect".
                        equals(e.getMessage())) {
                    statusCode = 1000;
                }
            }
            Logger.e("BaseSubscriber" + e.toString());
            String msg = e.getMessage();
            // An empty or null message is passed on as the text null.
            msg = TextUtils.isEmpty(msg) ? "null" : msg;
            onFailure(statusCode, msg, SystemClock.elapsedRealtime() - startTime);
            onFinish();
        } catch (Throwable t) {
            Logger.e("BaseSubscriber_onError" + t.toString());
            AppLogCompat.onEventV3("BaseSubscriber_onError",
                    t.getMessage(), Log.getStackTraceString(t));
            throw t;
        }
    }

    @Override
    public void onStart() {
        startTime = SystemClock.elapsedRealtime();
        // The weak reference lets the presenter be collected while the request runs; if it already
        // has been, the subscriber is simply not tracked.
        BasePresenter presenter = presenterRef.get();
        if (presenter != null) {
            presenter.addSubscription(this);
        }
    }

    @Override
    public final void onNext(T t) {
        long endTime = SystemClock.elapsedRealtime();
        onSuccess(t, endTime - startTime);
    }

    /**
     * 请求结束时回调
     */
    public void onFinish() {
    }

    /**
     * 请求成功时回调
     *
     * @param model 返回的数据
     * @param cost  请求耗时
     */
    public abstract void onSuccess(T model, long cost);

    /**
     * 请求失败时回调
     *
     * @param errorCode 错误码
     * @param msg       错误信息
     * @param cost      请求耗时
     */
    public abstract void onFailure(int errorCode, String msg, long cost);
}
