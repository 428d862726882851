// Stand-in for the method-tracing library's interceptor (called when a traced method runs).
package com.bytedance.xtrace;

import java.lang.reflect.Member;

public interface Interceptor {
    /** True to skip the traced method. */
    boolean intercept(Member member, Object thiz, Object[] args);
}
