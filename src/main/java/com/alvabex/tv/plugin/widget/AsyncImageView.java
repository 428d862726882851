/*
 * Extends Fresco's SimpleDraweeView with loaders that turn a URL string into an ImageRequest and
 * install it through a new controller. Plain loads can be downsized to the view's layout size, and
 * blurred loads attach a box-blur or Gauss-blur postprocessor. Each loader passes the current
 * controller as the old one and ends by setting the visibility to its current value. Two static
 * flags, read once from plugin settings, decide whether layout-size resizing is used and whether
 * resized images skip the disk cache. The rounding and placeholder helpers only change the drawee
 * hierarchy.
 */
package com.alvabex.tv.plugin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.common.settings.SettingsConfig;
import com.alvabex.tv.plugin.library.common.utility.GaussBlurPostProcessor;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;

/**
 * 图片加载View, 异步加载Bitmap
 * 接入的接口类可考虑继承这个View
 * 对原功能的扩展
 * 1。为图片添加postProecess|后处理后期加工.
 */
public class AsyncImageView extends SimpleDraweeView {
    /**
     * Evaluated once when the class is initialised. It comes from PluginSettings if that is
     * already initialised, otherwise from SettingsConfig, so later settings changes do not reach
     * this flag.
     */
    private static boolean resizeEnabled = PluginSettings.isInited ? PluginSettings.inst().mFrescoResizeOption.enable() : SettingsConfig.getInstance().frescoResizeEnabled;
    /**
     * Read the same way as resizeEnabled. When it is true, the resized request in
     * loadResizedImageWithListener is built with the disk cache disabled.
     */
    private static boolean diskCacheOptEnabled = PluginSettings.isInited ? PluginSettings.inst().mFrescoDiskCacheOpt.enable() : SettingsConfig.getInstance().frescoDiskCacheOptEnabled;

    /**
     * Runs before the superclass constructor, so it may use only its argument. On the first
     * construction it creates the shared placeholder view from the application context, then hands
     * the same context on unchanged.
     */
    private static Context prepareContext(Context context) {
        if (placeholderView == null) {
            placeholderView = new View(context.getApplicationContext());
        }
        if(placeholderView.isInEditMode()){

        }
        return context;
    }

    /**
     * Shared by every instance and created on the first construction; only prepareContext touches
     * it in this class.
     */
    private static View placeholderView = null;

    public AsyncImageView(Context context) {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here with null attributes and style 0.
     */
    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(prepareContext(context), attrs, defStyleAttr);
    }

