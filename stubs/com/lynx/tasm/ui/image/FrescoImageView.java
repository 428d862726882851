// Stand-in for the Lynx renderer's FrescoImageView: the ImageView an image node shows; it keeps the source url and loads nothing.
package com.lynx.tasm.ui.image;

import android.content.Context;
import android.widget.ImageView;

public class FrescoImageView extends ImageView {
    private String mSrc;
    private int mSourceImageWidth;
    private int mSourceImageHeight;

    public FrescoImageView(Context context) {
        super(context);
    }

    public String getSrc() {
        return mSrc;
    }

    public void setSrc(String src) {
        mSrc = src;
        mSourceImageWidth = 0;
        mSourceImageHeight = 0;
    }
}
