/*
 * Adapter for a row of text tabs. setItems copies the given strings into the adapter's own list
 * and rebinds everything, and binding marks the tab at selectedIndex as activated so the holder's
 * activated styling applies. Headers and footers come from the base adapter, and every general
 * item uses view type 0 and a span of 1.
 */
package com.alvabex.tv.plugin.mine.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds;
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabAdapter extends AbsHeaderFooterAdapter {
    /**
     * Starts empty and is refilled in place by setItems, so the caller's list is copied rather
     * than kept.
     */
    private List<String> items = new ArrayList<>();


    public TabAdapter(Context context) {
        super(context);
    }

    /**
     * Clearing and then calling addAll keeps the same list instance, and notifyDataSetChanged
     * rebinds every tab, including its activated state.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 选中索引
     */
    private int selectedIndex;

    @Override
    protected RecyclerView.ViewHolder onCreateGeneralViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_item_tab, parent, false);
        return new TabViewHolder(view);
    }


    @Override
    protected void onBindGeneralViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With selectedIndex at its default of 0, position 0 is the activated tab. Both branches
        // set the flag because recycled holders may carry an old activated state.
        if (position == selectedIndex) {
            ((TabViewHolder) holder).itemView.setActivated(true);
        } else {
            ((TabViewHolder) holder).itemView.setActivated(false);
        }
        ((TabViewHolder) holder).tvTabName.setText(items.get(position));
    }

    @Override
    protected int getGeneralItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    protected int getGeneralItemType(int position) {
        return 0;
    }

    @Override
    protected int getGeneralSpanSize(int position) {
        return 1;
    }

    public static final class TabViewHolder extends RecyclerView.ViewHolder {
        TvAutoScaleTextView tvTabName;

        public TabViewHolder(View itemView) {
            super(itemView);
            tvTabName = itemView.findViewById(R.id.tv_tab_name);
            // The text view's background is a common button selector built on the transparent
            // colour, and it is applied through the TV background helper.
            ViewBackgrounds.setTvBackground(tvTabName, FocusDrawableUtilsKt.makeCommonButtonSelector(ContextCompat.getColor(itemView.getContext(), R.color.transparent)));
            tvTabName.setIgnoreAni(true);
            tvTabName.setActivateAni(true);
            tvTabName.setActivateBold(true);
        }
    }
}
