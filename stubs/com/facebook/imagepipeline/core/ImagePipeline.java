// Replacement for Fresco's ImagePipeline: a small working image loader. It reads the bytes a request names (res://, file, content, asset, data, or http(s) through the network fetcher), keeps them in an encoded memory cache and a disk cache, decodes them into Bitmaps on a background pool, applies resize, EXIF rotation and postprocessors, and keeps the Bitmaps in a memory cache.
package com.facebook.imagepipeline.core;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;
import android.util.TypedValue;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.cache.MemoryCache;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

public class ImagePipeline {
    private static final AtomicLong REQUEST_IDS = new AtomicLong();

    private final ImagePipelineConfig config;
    private final Context context;
    private final DefaultCacheKeyFactory cacheKeyFactory = DefaultCacheKeyFactory.getInstance();
    private final MemoryCache<CacheKey, Bitmap> bitmapMemoryCache;
    private final MemoryCache<CacheKey, byte[]> encodedMemoryCache;
    private final PlatformBitmapFactory platformBitmapFactory = new PlatformBitmapFactory();
    private final List<Runnable> pausedNetworkJobs = new ArrayList<>();
    private boolean paused;

    ImagePipeline(ImagePipelineConfig config, MemoryCache<CacheKey, Bitmap> bitmapMemoryCache,
                  MemoryCache<CacheKey, byte[]> encodedMemoryCache) {
        this.config = config;
        this.context = config.getContext();
        this.bitmapMemoryCache = bitmapMemoryCache;
        this.encodedMemoryCache = encodedMemoryCache;
    }

    /**
     * While paused, no new network download starts; downloads asked for meanwhile start on resume.
     */
    public void pause() {
        synchronized (pausedNetworkJobs) {
            paused = true;
        }
    }

    public void resume() {
        List<Runnable> jobs;
        synchronized (pausedNetworkJobs) {
            paused = false;
            jobs = new ArrayList<>(pausedNetworkJobs);
            pausedNetworkJobs.clear();
        }
        for (Runnable job : jobs) {
            config.getExecutorSupplier().forBackgroundTasks().execute(job);
        }
    }

    public boolean isPaused() {
        synchronized (pausedNetworkJobs) {
            return paused;
        }
    }

    public void clearMemoryCaches() {
        bitmapMemoryCache.clear();
        encodedMemoryCache.clear();
    }

