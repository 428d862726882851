// Stand-in for the Lynx renderer's UIImage: an image node with its own view.
package com.lynx.tasm.ui.image;

import android.content.Context;

import com.lynx.tasm.behavior.LynxContext;
import com.lynx.tasm.behavior.ui.LynxUI;

public class UIImage extends LynxUI<FrescoImageView> {
    public UIImage(LynxContext context) {
        super(context);
    }

    @Override
    protected FrescoImageView createView(Context context) {
        return new FrescoImageView(context);
    }
}
