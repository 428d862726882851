package com.alvabex.tv.plugin.smallvideo.view;

import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.mvp.BaseView;

import java.util.List;

public interface LiveStreamView extends BaseView {

    /**
     * The refreshType is the RefreshType ordinal of the load that fetched streamList, and
     * showFooter decides whether the list footer is shown.
     */
    void showStreams(List<? extends StreamBean> streamList, int refreshType, boolean showFooter);

    /**
     * Reports a stream failure, tagged with the scene it happened in and a level.
     */
    void showStreamError(String scene, int level);
}
