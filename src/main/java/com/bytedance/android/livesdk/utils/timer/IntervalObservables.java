/*
 * Builds RxJava interval observables that emit increasing Long ticks after an initial delay and
 * then once per period. The three-argument form uses the computation scheduler. The four-argument
 * form checks its arguments, clamps negative values and wraps the operator.
 */
package com.bytedance.android.livesdk.utils.timer;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.observable.ObservableInterval;

import java.util.concurrent.TimeUnit;

public class IntervalObservables<T> {
    public static Observable<Long> interval(long initialDelay, long period, TimeUnit timeUnit) {
        return interval(initialDelay, period, timeUnit, io.reactivex.schedulers.Schedulers.computation());
    }

    public static Observable<Long> interval(long initialDelay, long period, TimeUnit timeUnit, Scheduler scheduler) {
        // A null unit or scheduler throws NullPointerException here, before any operator is built.
        ObjectHelper.requireNonNull(timeUnit, "unit is null");
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        // Negative inputs are clamped, so an initialDelay of -5 becomes 0 and the first tick is
        // scheduled at once; onAssembly lets any installed RxJava assembly hook wrap the result.
        return io.reactivex.plugins.RxJavaPlugins.onAssembly(new ObservableInterval(Math.max(0, initialDelay), Math.max(0, period), timeUnit, scheduler));
    }

}
