// Replacement for the Scene navigation framework's back-press listener.
package com.bytedance.scene.navigation;

public interface OnBackPressedListener {
    boolean onBackPressed();
}
