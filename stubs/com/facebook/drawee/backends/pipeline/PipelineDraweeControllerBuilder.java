// Replacement for Fresco's PipelineDraweeControllerBuilder: collects the request(s), listener and options of a controller.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {
    private final Context context;
    private final ImagePipeline imagePipeline;
    private ImageRequest imageRequest;
    private ImageRequest[] firstAvailableImageRequests;
    private ControllerListener<? super ImageInfo> controllerListener;
    private boolean autoPlayAnimations;

    PipelineDraweeControllerBuilder(Context context, ImagePipeline imagePipeline) {
        this.context = context;
        this.imagePipeline = imagePipeline;
    }

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        imageRequest = uri == null ? null : ImageRequest.fromUri(uri);
        return this;
    }

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest imageRequest) {
        this.imageRequest = imageRequest;
        return this;
    }

    /**
     * The requests are tried in order and the first that loads is shown.
     */
    public PipelineDraweeControllerBuilder setFirstAvailableImageRequests(ImageRequest[] requests) {
        this.firstAvailableImageRequests = requests;
        return this;
    }

    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener<? super ImageInfo> listener) {
        this.controllerListener = listener;
        return this;
    }

    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlayAnimations) {
        this.autoPlayAnimations = autoPlayAnimations;
        return this;
    }

    /**
     * Fresco reuses the old controller's object; here a new controller is always built, so the old one
     * is not needed.
     */
    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        return this;
    }

    public AbstractDraweeController build() {
        ImageRequest[] requests;
        // When a single request and first-available requests are both set, the single request wins
        // here, while Fresco's builder rejects that mix with an IllegalStateException.
        if (imageRequest != null) {
            requests = new ImageRequest[]{imageRequest};
        } else if (firstAvailableImageRequests != null) {
            int n = 0;
            for (ImageRequest r : firstAvailableImageRequests) {
                if (r != null) {
                    n++;
                }
            }
            requests = new ImageRequest[n];
            n = 0;
            for (ImageRequest r : firstAvailableImageRequests) {
                if (r != null) {
                    requests[n++] = r;
                }
            }
        } else {
            requests = new ImageRequest[0];
        }
        return new PipelineDraweeController(context.getResources(), imagePipeline, requests, controllerListener,
                autoPlayAnimations, null);
    }
}
