// Replacement for Fresco's ControllerListener: told as a controller submits, shows, fails and releases its image.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

import com.facebook.imagepipeline.request.ImageRequest;

import java.util.Map;

public interface ControllerListener<INFO> {
    void onSubmit(String id, Object callerContext);

    void onFinalImageSet(String id, INFO imageInfo, Animatable animatable);

    /**
     * The controller calls this form, with the request that gave the image; by default it passes
     * on to the three-argument form.
     */
    default void onFinalImageSet(String id, INFO imageInfo, Animatable animatable, ImageRequest request,
                                 Map<Object, Object> extras) {
        onFinalImageSet(id, imageInfo, animatable);
    }

    void onIntermediateImageSet(String id, INFO imageInfo);

    void onIntermediateImageFailed(String id, Throwable throwable);

    void onFailure(String id, Throwable throwable);

    void onRelease(String id);
}
