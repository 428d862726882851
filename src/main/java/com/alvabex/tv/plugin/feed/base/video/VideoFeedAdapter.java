/*
 * Item template that creates and binds video feed rows. Holders come from a preloaded-view
 * inflater that uses the presenter's context. Binding hands each holder the presenter's host as
 * its channel context, then fills it from a StreamBean.
 */
package com.alvabex.tv.plugin.feed.base.video;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.inflate.ViewPreLoadFacade;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.feed.base.BaseFeedAdapter;
import com.alvabex.tv.plugin.library.common.model.StreamBean;

public class VideoFeedAdapter extends BaseFeedAdapter {

    /**
     * Taken once from the shared counter when the class is initialised, so all instances report
     * the same view type.
     */
    private static int viewType = viewTypeCounter.incrementAndGet();

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createVideoViewHolder(inflater, parent, viewType);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object modelData, int position) {
        bindVideoViewHolder((VideoFeedViewHolder) holder, (StreamBean) modelData, position);
    }

    public VideoFeedViewHolder createVideoViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The passed inflater is unused; this relies on the context field set by bindPresenter().
        View view = ViewPreLoadFacade.getView(R.layout.item_feed_video, parent, context, false);
        return new VideoFeedViewHolder(view);
    }

    public void bindVideoViewHolder(VideoFeedViewHolder holder, StreamBean streamBean, int position) {
        // Set before bindStream() because binding reads the selected index from the channel
        // context.
        holder.setChannelContext(presenter.getHost());
        holder.bindStream(streamBean, position);
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public Object getDataType() {
        return 0;
    }
}
