// Replacement for Fresco's ImageRequest: what to load (a res://, file, content, asset, data or http(s) uri) and how to decode it.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;

public class ImageRequest {

    /**
     * The farthest a request may go to find its image; a request limited to a cache fails when the
     * image is not there.
     */
    public enum RequestLevel {
        FULL_FETCH(1),
        DISK_CACHE(2),
        ENCODED_MEMORY_CACHE(3),
        BITMAP_MEMORY_CACHE(4);

        private final int value;

        RequestLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static RequestLevel getMax(RequestLevel a, RequestLevel b) {
            return a.value > b.value ? a : b;
        }
    }

    private final Uri sourceUri;
    private final ResizeOptions resizeOptions;
    private final RotationOptions rotationOptions;
    private final ImageDecodeOptions imageDecodeOptions;
    private final Postprocessor postprocessor;
    private final boolean diskCacheEnabled;
    private final boolean progressiveRenderingEnabled;
    private final RequestLevel lowestPermittedRequestLevel;

    ImageRequest(ImageRequestBuilder builder) {
        sourceUri = builder.getSourceUri();
        resizeOptions = builder.getResizeOptions();
        rotationOptions = builder.getRotationOptions() == null ? RotationOptions.autoRotate() : builder.getRotationOptions();
        imageDecodeOptions = builder.getImageDecodeOptions();
        postprocessor = builder.getPostprocessor();
        diskCacheEnabled = builder.isDiskCacheEnabled();
        progressiveRenderingEnabled = builder.isProgressiveRenderingEnabled();
        lowestPermittedRequestLevel = builder.getLowestPermittedRequestLevel();
    }

    public static ImageRequest fromUri(Uri uri) {
        return uri == null ? null : ImageRequestBuilder.newBuilderWithSource(uri).build();
    }

    public static ImageRequest fromUri(String uriString) {
        return uriString == null || uriString.length() == 0 ? null : fromUri(Uri.parse(uriString));
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public ResizeOptions getResizeOptions() {
        return resizeOptions;
    }

    public RotationOptions getRotationOptions() {
        return rotationOptions;
    }

    public ImageDecodeOptions getImageDecodeOptions() {
        return imageDecodeOptions;
    }

    public Postprocessor getPostprocessor() {
        return postprocessor;
    }

    public boolean isDiskCacheEnabled() {
        return diskCacheEnabled;
    }

    public boolean getProgressiveRenderingEnabled() {
        return progressiveRenderingEnabled;
    }

    public RequestLevel getLowestPermittedRequestLevel() {
        return lowestPermittedRequestLevel;
    }

    @Override
    public String toString() {
        return "ImageRequest{uri=" + sourceUri + ", resize=" + resizeOptions + ", rotation=" + rotationOptions
                + ", postprocessor=" + (postprocessor == null ? null : postprocessor.getName()) + "}";
    }
}
