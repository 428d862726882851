// Stand-in for the native method-tracing library (ART method hooks): it keeps the interceptor and
// the methods it is asked to trace, but cannot hook them here, so the interceptor is never called.
package com.bytedance.xtrace;

import android.content.Context;

import java.lang.reflect.Member;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class XTrace {
    private static volatile Interceptor sInterceptor;
    private static final List<Member> sTraced = new CopyOnWriteArrayList<>();

    private XTrace() {
    }

    public static void init(Context context) {
    }

    public static void setInterceptor(Interceptor interceptor) {
        sInterceptor = interceptor;
    }

    public static void trace(Member member) {
        if (member != null) {
            sTraced.add(member);
        }
    }
}
