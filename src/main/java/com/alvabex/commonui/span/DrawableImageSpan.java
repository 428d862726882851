/*
 * Image span built from a drawable or a resource id; the resource form holds only the application
 * context.
 */
package com.alvabex.commonui.span;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class DrawableImageSpan extends ImageSpan {

    public DrawableImageSpan(Drawable b) {
        super(b);
    }

    public DrawableImageSpan(Context context, int resourceId) {
        super(context.getApplicationContext(), resourceId);
    }
}
