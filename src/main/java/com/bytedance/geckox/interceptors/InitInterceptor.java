/*
 * Hands the pipeline input on unchanged through chain.proceed and returns the result; setup only
 * defers to the base class.
 */
package com.bytedance.geckox.interceptors;

import com.bytedance.pipeline.Chain;
import com.bytedance.pipeline.Interceptor;

public class InitInterceptor extends Interceptor<Object, Object> {

    @Override
    protected void initWithArgs(Object... args) {
        super.initWithArgs(args);
    }

    @Override
    public Object intercept(Chain<Object> chain, Object data) {
        return chain.proceed(data);
    }
}
