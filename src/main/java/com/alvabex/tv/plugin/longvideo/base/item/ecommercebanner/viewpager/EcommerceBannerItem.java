/*
 * Plugs the e-commerce banner block into the RecyclerView item system. It inflates the banner
 * layout into an EcommerceBannerViewHolder and binds BlockCells data through the base adapter
 * before giving the holder its presenter listener and data. Both bind entry points lead to
 * bindBanner.
 */
package com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.viewpager;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder;
import com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.EcommerceBannerViewHolder;

public class EcommerceBannerItem extends BaseItemAdapter {

    /**
     * Taken once, when the class loads, from the shared counter, so this item type gets its own
     * view type number.
     */
    private static final int instanceId = viewTypeCounter.incrementAndGet();

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createBannerHolder(inflater, parent, viewType);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        // The casts require the holder to come from createBannerHolder and the data to be a
        // BlockCells.
        bindBanner((EcommerceBannerViewHolder) holder, (BlockCells) data, position);
    }

    @Override
    public void bindItem(BaseItemViewHolder holder, BlockCells data, int position) {

        bindBanner((EcommerceBannerViewHolder) holder, data, position);
    }

    public EcommerceBannerViewHolder createBannerHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View v = inflater.inflate(
                R.layout.layout_long_video_block_ecommerce_banner,
                parent,
                false);
        return new EcommerceBannerViewHolder(context, v);
    }

    public void bindBanner(EcommerceBannerViewHolder holder,
             BlockCells data, int position) {
        // Base binding runs first; the holder then receives its listener and finally the block
        // data.
        super.bindItem(holder, data, position);
        holder.setListener(listener.presenter);
        holder.bind(data);
    }

    @Override
    public int getViewType() {
        return instanceId;
    }

    @Override
    public Object getDataType() {
        return 1991;
    }
}
