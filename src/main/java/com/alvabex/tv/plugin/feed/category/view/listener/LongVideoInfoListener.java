/*
 * Callback receiving a long video info response together with an integer type.
 */
package com.alvabex.tv.plugin.feed.category.view.listener;

import com.alvabex.tv.plugin.library.common.model.resp.LongVideoInfoResponse;

public interface LongVideoInfoListener {
    void onLongVideoInfo(LongVideoInfoResponse response, int type);
}
