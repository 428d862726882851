/*
 * Submits five tasks that each throw, waits until all five have run, then requires a sixth, plain
 * task to run within five seconds. Failed tasks must not leave the pool unable to take new work.
 */
package com.ss.videoarch.liveplayer.threadpool;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class LiveThreadPoolTest {

    @Test
    public void taskSubmittedAfterFiveFailedTasksStillRuns() throws Exception {
        CountDownLatch failed = new CountDownLatch(5);
        for (int i = 0; i < 5; i++) {
            LiveThreadPool.submitTask(() -> {
                // Counts down before throwing, so the latch records the task even though it then
                // fails.
                failed.countDown();
                throw new IllegalStateException("task failed");
            });
        }
        assertTrue(failed.await(5, TimeUnit.SECONDS));

        CountDownLatch ran = new CountDownLatch(1);
        LiveThreadPool.submitTask(ran::countDown);

        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
