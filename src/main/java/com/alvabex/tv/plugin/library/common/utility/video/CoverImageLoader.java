/*
 * Chooses cover image urls from CoverListBean entries, then either returns one url as a string or
 * binds all candidate urls to a SimpleDraweeView through Fresco. Every entry point calls
 * selectCoverUrls, which picks a cover by image style and then calls pickUrlList, which picks a
 * url list by size with fallbacks. The load methods then build ImageRequest arrays, resized or
 * not, and install a new controller that reuses the view's old one.
 */
package com.alvabex.tv.plugin.library.common.utility.video;

import android.net.Uri;

import com.bytedance.common.utility.StringUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.alvabex.tv.plugin.library.common.model.CoverListBean;
import com.alvabex.tv.plugin.library.common.model.Episode;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose a image url from a list of source image urls
 */
@Deprecated
public class CoverImageLoader {

    /**
     * Returns false when the view is null or no url list could be chosen, and in the second case
     * also clears the view's controller. An empty url list produces no requests, so the current
     * controller stays in place and the method still returns true.
     */
    @Deprecated
    public static boolean loadResizedCoverImages(SimpleDraweeView simpleDraweeView,
            List<CoverListBean> coverListBeans,
            int imageStyle, int sizeType,
            int width, int height,
            boolean isAutoPlay,
            ControllerListener<ImageInfo> controllerListener) {
        if (null == simpleDraweeView) {
            return false;
        }

        List<String> urls = selectCoverUrls(coverListBeans, imageStyle, sizeType);

        if (null == urls) {
            simpleDraweeView.setController(null);
            return false;
        }

        ImageRequest[] imageRequests = buildResizedImageRequests(urls, width, height);
        // Fresco tries the requests in order and shows the first one that loads, so the cover's
        // url order sets the fallback order.
        if (null != imageRequests && imageRequests.length > 0) {
            PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder =
                    Fresco.newDraweeControllerBuilder()
                            .setOldController(simpleDraweeView.getController())
                            .setAutoPlayAnimations(isAutoPlay)
                            .setFirstAvailableImageRequests(imageRequests)
                            .setControllerListener(controllerListener);
            simpleDraweeView.setController(pipelineDraweeControllerBuilder.build());
        }

        return true;
    }

    /**
     * Has the same steps and return values as loadResizedCoverImages, except that the requests are
     * built without resize options or auto-rotation.
     */
    @Deprecated
    public static boolean loadCoverImages(SimpleDraweeView simpleDraweeView,
            List<CoverListBean> coverListBeans,
            int imageStyle, int sizeType,
            boolean isAutoPlay,
            ControllerListener<ImageInfo> controllerListener) {
        if (null == simpleDraweeView) {
            return false;
        }

        List<String> urls = selectCoverUrls(coverListBeans, imageStyle, sizeType);

        if (null == urls) {
            simpleDraweeView.setController(null);
            return false;
        }

        ImageRequest[] imageRequests = buildImageRequests(urls);
        if (null != imageRequests && imageRequests.length > 0) {
            PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder =
                    Fresco.newDraweeControllerBuilder()
                            .setOldController(simpleDraweeView.getController())
                            .setAutoPlayAnimations(isAutoPlay)
                            .setFirstAvailableImageRequests(imageRequests)
                            .setControllerListener(controllerListener);
            simpleDraweeView.setController(pipelineDraweeControllerBuilder.build());
        }

        return true;
    }

    /**
     * Uses style 1 and sizeType 2, which pickUrlList maps to the medium list, and returns the
     * first url. A null episode or a missing url gives an empty string.
     */
    public static String getEpisodeCoverUrl(Episode episode) {
        if (episode == null) {
            return "";
        }

        List<String> urls = selectCoverUrls(episode.cover_list, 1, 2);

        if (urls != null && !urls.isEmpty()) {
            return urls.get(0);
        } else {
            return "";
        }
    }

    /**
     * Makes the same choice as getEpisodeCoverUrl but from a bare list; a null or empty list
     * returns an empty string before any selection.
     */
    public static String getCoverUrl(List<CoverListBean> coverList) {
        if (coverList == null || coverList.isEmpty()) {
            return "";
        }
        List<String> urls = selectCoverUrls(coverList, 1, 2);

        if (urls != null && !urls.isEmpty()) {
            return urls.get(0);
        } else {
            return "";
        }
    }


    /**
     * Picks the last cover whose image style matches imageStyle (or the first cover
     * if none matches) and returns its urls for sizeType.
     */
    public static List<String> selectCoverUrls(List<CoverListBean> list, int imageStyle, int sizeType) {
        if (null != list && list.size() > 0) {
            // Starting from the first element means a list with no style match still yields a
            // cover; if that element is null and nothing matches, pickUrlList returns null. For
            // styles [2, 1, 1] and imageStyle 1, the loop ends on the third cover because later
            // matches overwrite earlier ones.
            CoverListBean checkedCover = list.get(0);
            for(CoverListBean cover : list) {
                if (null == cover) {
                    continue;
                }

                if (cover.getImage_style() == imageStyle) {
                    checkedCover = cover;
                }
            }

            return pickUrlList(checkedCover, sizeType);
        }

        return null;
    }

    private static List<String> pickUrlList(CoverListBean cover, int sizeType) {
        if (null == cover) {
            return null;
        }

        List<String> urls = null;

        // 0 and 1: large, 2: medium, 3: thumb
        if (sizeType == 0) {
            urls = cover.getLarge_url_list();
        } else if (sizeType == 1) {
            urls = cover.getLarge_url_list();
        } else if (sizeType == 2) {
            urls = cover.getMedium_url_list();
        } else if (sizeType == 3) {
            urls = cover.getThumb_url_list();
        }

        // When the size-specific list is null or empty, url_list is used, then the single url in a
        // one-element list. For sizeType 2 with an empty medium list and url_list ["a", "b"], the
        // result is ["a", "b"]. A sizeType outside 0 to 3 goes straight to these fallbacks, and
        // when all are empty the list from the size step is returned as it is.
        if (null == urls || urls.size() == 0) {
            if (null != cover.getUrl_list()
                    && cover.getUrl_list().size() > 0) {
                urls = cover.getUrl_list();
            } else if (!StringUtils.isEmpty(cover.getUrl())) {
                String url = cover.getUrl();
                urls = new ArrayList<String>() {};
                urls.add(url);
            }
        }

        return urls;
    }

    /**
     * Builds one unresized request per url, in url order. A null or empty list gives null, which
     * makes the caller skip setting a controller.
     */
    private static ImageRequest[] buildImageRequests(List<String> urls) {
        if (null != urls && urls.size() != 0) {
            ImageRequest[] imageRequests = new ImageRequest[urls.size()];
            for(int i = 0; i < urls.size(); i++) {
                imageRequests[i] = ImageRequest.fromUri(urls.get(i));
            }

            return imageRequests;
        }

        return null;
    }

    /**
     * Works like buildImageRequests, but each request asks Fresco to resize to width by height and
     * to auto-rotate.
     */
    private static ImageRequest[] buildResizedImageRequests(List<String> urls, int width, int height) {
        if (null != urls && urls.size() != 0) {
            ImageRequest[] imageRequests = new ImageRequest[urls.size()];
            for(int i = 0; i < urls.size(); i++) {
                imageRequests[i] = ImageRequestBuilder.newBuilderWithSource(Uri.parse(urls.get(i)))
                        .setAutoRotateEnabled(true)
                        .setResizeOptions(new ResizeOptions(width, height))
                        .build();
            }

            return imageRequests;
        }

        return null;
    }


}
