/*
 * Declares one hook that hands a VideoLayerCondition listener to whatever implements the binder.
 */
package com.alvabex.tv.plugin.service.author2;

import com.alvabex.tv.plugin.common.business.videolayer.VideoLayerCondition;

public interface AuthorPageLayerBinder {
    void setGoAuthorPageListener(VideoLayerCondition listener);
}
