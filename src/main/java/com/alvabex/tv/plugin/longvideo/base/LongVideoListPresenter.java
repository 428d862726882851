/*
 * Binds a feed RecyclerView to a fixed set of block item adapters and forwards page lifecycle
 * events to the holders now on screen. attach copies ListParams into fields and registers this
 * presenter as the listener of every adapter, building the adapter list on first use. Lifecycle
 * callbacks send numeric codes that dispatch turns into calls on each visible BaseItemViewHolder.
 * releaseHolder lets Recyclable holders free their resources.
 */
package com.alvabex.tv.plugin.longvideo.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemAdapter;
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder;
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener;
import com.alvabex.tv.plugin.longvideo.base.item.shelftab.ShelfTabItem;
import com.alvabex.utility.recyclerview.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

public class LongVideoListPresenter implements LongVideoListener {
    /**
     * Built once by getItems and then reused, so the listeners set in attach stay on the same
     * instances.
     */
    private List<BaseItemAdapter> itemHandlers;
    /**
     * Set by attach; dispatch reads it to find the visible rows.
     */
    public RecyclerView recyclerView;
    public ItemActionListener presenter;
    public Context context;
    /**
     * Block data copied from ListParams.items; the code here only stores it.
     */
    List<BlockCells> items;
    public String categoryId;
    // Alpha that deep-in rows are bound with; the feed's reveal animation fades them from here.
    public float alpha = 1f;

    @Override
    public void attach(ListParams params, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        presenter = params.presenter;
        context = params.context;
        items = params.items;
        categoryId = params.categoryId;

        for (BaseItemAdapter item : getItems()) {
            item.setListener(this);
        }
    }

    /**
     * Showing and resuming both send code 0, which starts every visible holder.
     */
    @Override
    public void onShow() { dispatch(0); }

    @Override
    public void onResume() { dispatch(0); }

    @Override
    public void onPause() { dispatch(3); }

    @Override
    public void onStop() { dispatch(4); }

    @Override
    public void onDestroy() { dispatch(2); }

    @Override
    public void releaseHolder(RecyclerView.ViewHolder holder) {
        // Exceptions from recycle are swallowed, so one failing holder cannot stop the release;
        // holders that are not Recyclable are left alone.
        if (holder instanceof Recyclable) {
            try {
                ((Recyclable) holder).recycle();
            } catch (Exception ignored) { }
        }
    }

    @Override
    public List<BaseItemAdapter> getItems() {
        // The first call fills the list and later calls return that same list, so each adapter
        // type has one instance per presenter.
        if (itemHandlers == null) {
            final List<BaseItemAdapter> items = new ArrayList<>();
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.blockimage.TopBlockItem());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.two.TwoImageAdapter());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.two.TwoImageMediumBlockItem());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.three.ThreeImageItem());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.four.FourImageBlockItem());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.six.SixImageBlockAdapter());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.label.SixLabelBlockItem());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.celebrity.SixCelebrityBlockItem());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.landscape.LandscapeBlockItem());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.deepin.DeepinItemProvider());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.channel.CustomChannelAdapter());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.centerplayer.CenterPlayerItem());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.banner.BannerLargeItem());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.banner.BannerSmallItem());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.olympicplayer.OlympicBillboardItem());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.olympicplaylist.PlayListItemProvider());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.ecommerceplayer.EcommercePlayerAdapter());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.ecommercebanner.viewpager.EcommerceBannerItem());

            items.add(new com.alvabex.tv.plugin.longvideo.base.item.blockimage.ImageTitleBlockItem());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.button.ButtonBlockItem());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.shelf.TopShelfItem());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.normalshelf.NormalShelfItem());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.coupon.CouponGroupItem());
            items.add(new ShelfTabItem());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.newshelf.NewShelfItem2());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.newshelf.NewShelfItem());

            items.add(new com.alvabex.tv.plugin.longvideo.base.item.selected.LongVideoSelectedImageItem());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.selected.FourImageSelectedItem());
            items.add(new com.alvabex.tv.plugin.longvideo.base.item.ecommercelive.EcommerceLiveBlockItem());
            itemHandlers = items;
        }
        return itemHandlers;
    }

    /**
     * Walks only the children the RecyclerView has attached now, so detached or pooled holders get
     * no event; the field is read once into a local.
     */
    private void dispatch(int id) {
        final RecyclerView recycler = recyclerView;
        // A null recyclerView means attach has not run yet, so there is nothing to notify.
        if (recycler == null) {
            return;
        }

        final int count = recycler.getChildCount();
        for (int i = 0; i < count; ++i) {
            final View view = recycler.getChildAt(i);
            if (view == null) {
                continue;
            }

            // Children whose holder cannot be found or is not a BaseItemViewHolder are skipped.
            final RecyclerView.ViewHolder holder = RecyclerViewUtils.getViewHolder(recycler, view);
            if (!(holder instanceof BaseItemViewHolder)) {
                continue;
            }

            final BaseItemViewHolder itemViewHolder = (BaseItemViewHolder) holder;
            // Codes 0 to 4 choose start, stop, destroy, show and hide; any other code does
            // nothing.
            switch (id) {
                case 0:
                    itemViewHolder.onStart();
                    break;
                case 1:
                    itemViewHolder.onStop();
                    break;
                case 2:
                    itemViewHolder.onDestroy();
                    break;
                case 3:
                    itemViewHolder.onShow();
                    break;
                case 4:
                    itemViewHolder.onHide();
                    break;
            }
        }
    }
}
