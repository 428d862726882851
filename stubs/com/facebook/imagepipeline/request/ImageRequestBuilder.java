// Replacement for Fresco's ImageRequestBuilder.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;

public class ImageRequestBuilder {
    private Uri sourceUri;
    private ResizeOptions resizeOptions;
    private RotationOptions rotationOptions;
    private ImageDecodeOptions imageDecodeOptions = ImageDecodeOptions.defaults();
    private Postprocessor postprocessor;
    private boolean diskCacheEnabled = true;
    private boolean progressiveRenderingEnabled;
    private ImageRequest.RequestLevel lowestPermittedRequestLevel = ImageRequest.RequestLevel.FULL_FETCH;

    private ImageRequestBuilder() {
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("uri");
        }
        ImageRequestBuilder builder = new ImageRequestBuilder();
        builder.sourceUri = uri;
        return builder;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public ImageRequestBuilder setResizeOptions(ResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
        return this;
    }

    public ResizeOptions getResizeOptions() {
        return resizeOptions;
    }

    public ImageRequestBuilder setRotationOptions(RotationOptions rotationOptions) {
        this.rotationOptions = rotationOptions;
        return this;
    }

    public ImageRequestBuilder setAutoRotateEnabled(boolean enabled) {
        return setRotationOptions(enabled ? RotationOptions.autoRotate() : RotationOptions.disableRotation());
    }

    public RotationOptions getRotationOptions() {
        return rotationOptions;
    }

    public ImageRequestBuilder setImageDecodeOptions(ImageDecodeOptions imageDecodeOptions) {
        this.imageDecodeOptions = imageDecodeOptions;
        return this;
    }

    public ImageDecodeOptions getImageDecodeOptions() {
        return imageDecodeOptions;
    }

    public ImageRequestBuilder setPostprocessor(Postprocessor postprocessor) {
        this.postprocessor = postprocessor;
        return this;
    }

    public Postprocessor getPostprocessor() {
        return postprocessor;
    }

    public ImageRequestBuilder disableDiskCache() {
        diskCacheEnabled = false;
        return this;
    }

    public boolean isDiskCacheEnabled() {
        return diskCacheEnabled;
    }

    public ImageRequestBuilder setProgressiveRenderingEnabled(boolean enabled) {
        progressiveRenderingEnabled = enabled;
        return this;
    }

    public boolean isProgressiveRenderingEnabled() {
        return progressiveRenderingEnabled;
    }

    public ImageRequestBuilder setLowestPermittedRequestLevel(ImageRequest.RequestLevel level) {
        lowestPermittedRequestLevel = level;
        return this;
    }

    public ImageRequest.RequestLevel getLowestPermittedRequestLevel() {
        return lowestPermittedRequestLevel;
    }

    public ImageRequest build() {
        return new ImageRequest(this);
    }
}
