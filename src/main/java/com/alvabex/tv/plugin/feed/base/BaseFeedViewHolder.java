/*
 * Base view holder for feed items, giving empty lifecycle and impression hooks for subclasses to
 * override, plus the channel context that the adapter sets before binding.
 */
package com.alvabex.tv.plugin.feed.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvabex.impression.IImpressionItem;
import com.alvabex.impression.ImpressionItemHolder;

public abstract class BaseFeedViewHolder extends RecyclerView.ViewHolder implements IImpressionItem, VisibilityListener {

    protected ChannelContext channelContext;

    public BaseFeedViewHolder(View itemView) {
        super(itemView);
    }

    public void setChannelContext(ChannelContext channelContext) {
        this.channelContext = channelContext;
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    public void onRecycle() {

    }

    @Override
    public ImpressionItemHolder getImpressionHolder() {
        // No impression tracking by default; subclasses return a holder to take part.
        return null;
    }

    @Override
    public void onImpressionVisible() {

    }
}
