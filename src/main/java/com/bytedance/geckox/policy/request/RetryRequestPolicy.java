/*
 * Schedules one delayed retry, via a timer task, when a channel's update request fails, and
 * cancels it if another request for that channel starts first. A static map shared by all
 * instances records each channel string's pending retry by the time it was scheduled.
 * prepareRequest clears that entry, requestFail adds it, and the timer task fires the callback
 * only while its timestamp is still in the map.
 */
package com.bytedance.geckox.policy.request;

import com.bytedance.geckox.logger.GeckoLogger;
import com.bytedance.geckox.task.HandlerTask;
import com.bytedance.geckox.task.HandlerTimerTaskManager;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class RetryRequestPolicy implements RequestPolicy {
    static ConcurrentHashMap<String, Long> pendingRetryRequest = new ConcurrentHashMap<>();
    /**
     * Starts at class load and moves only when a retry request fails; e.g. loaded at minute 0, an
     * ordinary failure at minute 20 schedules a retry, one at minute 40 does not.
     */
    private static AtomicLong lastFailTime = new AtomicLong(System.currentTimeMillis());
    OnRetryCallback mOnRetryCallback;
    private AtomicBoolean isRetryRequest;
    private boolean mEnableRetry;
    private String mChannelSortedStr;

    public RetryRequestPolicy(boolean isRetryRequest, boolean enableRetry, String channelSortedStr, OnRetryCallback onRetryCallback) {
        this.isRetryRequest = new AtomicBoolean(isRetryRequest);
        mEnableRetry = enableRetry;
        mChannelSortedStr = channelSortedStr;
        mOnRetryCallback = onRetryCallback;
    }

    @Override
    public void prepareRequest() {
        // The two-argument remove deletes only if the value is still the one just read, so a
        // timestamp put in between survives.
        if (!isRetryRequest.get() && pendingRetryRequest.containsKey(mChannelSortedStr)) {
            Long remove = pendingRetryRequest.get(mChannelSortedStr);
            if (remove != null) {
                pendingRetryRequest.remove(mChannelSortedStr, remove);
            }
        } else if (isRetryRequest.get()) {
            pendingRetryRequest.remove(mChannelSortedStr);
        }
    }

    @Override
    public void requestSuccess() {

    }

    @Override
    public void requestFail() {
        // Retries happen only for ordinary requests, so a failed retry never schedules another
        // one.
        if (!isRetryRequest.get() && mEnableRetry && System.currentTimeMillis() - lastFailTime.get() <= 30 * 60_000L) {
            RetryTimerTask retryTimerTask = new RetryTimerTask();
            final long currentTimeMillis = System.currentTimeMillis();
            retryTimerTask.data = currentTimeMillis;
            HandlerTimerTaskManager.inst().schedule(retryTimerTask, 60_000L);
            pendingRetryRequest.put(mChannelSortedStr, currentTimeMillis);
            GeckoLogger.d("gecko-debug-tag", mChannelSortedStr + ">>gecko update request retry hit", null);
        } else if (isRetryRequest.get()) {
            lastFailTime.set(System.currentTimeMillis());
        }
    }

    /**
     * Lets the same policy be reused as a retry request, which changes prepareRequest and
     * requestFail.
     */
    public void setRetryRequest(boolean retryTask) {
        isRetryRequest.set(retryTask);
    }

    @Override
    public boolean isInterceptRequest() {
        return false;
    }

    private class RetryTimerTask extends HandlerTask<Long> {

        @Override
        public int taskType() {
            return 1;
        }

        @Override
        public void execute() {
            // ConcurrentHashMap.contains checks values, not keys, so the timestamp is matched
            // against every channel's pending entry.
            long scheduleTime = data;
            // Retry only if this scheduled timestamp is still pending
            if (!pendingRetryRequest.contains(scheduleTime)) {
                return;
            }
            if (mOnRetryCallback != null) {
                mOnRetryCallback.onRetry();
            }
        }
    }

    public interface OnRetryCallback {
        void onRetry();
    }
}
