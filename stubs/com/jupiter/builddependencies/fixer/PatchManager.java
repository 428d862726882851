// Stand-in for the host's hot-patch manager: no patch is applied.
package com.jupiter.builddependencies.fixer;

public final class PatchManager {
    private PatchManager() {
    }

    /** Null: no patch is installed. */
    public static Integer getCurrentPatchVersionCode() {
        return null;
    }
}
