/*
 * Base row for long-video RecyclerView lists: each subclass fills its item view from a stream list
 * plus one StreamBean through bindData, and takes a position through bindPosition.
 */
package com.alvabex.tv.plugin.service.longvideo.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvabex.tv.plugin.library.common.model.StreamBean;

import java.util.List;

public abstract class LongVideoViewHolder extends RecyclerView.ViewHolder {
    public LongVideoViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(List<? extends StreamBean> data, StreamBean streamBean);

    public abstract void bindPosition(int position);
}
