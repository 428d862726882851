// Replacement for the Scene navigation framework's child-scene lifecycle callbacks (shrunk name): b is told when a scene resumes, f when it is destroyed.
package com.bytedance.scene.b;

import com.bytedance.scene.Scene;

public class x30_b {
    /** A child scene was resumed. */
    public void b(Scene scene) {
    }

    /** A child scene was destroyed. */
    public void f(Scene scene) {
    }
}
