// Replacement for Fresco's ImagePipelineConfig: caches, network fetcher, executors and listeners of the pipeline.
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.OkHttpNetworkFetcher;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ImagePipelineConfig {
    private final Context context;
    private final Set<RequestListener> requestListeners;
    private final NetworkFetcher networkFetcher;
    private final Supplier<MemoryCacheParams> bitmapMemoryCacheParamsSupplier;
    private final Supplier<MemoryCacheParams> encodedMemoryCacheParamsSupplier;
    private final boolean downsampleEnabled;
    private final PoolFactory poolFactory;
    private final ImageDecoderConfig imageDecoderConfig;
    private final ExecutorSupplier executorSupplier;
    private final File diskCacheDir;

    private ImagePipelineConfig(Builder builder) {
        context = builder.context;
        requestListeners = builder.requestListeners == null
                ? Collections.<RequestListener>emptySet() : new HashSet<>(builder.requestListeners);
        // With no fetcher set, this stub falls back to an OkHttp fetcher, whereas Fresco's default
        // is its HttpURLConnection-based fetcher and OkHttp needs a separate module.
        networkFetcher = builder.networkFetcher != null ? builder.networkFetcher : new OkHttpNetworkFetcher();
        bitmapMemoryCacheParamsSupplier = builder.bitmapMemoryCacheParamsSupplier != null
                ? builder.bitmapMemoryCacheParamsSupplier : defaultParams(4);
        encodedMemoryCacheParamsSupplier = builder.encodedMemoryCacheParamsSupplier != null
                ? builder.encodedMemoryCacheParamsSupplier : defaultParams(16);
        downsampleEnabled = builder.downsampleEnabled;
        poolFactory = builder.poolFactory;
        imageDecoderConfig = builder.imageDecoderConfig;
        executorSupplier = builder.executorSupplier != null ? builder.executorSupplier
                : new DefaultExecutorSupplier(Math.max(1, Runtime.getRuntime().availableProcessors()));
        diskCacheDir = new File(context.getCacheDir(), "image_cache");
    }

    /**
     * A share of the heap limit, one quarter for bitmaps and one sixteenth for encoded bytes.
     */
    private static Supplier<MemoryCacheParams> defaultParams(final int heapShare) {
        return new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                int max = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / heapShare);
                return new MemoryCacheParams(max, 256, Integer.MAX_VALUE, Integer.MAX_VALUE, max);
            }
        };
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    public Set<RequestListener> getRequestListeners() {
        return requestListeners;
    }

    public NetworkFetcher getNetworkFetcher() {
        return networkFetcher;
    }

    public Supplier<MemoryCacheParams> getBitmapMemoryCacheParamsSupplier() {
        return bitmapMemoryCacheParamsSupplier;
    }

    public Supplier<MemoryCacheParams> getEncodedMemoryCacheParamsSupplier() {
        return encodedMemoryCacheParamsSupplier;
    }

    public boolean isDownsampleEnabled() {
        return downsampleEnabled;
    }

    public PoolFactory getPoolFactory() {
        return poolFactory;
    }

    public ImageDecoderConfig getImageDecoderConfig() {
        return imageDecoderConfig;
    }

    public ExecutorSupplier getExecutorSupplier() {
        return executorSupplier;
    }

    public File getDiskCacheDir() {
        return diskCacheDir;
    }

    public static class Builder {
        private final Context context;
        private Set<RequestListener> requestListeners;
        private NetworkFetcher networkFetcher;
        private Supplier<MemoryCacheParams> bitmapMemoryCacheParamsSupplier;
        private Supplier<MemoryCacheParams> encodedMemoryCacheParamsSupplier;
        private boolean downsampleEnabled;
        private PoolFactory poolFactory;
        private ImageDecoderConfig imageDecoderConfig;
        private ExecutorSupplier executorSupplier;

        private Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setRequestListeners(Set<RequestListener> requestListeners) {
            this.requestListeners = requestListeners;
            return this;
        }

        public Builder setNetworkFetcher(NetworkFetcher networkFetcher) {
            this.networkFetcher = networkFetcher;
            return this;
        }

        public Builder setBitmapMemoryCacheParamsSupplier(Supplier<MemoryCacheParams> supplier) {
            this.bitmapMemoryCacheParamsSupplier = supplier;
            return this;
        }

        public Builder setEncodedMemoryCacheParamsSupplier(Supplier<MemoryCacheParams> supplier) {
            this.encodedMemoryCacheParamsSupplier = supplier;
            return this;
        }

        /**
         * With downsampling, a resized request is decoded at a power-of-two sample size; without,
         * it is decoded in full and scaled down.
         */
        public Builder setDownsampleEnabled(boolean downsampleEnabled) {
            this.downsampleEnabled = downsampleEnabled;
            return this;
        }

        public Builder setPoolFactory(PoolFactory poolFactory) {
            this.poolFactory = poolFactory;
            return this;
        }

        public Builder setImageDecoderConfig(ImageDecoderConfig imageDecoderConfig) {
            this.imageDecoderConfig = imageDecoderConfig;
            return this;
        }

        public Builder setExecutorSupplier(ExecutorSupplier executorSupplier) {
            this.executorSupplier = executorSupplier;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
