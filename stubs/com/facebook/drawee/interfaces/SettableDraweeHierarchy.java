// Replacement for Fresco's SettableDraweeHierarchy: the hierarchy as a controller drives it.
package com.facebook.drawee.interfaces;

import android.graphics.drawable.Drawable;

public interface SettableDraweeHierarchy extends DraweeHierarchy {
    /** Back to the placeholder, with no image. */
    void reset();

    void setImage(Drawable drawable, boolean immediate);

    /** Shows the failure image, or the placeholder when there is none. */
    void setFailure(Throwable throwable);
}
