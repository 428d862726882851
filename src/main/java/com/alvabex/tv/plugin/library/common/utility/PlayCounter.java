package com.alvabex.tv.plugin.library.common.utility;

/**
 * Counts the videos that started by auto-play since the user's last action, and keeps the time of
 * that action. A key press pauses (resets) the count; each auto-play start resumes and adds one.
 */
public final class PlayCounter {

    private static volatile PlayCounter sInstance;

    private int count;
    private long startTime;
    private boolean running;

    private PlayCounter() {
    }

    public static PlayCounter getInstance() {
        if (sInstance == null) {
            synchronized (PlayCounter.class) {
                if (sInstance == null) {
                    sInstance = new PlayCounter();
                }
            }
        }
        return sInstance;
    }

    /** An auto-play started: the count grows by one, once per video. */
    public synchronized void resume() {
        if (!running) {
            running = true;
            count++;
        }
    }

    /** The user acted: the auto-play run ends and the count starts again from zero. */
    public synchronized void pause() {
        running = false;
        count = 0;
    }

    /** The current video ended; the count is kept and the next auto-play adds to it. */
    public synchronized void stop() {
        running = false;
    }

    public synchronized int getCount() {
        return count;
    }

    /** Time (ms) of the user's last action, 0 when none was marked yet. */
    public synchronized long getStartTime() {
        return startTime;
    }

    public synchronized void restartTimestamp() {
        startTime = System.currentTimeMillis();
    }

    public synchronized void markStartIfUnset() {
        if (startTime <= 0) {
            startTime = System.currentTimeMillis();
        }
    }
}
