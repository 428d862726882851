// Stand-in for the Lynx renderer's UIFilterImage: an image node with a filter (not applied here).
package com.lynx.tasm.ui.image;

import com.lynx.tasm.behavior.LynxContext;

public class UIFilterImage extends UIImage {
    public UIFilterImage(LynxContext context) {
        super(context);
    }
}
