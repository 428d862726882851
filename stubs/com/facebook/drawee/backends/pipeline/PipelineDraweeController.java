// Replacement for Fresco's PipelineDraweeController: a drawee controller that fetches through the ImagePipeline.
package com.facebook.drawee.backends.pipeline;

import android.content.res.Resources;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeController extends AbstractDraweeController {
    private final ImagePipeline imagePipeline;

    PipelineDraweeController(Resources resources, ImagePipeline imagePipeline, ImageRequest[] requests,
                             ControllerListener<? super ImageInfo> listener, boolean autoPlayAnimations,
                             Object callerContext) {
        super(resources, requests, listener, autoPlayAnimations, callerContext);
        this.imagePipeline = imagePipeline;
    }

    @Override
    protected DataSource<CloseableReference<CloseableImage>> getDataSourceForRequest(ImageRequest request,
                                                                                     Object callerContext) {
        return imagePipeline.fetchDecodedImage(request, callerContext);
    }
}
