/*
 * Plain mutable holder grouping a context, channel context, category name and stream list, with no
 * behaviour of its own.
 */
package com.alvabex.tv.plugin.feed.base;

import android.content.Context;

import com.alvabex.tv.plugin.library.common.model.StreamBean;

import java.util.List;

public class FeedParams {

    public Context context;

    public ChannelContext channelContext;

    public String categoryName;

    public List<StreamBean> streams;
}
