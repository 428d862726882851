/*
 * Wraps a Fresco drawee view with helpers that build image requests and install controllers. It
 * covers plain URL loading, size-bounded loading, postprocessed and blurred loading, and static
 * prefetch into the disk or bitmap cache. Two static flags are read once at class load, from
 * plugin settings or from preload settings if plugin settings are not initialized yet. They decide
 * whether setUrl resizes to the layout size and whether sized requests skip the disk cache.
 * Controller-based loads pass the current controller as the old one, and hierarchy setters change
 * placeholder, rounding and scale type.
 */
package com.alvabex.tv.plugin.library.common.widget;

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
import com.facebook.drawee.drawable.ScalingUtils;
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
import com.alvabex.tv.plugin.app.framework.settings.PreloadSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.utility.GaussBlurPostProcessor;
import com.alvabex.tv.plugin.library.common.utility.ImagePostprocessor;

public class AsyncImageView extends SimpleDraweeView {
    /**
     * Read once at class initialization, so later changes to the settings are not seen by this
     * class.
     */
    private static boolean RESIZE_OPTION_ENABLE = PluginSettings.isInited ?
            PluginSettings.inst().mFrescoResizeOption.enable() :
            PreloadSettings.getInstance().frescoResizeOptionEnable;
    /**
     * When true, loadSizedWithListener builds requests with disableDiskCache, so sized images are
     * not written to or read from the disk cache.
     */
    private static boolean DISK_CACHE_OPT_ENABLE = PluginSettings.isInited ?
            PluginSettings.inst().mFrescoDiskCacheOpt.enable() :
            PreloadSettings.getInstance().frescoDiskCacheOpt;

    /**
     * Shared by all instances and created lazily on the first constructor call.
     */
    private static View editModeView = null;

    /**
     * Builds the shared View from the application context on first use and returns the given
     * context unchanged, so it can sit inside the super call argument.
     */
    private static Context ensureEditModeView(Context context) {
        if (editModeView == null) {
            editModeView = new View(context.getApplicationContext());
        }
        if (editModeView.isInEditMode()) {
        }
        return context;
    }

    public AsyncImageView(Context context) {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        // The helper runs as part of the super argument because no statement may come before the
        // super call.
        super(ensureEditModeView(context), attrs, defStyle);
    }

    /**
     * Passes type 2, which prefetchRequest routes to the disk cache.
     */
    public static void prefetchUri(String uri) {
        prefetch(uri, 2);
    }

    public static void prefetch(final String url, int imageUrlType) {
        // Only null is filtered here; an empty string still reaches ImageRequest.fromUri.
        if (url == null) {
            return;
        }
        ImageRequest imageRequest;
        imageRequest = ImageRequest.fromUri(url);

        prefetchRequest(imageRequest, imageUrlType);
    }

    public static void prefetchRequest(ImageRequest request, int imageUrlType) {
        if (request == null) {
            return;
        }

        // Type 2 fetches into the disk cache only; any other value, such as 1, fetches a decoded
        // bitmap into the memory cache.
        if (imageUrlType == 2) {
            Fresco.getImagePipeline().prefetchToDiskCache(request, null);
        } else {
            Fresco.getImagePipeline().prefetchToBitmapCache(request, null);
        }
    }

    public void setUrl(String url) {
        ViewGroup.LayoutParams params = getLayoutParams();

        // The sized path needs both layout dimensions positive, so MATCH_PARENT (-1) and
        // WRAP_CONTENT (-2) fall to the plain path; for example 200x120 calls loadSized(url, 200,
        // 120).
        if (RESIZE_OPTION_ENABLE && params != null && params.height > 0 && params.width > 0) {
            this.loadSized(url, params.width, params.height);
        } else {
            // A null url becomes a null Uri, which clears the current image.
            setImageURI(url == null ? null : Uri.parse(url));
            setVisibility(getVisibility());
        }
    }

    /**
     * The listener is attached to a controller installed first and is also passed to the
     * controller that performs the later load.
     */
    public void setUrlWithListener(String url, BaseControllerListener<ImageInfo> baseControllerListener) {
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setControllerListener(baseControllerListener);
        builder.setOldController(getController());
        setController(builder.build());

        ViewGroup.LayoutParams params = getLayoutParams();
        if (RESIZE_OPTION_ENABLE && params != null && params.height > 0 && params.width > 0) {
            // Uses the same size rule as setUrl, and hands the listener on to the sized load.
            this.loadSizedWithListener(url, params.width, params.height, baseControllerListener);
        } else {
            // The builder still holds the listener from the first build, and setOldController now
            // picks up the controller installed just above.
            builder.setUri(url == null ? null : Uri.parse(url));
            builder.setOldController(getController());
            setController(builder.build());
            setVisibility(getVisibility());
        }
    }

    public void loadSized(String url, int width, int height) {
        loadSizedWithListener(url, width, height, null);
    }

    public void loadSizedWithListener(String url, int width, int height, BaseControllerListener<ImageInfo> baseControllerListener) {
        // Non-positive sizes return before any controller change, so the previously shown image
        // stays.
        if (width <= 0 || height <= 0) {
            return;
        }

        ImageRequest imageRequest = null;
        // A null or empty url leaves the request null, and the controller built below then shows
        // no image.
        if (!TextUtils.isEmpty(url)) {
            if (DISK_CACHE_OPT_ENABLE) {
                // ResizeOptions lets the pipeline decode a smaller bitmap near width x height, and
                // autoRotate applies the image's stored orientation.
                imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .setRotationOptions(RotationOptions.autoRotate()).disableDiskCache()
                        .setResizeOptions(new ResizeOptions(width, height)).build();
            } else {
                imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .setRotationOptions(RotationOptions.autoRotate())
                        .setResizeOptions(new ResizeOptions(width, height)).build();
            }
        }

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(imageRequest);
        builder.setOldController(getController());
        // The listener may be null, as when called through loadSized.
        builder.setControllerListener(baseControllerListener);
        setController(builder.build());

        setVisibility(getVisibility());
    }

