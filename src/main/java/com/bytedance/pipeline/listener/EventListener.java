package com.bytedance.pipeline.listener;

import com.bytedance.pipeline.Chain;
import com.bytedance.pipeline.Interceptor;

/**
 * Hears each interceptor of a pipeline start, end and fail; subclasses override the steps they
 * care about.
 */
public abstract class EventListener {

    public <T> void onStart(Chain<T> chain, Interceptor interceptor) {
    }

    public <T> void onEnd(Chain<T> chain, Interceptor interceptor) {
    }

    public <T> void onPipelineEnd(Chain<T> chain, Interceptor interceptor) {
    }

    public <T> void onException(Chain<T> chain, Interceptor interceptor, Throwable e) {
    }

    public <T> void onPostException(Chain<T> chain, Interceptor interceptor, Throwable e) {
    }

    public <T> void onChainException(Chain<T> chain, Interceptor interceptor, Throwable e) {
    }
}
