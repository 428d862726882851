/*
 * Keeps a running total of the milliseconds the app spends in the background, in one shared
 * instance. onAppBackground records a start time, and onAppForeground adds the time elapsed since
 * then to the total. Callers read the total with getTotalTime and set it back to zero with
 * resetTotalTime.
 */
package com.alvabex.tv.plugin.ad.nonstandard.playtime;

import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.utility.SingletonHolder;

/**
 * 累计应用从切到后台到回到前台所经过的时长
 */
public class PlayTimeTracker implements ActivityStack.OnAppBackGroundListener {

    private long totalTime = 0;
    /**
     * A value of 0 means no background start has been recorded, and the foreground step then adds
     * nothing.
     */
    private long backgroundStartTime = 0;
    private static SingletonHolder<PlayTimeTracker> instance;

    public static PlayTimeTracker getInstance() {
        // The holder is created lazily on the first call, and its create ignores the params it is
        // given.
        if (instance == null) {
            instance = new SingletonHolder<PlayTimeTracker>() {
                @Override
                protected PlayTimeTracker create(Object... params) {
                    return new PlayTimeTracker();
                }
            };
        }
        return instance.get();
    }

    @Override
    public void onAppBackground() {
        backgroundStartTime = System.currentTimeMillis();
    }

    @Override
    public void onAppForeground() {
        accumulateForegroundTime();
    }

    private void accumulateForegroundTime() {
        if (backgroundStartTime > 0) {
            long currentTime = System.currentTimeMillis();
            // This check drops a span when the clock reads earlier than the stamp. For example, a
            // start of 5000 with a current time of 4000 adds nothing, while a current time of 9000
            // adds 4000 ms.
            if (currentTime > backgroundStartTime) {
                totalTime += currentTime - backgroundStartTime;
            }
        }
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void resetTotalTime() {
        totalTime = 0;
    }
}
