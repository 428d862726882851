/*
 * Holds a list of SearchCategoryListBean entries in the field search_category_list, exposed
 * through a camelCase getter and setter.
 */
package com.alvabex.tv.plugin.library.common.model;

import java.util.List;

public class SubvXgLvideoBean {

    private List<SearchCategoryListBean> search_category_list;

    public List<SearchCategoryListBean> getSearchCategoryList() {
        return search_category_list;
    }

    public void setSearchCategoryList(List<SearchCategoryListBean> search_category_list) {
        this.search_category_list = search_category_list;
    }
}
