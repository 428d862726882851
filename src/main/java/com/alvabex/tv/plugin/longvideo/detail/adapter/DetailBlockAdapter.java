/*
 * Adapter whose item list belongs to a LongVideoListPresenter it creates. The public constructor
 * makes the presenter and passes its items to the base adapter. It then hands the same list, the
 * activity, the listener and the category to the presenter's attach, along with the RecyclerView.
 * setHideItems toggles whether that list is shown without changing it.
 */
package com.alvabex.tv.plugin.longvideo.detail.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.alvabex.commonui.view.recyclerview.adapter.MultiTypeAdapter;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.longvideo.base.ListParams;
import com.alvabex.tv.plugin.longvideo.base.LongVideoListPresenter;
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The block rows under a detail or secondary page: the long-video block templates over a list of
 * BlockCells. While items are hidden (radical-incentive detail) the list shows no rows.
 */
public class DetailBlockAdapter extends MultiTypeAdapter {
    private boolean hideItems;

    public DetailBlockAdapter(Activity activity, RecyclerView recyclerView, String categoryName, ItemActionListener listener) {
        this(new LongVideoListPresenter(), activity, recyclerView, categoryName, listener);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private DetailBlockAdapter(LongVideoListPresenter presenter, Activity activity, RecyclerView recyclerView,
                               String categoryName, ItemActionListener listener) {
        // The raw List cast lets the presenter's item list serve as the base adapter's items.
        super((List) presenter.getItems(), new ArrayList<BlockCells>());
        ListParams params = new ListParams();
        params.context = activity;
        params.presenter = listener;
        params.items = getItems();
        params.categoryId = categoryName;
        presenter.attach(params, recyclerView);
    }

    public void setHideItems(boolean hide) {
        // Notifies only on a real change; repeated calls with the same value do nothing.
        if (hideItems != hide) {
            hideItems = hide;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Hiding reports zero rows but keeps the data, so unhiding shows the same list again.
        return hideItems ? 0 : super.getItemCount();
    }
}
