/*
 * Static image and device helpers for splash ads. decodeScaledBitmap first reads only an image
 * file's bounds and fits them into a target box. It then decodes the file with the power-of-two
 * sample size from calculateInSampleSize. The recycle helpers free bitmaps, and the side helpers
 * pick screen width or height by orientation. The rest close streams quietly, build an
 * ASCII-escaped user agent and read the openudid from AppLog. The only shared state is the cached
 * user-agent string.
 */
package com.alvabex.tv.plugin.ad.splash.bitmap;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.ss.android.common.applog.AppLog;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;

/**
 * 开屏广告 图片相关工具帮助类
 *
 */
public class AdBitmapUtils
{
    /**
     * Filled on the first call to getEscapedUserAgent that yields a non-empty result. Volatile
     * makes the cached value visible across threads. Concurrent first calls may each build it, and
     * the last write wins.
     */
    private static volatile String userAgentCache;

    /**
     * 用于获取指定大小的图片的Bitmap
     *
     * @param src   图片path
     */
    public static Bitmap decodeScaledBitmap(final String src, final float dstWidth,
                                            final float dstHeight)
    {
        // A non-positive target means no scaling: the file is decoded at full size, and this path
        // does not catch OutOfMemoryError.
        if (dstWidth <= 0 || dstHeight <= 0)
        {
            return BitmapFactory.decodeFile(src);
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and returns no
        // pixel data.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = null;
        try
        {
            bitmap = BitmapFactory.decodeFile(src, options);
            final int originalHeight = options.outHeight;
            final int originalWidth = options.outWidth;
            // recycleBitmap accepts null, so the bounds-only result can be passed straight in.
            recycleBitmap(bitmap);
            // Reset so that an OutOfMemoryError in the final decode returns null rather than a
            // stale reference.
            bitmap = null;
            float bitmapRatio = (float) originalWidth / (float) originalHeight;
            float screenRatio = dstWidth / dstHeight;
            int requestHeight;
            int requestWidth;
            // The request is only shrunk when the image exceeds the box on some side; smaller
            // images keep their own size.
            if (originalHeight > dstHeight || originalWidth > dstWidth)
            {
                // Image narrower than the box: height is the binding side, and width scales with
                // it. For example, 1000x3000 into 1920x1080 gives 1080 high and 360 wide.
                if (bitmapRatio < screenRatio)
                {
                    requestHeight = (int) dstHeight;
                    requestWidth = (int) (dstHeight / (float) originalHeight * (float) originalWidth);
                }
                else // bitmapRatio >= screenRatio
                {
                    // Image wider than the box: width is binding. For example, 4000x2000 (ratio
                    // 2.0) into 1920x1080 (ratio about 1.78) gives 1920 wide and 960 high.
                    if(bitmapRatio > screenRatio)
                    {
                        requestWidth = (int) dstWidth;
                        requestHeight = (int) (dstWidth / (float) originalWidth * (float) originalHeight);
                    }
                    else
                    {
                        // Equal ratios: the request is exactly the box.
                        requestHeight = (int) dstHeight;
                        requestWidth = (int) dstWidth;
                    }
                }
            }
            else
            {
                requestHeight = originalHeight;
                requestWidth = originalWidth;
            }
            // The sample size is computed against the original bounds still held in options,
            // because the bounds pass did not change them.
            options.inSampleSize = calculateInSampleSize(options, requestWidth, requestHeight);
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeFile(src, options);
        }
        catch (OutOfMemoryError e)
        {
            // Ignore
        }
        return bitmap;
    }

    /**
     * 获取缩放的系数
     */
    public static int calculateInSampleSize(final BitmapFactory.Options options,
                                            final int reqWidth, final int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // If the image already fits, 1 is returned and no subsampling is applied.
        if (height > reqHeight || width > reqWidth)
        {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth)
            {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 回收 view 中的 Bitmap
     */
    public static void recycleViewBitmap(final ImageView view)
    {
        final Drawable drawable = view.getDrawable();
        if (drawable instanceof BitmapDrawable)
        {
            final BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
            final Bitmap bitmap = bmpDrawable.getBitmap();
            recycleBitmap(bitmap);
        }
    }

    /**
     * 回收图片
     */
    public static void recycleBitmap(final Bitmap bitmap)
    {
        // Skipping already-recycled bitmaps makes repeated calls harmless.
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }
    }

    /**
     * 返回屏幕长边
     */
    public static int getLongSide(Context context)
    {
        // A null context yields 0 in this method and in getShortSide.
        if (context == null)
        {
            return 0;
        }
        Configuration configuration = context.getResources().getConfiguration();
        // Portrait takes the height. Landscape, other orientations and a null configuration all
        // take the width. getShortSide uses the mirror rule.
        if (configuration != null && configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            return UIUtils.getScreenHeight(context);
        }
        else
        {
            return UIUtils.getScreenWidth(context);
        }
    }

    public static int getShortSide(Context context)
    {
        if (context == null)
        {
            return 0;
        }
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration != null && configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            return UIUtils.getScreenWidth(context);
        }
        else
        {
            return UIUtils.getScreenHeight(context);
        }
    }

    /**
     * Closes the resource if present and swallows any Throwable, including Errors. Null input is
     * ignored.
     */
    public static void closeQuietly(Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (Throwable throwable)
            {
                // 忽略关闭异常
            }
        }
    }

    public static String getEscapedUserAgent()
    {
        // An empty cache causes a rebuild on every call, including when the host returns an empty
        // string.
        if (TextUtils.isEmpty(userAgentCache))
        {
            String userAgent = HostApplicationUtils.getApiUserAgent();
            StringBuilder escapedBuilder = new StringBuilder();
            for (int i = 0, N = userAgent.length(); i < N; i++)
            {
                char c = userAgent.charAt(i);
                if (c > 0x1f && c < 0x7f)
                { // 可见 ASCII 字符原样保留，其余转义为 \\uXXXX
                    escapedBuilder.append(c);
                }
                else
                {
                    escapedBuilder.append(String.format("\\u%04x", (int) c));
                }
            }
            userAgentCache = escapedBuilder.toString();
        }
        return userAgentCache;
    }

    /**
     * Returns the openudid that AppLog fills into a fresh map, or an empty string when it is
     * absent or empty, so the result is never null.
     */
    public static String getOpenUdid()
    {
        Map<String, String> ssids = new HashMap<>();
        AppLog.getSSIDs(ssids);
        String openUdid = ssids.get("openudid");
        if(TextUtils.isEmpty(openUdid))
            return "";
        else
            return openUdid;
    }

}
