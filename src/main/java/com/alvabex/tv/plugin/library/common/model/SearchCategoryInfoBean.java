/*
 * Groups a list of search categories under a channel id and a block id. The accessors expose the
 * snake_case fields as they are, with no copying or defaults, so search_category_list stays null
 * until it is set.
 */
package com.alvabex.tv.plugin.library.common.model;

import java.util.List;

public class SearchCategoryInfoBean {
    private String channel_id;
    private String block_id;
    private List<SearchCategoryListBean> search_category_list;

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getBlock_id() {
        return block_id;
    }

    public void setBlock_id(String block_id) {
        this.block_id = block_id;
    }

    public List<SearchCategoryListBean> getSearch_category_list() {
        return search_category_list;
    }

    public void setSearch_category_list(List<SearchCategoryListBean> search_category_list) {
        this.search_category_list = search_category_list;
    }
}
