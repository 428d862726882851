/*
 * Runs a countdown for one red packet on its own HandlerThread and posts each phase to the main
 * thread as a CountDownCallback call. Messages drive the flow: resume() sends 1 (start), 1 sends 2
 * (tick), and 2 repeats until time-up. It then schedules 3, which cancels at endAt and quits the
 * thread. Deadlines are compared with SystemClock.elapsedRealtime(), so endTime and finishTime
 * must use that clock. finish() comes from outside and only records the end state and data.
 */
package com.alvabex.tv.plugin.eclive_specific.utils;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.tv.plugin.eclive_specific.data.AppliedCouponData;
import com.alvabex.tv.plugin.eclive_specific.data.RedpackEntity;
import com.alvabex.utility.GlobalHandler;

public abstract class CountDownTimer2 implements WeakHandler.IHandler, CountDownCallback {

    public static final int STATE_INIT = 0;
    // Is start
    public static final int STATE_START = 1;
    // Time is ticking
    public static final int STATE_TICK = 2;
    // Time up, waiting for the end time.
    public static final int STATE_TIME_UP = 3;
    // Time is end
    public static final int STATE_END = 4;
    // The count down content no need to show any more, for example, the end time has passed.
    public static final int STATE_CANCEL = 5;

    private final RedpackEntity target;
    private final long startTime;
    /**
     * Milliseconds on the elapsedRealtime clock when ticking stops and onTimeUp fires, taken from
     * endTime.
     */
    private final long timeUpAt;
    /**
     * When message 3 cancels the timer, taken from finishTime; resume() cancels at once if it has
     * already passed.
     */
    private final long endAt;

    private AppliedCouponData endData;
    // Tick interval in milliseconds.
    private final long tickInterval = 1000;
    /**
     * Milliseconds left until timeUpAt as of the last tick, zero or negative after time-up.
     */
    private long elapsedTime;
    private HandlerThread handlerThread;
    private Handler handler;
    private volatile boolean paused = false;
    private volatile int state = STATE_INIT;

    public CountDownTimer2(RedpackEntity redpack, long startTime, long endTime, long finishTime) {
        this.target = redpack;
        this.startTime = startTime;
        this.timeUpAt = endTime;
        this.endAt = finishTime;
        // The thread runs from construction, but nothing is scheduled until resume() sends message
        // 1.
        startThread();
    }

    private void startThread() {
        handlerThread = new HandlerThread("XGCountDownTimerThread");

        handlerThread.start();

        handler = new WeakHandler(handlerThread.getLooper(), this);
    }

    /**
     * Holds the lock that the tick handler also takes, so a running tick either has already
     * scheduled its successor (removed here) or sees paused and stops.
     */
    public final synchronized void pause() {
        paused = true;
        handler.removeCallbacksAndMessages(null);
        quitThread();
    }

    /**
     * Restarts ticking, or cancels the timer if the end time has already passed.
     */
    public final synchronized CountDownTimer2 resume() {
        paused = false;
        final CountDownTimer2 timer = this;
        // Example: endAt 50,000 with now 50,200 means the window is over, so onCancel is posted
        // and no ticks start.
        if (endAt <= SystemClock.elapsedRealtime()) {
            state = STATE_CANCEL;
            quitThread();
            GlobalHandler.getMainHandler().post(()-> timer.notifyCancelOnMain());
            return timer;
        }

        if (handler.sendMessage(handler.obtainMessage(1))) {

        } else {
            // the thread has quit, start a new one
            startThread();
            handler.sendMessage(handler.obtainMessage(1));
        }

        return timer;
    }

    private void notifyCancelOnMain() {
        notifyCancel();
    }

    /**
     * Runs on the caller's thread and calls onFinish directly, without posting; repeat calls are
     * ignored once the state is STATE_END, and the entity's apply result is only set when empty.
     */
    public void finish(AppliedCouponData endData) {
        if (state == STATE_END) {
            return;
        }
        state = STATE_END;
        this.endData = endData;
        onFinish(target, endData);
        if (target.getApplyRes() == null) {
            target.setApplyRes(endData);
        }
    }

