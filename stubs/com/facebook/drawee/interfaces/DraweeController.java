// Replacement for Fresco's DraweeController: loads an image into a hierarchy while the view is attached.
package com.facebook.drawee.interfaces;

import android.graphics.drawable.Animatable;

public interface DraweeController {
    DraweeHierarchy getHierarchy();

    void setHierarchy(DraweeHierarchy hierarchy);

    void onAttach();

    void onDetach();

    Animatable getAnimatable();
}
