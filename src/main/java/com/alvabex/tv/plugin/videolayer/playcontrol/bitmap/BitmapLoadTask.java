/*
 * Decodes an image resource on a background thread, optionally downsampled to a requested size,
 * and sets it on an ImageView if that view is still reachable. execute passes the resource id and
 * an optional width and height to decodeInBackground. onPostExecute hands the result to showBitmap
 * on the UI thread, which also stores it in a static cache shared by all tasks, keyed by the
 * resource id as a string. initCache must run before any cache access, because the cache field
 * starts null.
 */
package com.alvabex.tv.plugin.videolayer.playcontrol.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.alvabex.tv.plugin.ui.ResourcesKt;

import java.lang.ref.WeakReference;

public class BitmapLoadTask extends AsyncTask<Integer, Integer, Bitmap> {
    /**
     * Held weakly so a pending task does not keep a discarded view reachable; showBitmap skips the
     * view once it has been collected.
     */
    private final WeakReference<ImageView> imageViewRef;
    /**
     * Set in decodeInBackground and read later in showBitmap to build the cache key.
     */
    private int resId=0;
    static LruCache<String, Bitmap> bitmapCache;

    public BitmapLoadTask(ImageView imageView) {
        imageViewRef = new WeakReference<>(imageView);
    }

    public static void initCache(int cacheMaxCount) {
        bitmapCache = new LruCache<String, Bitmap>(cacheMaxCount);
    }

    public static Bitmap getCachedBitmap(String key) {
        return bitmapCache.get(key);
    }

    public static void putCachedBitmap(String key, Bitmap bitmap) {
        // The first bitmap stored under a key is kept, and later puts for the same key are
        // ignored.
        if (getCachedBitmap(key) == null) {
            bitmapCache.put(key, bitmap);
        }
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        return decodeInBackground(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
    }

    protected Bitmap decodeInBackground(Integer[] params) {
        //params[0] 为图片资源id params[1] 为缩放期望宽度 params[2] 为缩放期望高度
        resId = (int) params[0];
        int reqW = 0;
        int reqH = 0;
        // With fewer than three params, width and height stay 0, so decodeSampledBitmap decodes at
        // full size.
        if (params.length >= 3) {
            reqW = (int) params[1];
            reqH = (int) params[2];
        }

        return decodeSampledBitmap(ResourcesKt.getResources(), resId, reqW, reqH);
    }

    protected void showBitmap(Bitmap bitmap) {
        if (imageViewRef != null && bitmap != null) {
            final ImageView imageView = imageViewRef.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
                putCachedBitmap(""+resId, bitmap);
            }
        }
    }


    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqW, int reqH){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the image size into options; the second pass decodes the
        // pixels with the computed sample size.
        if(reqW > 0 && reqH > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            options.inSampleSize = calculateInSampleSize(options, reqW, reqH);
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }



     public static int calculateInSampleSize(BitmapFactory.Options options, int reqW, int reqH) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: a 2000x1000 image with a 300x300 request gives halves of 1000x500. Since 500 >
        // 300, the factor doubles to 2; then 250 fails the check, so 2 is returned and the image
        // decodes at 1000x500.
        if (height > reqH || width > reqW) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqH && (halfWidth / inSampleSize) > reqW) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
