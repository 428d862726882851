/*
 * Runs the countdown on a main-looper Handler that reposts one message per tick. start, cancel,
 * pause and resume change the shared flags and deadline under the instance lock, and the handler
 * rechecks those flags first, so a message already queued does nothing after cancel or pause.
 * Deadlines use elapsedRealtime, so wall-clock changes do not shift them.
 */
package com.alvabex.tv.plugin.library.common.utility;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A countdown on the main thread, like android.os.CountDownTimer, that can also be paused and
 * resumed: onTick every interval with the time left, then onFinish once.
 */
public abstract class CountDownTimer2 {

    private static final int MSG = 1;

    private final long millisInFuture;
    private final long countdownInterval;
    private long stopTimeInFuture;
    private long pausedLeft;
    /**
     * Starts true so pause and resume do nothing before start; it is set again when the countdown
     * finishes.
     */
    private boolean cancelled = true;
    private boolean paused;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer2.this) {
                if (cancelled || paused) {
                    return;
                }
                long left = stopTimeInFuture - SystemClock.elapsedRealtime();
                if (left <= 0) {
                    cancelled = true;
                    onFinish();
                    return;
                }
                long start = SystemClock.elapsedRealtime();
                onTick(left);
                // The next delay is the interval or the time left, whichever is shorter, minus the
                // time onTick took; when onTick overran, whole intervals are added, skipping
                // missed ticks. E.g. interval 1000, left 5000, onTick 1300 ms: 1000 - 1300 = -300,
                // plus 1000 gives 700.
                long delay = Math.min(left, countdownInterval) - (SystemClock.elapsedRealtime() - start);
                while (delay < 0) {
                    delay += countdownInterval;
                }
                sendMessageDelayed(obtainMessage(MSG), delay);
            }
        }
    };

    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized CountDownTimer2 start() {
        cancelled = false;
        paused = false;
        // Drops a message left from an earlier run, so a restart does not tick twice.
        handler.removeMessages(MSG);
        // A zero or negative duration finishes at once, inside start, on the calling thread, with
        // no onTick.
        if (millisInFuture <= 0) {
            cancelled = true;
            onFinish();
            return this;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }

    public final synchronized void cancel() {
        cancelled = true;
        paused = false;
        handler.removeMessages(MSG);
    }

    public final void stop() {
        cancel();
    }

    /** Keeps the time left; resume() goes on from there. */
    public final synchronized void pause() {
        if (cancelled || paused) {
            return;
        }
        paused = true;
        // The time left is kept rather than the deadline; resume sets a new deadline that far
        // ahead, so time spent paused does not count down.
        pausedLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
        handler.removeMessages(MSG);
    }

    public final synchronized void resume() {
        if (cancelled || !paused) {
            return;
        }
        paused = false;
        stopTimeInFuture = SystemClock.elapsedRealtime() + pausedLeft;
        // Ticks immediately on resume instead of waiting an interval.
        handler.sendMessage(handler.obtainMessage(MSG));
    }
}
