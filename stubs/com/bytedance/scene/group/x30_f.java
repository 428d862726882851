// Replacement for the Scene navigation framework's UserVisibleHintGroupScene under its shrunk name, with the shrunk member names its callers use.
package com.bytedance.scene.group;

public abstract class x30_f extends UserVisibleHintGroupScene {

    /** setUserVisibleHint */
    public final void a(boolean isVisibleToUser) {
        setUserVisibleHint(isVisibleToUser);
    }

    /** getUserVisibleHint */
    public final boolean h() {
        return getUserVisibleHint();
    }
}
