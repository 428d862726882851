// Stand-in for the Lynx renderer's FlattenUIImage: an image node drawn into its parent; it keeps the source and loads nothing.
package com.lynx.tasm.ui.image;

import android.graphics.drawable.Drawable;

import com.lynx.tasm.behavior.LynxContext;
import com.lynx.tasm.behavior.ui.LynxFlattenUI;

public class FlattenUIImage extends LynxFlattenUI {
    private String mSources;
    private Drawable mImageDrawable;

    public FlattenUIImage(LynxContext context) {
        super(context);
    }

    public void setSource(String source) {
        mSources = source;
        mImageDrawable = null;
    }

    public Drawable getImageDrawable() {
        return mImageDrawable;
    }
}
