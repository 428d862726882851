/*
 * Supplies a reusable transformer that makes an Observable subscribe on the library's async thread
 * and deliver its items on the Android main thread.
 */
package com.alvabex.tv.plugin.library.common.utility;

import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;

public class RxThreadTransformers {
    public static <T> Observable.Transformer<T, T> asyncToMainTransformer() {
        return Observable -> applyAsyncMainThread(Observable);
    }

    private static Observable applyAsyncMainThread(Observable Observable) {
        return Observable
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
