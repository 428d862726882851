// Replacement for Fresco's entry point: initialises the image pipeline and makes controller builders.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class Fresco {
    private static Context sContext;

    private Fresco() {
    }

    public static void initialize(Context context) {
        initialize(context, null);
    }

    public static synchronized void initialize(Context context, ImagePipelineConfig config) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ImagePipelineFactory.initialize(config != null ? config : ImagePipelineConfig.newBuilder(sContext).build());
    }

    public static synchronized boolean hasBeenInitialized() {
        return sContext != null;
    }

    public static ImagePipelineFactory getImagePipelineFactory() {
        return ImagePipelineFactory.getInstance();
    }

    public static ImagePipeline getImagePipeline() {
        return getImagePipelineFactory().getImagePipeline();
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        if (sContext == null) {
            throw new NullPointerException("Fresco was not initialized!");
        }
        return new PipelineDraweeControllerBuilder(sContext, getImagePipeline());
    }
}
