// Stand-in for the native system-optimizer library: no native library here, nothing is hooked.
package com.bytedance.sysoptimizer;

public final class SysOptimizer {
    private SysOptimizer() {
    }

    public static void hookOptimizerEnable() {
    }
}
