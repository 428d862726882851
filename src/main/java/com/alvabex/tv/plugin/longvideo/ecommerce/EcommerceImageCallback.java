/*
 * Receives a loaded product image, either as a bitmap with width and height or as a URI.
 */
package com.alvabex.tv.plugin.longvideo.ecommerce;

import android.graphics.Bitmap;
import android.net.Uri;

public interface EcommerceImageCallback {
    void onBitmapReady(Bitmap bitmap, float width, float height);

    void onUriReady(Uri uri);
}
