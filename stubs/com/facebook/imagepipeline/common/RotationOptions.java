// Replacement for Fresco's RotationOptions: whether the decoded image follows its EXIF orientation.
package com.facebook.imagepipeline.common;

public class RotationOptions {
    private static final RotationOptions AUTO = new RotationOptions(true);
    private static final RotationOptions DISABLED = new RotationOptions(false);

    private final boolean autoRotate;

    private RotationOptions(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public static RotationOptions autoRotate() {
        return AUTO;
    }

    public static RotationOptions disableRotation() {
        return DISABLED;
    }

    public boolean useImageMetadata() {
        return autoRotate;
    }

    @Override
    public String toString() {
        return autoRotate ? "auto" : "none";
    }
}
