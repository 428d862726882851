// Replacement for Fresco's ImagePipelineFactory: holds the one pipeline made from the config given to Fresco.initialize.
package com.facebook.imagepipeline.core;

import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.MemoryCache;

public class ImagePipelineFactory {
    private static ImagePipelineFactory sInstance;

    private final ImagePipeline imagePipeline;

    private ImagePipelineFactory(ImagePipelineConfig config) {
        // The cache params suppliers are read once, here, when the factory is built, whereas
        // Fresco creates its memory caches lazily and its counting caches re-read the supplier
        // from time to time.
        MemoryCache<CacheKey, Bitmap> bitmapCache = new MemoryCache<>(config.getBitmapMemoryCacheParamsSupplier().get(),
                new MemoryCache.Sizer<Bitmap>() {
                    @Override
                    public int sizeOf(Bitmap value) {
                        return value.getAllocationByteCount();
                    }
                });
        MemoryCache<CacheKey, byte[]> encodedCache = new MemoryCache<>(config.getEncodedMemoryCacheParamsSupplier().get(),
                new MemoryCache.Sizer<byte[]>() {
                    @Override
                    public int sizeOf(byte[] value) {
                        return value.length;
                    }
                });
        imagePipeline = new ImagePipeline(config, bitmapCache, encodedCache);
    }

    /**
     * Like Fresco, this throws until Fresco.initialize has been called (the host app does that).
     */
    public static synchronized ImagePipelineFactory getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("ImagePipelineFactory was not initialized!");
        }
        return sInstance;
    }

    public static synchronized void initialize(ImagePipelineConfig config) {
        sInstance = new ImagePipelineFactory(config);
    }

    public ImagePipeline getImagePipeline() {
        return imagePipeline;
    }

    public MemoryCache<CacheKey, byte[]> getEncodedMemoryCache() {
        return imagePipeline.getEncodedMemoryCache();
    }
}