    /**
     * 加载网络图片
     * 可对指定大小的图片进行优化加载。
     */
    public void setUrl(String url) {
        // Layout params give the target size. MATCH_PARENT (-1), WRAP_CONTENT (-2) or 0 fail the
        // check below, so those views load the full image through setImageURI, as every view does
        // when resizing is off. Example: params of 300x200 with resizing on load through
        // loadResizedImage at 300x200.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (resizeEnabled && params != null && params.height > 0 && params.width > 0) {
            loadResizedImage(url, params.width, params.height);
        } else {
            // A null URL is passed on as a null URI instead of being parsed.
            setImageURI(url == null ? null : Uri.parse(url));
            setVisibility(getVisibility());
        }
    }

    public void setUrlWithListener(String url, BaseControllerListener<ImageInfo> listener) {
        // The listener is also passed to the controller that performs the later load.
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        // This first controller carries only the listener and no URI. It is installed at once and
        // then replaced by whichever branch below runs.
        controllerBuilder.setControllerListener(listener);
        controllerBuilder.setOldController(getController());
        setController(controllerBuilder.build());

        ViewGroup.LayoutParams params = getLayoutParams();
        // Same size rule as setUrl; the resized path builds its own controller with the same
        // listener.
        if (resizeEnabled && params != null && params.height > 0 && params.width > 0) {
            loadResizedImageWithListener(url, params.width, params.height, listener);
        } else {
            // The same builder, which now also holds the URI, is built again with the interim
            // controller as its old controller.
            controllerBuilder.setUri(url == null ? null : Uri.parse(url));
            controllerBuilder.setOldController(getController());
            setController(controllerBuilder.build());
            setVisibility(getVisibility());
        }
    }

    /**
     * 根据宽高加载图片
     */
    public void loadResizedImage(String url, int width, int height) {
        loadResizedImageWithListener(url, width, height, null);
    }

    /*
     * 根据宽高加载图片，并设置加载监听
     */
    public void loadResizedImageWithListener(String url, int width, int height, BaseControllerListener<ImageInfo> listener) {
        // A non-positive width or height makes the call do nothing, so the current controller and
        // image stay in place.
        if (width > 0 && height > 0) {
            ImageRequest request = null;
            // A null or empty URL leaves request null, so the controller installed below has
            // nothing to load.
            if (!TextUtils.isEmpty(url)) {
                /*
                  旋转优化
                 */
                if (diskCacheOptEnabled) {
                    // Besides auto-rotation and a decode size hint of width x height, this request
                    // is kept out of the disk cache.
                    request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setRotationOptions(RotationOptions.autoRotate())
                            .disableDiskCache() // 不保存resize后的图片到磁盘缓存
                            .setResizeOptions(new ResizeOptions(width, height))
                            .build();
                } else {
                    request = ImageRequestBuilder.newBuilderWithSource((Uri.parse(url))).setRotationOptions(RotationOptions.autoRotate()).setResizeOptions(new ResizeOptions(width, height)).build();
                }
            }
            // Each call installs a new controller. Passing getController() as the old controller
            // lets Fresco reuse it.
            final PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
            controllerBuilder.setImageRequest(request);
            controllerBuilder.setOldController(getController());
            controllerBuilder.setControllerListener(listener);
            setController(controllerBuilder.build());
            setVisibility(getVisibility());
        }
    }

    public void setPlaceHolderImage(int drawableId) {
        // The cast throws ClassCastException if the view holds a hierarchy of another type.
        GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) getHierarchy();
        hierarchy.setPlaceholderImage(drawableId);
    }

    /**
     * 设置图像占位符
     */
    public void setPlaceHolderImage(Drawable drawable) {
        GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) getHierarchy();
        hierarchy.setPlaceholderImage(drawable);
    }


    /**
     * 以默认模糊度 2 加载模糊图片
     */
    public void loadDefaultBlurImage(String url, int width, int height) {
        // The value 2 reaches IterativeBoxBlurPostProcessor as its blur radius through
        // loadPostprocessedImage.
        loadPostprocessedImage(url, width, height, 2);
    }

    /**
     * 使用迭代模糊后处理加载图片
     */
    public void loadPostprocessedImage(String url, int width, int height, int blur) {

        // Unlike loadResizedImageWithListener, this runs for any size. With a non-positive width
        // or height it skips the resize hint and blurs the full decoded image. With an empty URL
        // it installs a controller with no request.
        ImageRequest request = null;
        if (!TextUtils.isEmpty(url)) {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setRotationOptions(RotationOptions.autoRotate());
            if (width > 0 && height > 0) {
                builder.setResizeOptions(new ResizeOptions(width, height));
            }
            // The blur works on the decoded bitmap after any resize, not on the view.
            builder.setPostprocessor(new IterativeBoxBlurPostProcessor(blur));
            request = builder.build();
        }
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setImageRequest(request);
        controllerBuilder.setOldController(getController());
        setController(controllerBuilder.build());
        setVisibility(getVisibility());
    }

    /**
     * 加载模糊图片
     * @param gaussBlurRadius 未开启高斯模糊优化时使用的模糊度
     */
    public void loadBlurImage(String url, int width, int height, int gaussBlurRadius) {
        // Delegates with no listener. gaussBlurRadius only takes effect when the Gauss
        // optimisation setting is off.
        loadGaussBlurImage(url, width, height, gaussBlurRadius, null);
    }

    public void loadGaussBlurImage(String url, int width, int height, int gaussBlurRadius, ControllerListener<ImageInfo> imageListener) {
        // Read from settings on every call. When the optimisation is on, this radius is used in
        // place of the gaussBlurRadius argument.
        int gaussBlurV2Radius = PluginSettings.inst().mGaussBlurV2Radius.get();

        ImageRequest request = null;
        if (!TextUtils.isEmpty(url)) {
            // The setting is read on each call, so switching it changes which blur later loads
            // use.
            if (PluginSettings.inst().mEnableGaussImageOpt.enable()) {
                //按比例缩小后再做高斯模糊
                ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .setImageDecodeOptions(new ImageDecodeOptionsBuilder().setBitmapConfig(Bitmap.Config.ARGB_8888).build())
                        .setRotationOptions(RotationOptions.autoRotate());
                if (width > 0 && height > 0) {
                    // mImageCoverGaussScale is a percentage. With 50 and a 400x200 request, scale
                    // is 0.5 and the hint is 200x100. With 0, or a result under one pixel, the
                    // casts give 0 and no resize hint is set.
                    float scale = PluginSettings.inst().mImageCoverGaussScale.get() / 100f;
                    int scaleWidth = (int) (width * scale);
                    int scaleHeight = (int) (height * scale);
                    if (scaleWidth > 0 && scaleHeight > 0) {
                        builder.setResizeOptions(new ResizeOptions(scaleWidth, scaleHeight));
                    }
                }
                // The Gauss postprocessor gets the view's context along with the radius from
                // settings.
                builder.setPostprocessor(new GaussBlurPostProcessor(gaussBlurV2Radius, getContext()));
                request = builder.build();
            } else {
                //未开启优化时使用迭代模糊
                ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setRotationOptions(RotationOptions.autoRotate());
                if (width > 0 && height > 0) {
                    builder.setResizeOptions(new ResizeOptions(width, height));
                }
                // This fallback builds the same request as loadPostprocessedImage, but blurs with
                // the caller's gaussBlurRadius.
                builder.setPostprocessor(new IterativeBoxBlurPostProcessor(gaussBlurRadius));
                request = builder.build();
            }
        }
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setImageRequest(request);
        controllerBuilder.setOldController(getController());
        // Unlike loadPostprocessedImage, both paths here attach the caller's listener, which may
        // be null.
        controllerBuilder.setControllerListener(imageListener);
        setController(controllerBuilder.build());
        setVisibility(getVisibility());
    }

    /**
     * 使用 Fresco 的盒式模糊加载图片
     */
    @Deprecated
    public void loadBoxBlurImage(String url, int width, int height, int blur) {
        // Same steps as loadPostprocessedImage, except that the bitmap is decoded as ARGB_8888.
        ImageRequest request = null;
        if (!TextUtils.isEmpty(url)) {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setImageDecodeOptions(new ImageDecodeOptionsBuilder().setBitmapConfig(Bitmap.Config.ARGB_8888).build()).setRotationOptions(RotationOptions.autoRotate());
            if (width > 0 && height > 0) {
                builder.setResizeOptions(new ResizeOptions(width, height));
            }
            builder.setPostprocessor(new IterativeBoxBlurPostProcessor(blur));
            request = builder.build();
        }
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setImageRequest(request);
        controllerBuilder.setOldController(getController());
        setController(controllerBuilder.build());
        setVisibility(getVisibility());
    }

    /**
     * 设置图片圆角半角
     */
    public void setRoundRadius(int radius) {
        // A fresh RoundingParams replaces whatever rounding was set before, so the latest call to
        // this method or to setRoundCornerRadii wins.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(radius);
        GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) getHierarchy();
        hierarchy.setRoundingParams(roundingParams);
    }

    /**
     * 分别设置四个角的圆角半径
     */
    public void setRoundCornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // Corners go clockwise from top-left, in the order of the parameters.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
        GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) getHierarchy();
        hierarchy.setRoundingParams(roundingParams);
    }


}
