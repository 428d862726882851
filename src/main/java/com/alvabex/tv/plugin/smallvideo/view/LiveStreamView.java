package com.alvabex.tv.plugin.smallvideo.view;

import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.mvp.BaseView;

import java.util.List;

public interface LiveStreamView extends BaseView {

    /**
     * The streamIndex is the entry in streamList to select, and showFooter decides whether the
     * list footer is shown.
     */
    void showStreams(List<? extends StreamBean> streamList, int streamIndex, boolean showFooter);

    /**
     * Reports a stream failure, tagged with the scene it happened in and a level.
     */
    void showStreamError(String scene, int level);
}
