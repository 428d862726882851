/*
 * Callback for a detail image that either shows a decoded Bitmap with a rotation and aspect ratio
 * or loads an image from a Uri.
 */
package com.alvabex.tv.plugin.eclive_specific.layer.new_.detail.data;

import android.graphics.Bitmap;
import android.net.Uri;

public interface DetailImageCallback {
    public void showBitmap(Bitmap bitmap, float rotation, float aspectRatio);
    public void loadImage(Uri imageUrl);
}