    /**
     * Files are deleted on the calling thread before this returns; Fresco clears its disk caches
     * on a background executor.
     */
    public void clearDiskCaches() {
        File[] files = config.getDiskCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    MemoryCache<CacheKey, byte[]> getEncodedMemoryCache() {
        return encodedMemoryCache;
    }

    /**
     * Fetches and decodes the image; the data source's result is a reference that the subscriber
     * closes (BaseBitmapDataSubscriber does so itself).
     */
    public DataSource<CloseableReference<CloseableImage>> fetchDecodedImage(ImageRequest request, Object callerContext) {
        final AbstractDataSource<CloseableReference<CloseableImage>> dataSource = new AbstractDataSource<>();
        submit(request, callerContext, false, true, new ResultSink() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                dataSource.setResult(CloseableReference.<CloseableImage>of(new CloseableStaticBitmap(bitmap)));
            }

            @Override
            public void onBytes() {
            }

            @Override
            public void onFailure(Throwable throwable) {
                dataSource.setFailure(throwable);
            }

            @Override
            public boolean isCancelled() {
                return dataSource.isClosed();
            }
        });
        return dataSource;
    }

    /**
     * Fetches and decodes the image into the bitmap memory cache only.
     */
    public DataSource<Void> prefetchToBitmapCache(ImageRequest request, Object callerContext) {
        return prefetch(request, callerContext, true);
    }

    /**
     * Fetches the undecoded image into the disk cache (http images) only.
     */
    public DataSource<Void> prefetchToDiskCache(ImageRequest request, Object callerContext) {
        return prefetch(request, callerContext, false);
    }

    private DataSource<Void> prefetch(ImageRequest request, Object callerContext, boolean decode) {
        final AbstractDataSource<Void> dataSource = new AbstractDataSource<>();
        submit(request, callerContext, true, decode, new ResultSink() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                dataSource.setResult(null);
            }

            @Override
            public void onBytes() {
                dataSource.setResult(null);
            }

            @Override
            public void onFailure(Throwable throwable) {
                dataSource.setFailure(throwable);
            }

            @Override
            public boolean isCancelled() {
                return dataSource.isClosed();
            }
        });
        return dataSource;
    }

    private interface ResultSink {
        void onBitmap(Bitmap bitmap);

        void onBytes();

        void onFailure(Throwable throwable);

        boolean isCancelled();
    }

    private void submit(final ImageRequest request, Object callerContext, final boolean isPrefetch,
                        final boolean decode, final ResultSink sink) {
        if (request == null) {
            sink.onFailure(new NullPointerException("No image request was specified!"));
            return;
        }
        // Two requests for the same image each run their own read, download and decode; Fresco
        // joins identical requests in flight and shares one result between them.
        final String requestId = String.valueOf(REQUEST_IDS.incrementAndGet());
        // Listeners hear only request start, success, failure and cancellation here; the
        // per-producer events that Fresco's pipeline reports are never sent.
        for (RequestListener listener : config.getRequestListeners()) {
            listener.onRequestStart(request, callerContext, requestId, isPrefetch);
        }
        final ResultSink reporting = new ResultSink() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                sink.onBitmap(bitmap);
                for (RequestListener listener : config.getRequestListeners()) {
                    listener.onRequestSuccess(request, requestId, isPrefetch);
                }
            }

            @Override
            public void onBytes() {
                sink.onBytes();
                for (RequestListener listener : config.getRequestListeners()) {
                    listener.onRequestSuccess(request, requestId, isPrefetch);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                sink.onFailure(throwable);
                for (RequestListener listener : config.getRequestListeners()) {
                    listener.onRequestFailure(request, requestId, throwable, isPrefetch);
                }
            }

            @Override
            public boolean isCancelled() {
                boolean cancelled = sink.isCancelled();
                if (cancelled) {
                    for (RequestListener listener : config.getRequestListeners()) {
                        listener.onRequestCancellation(requestId);
                    }
                }
                return cancelled;
            }
        };

        final CacheKey bitmapKey = cacheKeyFactory.getBitmapCacheKey(request, callerContext);
        if (decode) {
            Bitmap cached = bitmapMemoryCache.get(bitmapKey);
            if (cached != null && !cached.isRecycled()) {
                reporting.onBitmap(cached);
                return;
            }
        }
        final ImageRequest.RequestLevel level = request.getLowestPermittedRequestLevel();
        // A miss at this level fails with an IOException here; Fresco instead finishes the data
        // source with a null result.
        if (level == ImageRequest.RequestLevel.BITMAP_MEMORY_CACHE) {
            reporting.onFailure(new IOException("Image not in the bitmap memory cache: " + request.getSourceUri()));
            return;
        }
        final CacheKey encodedKey = cacheKeyFactory.getEncodedCacheKey(request, callerContext);
        config.getExecutorSupplier().forLocalStorageRead().execute(new Runnable() {
            @Override
            public void run() {
                if (reporting.isCancelled()) {
                    return;
                }
                try {
                    byte[] bytes = encodedMemoryCache.get(encodedKey);
                    if (bytes == null && level.getValue() <= ImageRequest.RequestLevel.DISK_CACHE.getValue()
                            && request.isDiskCacheEnabled()) {
                        bytes = readDiskCache(encodedKey);
                        if (bytes != null) {
                            encodedMemoryCache.cache(encodedKey, bytes);
                        }
                    }
                    if (bytes != null) {
                        onEncoded(request, bytes, bitmapKey, decode, reporting);
                    } else if (level != ImageRequest.RequestLevel.FULL_FETCH) {
                        reporting.onFailure(new IOException("Image not in cache: " + request.getSourceUri()));
                    } else if (isNetworkUri(request.getSourceUri())) {
                        fetchFromNetwork(request, encodedKey, bitmapKey, decode, reporting);
                    } else {
                        onEncoded(request, readLocal(request.getSourceUri()), bitmapKey, decode, reporting);
                    }
                } catch (Throwable t) {
                    reporting.onFailure(t);
                }
            }
        });
    }

    private void fetchFromNetwork(final ImageRequest request, final CacheKey encodedKey, final CacheKey bitmapKey,
                                  final boolean decode, final ResultSink sink) {
        Runnable job = new Runnable() {
            @Override
            public void run() {
                if (sink.isCancelled()) {
                    return;
                }
                try {
                    byte[] bytes = config.getNetworkFetcher().fetch(request.getSourceUri());
                    encodedMemoryCache.cache(encodedKey, bytes);
                    if (request.isDiskCacheEnabled()) {
                        // Files are only ever added, never evicted: unlike Fresco's disk cache
                        // there is no size limit, so the folder grows until clearDiskCaches runs.
                        writeDiskCache(encodedKey, bytes);
                    }
                    onEncoded(request, bytes, bitmapKey, decode, sink);
                } catch (Throwable t) {
                    sink.onFailure(t);
                }
            }
        };
        synchronized (pausedNetworkJobs) {
            if (paused) {
                pausedNetworkJobs.add(job);
                return;
            }
        }
        config.getExecutorSupplier().forBackgroundTasks().execute(job);
    }

    private void onEncoded(final ImageRequest request, final byte[] bytes, final CacheKey bitmapKey,
                           boolean decode, final ResultSink sink) {
        if (!decode) {
            sink.onBytes();
            return;
        }
        Executor decodeExecutor = config.getExecutorSupplier().forDecode();
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (sink.isCancelled()) {
                    return;
                }
                try {
                    Bitmap bitmap = decode(request, bytes);
                    Postprocessor postprocessor = request.getPostprocessor();
                    if (postprocessor != null) {
                        CloseableReference<Bitmap> processed = postprocessor.process(bitmap, platformBitmapFactory);
                        try {
                            if (processed == null || processed.get() == null) {
                                throw new IOException("Postprocessor " + postprocessor.getName() + " returned no bitmap");
                            }
                            bitmap = processed.get();
                        } finally {
                            CloseableReference.closeSafely(processed);
                        }
                    }
                    bitmapMemoryCache.cache(bitmapKey, bitmap);
                    sink.onBitmap(bitmap);
                } catch (Throwable t) {
                    sink.onFailure(t);
                }
            }
        });
    }

    /**
     * Every format goes through BitmapFactory as one static bitmap, so an animated GIF or WebP
     * yields its first frame only; Fresco with its animated modules returns an animated image
     * instead.
     */
    private Bitmap decode(ImageRequest request, byte[] bytes) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        int rotation = request.getRotationOptions().useImageMetadata() ? exifRotation(bytes) : 0;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = request.getImageDecodeOptions().bitmapConfig;
        ResizeOptions resize = request.getResizeOptions();
        // Resize is applied to every format here, while Fresco by default resizes only JPEGs
        // unless downsampling is enabled. With 90 or 270 degrees the sides are swapped so the
        // limits apply to the upright image. A 4000 by 3000 image asked for 1000 by 1000 decodes
        // at sample 2, giving 2000 by 1500.
        if (resize != null && bounds.outWidth > 0 && bounds.outHeight > 0) {
            boolean swap = rotation == 90 || rotation == 270;
            int width = swap ? bounds.outHeight : bounds.outWidth;
            int height = swap ? bounds.outWidth : bounds.outHeight;
            // The largest power of two that still leaves both sides at least as large as asked.
            int sample = 1;
            while (width / (sample * 2) >= resize.width && height / (sample * 2) >= resize.height) {
                sample *= 2;
            }
            options.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            throw new IOException("Unknown image format, " + bytes.length + " bytes: " + request.getSourceUri());
        }
        // Pixels are rotated here, so the cached bitmap is upright; Fresco keeps the decoded
        // bitmap unrotated and carries the angle with the image for the drawee to apply.
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    private static int exifRotation(byte[] bytes) {
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(bytes));
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Throwable t) {
            return 0;
        }
    }

    private static boolean isNetworkUri(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Reads a local image: res:///id or res://package/id, file:// or a bare path, content://,
     * asset:///path and data:[type];base64,payload.
     */
    private byte[] readLocal(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            if (path == null) {
                throw new IOException("No file path in " + uri);
            }
            return readAll(new FileInputStream(path));
        }
        if ("res".equalsIgnoreCase(scheme) || "android.resource".equalsIgnoreCase(scheme)) {
            return readResource(uri);
        }
        if ("asset".equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            return readAll(context.getAssets().open(path.startsWith("/") ? path.substring(1) : path));
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            return readAll(in);
        }
        if ("data".equalsIgnoreCase(scheme)) {
            String s = uri.toString();
            int comma = s.indexOf(',');
            if (comma < 0) {
                throw new IOException("Malformed data uri");
            }
            String meta = s.substring(0, comma);
            String payload = s.substring(comma + 1);
            if (meta.endsWith(";base64")) {
                return Base64.decode(payload, Base64.DEFAULT);
            }
            return Uri.decode(payload).getBytes("UTF-8");
        }
        throw new IOException("Unsupported uri scheme: " + uri);
    }

    private byte[] readResource(Uri uri) throws IOException {
        String last = uri.getLastPathSegment();
        int resId;
        try {
            resId = Integer.parseInt(last);
        } catch (NumberFormatException e) {
            throw new IOException("No resource id in " + uri);
        }
        TypedValue value = new TypedValue();
        context.getResources().getValue(resId, value, true);
        if (value.string == null || !value.string.toString().endsWith(".xml")) {
            return readAll(context.getResources().openRawResource(resId));
        }
        // XML drawables (shapes, vectors) have no bitmap bytes; they are drawn at their own size.
        Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            throw new IOException("Resource " + resId + " has no size to draw at");
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private File diskCacheFile(CacheKey key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest(key.getUriString().getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : hash) {
                name.append(String.format("%02x", b));
            }
            return new File(config.getDiskCacheDir(), name.append(".cnt").toString());
        } catch (Exception e) {
            return new File(config.getDiskCacheDir(), Integer.toHexString(key.getUriString().hashCode()) + ".cnt");
        }
    }

    private byte[] readDiskCache(CacheKey key) {
        File file = diskCacheFile(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            return readAll(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    private void writeDiskCache(CacheKey key, byte[] bytes) {
        File dir = config.getDiskCacheDir();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File file = diskCacheFile(key);
        File tmp = new File(dir, file.getName() + ".tmp" + Thread.currentThread().getId());
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(bytes);
        } catch (IOException e) {
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
