/*
 * Base for feed item templates over StreamBean data; bindPresenter() must run first, since it
 * supplies both the presenter and the context that subclasses inflate with.
 */
package com.alvabex.tv.plugin.feed.base;

import android.content.Context;

import com.alvabex.commonui.view.recyclerview.adapter.ItemTemplate;
import com.alvabex.tv.plugin.feed.category.presenter.CategoryPresenter;
import com.alvabex.tv.plugin.library.common.model.StreamBean;

public abstract class BaseFeedAdapter<VH extends BaseFeedViewHolder> extends ItemTemplate<StreamBean, VH> {

    protected CategoryPresenter presenter;
    protected Context context;

    public void bindPresenter(CategoryPresenter presenter) {
        this.presenter = presenter;
        this.context = presenter.getContext();
    }
}
