/*
 * Fresco helpers that warm the disk cache, fetch decoded bitmaps, or check whether an image is
 * cached and then prefetch it. Bitmap fetches go through fetch, which subscribes on the UI-thread
 * immediate executor and copies each bitmap. Successful results go to postResult, which posts
 * onSuccess through a lazily created main-looper Handler shared by all calls. Cancel and failure
 * callbacks are called directly from the subscriber instead.
 */
package com.alvabex.tv.plugin.library.common.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.alvabex.hostcommon.proxy.utils.FrescoUtils;

public class FrescoImageUtils {

    /**
     * Created on first use in postResult and then reused for every later result.
     */
    private static Handler mHandler;

    /**
     * 预缓存（下载）图片
     */
    public static void download(Context context, String imageUrl, int maxWidth, int maxHeight) {
        // The resize options cap the requested size. FULL_FETCH lets the request go to the
        // network, and the prefetch stores encoded bytes in the disk cache without decoding them.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                .setAutoRotateEnabled(true)
                .setResizeOptions(new ResizeOptions(maxWidth, maxHeight))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(false)
                .build();
        Fresco.getImagePipeline().prefetchToDiskCache(request, context);
    }

    /**
     * 预缓存（下载）图片
     */
    public static void download(Context context, String imageUrl) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                .setAutoRotateEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(false)
                .build();
        Fresco.getImagePipeline().prefetchToDiskCache(request, context);
    }

    /**
     * 异步fetch图片
     */
    public static final void loadImageBitmap(final String imageUrl,
                                             final ResizeOptions resizeOptions,
                                             final ResultCallback<Bitmap> callback) {
        // A post-process level of 0 means no postprocessor is attached.
        loadImageBitmap(imageUrl, resizeOptions, callback, 0);
    }

    /**
     * 异步fetch图片，可带后处理
     */
    public static final void loadImageBitmap(final String imageUrl,
                                             final ResizeOptions resizeOptions,
                                             final ResultCallback<Bitmap> callback,
                                             final int postprocessLevel) {
        // A null or empty URL returns without invoking any callback.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        // An exception thrown while building or starting the request, such as from an
        // uninitialised pipeline, is reported through onFailure.
        try {
            fetch(Uri.parse(imageUrl), resizeOptions, callback, postprocessLevel);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(Uri.parse(imageUrl), e);
            }
        }
    }

    private static void fetch(final Uri uri,
                              final ResizeOptions resizeOptions,
                              final ResultCallback<Bitmap> callback,
                              int postprocessLevel) {
        // Without a callback the result could go nowhere, so no request is made.
        if (callback == null) {
            return;
        }

        // If the pipeline is unavailable the method returns silently, and no callback is invoked.
        if (ImagePipelineFactory.getInstance().getImagePipeline() == null) {
            return;
        }

        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        imageRequestBuilder.setResizeOptions(resizeOptions);
        if (postprocessLevel != 0) {
            ImagePostprocessor imagePostprocessor = new ImagePostprocessor(postprocessLevel);
            imageRequestBuilder.setPostprocessor(imagePostprocessor);
        }

        ImageRequest imageRequest = imageRequestBuilder.build();

        DataSource<CloseableReference<CloseableImage>> imageSource =
                ImagePipelineFactory.getInstance().getImagePipeline().fetchDecodedImage(
                        imageRequest, null);

        // The bitmap handed to this subscriber is valid only during the callback, because Fresco
        // releases its reference afterwards. A copy is therefore what reaches the caller. A null
        // or recycled bitmap is still posted as a success with a null result, and an exception
        // thrown while copying leaves the callback uncalled.
        imageSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                try {
                    // deep copy
                    Bitmap b = (bitmap == null || bitmap.isRecycled()) ? null : bitmap.copy(
                            bitmap.getConfig(), bitmap.isMutable());
                    postResult(b, uri, callback);
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onCancellation(dataSource);
                // Unlike a success, cancellation is delivered directly on the subscriber's
                // executor rather than posted to the handler.
                callback.onCancel(uri);
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                // The failure cause can be null if no data source is supplied.
                Throwable throwable = dataSource != null ? dataSource.getFailureCause() : null;
                callback.onFailure(uri, throwable);
            }

        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * The success is posted even when the caller is already on the main thread, so onSuccess
     * always runs on a later main-loop turn and never inside the fetch call.
     */
    static <T> void postResult(final T bitmap, final Uri uri, final ResultCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(uri, bitmap);
                }
            });
        }
    }

    /**
     * 图片fetch回调
     */
    public interface ResultCallback<T> {

        void onCancel(Uri uri);

        void onSuccess(Uri uri, T result);

        void onFailure(Uri uri, Throwable thr);
    }

    public interface DownloadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * An image already in the downloaded cache reports onSuccess synchronously, without starting a
     * request. Otherwise a disk prefetch runs and reports its outcome on the UI-thread executor.
     */
    public static void tryDownloadImage(String imageUrl, DownloadCallback callback) {
        if (imageUrl == null || imageUrl.isEmpty()) {
            return;
        }
        if (FrescoUtils.isImageDownloaded(Uri.parse(imageUrl))) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        ImageRequest requestUrl = ImageRequest.fromUri(imageUrl);
        DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(requestUrl, null);
        ImagePipelineFactory.getInstance().getEncodedMemoryCache();

        // The prefetch is started with a null caller context.
        DataSource<Void> dataSource = ImagePipelineFactory.getInstance().getImagePipeline().prefetchToDiskCache(requestUrl, null);
        dataSource.subscribe(new BaseDataSubscriber<Void>() {
            @Override
            protected void onNewResultImpl(DataSource<Void> dataSource) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            protected void onFailureImpl(DataSource<Void> dataSource) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
