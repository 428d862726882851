/*
 * Shows search-result tabs as buttons in a RecyclerView, using one view type and one span per tab,
 * from a list that setTabs copies in. The tab at selectedIndex is drawn activated. The colorful
 * style switches the item layout and, on every bind, the button background.
 */
package com.alvabex.tv.plugin.search.presentation.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds;
import com.alvabex.tv.plugin.library.common.widget.UIButton;
import com.alvabex.tv.plugin.search.data.SearchSyntheticResponse;
import com.alvabex.tv.plugin.ui.CornerStyle;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchTabAdapter extends AbsHeaderFooterAdapter {

    private List<SearchSyntheticResponse.SearchContentBean.TabBean> tabs = new ArrayList<>();
    private boolean useColorfulStyle;
    /**
     * The position drawn in the activated state; Java initialises it to 0.
     */
    private int selectedIndex;

    public SearchTabAdapter(Context context, Boolean useColorfulStyle) {
        super(context);
        this.useColorfulStyle = useColorfulStyle;
    }

    public void clearTabs() {
        tabs.clear();
        notifyDataSetChanged();
    }

    /**
     * With the tab setting off, every position yields search_synthesis. With it on, an
     * out-of-range position gives an empty string, and a tab whose nameEn is null logs
     * search_tab_null and falls back to search_synthesis.
     */
    public String getTabString(int pos) {
        if (PluginSettings.inst().mSearchResultSceneShowTab.enable()) {
            if (pos < 0 || pos >= tabs.size()) {
                return "";
            }
            String result = tabs.get(pos).nameEn;
            if (result != null) {
                return result;
            }
            AppLogCompat.onEventV3("search_tab_null", new String[]{ "pos", "SearchTabAdapter#getTabString" });
        }
        return "search_synthesis";
    }

    /**
     * Tab references are copied into the adapter's own list, so later changes to values only show
     * after setTabs is called again.
     */
    public void setTabs(List<SearchSyntheticResponse.SearchContentBean.TabBean> values) {
        tabs.clear();
        tabs.addAll(values);
        notifyDataSetChanged();
    }

    @Override
    protected int getGeneralItemCount() {
        if (tabs == null) {
            return 0;
        }
        return tabs.size();
    }

    @Override
    protected int getGeneralItemType(int position) {
        return 0;
    }

    @Override
    protected int getGeneralSpanSize(int position) {
        return 1;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateGeneralViewHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(useColorfulStyle ? R.layout.autoplay_search_item_tab : R.layout.search_item_tab, parent, false));
    }

    @Override
    protected void onBindGeneralViewHolder(RecyclerView.ViewHolder holder, int position) {
        TabViewHolder tabViewHolder = (TabViewHolder) holder;
        UIButton tabName = tabViewHolder.tabButton;
        // Activation is set in both branches because holders are recycled; otherwise a holder last
        // bound to the selected tab would stay activated.
        if (position == selectedIndex) {
            holder.itemView.setActivated(true);
        } else {
            holder.itemView.setActivated(false);
        }
        tabName.setText(tabs.get(position).name);
        // The colorful style replaces the holder's default selector on each bind with an
        // activation-aware colorful background with 6dp rounded corners.
        if (useColorfulStyle) {
            tabName.setBackground(FocusDrawableUtilsKt.makeActivatedColorfulButtonSelector(VUIUtils.dp2px(6f), CornerStyle.ALL.INSTANCE, 0, 0));
        }
    }

    public static final class TabViewHolder extends RecyclerView.ViewHolder {
        UIButton tabButton;

        public TabViewHolder(View itemView) {
            super(itemView);
            tabButton = itemView.findViewById(R.id.tv_tab_name);
            // Default transparent focus selector; onBindGeneralViewHolder overrides it in the
            // colorful style.
            ViewBackgrounds.setTvBackground(tabButton, FocusDrawableUtilsKt.makeCommonButtonSelector(ContextCompat.getColor(itemView.getContext(), R.color.transparent)));
        }
    }

}
