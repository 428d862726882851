package com.alvabex.tv.plugin.cast_sink.biz.layers.menu.adapter;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.widget.FocusedTextView;
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter;
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView;

import java.util.List;

/**
 * Adapter for a vertical strip of menu tab titles. Only the selected row shows its content panel,
 * a view taken from tabContents at the same index. At most three rows are visible: the selected
 * one plus its neighbours, or its two nearest rows when it is first or last. Callers must set
 * tabContents before setSelectedIndex, because that method checks the index against tabContents.
 * setTabTitles resizes the outer list's height from the title count.
 */
public class MenuTabAdapter extends AbsHeaderFooterAdapter implements WeakHandler.IHandler {

    /**
     * Index into both tabTitles and tabContents; the two lists are read at the same position.
     */
    private int selectedIndex = 0;
    private List<String> tabTitles;

    private List<View> tabContents;
    private CommonRecyclerView recyclerView;

    public MenuTabAdapter(Context mContext, CommonRecyclerView recyclerView) {
        super(mContext);
        this.recyclerView = recyclerView;
        // tabTitles is still null here, so this returns early; the real height is set by
        // setTabTitles.
        updateContainerHeight();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setTabTitles(List<String> tabTitles) {
        this.tabTitles = tabTitles;
        updateContainerHeight();
    }

    public void setSelectedIndex(int selectedIndex) {
        UIUtils.setViewVisibility(recyclerView, View.VISIBLE);
        // The outer list becomes visible even when the index is rejected; an out-of-range index
        // keeps the previous selection.
        if (selectedIndex < 0 || selectedIndex >= tabContents.size()) {
            return;
        }
        this.selectedIndex = selectedIndex;
        // A full rebind is needed because every row's visibility depends on the selected index.
        notifyDataSetChanged();
    }

    public void setTabContents(List<View> tabContents) {
        this.tabContents = tabContents;
    }

    @Override
    protected int getGeneralItemType(int position) {
        // All rows share one view type and take one span each.
        return 0;
    }

    @Override
    protected int getGeneralSpanSize(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGeneralViewHolder(ViewGroup parent, int viewType) {
        return createTabHolder(parent,viewType);
    }

    public TabViewHolder createTabHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_play_control_layout_tab, parent, false)
        );
    }

    @Override
    protected void onBindGeneralViewHolder(RecyclerView.ViewHolder holder, final int index) {
        bindTabHolder((TabViewHolder) holder, index);
    }

    protected void bindTabHolder(TabViewHolder holder, final int position) {
        updateTabState(position, holder);
    }

    /**
     * The selected row gets 20sp bold text in white_90 and its content panel attached, shown and
     * refreshed.
     */
    private void bindSelectedTab(TabViewHolder holder, final int position) {
        holder.itemView.setActivated(true);
        holder.titleView.setTextSize(20);
        holder.titleView.setAlpha(1f);
        holder.titleView.setTranslationY(0f);
        holder.titleView.setTextColor(ResourcesKt.getResources().getColor(R.color.white_90));
        holder.titleView.getPaint().setFakeBoldText(true);
        holder.titleView.setText(tabTitles.get(position));
        UIUtils.setViewVisibility(holder.itemView, View.VISIBLE);
        UIUtils.setViewVisibility(holder.titleView, View.VISIBLE);

        attachTabContent(holder, tabContents.get(position));
        if (holder.contentView != null) {
            UIUtils.setViewVisibility(holder.contentView, View.VISIBLE);
            holder.contentView.getAdapter().notifyDataSetChanged();
            // Posted so focus moves into the content after the current binding pass, not during
            // it.
            holder.contentView.post(() -> focusTabContent(holder));
        }
    }

    private static void focusTabContent(TabViewHolder holder) {
        holder.contentView.requestFocus();
    }

    private void updateTabState(final int position, TabViewHolder holder) {
        // Example with five titles: selected 0 shows rows 0, 1 and 2; selected 4 (the last) shows
        // 2, 3 and 4; selected 2 shows 1, 2 and 3. All other rows are GONE.
        if (selectedIndex == 0) {
            if (position == selectedIndex) {
                bindSelectedTab(holder, position);
            } else if (position <= selectedIndex + 2) {
                styleUnselectedTab(holder, position, 15.0F);
            } else {
                UIUtils.setViewVisibility(holder.itemView, View.GONE);
            }
        } else if (selectedIndex == tabTitles.size() - 1) {
            if (position == selectedIndex) {
                bindSelectedTab(holder, position);
            } else if (position >= selectedIndex - 2) {
                styleUnselectedTab(holder, position, 15.0F);
            } else {
                UIUtils.setViewVisibility(holder.itemView, View.GONE);
            }
        } else {
            if (position == selectedIndex) {
                bindSelectedTab(holder, position);
            } else if (position == selectedIndex - 1 || position == selectedIndex + 1) {
                styleUnselectedTab(holder, position, 15.0F);
            } else {
                UIUtils.setViewVisibility(holder.itemView, View.GONE);
            }
        }
    }

    /**
     * Unselected rows get bold text at the given size in white_70, with their content panel
     * hidden.
     */
    private void styleUnselectedTab(TabViewHolder holder, int position, float size) {
        holder.itemView.setActivated(false);
        holder.titleView.setTextSize(size);
        holder.titleView.setTextColor(ResourcesKt.getResources().getColor(R.color.white_70));
        holder.titleView.getPaint().setFakeBoldText(true);
        holder.titleView.setText(tabTitles.get(position));
        holder.titleView.setAlpha(1f);
        holder.titleView.setTranslationY(0f);
        UIUtils.setViewVisibility(holder.itemView, View.VISIBLE);
        UIUtils.setViewVisibility(holder.titleView, View.VISIBLE);
        // A recycled holder may still hold a tab content view from an earlier selected bind, so
        // that panel is hidden here.
        UIUtils.setViewVisibility(holder.contentView, View.GONE);
    }


    @Override
    protected int getGeneralItemCount() {
        // With no titles set, the list has zero rows.
        if (tabTitles == null) {
            return 0;
        } else {
            return tabTitles.size();
        }
    }

    class TabViewHolder extends RecyclerView.ViewHolder {

        View container;
        FocusedTextView titleView;
        /**
         * Starts as the placeholder from the layout and is replaced by attachTabContent with the
         * real tab content.
         */
        CommonRecyclerView contentView;

        public TabViewHolder(final View itemView) {
            super(itemView);
            container = itemView;
            titleView = (FocusedTextView) itemView.findViewById(R.id.tv_pop_tab);
            contentView = (CommonRecyclerView) itemView.findViewById(R.id.tv_pop_content);
        }
    }

    /**
     * Only a CommonRecyclerView that already has an adapter is swapped in; any other view leaves
     * the placeholder in place.
     */
    private void attachTabContent(TabViewHolder holder, View view) {
        if (view instanceof CommonRecyclerView) {
            CommonRecyclerView recyclerView = (CommonRecyclerView) view;
            if (recyclerView.getAdapter() != null) {
                // A view can have only one parent, so the content is detached first, whether from
                // another holder or from this container.
                if (view.getParent() != null) {
                    ((ViewGroup)view.getParent()).removeView(view);
                }
                recyclerView.setLayoutParams(holder.contentView.getLayoutParams());
                // The placeholder is removed only if it is still in this container. When the
                // content is already this holder's panel, it was just detached, so it is simply
                // re-added.
                if (holder.contentView.getParent() == holder.container) {
                    ((ViewGroup) holder.container).removeView(holder.contentView);
                }
                holder.contentView = recyclerView;
                holder.contentView.setClipToPadding(false);
                holder.contentView.setClipChildren(false);
                ((ViewGroup)holder.container).addView(holder.contentView);
            }
        }
    }

    /**
     * Height equals 48dp padding, plus 12dp per title and 20dp, plus 15sp per title except one and
     * 20sp. For three titles at a 1x density and font scale, that is 48 + 56 + 50 = 154 px.
     */
    private void updateContainerHeight() {
        if (tabTitles == null || tabTitles.size() == 0) {
            return;
        }
        int padding = VUIUtils.dp2px(48.0F);
        int gap = VUIUtils.dp2px(12.0F) * tabTitles.size() + VUIUtils.dp2px(20.0F);
        int textGap = (int)(UIUtils.sp2px(getContext(), 15.0F) * (tabTitles.size() - 1) + UIUtils.sp2px(getContext(), 20.0F));
        recyclerView.getLayoutParams().height = padding + gap + textGap;
    }

    @Override
    public void handleMsg(Message msg) {

    }
}
