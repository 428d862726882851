// Stand-in for the host app's FrescoUtils: downloads images into its own disk cache (in the app's
// cache dir), decodes them into Bitmaps off the main thread and shows them in drawee views.
package com.alvabex.hostcommon.proxy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class FrescoUtils {

    public interface FrescoBitmapCallback<T> {
        void onSuccess(Uri uri, T result);

        void onFailure(Uri uri, Throwable throwable);

        void onCancel(Uri uri);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private FrescoUtils() {
    }

    private static File cacheDir(Context context) {
        Context c = context != null ? context : HostApplicationUtils.getContext();
        return c != null ? new File(c.getCacheDir(), "host_image_cache") : null;
    }

    private static File cacheFile(Context context, String url) {
        File dir = cacheDir(context);
        if (dir == null || TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return new File(dir, sb.toString());
        } catch (Exception e) {
            return new File(dir, Integer.toHexString(url.hashCode()));
        }
    }

    /** The image's file in the disk cache, or null when it has not been downloaded. */
    public static File getCachedImageOnDisk(Uri uri) {
        File file = uri != null ? cacheFile(null, uri.toString()) : null;
        return file != null && file.exists() ? file : null;
    }

    public static boolean isImageDownloaded(Uri uri) {
        return getCachedImageOnDisk(uri) != null;
    }

    /** Downloads the image into the disk cache in the background. */
    public static void download(final Context context, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(context, url);
                } catch (IOException ignored) {
                }
            }
        });
    }

    /** The size is a decode hint only; the whole image is downloaded. */
    public static void download(Context context, String url, int width, int height) {
        download(context, url);
    }

    private static File fetch(Context context, String url) throws IOException {
        File file = cacheFile(context, url);
        if (file == null) {
            throw new IOException("no cache dir");
        }
        if (file.exists()) {
            return file;
        }
        Uri uri = Uri.parse(url);
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath());
        }
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs() && !dir.exists()) {
                throw new IOException("can't create " + dir);
            }
            File tmp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(response.body().bytes());
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
                throw new IOException("can't write " + file);
            }
        }
        return file;
    }

    /** Loads the image as a Bitmap; the callback runs on the main thread. */
    public static void loadImageBitmap(final String url, final Object callerContext,
                                       final FrescoBitmapCallback<Bitmap> callback) {
        final Uri uri = url != null ? Uri.parse(url) : Uri.EMPTY;
        if (TextUtils.isEmpty(url)) {
            deliverFailure(callback, uri, new IllegalArgumentException("empty url"));
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = fetch(null, url);
                    final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap == null) {
                        throw new IOException("can't decode " + url);
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(uri, bitmap);
                            }
                        }
                    });
                } catch (Throwable e) {
                    deliverFailure(callback, uri, e);
                }
            }
        });
    }

    private static void deliverFailure(final FrescoBitmapCallback<Bitmap> callback, final Uri uri, final Throwable e) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(uri, e);
            }
        });
    }

    public static void displayImage(SimpleDraweeView view, String url, int width, int height) {
        if (view != null && !TextUtils.isEmpty(url)) {
            view.setImageURI(Uri.parse(url));
        }
    }

    public static void clearMemoryCaches() {
        try {
            Fresco.getImagePipeline().clearMemoryCaches();
        } catch (RuntimeException ignored) {
        }
    }

    public static void clearDiskCaches() {
        File dir = cacheDir(null);
        File[] files = dir != null ? dir.listFiles() : null;
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        try {
            Fresco.getImagePipeline().clearDiskCaches();
        } catch (RuntimeException ignored) {
        }
    }
}
