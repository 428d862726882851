/*
 * Sends one device authorisation request in the background when the channel checks and two
 * settings switches allow it, and keeps a successful reply for one later consumer. `requestAuth`
 * runs the blocking POST on an async scheduler and handles the reply on the main thread. The reply
 * handler clears the pending subscription, caches the result only when both the HTTP status and
 * the reply code say success, and wakes any waiter. `takeCachedResult` blocks on the shared lock
 * for up to three seconds while a request is pending, cancels it if it is still pending,
 * optionally pads to a minimum duration, and hands the result out once.
 */
package com.alvabex.tv.plugin.auth.request;

import android.os.SystemClock;

import com.bytedance.common.utility.Logger;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.Subscription;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.utils.ChannelUtils;

public class UpmAuthManager {

    /**
     * Non-null while a request is in flight; cleared by the reply callbacks or by
     * `takeCachedResult` after its wait.
     */
    static volatile Subscription subscription = null;
    /**
     * Holds only successful replies; `takeCachedResult` reads it and resets it to null, so a
     * result is delivered at most once.
     */
    static volatile UpmAuthResult cachedResult = null;
    private static final Object lock = new Object();

    public static void requestAuth() {
        // All four checks must pass; otherwise no request starts and no subscription is stored.
        if (!ChannelUtils.isWasu() || !ChannelUtils.isNotIptv() || !PluginSettings.inst().mUpmAuthOpen.enable() || !PluginSettings.inst().mUpmAuthOptEnable.enable()) {
            return;
        }
        subscription = Observable.create(new Observable.OnSubscribe<UpmAuthResult>() {
            @Override
            public void call(Subscriber<? super UpmAuthResult> obj) {
                Subscriber<? super UpmAuthResult> subscriber = (Subscriber<? super UpmAuthResult>) obj;

                try {
                    // Any exception from the network, crypto or parsing steps is routed to
                    // `onError` below.
                    UpmAuthResult ret = UpmClient.postAuth("http://bc-upm.wasu.tv/tianmao", AuthHelper.getDeviceId());
                    subscriber.onNext(ret);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpmAuthResult>() {
                    @Override
                    public void onNext(UpmAuthResult ret) {
                        handleResult(ret);
                    }

                    public void handleResult(UpmAuthResult ret) {
                        // Cleared before waking waiters, so a later `awaitResponse` returns at
                        // once instead of waiting.
                        subscription = null;
                        // A failed reply leaves `cachedResult` as it was; waiters still wake and
                        // then find nothing.
                        if (200 != ret.httpCode || 0 != ret.code) {
                            //鉴权失败
                        } else {
                            //鉴权成功
                            //cache起来等调用
                            cachedResult = ret;
                        }
                        notifyWaiters();
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscription = null;
                        notifyWaiters();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * 获取缓存的UPM鉴权结果，没有返回NULL  是个阻塞调用
     */
    static UpmAuthResult takeCachedResult(boolean needControlTime) {
        // Nothing pending and nothing cached: return at once without blocking.
        if (null == subscription && null == cachedResult) {
            return null;
        }
        long nTime = SystemClock.elapsedRealtime();
        // The callbacks run on the main thread. A caller blocking here from that thread cannot be
        // woken by them and waits the full timeout.
        awaitResponse();

        // Still pending after the wait means it timed out. It is cancelled so that no later reply
        // is used.
        if (null != subscription) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (null == cachedResult) {
            return null;
        }
        if (needControlTime) {
            // The minimum duration comes from settings and counts from entry. For example, a 1500
            // ms minimum with 400 ms already spent sleeps 1100 ms, while 2000 ms already spent
            // skips the sleep.
            long needWait = PluginSettings.inst().mUpmAuthOptMinDuration.get() - (SystemClock.elapsedRealtime() - nTime);
            if (needWait > 0) {
                try {
                    Logger.d("UPM", "needWait" + needWait);
                    Thread.sleep(needWait);
                } catch (Exception ep) {
                    //ignore
                }
            }
        }
        // The result is taken and cleared so that a second call returns null.
        UpmAuthResult ret = cachedResult;
        cachedResult = null;
        return ret;
    }

    /**
     * `notifyAll` must be called while holding the monitor, hence the synchronized block.
     */
    static void notifyWaiters() {
        synchronized (lock) {
            try {
                lock.notifyAll();
            } catch (Exception e) {
                //ignore
            }
        }
    }

    private static void awaitResponse() {
        synchronized (lock) {
            // The check is made under the lock. With no request pending, the method returns
            // without waiting.
            if (null == subscription) {
                return;
            }
            try {
                // Waits at most 3000 ms. An interrupt or an early wake-up also ends the wait.
                lock.wait(3000);
            } catch (Exception e) {
                //ignore
            }
        }
    }
}
