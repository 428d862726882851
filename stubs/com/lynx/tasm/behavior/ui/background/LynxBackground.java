// Stand-in for the Lynx renderer's LynxBackground: holds the background drawable of a UI node.
package com.lynx.tasm.behavior.ui.background;

import com.lynx.tasm.behavior.ui.utils.BackgroundDrawable;

public class LynxBackground {
    private BackgroundDrawable drawable;

    public BackgroundDrawable getDrawable() {
        return drawable;
    }

    public void setBackgroundColor(int color) {
        if (drawable == null) {
            drawable = new BackgroundDrawable();
        }
        drawable.setColor(color);
    }
}
