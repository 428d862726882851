/*
 * Loads an image URI into a Fresco SimpleDraweeView. setImageUri checks its inputs and turns a URI
 * list into requests through buildImageRequests. It then builds a controller that shows the first
 * request able to load and reuses the view's old controller when it does so.
 */
package com.alvabex.tv.plugin.common.business.videolayer.util;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.ArrayList;
import java.util.List;

public class FrescoImageHelper {

    /**
     * @param uri      图片地址.
     * @param autoPlay 是否自动播放动画.
     */
    @Deprecated
    public static boolean setImageUri(SimpleDraweeView simpleDraweeView, String uri,
            boolean autoPlay) {
        // A false result means nothing new was set: a null view is left untouched, while a null
        // uri clears the view's controller.
        if (simpleDraweeView == null) {
            return false;
        }
        if (uri == null) {
            simpleDraweeView.setController(null);
            return false;
        }
        List<String> backUpUris = new ArrayList<>();
        backUpUris.add(uri);

        backUpUris.add(uri);
        ImageRequest[] imageRequests = buildImageRequests(backUpUris);

        if (imageRequests != null && imageRequests.length > 0) {
            // Passing the old controller lets Fresco reuse it rather than building a new one from
            // scratch.
            DraweeController controller =
                    Fresco.newDraweeControllerBuilder()
                            .setOldController(simpleDraweeView.getController())
                            .setAutoPlayAnimations(autoPlay)
                            // 支持多个URI
                            .setFirstAvailableImageRequests(imageRequests)
                            .build();
            simpleDraweeView.setController(controller);
        }
        return true;
    }

    /**
     * Returns null for a null or empty list, otherwise one request per URI in list order, which is
     * the order Fresco tries them.
     */
    private static ImageRequest[] buildImageRequests(List<String> uris) {
        if (uris == null || uris.size() == 0) {
            return null;
        }
        ImageRequest[] imageRequests = new ImageRequest[uris.size()];
        for (int i = 0; i < uris.size(); ++i) {
            imageRequests[i] = ImageRequest.fromUri(uris.get(i));
        }
        return imageRequests;
    }
}
