/*
 * Mutable retry settings whose count setters return this, so they can be chained, e.g. new
 * ParentRetryRequestParam().setRetryCount(3).setCurrentCount(0).
 */
package com.nornezo.sdk2third.bean;

public class ParentRetryRequestParam {
    public int retryCount; //重试次数
    public int currentCount; //当前次数
    public boolean isRetryWhenException = true; //是否发生错误也重试


    public int getRetryCount() {
        return retryCount;
    }

    public ParentRetryRequestParam setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public ParentRetryRequestParam setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
        return this;
    }

    public boolean isRetryWhenException() {
        return isRetryWhenException;
    }

    /**
     * Returns void, unlike the count setters, so this call must be the last one in a chain.
     */
    public void setRetryWhenException(boolean retryWhenException) {
        isRetryWhenException = retryWhenException;
    }
}
