// Replacement for Fresco's GenericDraweeHierarchyBuilder.
package com.facebook.drawee.generic;

import android.content.res.Resources;

public class GenericDraweeHierarchyBuilder {
    public static final int DEFAULT_FADE_DURATION = 300;

    private final Resources resources;
    /**
     * Fixed at 300 here, while Fresco's builder can change it with setFadeDuration.
     */
    private final int fadeDuration = DEFAULT_FADE_DURATION;

    public GenericDraweeHierarchyBuilder(Resources resources) {
        this.resources = resources;
    }

    public Resources getResources() {
        return resources;
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    public GenericDraweeHierarchy build() {
        return new GenericDraweeHierarchy(this);
    }
}
