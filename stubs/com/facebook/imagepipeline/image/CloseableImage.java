// Replacement for Fresco's CloseableImage: a decoded image that its holder closes after use.
package com.facebook.imagepipeline.image;

import java.io.Closeable;

public abstract class CloseableImage implements Closeable, ImageInfo {

    public abstract int getSizeInBytes();

    public abstract boolean isClosed();

    @Override
    public abstract void close();
}
