/*
 * Calls back once the server device id from AppLog is non-empty, either at once or after polling
 * it every 400 ms on a computation thread for a bounded number of ticks. Results reach the
 * Callback on the main thread. It gets onSuccess if the id appeared and onFailure if polling ran
 * out or the stream errored; in the error case a centered toast is also shown.
 */
package com.alvabex.tv.plugin.library.common.utility;

import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.lightrx.functions.Func1;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.ss.android.common.applog.AppLog;

import java.util.concurrent.TimeUnit;

/*
 * @describe: 等待did获取完成
 */
public class DeviceIdWaiter {

    public static void waitForDeviceId(final Callback callback) {
        if (!TextUtils.isEmpty(AppLog.getServerDeviceId())) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        // The stream completes on the first tick where the id is present, or on the eleventh tick
        // at the latest, so the wait lasts at most about 4.4 s.
        Observable.interval(400, TimeUnit.MILLISECONDS)
                .takeUntil(new Func1<Long, Boolean>() {

                    // Counter belongs to this predicate instance, and each waitForDeviceId call
                    // builds a new one, so every wait starts from zero.
                    int attempts = 0;

                    @Override
                    public Boolean call(Long aLong) {
                        attempts++;
                        return attempts > 10 || !TextUtils.isEmpty(AppLog.getServerDeviceId());
                    }
                })
                .filter(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        return !TextUtils.isEmpty(AppLog.getServerDeviceId());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        // Completion does not say why polling stopped, so the id is checked once
                        // more to choose between success and failure.
                        if (!TextUtils.isEmpty(AppLog.getServerDeviceId())) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        ToastUtils.showCenterToast(AbsPluginApplication.getInst(), R.string.device_id_exception);
                    }

                    @Override
                    public void onNext(Long aLong) {

                    }
                });
    }

    public interface Callback {
        void onSuccess();
        void onFailure();
    }
}
