// Replacement for Fresco's BaseControllerListener: a listener that ignores every event it does not override.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

import com.facebook.imagepipeline.request.ImageRequest;

import java.util.Map;

public class BaseControllerListener<INFO> implements ControllerListener<INFO> {

    @Override
    public void onSubmit(String id, Object callerContext) {
    }

    @Override
    public void onFinalImageSet(String id, INFO imageInfo, Animatable animatable) {
    }

    @Override
    public void onFinalImageSet(String id, INFO imageInfo, Animatable animatable, ImageRequest request,
                                Map<Object, Object> extras) {
        onFinalImageSet(id, imageInfo, animatable);
    }

    @Override
    public void onIntermediateImageSet(String id, INFO imageInfo) {
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
    }

    @Override
    public void onRelease(String id) {
    }
}