    public void setPlaceHolderImage(int placeHolder) {
        GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) getHierarchy();
        hierarchy.setPlaceholderImage(placeHolder);
    }

    public void setPlaceHolderImage(Drawable drawable) {
        GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) getHierarchy();
        hierarchy.setPlaceholderImage(drawable);
    }

    /**
     * The type value goes to ImagePostprocessor unchanged; resizing applies only when both sizes
     * are positive, and no listener is attached.
     */
    public void loadWithPostprocessor(String url, int width, int height, int type) {
        ImageRequest imageRequest = null;
        if (!TextUtils.isEmpty(url)) {
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setRotationOptions(RotationOptions.autoRotate());

            if (width > 0 && height > 0) {
                imageRequestBuilder.setResizeOptions(new ResizeOptions(width, height));
            }

            imageRequest = imageRequestBuilder.setPostprocessor(new ImagePostprocessor(type)).build();
        }
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();

        builder.setImageRequest(imageRequest);

        builder.setOldController(getController());
        setController(builder.build());
        setVisibility(getVisibility());
    }

    public void loadSizedRounded(String url, int width, int height) {
        // Delegates with 2 as the postprocessor type and no listener.
        loadWithPostprocessor(url, width, height, 2);
    }

    public void loadBlurred(String url, int width, int height, int radius) {
        loadBlurredWithListener(url, width, height, radius, null);
    }

    public void loadBlurredWithListener(String url, int width, int height, int radius, ControllerListener<ImageInfo> baseControllerListener) {
        // The settings radius is used only in the Gauss branch; the radius argument is used only
        // by the other branch.
        int realRadius = (Integer) PluginSettings.inst().mGaussBlurV2Radius.get();
        ImageRequest imageRequest = null;

        if (!TextUtils.isEmpty(url)) {
            if (PluginSettings.inst().mEnableGaussImageOpt.enable()) {
                // The setting is a percentage; for example 25 with 400x300 gives scale 0.25 and a
                // resize target of 100x75.
                float scale = ((Integer) PluginSettings.inst().mImageCoverGaussScale.get()).floatValue() / 100f;
                int sw = (int) (width * scale);
                int sh = (int) (height * scale);
                // ARGB_8888 decoding gives the blur a full-colour bitmap with alpha to work on.
                ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .setImageDecodeOptions(new ImageDecodeOptionsBuilder().setBitmapConfig(Bitmap.Config.ARGB_8888).build())
                        .setRotationOptions(RotationOptions.autoRotate());

                // Scaled sizes are set only when they stay positive after truncation.
                if (width > 0 && height > 0 && sw > 0 && sh > 0) {
                    imageRequestBuilder.setResizeOptions(new ResizeOptions(sw, sh));
                }

                imageRequest = imageRequestBuilder.setPostprocessor(new GaussBlurPostProcessor(realRadius, getContext())).build();
            } else {
                // Without the Gauss option, the full width x height is used as the resize target
                // and the caller's radius goes to ImagePostprocessor.
                ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .setRotationOptions(RotationOptions.autoRotate());

                if (width > 0 && height > 0) {
                    imageRequestBuilder.setResizeOptions(new ResizeOptions(width, height));
                }

                imageRequest = imageRequestBuilder.setPostprocessor(new ImagePostprocessor(radius)).build();
            }

        }
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(imageRequest);
        builder.setOldController(getController());
        builder.setControllerListener(baseControllerListener);
        setController(builder.build());
        setVisibility(getVisibility());
    }

    @Deprecated
    public void loadBoxBlurred(String url, int width, int height, int radius) {
        ImageRequest imageRequest = null;

        if (!TextUtils.isEmpty(url)) {
            // Uses Fresco's iterative box blur on an ARGB_8888 decode, with no listener attached.
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setImageDecodeOptions(new ImageDecodeOptionsBuilder().setBitmapConfig(Bitmap.Config.ARGB_8888).build())
                    .setRotationOptions(RotationOptions.autoRotate());

            if (width > 0 && height > 0) {
                imageRequestBuilder.setResizeOptions(new ResizeOptions(width, height));
            }

            imageRequest = imageRequestBuilder.setPostprocessor(new IterativeBoxBlurPostProcessor(radius)).build();
        }
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(imageRequest);
        builder.setOldController(getController());
        setController(builder.build());
        setVisibility(getVisibility());
    }

    public void setRoundRadius(int radius) {
        // A fresh RoundingParams replaces any earlier rounding, including per-corner radii set by
        // setRoundCorners.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(radius);
        GenericDraweeHierarchy hierarchy = getHierarchy();
        hierarchy.setRoundingParams(roundingParams);
    }

    public void setRoundCorners(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        RoundingParams roundingParams = new RoundingParams();
        // Radii go clockwise from the top-left corner.
        roundingParams.setCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
        GenericDraweeHierarchy hierarchy = getHierarchy();
        hierarchy.setRoundingParams(roundingParams);
    }

    public void setActualScaleType(ScalingUtils.ScaleType value) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        // Only the loaded image uses this scale type; placeholder scaling is not changed.
        hierarchy.setActualImageScaleType(value);
    }
}
