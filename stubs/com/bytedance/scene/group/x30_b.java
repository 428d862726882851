// Replacement for the Scene navigation framework's GroupScene under its shrunk name, with the shrunk member names its callers use.
package com.bytedance.scene.group;

import com.bytedance.scene.Scene;

public abstract class x30_b extends GroupScene {

    /** findSceneByTag */
    public final Scene a(String tag) {
        return findSceneByTag(tag);
    }

    /** add */
    public final void a(int viewId, Scene scene, String tag) {
        add(viewId, scene, tag);
    }

    /** remove */
    public final void a(Scene scene) {
        remove(scene);
    }

    /** show */
    public final void c(Scene scene) {
        show(scene);
    }
}
