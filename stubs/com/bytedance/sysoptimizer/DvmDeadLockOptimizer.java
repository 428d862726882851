// Stand-in for the native system-optimizer library's Dalvik deadlock fix: no native library here, nothing is patched.
package com.bytedance.sysoptimizer;

import android.content.Context;

public final class DvmDeadLockOptimizer {
    private DvmDeadLockOptimizer() {
    }

    public static void optimize(Context context) {
    }
}
