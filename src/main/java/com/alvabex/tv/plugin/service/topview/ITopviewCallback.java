package com.alvabex.tv.plugin.service.topview;

import com.alvabex.tv.plugin.library.common.model.StreamBean;

/**
 * Told when the topview ad stream that opens the feed finishes playing or is closed.
 */
public interface ITopviewCallback {

    void onAdStreamClosed(StreamBean streamBean);

    void onAdStreamFinished(StreamBean streamBean);
}
