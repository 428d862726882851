// Replacement for the platform SDK's pipeline Interceptor: one step that takes IN and hands OUT on
// to the rest of the chain.
package com.bytedance.pipeline;

public abstract class Interceptor<IN, OUT> {
    private Object[] args;

    protected void initWithArgs(Object... args) {
        this.args = args;
    }

    protected Object[] getArgs() {
        return args;
    }

    public abstract Object intercept(Chain<OUT> chain, IN data) throws Throwable;
}
