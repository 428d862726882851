/*
 * Provides a text button that runs a 60-second countdown. start records the start time and posts
 * tickRunnable on the handler. tickRunnable shows the remaining seconds through countdownFormat
 * while the view is disabled and unfocusable, and reposts itself every second. When time runs out
 * it restores defaultText, re-enables the view, clears counting and notifies finishListener. stop
 * drops the listener and all pending callbacks but leaves the current text, and reset cancels the
 * ticks and posts resetRunnable to restore the text and enabled state captured at construction.
 */
package com.alvabex.tv.plugin.account.login.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView;

public class CountingTextView extends TvAutoScaleTextView {
    /**
     * Static, so it is shared by all instances and overwritten on each start; the countdown itself
     * reads only startTime.
     */
    private static long lastStartTime;
    public boolean defaultEnabled;
    public Handler handler;
    public FinishListener finishListener;
    public String defaultText;
    public String countdownFormat;
    /**
     * Set by start and cleared when the countdown ends or on reset; needsLegacyInvalidate returns
     * it.
     */
    public boolean counting = false;
    public Runnable tickRunnable;
    private Runnable resetRunnable;
    public long startTime;

    public CountingTextView(Context context) {
        super(context);
        initView(context);
    }

    public CountingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CountingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        final Resources res = getResources();
        setTextSize(20);
        setIncludeFontPadding(false);
        // Captured after the superclass constructor has applied the layout attributes, so later
        // setText or setEnabled calls do not change what the countdown end and reset restore.
        defaultEnabled = isEnabled();
        defaultText = getText().toString();
        this.handler = new Handler();
        this.countdownFormat = res.getString(R.string.account_login_sms_countdown);
        setFocusBold(true);

        this.tickRunnable = new Runnable() {
            @Override
            public void run() {
                // The remaining time is derived from elapsed real time, not from a tick count, so
                // late ticks do not drift. For example, 2500 ms after start gives 60 - 2 = 58.
                // From 60000 ms onward the value is at most 0, so the finish branch runs.
                // countdownFormat must take one integer argument.
                long timeLeftInSeconds = 60L - (SystemClock.elapsedRealtime() - startTime) / 1000L;
                if (timeLeftInSeconds > 0) {
                    setText(String.format(countdownFormat, timeLeftInSeconds));
                    setEnabled(false);
                    setFocusable(false);
                    // Reschedules itself, so exactly one tick is pending until the countdown ends
                    // or the handler is cleared.
                    handler.postDelayed(tickRunnable, 1000);
                } else {
                    setText(defaultText);
                    setEnabled(true);
                    setFocusable(true);
                    counting = false;
                    if (finishListener != null) {
                        finishListener.onFinish();
                    }
                }
            }
        };

        this.resetRunnable = new Runnable() {
            @Override
            public void run() {
                setText(defaultText);
                setEnabled(defaultEnabled);
                setFocusable(defaultEnabled);
            }
        };
    }

    public boolean needsLegacyInvalidate() {
        return counting;
    }

    public void setFinishListener(FinishListener listener) {
        this.finishListener = listener;
    }

    public void start() {
        setFocusable(false);
        counting = true;
        lastStartTime = SystemClock.elapsedRealtime();
        startTime = lastStartTime;
        // Posted without delay, so the first tick shows 60 right away.
        handler.post(tickRunnable);
    }

    public void stop() {
        // The view stays disabled, keeps its countdown text and counting stays true; only reset or
        // a new start changes that.
        this.finishListener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public void reset() {
        setFocusable(true);
        // Clears every pending callback on this handler, the next tick included, before the
        // restore is posted.
        handler.removeCallbacksAndMessages(null);
        counting = false;
        handler.post(resetRunnable);
    }

    public interface FinishListener {
        void onFinish();
    }
}
