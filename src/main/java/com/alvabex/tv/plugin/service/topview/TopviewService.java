package com.alvabex.tv.plugin.service.topview;

import com.alvabex.tv.plugin.library.common.model.StreamBean;

/**
 * Holds the topview stream that the feed shows first; null when there is none.
 */
public interface TopviewService {

    StreamBean getTopviewStream();

    void setTopviewStream(StreamBean streamBean);
}
