// Replacement for the maker's lightrx library: where a stream's work runs.
package com.alvabex.lightrx;

import java.util.concurrent.TimeUnit;

public abstract class Scheduler {
    /** Runs the action once, after the delay; the result cancels it if it has not run yet. */
    public abstract Subscription schedule(Runnable action, long delay, TimeUnit unit);

    public Subscription schedule(Runnable action) {
        return schedule(action, 0, TimeUnit.MILLISECONDS);
    }

    /** Runs the action after initialDelay, then every period, until cancelled. */
    public abstract Subscription schedulePeriodically(Runnable action, long initialDelay, long period, TimeUnit unit);
}
