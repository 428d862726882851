/*
 * Loads splash images into an ImageView for the SDK along two paths chosen by imageLoadType. Type
 * 1 builds a Fresco drawee for a local file, plays an animated image once and reports the outcome
 * through the callback, keeping the holder in a field that SplashViewAttachListener attaches,
 * detaches and clears along with the view. Any other type decodes a scaled bitmap synchronously,
 * logs success or failure, and recycles the bitmap when the view leaves the window.
 */
package com.alvabex.tv.plugin.ad.splash.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.ad.splash.bitmap.AdBitmapUtils;
import com.alvabex.tv.plugin.ad.splash.realtime.LoopCountAnimationBackend;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.utility.JsonUtils2;
import com.ss.android.ad.splash.x30_p;
import com.ss.android.ad.splash.x30_y;

final class SplashImageLoader implements x30_y {
    final Context context;

    /**
     * Package-visible so SplashViewAttachListener can drive and clear it; each type-1 load
     * overwrites it, so only the latest holder is kept.
     */
    DraweeHolder<GenericDraweeHierarchy> holder;

    SplashImageLoader(Context ctx) {
        context = ctx;
    }

    @Override
    public void a(ImageView target, String url, int imageLoadType, final x30_p callback) {
        // An empty url returns without calling the callback at all.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (imageLoadType == 1) {
            // Any throw while building or installing the drawee is reported as failure through
            // callback.b() and does not propagate.
            try {
                holder = createDraweeHolder(target, url, callback);
                target.setImageDrawable(holder.getTopLevelDrawable());
                target.addOnAttachStateChangeListener(new SplashViewAttachListener(this));
            } catch (Throwable t) {
                callback.b();
            }
        } else {
            // Decoding is bounded by the screen's long and short side. A null result is still set
            // on the view, which clears it, and only the logged event differs; this branch never
            // calls the callback.
            Bitmap decodeBitmap = AdBitmapUtils.decodeScaledBitmap(url,
                    AdBitmapUtils.getLongSide(context), AdBitmapUtils.getShortSide(context));
            if (decodeBitmap == null) {
                AppLogCompat.onEventV3("splash_ad_image_fail", JsonUtils2.buildJson("local_path", url));
            } else {
                AppLogCompat.onEventV3("splash_ad_image_ok", JsonUtils2.buildJson("local_path", url));
            }
            target.setImageBitmap(decodeBitmap);
            target.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    // The bitmap is recycled and the drawable cleared together, so the view cannot
                    // draw a recycled bitmap if it is attached again.
                    if (view instanceof ImageView) {
                        ImageView imageView = (ImageView) view;
                        AdBitmapUtils.recycleViewBitmap(imageView);
                        imageView.setImageDrawable(null);
                    }
                }
            });
        }

    }

    private DraweeHolder<GenericDraweeHierarchy> createDraweeHolder(ImageView target, String path, final x30_p callback) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + path)).build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(false)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // Only an animated result counts as success, reported by callback.a() once
                        // its single loop stops; a still image, a setup error or a load failure
                        // each call callback.b().
                        if (animatable instanceof AnimatedDrawable2) {
                            try {
                                AnimatedDrawable2 drawable = (AnimatedDrawable2) animatable;
                                // play the animation only once, then report completion
                                drawable.setAnimationBackend(new LoopCountAnimationBackend(drawable.getAnimationBackend(), 1));
                                drawable.setAnimationListener(new BaseAnimationListener() {
                                    @Override
                                    public void onAnimationStop(AnimatedDrawable2 stoppedDrawable) {
                                        callback.a();
                                    }
                                });
                                animatable.start();
                            } catch (Throwable t) {
                                callback.b();
                            }
                        } else {
                            callback.b();
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        callback.b();
                    }
                })
                .build();
        // The hierarchy uses the target view's resources, while the holder gets the plugin
        // application as its context.
        DraweeHolder<GenericDraweeHierarchy> draweeHolder = DraweeHolder.create(
                new GenericDraweeHierarchyBuilder(target.getResources()).build(),
                AbsPluginApplication.getInst());
        draweeHolder.setController(controller);
        return draweeHolder;
    }

    @Override
    public void a(ImageView target, String url, int imageLoadType, String extra, x30_p callback) {
    }
}
