/*
 * Callback fired when a hot topic gets focus, receiving an id and the topic.
 */
package com.alvabex.tv.plugin.feed.category.adapter.hottopic;

import com.alvabex.tv.plugin.library.common.model.HotTopic;

public interface HotTopicClickListener {
    void onTopicFocused(int selectId, HotTopic element);

}
