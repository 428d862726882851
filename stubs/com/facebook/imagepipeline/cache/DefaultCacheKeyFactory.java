// Replacement for Fresco's DefaultCacheKeyFactory: cache keys from a request's uri, size and postprocessor.
package com.facebook.imagepipeline.cache;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;

public class DefaultCacheKeyFactory {
    private static final DefaultCacheKeyFactory INSTANCE = new DefaultCacheKeyFactory();

    public static DefaultCacheKeyFactory getInstance() {
        return INSTANCE;
    }

    protected DefaultCacheKeyFactory() {
    }

    /**
     * The key of the undecoded bytes, which depend on the uri alone.
     */
    public CacheKey getEncodedCacheKey(ImageRequest request, Object callerContext) {
        return new SimpleCacheKey(request.getSourceUri().toString());
    }

    /**
     * The key of the decoded bitmap, which also depends on the decode size, the rotation, the
     * bitmap config and the postprocessor.
     */
    public CacheKey getBitmapCacheKey(ImageRequest request, Object callerContext) {
        StringBuilder key = new StringBuilder(request.getSourceUri().toString());
        key.append('|').append(request.getResizeOptions());
        key.append('|').append(request.getRotationOptions());
        key.append('|').append(request.getImageDecodeOptions().bitmapConfig);
        Postprocessor postprocessor = request.getPostprocessor();
        if (postprocessor != null) {
            CacheKey postKey = postprocessor.getPostprocessorCacheKey();
            // Without a key of its own the postprocessor's result is not shared between requests.
            key.append('|').append(postprocessor.getName()).append(':')
                    .append(postKey != null ? postKey.getUriString() : "@" + System.identityHashCode(postprocessor));
        }
        return new SimpleCacheKey(key.toString());
    }
}
