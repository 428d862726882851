/*
 * Adapts Fresco's controller listener into two abstract hooks, one for the final image and one for
 * failure. Each hook runs after the base class handling.
 */
package com.alvabex.tv.plugin.common.business.login.image;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

public abstract class ImageLoadListener extends BaseControllerListener<ImageInfo> {
    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        dispatchFinalImageSet(id, imageInfo, animatable);
    }


    /**
     * Kept separate from onFinalImageSet so it can also be called directly; in both paths the base
     * handling runs before onImageLoaded.
     */
    public void dispatchFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);
        onImageLoaded(id, imageInfo, animatable);
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        // Base handling runs first, matching the order used on the success path.
        super.onFailure(id, throwable);
        onImageFailed(id, throwable);
    }
    /**
     * 获取到最终的ImageInfo
     */
    public abstract void onImageLoaded(String id, ImageInfo imageInfo, Animatable animatable);
    /**
     * 图片加载失败
     */
    public abstract void onImageFailed(String id, Throwable throwable);
}
