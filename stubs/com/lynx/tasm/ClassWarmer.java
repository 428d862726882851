// Stand-in for the Lynx renderer's ClassWarmer: there are no renderer classes to preload.
package com.lynx.tasm;

public final class ClassWarmer {
    private static volatile boolean warmed;

    private ClassWarmer() {
    }

    public static void warmClass() {
        warmed = true;
    }

    public static boolean isWarmed() {
        return warmed;
    }
}
