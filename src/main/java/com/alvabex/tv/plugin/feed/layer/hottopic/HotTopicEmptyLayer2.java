/*
 * Inflates a fixed hot-topic empty-state layout into itself on construction and keeps no data or
 * state.
 */
package com.alvabex.tv.plugin.feed.layer.hottopic;

import android.content.Context;
import android.widget.RelativeLayout;

import com.alvabex.tv.plugin.R;

public class HotTopicEmptyLayer2 extends RelativeLayout {

    public HotTopicEmptyLayer2(Context context) {
        super(context);
        initViews();
    }

    public void initViews() {
        inflate(getContext(), R.layout.layout_layer_hot_topic_empty, this);
    }
}