    private void quitThread() {
        // quitSafely exists from API 18 and lets already-due messages run; older releases fall
        // back to quit(), which discards them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            handlerThread.quit();
        } else {
            handlerThread.quitSafely();
        }
    }

    public int getState() {
        return state;
    }

    public RedpackEntity getTarget() {
        return target;
    }

    public AppliedCouponData getEndData() {
        return endData;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 1) {
            final CountDownTimer2 timer = this;
            // Each resume re-enters STATE_START, so onStart fires again after every pause and
            // resume.
            state = STATE_START;
            GlobalHandler.getMainHandler().post(() -> timer.notifyStart());
            handler.sendMessage(handler.obtainMessage(2));
        } else if (msg.what == 3) {
            state = STATE_CANCEL;
            final CountDownTimer2 timer = this;
            GlobalHandler.getMainHandler().post(() ->
                    timer.notifyCancel());
            quitThread();
        } else if (msg.what == 2) {
            synchronized (CountDownTimer2.this) {
                if (paused) {
                    return;
                }

                long deltaFromTimeUp = timeUpAt - SystemClock.elapsedRealtime();
                elapsedTime = deltaFromTimeUp;
                if (deltaFromTimeUp <= 0) {
                    state = STATE_TIME_UP;
                    final CountDownTimer2 timer = this;
                    GlobalHandler.getMainHandler().post(() -> timer.notifyTimeUp());

                    // The next event is cancellation at endAt, e.g. timeUpAt 10,000, endAt 70,000,
                    // now 10,005 gives 59,995 ms; no further tick follows.
                    long delayTimeUpToEnd = endAt - SystemClock.elapsedRealtime();
                    handler.sendMessageDelayed(
                            handler.obtainMessage(3),
                            delayTimeUpToEnd);
                    Logger.e("mLogU", "time to end: " + delayTimeUpToEnd);
                }
                // Schedule the next tick, minus the time spent posting this one.
                else {
                    final long start = SystemClock.elapsedRealtime();
                    state = STATE_TICK;
                    final CountDownTimer2 timer = this;
                    GlobalHandler.getMainHandler().post(() -> timer.notifyTick(deltaFromTimeUp));
                    long delayProcess = SystemClock.elapsedRealtime() - start;
                    long delayStartNextTick;

                    // Under a second left, the next tick lands on time-up itself: 650 ms left and
                    // 2 ms spent gives 648 ms, clamped to 0.
                    if (deltaFromTimeUp < 1000) {
                        delayStartNextTick = deltaFromTimeUp - delayProcess;
                        if (delayStartNextTick < 0) {
                            delayStartNextTick = 0;
                        }
                    } else {
                        // Keeps a 1000 ms cadence: 3 ms spent gives 997; 1,250 ms spent gives
                        // -250, raised to 750.
                        delayStartNextTick = 1000 - delayProcess;
                        while (delayStartNextTick < 0) {
                            delayStartNextTick += 1000;
                        }
                    }
                    handler.sendMessageDelayed(handler.obtainMessage(2), delayStartNextTick);
                }
            }
        }
    }

    private void notifyStart() {
        onStart(target);
    }

    private void notifyCancel() {
        onCancel(target);
    }

    private void notifyTimeUp() {
        onTimeUp(target);
    }

    private void notifyTick(long time) {
        onTick(target, formatTime(time), time);
    }

    public static String formatTime(long mills) {
        // Rounds to the nearest second and drops whole hours: 125,400 ms gives "02:05", 3,661,000
        // ms gives "01:01".
        long durationSec = Math.round((double) mills / 1000);
        long minute = (durationSec % 3600) / 60;
        long second = durationSec % 60;
        return padTwoDigits(minute) + ":" + padTwoDigits(second);
    }

    private static String padTwoDigits(long num) {
        // 7 becomes "07"; 12 stays "12".
        return String.valueOf(num < 10 ? "0" + num : num);
    }
}
