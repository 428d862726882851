// Replacement for the Scene navigation framework's no-animation executor (shrunk name): pushes and pops switch scenes at once.
package com.bytedance.scene.a.a;

public class x30_d {
}
