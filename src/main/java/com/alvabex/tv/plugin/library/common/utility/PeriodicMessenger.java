/*
 * Posts the monitor's speed text to a Handler on a fixed schedule. start subscribes to an interval
 * stream timed on a computation thread, with ticks delivered on the main thread. Each tick samples
 * the NetworkSpeedMonitor and sends a Message carrying that text as obj. setDelay and setPeriod
 * only affect the next start, and stop cancels the subscription so start can run again.
 */
package com.alvabex.tv.plugin.library.common.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Schedulers;
import com.alvabex.lightrx.Subscription;
import com.alvabex.lightrx.android.schedulers.AndroidSchedulers;
import com.alvabex.lightrx.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class PeriodicMessenger {
    NetworkSpeedMonitor speedMonitor;
    Handler handler;
    private long delay = 0;
    private long period = 1000;
    /**
     * Sentinel meaning no custom code was chosen; while it is unchanged, messages go out with what
     * set to 101010.
     */
    int messageWhat = -101011010;
    private Subscription subscription;

    /**
     * The context argument is not kept.
     */
    public PeriodicMessenger(Context context, NetworkSpeedMonitor speedMonitor, Handler handler) {
        super();
        this.speedMonitor = speedMonitor;
        this.handler = handler;
    }

    public PeriodicMessenger setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public PeriodicMessenger setPeriod(long period) {
        this.period = period;
        return this;
    }

    public void start() {
        if (this.isRunning()) return;
        subscription = Observable.interval(delay, period, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // Handler and monitor are read on every tick, so setHandler takes effect
                        // from the next tick. With either one null the tick is skipped, but the
                        // interval keeps running.
                        if (handler != null && speedMonitor != null) {
                            Message message = handler.obtainMessage();
                            if (messageWhat == -101011010) {
                                message.what = 101010;
                            } else {
                                message.what = messageWhat;
                            }
                            message.obj = speedMonitor.sampleSpeedText();
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    private boolean isRunning() {
        return subscription != null && !subscription.isUnsubscribed();
    }

    public void stop() {
        if (isRunning()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * @return 当前网速，单位为KB/second
     */
    public long getSpeed() {
        return speedMonitor == null ? 0 : speedMonitor.getSpeed();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
