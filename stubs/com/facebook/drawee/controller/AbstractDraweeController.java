// Replacement for Fresco's AbstractDraweeController: while attached, fetches its requests in turn (the first that loads wins), shows the result in the hierarchy and calls the listener, all on the main thread.
package com.facebook.drawee.controller;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.DraweeHierarchy;
import com.facebook.drawee.interfaces.SettableDraweeHierarchy;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractDraweeController implements DraweeController {
    private static final AtomicInteger IDS = new AtomicInteger();

    private final String id = "controller_" + IDS.incrementAndGet();
    private final Resources resources;
    private final ImageRequest[] requests;
    private final ControllerListener<? super ImageInfo> listener;
    private final boolean autoPlayAnimations;
    private final Object callerContext;

    private SettableDraweeHierarchy hierarchy;
    private boolean attached;
    private boolean submitted;
    private int requestIndex;
    private DataSource<CloseableReference<CloseableImage>> dataSource;
    private CloseableReference<CloseableImage> imageRef;
    private Drawable drawable;
    private Throwable failure;

    protected AbstractDraweeController(Resources resources, ImageRequest[] requests,
                                       ControllerListener<? super ImageInfo> listener,
                                       boolean autoPlayAnimations, Object callerContext) {
        this.resources = resources;
        this.requests = requests == null ? new ImageRequest[0] : requests;
        this.listener = listener;
        this.autoPlayAnimations = autoPlayAnimations;
        this.callerContext = callerContext;
    }

    protected abstract DataSource<CloseableReference<CloseableImage>> getDataSourceForRequest(ImageRequest request,
                                                                                              Object callerContext);

    public String getId() {
        return id;
    }

    public ImageRequest[] getImageRequests() {
        return requests;
    }

    @Override
    public DraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    @Override
    public void setHierarchy(DraweeHierarchy newHierarchy) {
        hierarchy = (SettableDraweeHierarchy) newHierarchy;
        if (hierarchy == null) {
            return;
        }
        if (drawable != null) {
            hierarchy.setImage(drawable, true);
        } else if (failure != null) {
            hierarchy.setFailure(failure);
        } else {
            hierarchy.reset();
        }
    }

    @Override
    public void onAttach() {
        attached = true;
        if (!submitted) {
            submitRequest();
        }
    }

    /**
     * A fetch still running is cancelled and starts again on the next attach; a shown image stays.
     */
    @Override
    public void onDetach() {
        // Fresco schedules a deferred release that also drops the shown image and resets the
        // hierarchy. Here only a fetch still running is closed, and at once.
        attached = false;
        if (dataSource != null) {
            DataSource<CloseableReference<CloseableImage>> pending = dataSource;
            dataSource = null;
            submitted = false;
            pending.close();
            if (listener != null) {
                listener.onRelease(id);
            }
        }
    }

    @Override
    public Animatable getAnimatable() {
        return drawable instanceof Animatable ? (Animatable) drawable : null;
    }

    private void submitRequest() {
        submitted = true;
        if (listener != null) {
            listener.onSubmit(id, callerContext);
        }
        if (drawable != null) {
            return;
        }
        requestIndex = 0;
        failure = null;
        if (requests.length == 0) {
            onFinalFailure(new NullPointerException("No image request was specified!"));
            return;
        }
        fetch();
    }

    private void fetch() {
        final ImageRequest request = requests[requestIndex];
        final DataSource<CloseableReference<CloseableImage>> source;
        try {
            source = getDataSourceForRequest(request, callerContext);
        } catch (Throwable t) {
            onFinalFailure(t);
            return;
        }
        dataSource = source;
        source.subscribe(new DataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            public void onNewResult(DataSource<CloseableReference<CloseableImage>> ds) {
                // Every result is handled as final here, so onIntermediateImageSet is never
                // called. Fresco also shows and reports intermediate results.
                CloseableReference<CloseableImage> ref = ds.getResult();
                boolean current = ds == dataSource && attached;
                ds.close();
                if (!current) {
                    CloseableReference.closeSafely(ref);
                    return;
                }
                dataSource = null;
                if (ref == null) {
                    onRequestFailed(new NullPointerException("No image in result"));
                } else {
                    onNewImage(ref, request);
                }
            }

            @Override
            public void onFailure(DataSource<CloseableReference<CloseableImage>> ds) {
                Throwable cause = ds.getFailureCause();
                ds.close();
                if (ds != dataSource || !attached) {
                    return;
                }
                dataSource = null;
                onRequestFailed(cause);
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> ds) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    private void onRequestFailed(Throwable cause) {
        // With several requests the next one is tried, so the first that loads is shown.
        if (requestIndex + 1 < requests.length) {
            requestIndex++;
            fetch();
        } else {
            onFinalFailure(cause);
        }
    }

    private void onNewImage(CloseableReference<CloseableImage> ref, ImageRequest request) {
        CloseableReference.closeSafely(imageRef);
        imageRef = ref;
        CloseableImage image = ref.get();
        if (image instanceof CloseableBitmap) {
            Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
            drawable = new BitmapDrawable(resources, bitmap);
        } else {
            onFinalFailure(new IllegalStateException("Unrecognized image class: " + image));
            return;
        }
        if (hierarchy != null) {
            hierarchy.setImage(drawable, false);
        }
        Animatable animatable = getAnimatable();
        if (autoPlayAnimations && animatable != null) {
            animatable.start();
        }
        if (listener != null) {
            listener.onFinalImageSet(id, image, animatable, request, null);
        }
    }

    private void onFinalFailure(Throwable cause) {
        failure = cause;
        if (hierarchy != null) {
            hierarchy.setFailure(cause);
        }
        if (listener != null) {
            listener.onFailure(id, cause);
        }
    }

    @Override
    public String toString() {
        return id + "{requests=" + requests.length + ", attached=" + attached + "}";
    }
}
