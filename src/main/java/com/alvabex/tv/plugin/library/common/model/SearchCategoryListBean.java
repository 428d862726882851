/*
 * Holds one named search category and its word list. alias_name and the word list have no setters
 * here, so they are filled only by reflective binding.
 */
package com.alvabex.tv.plugin.library.common.model;

import java.util.List;

public class SearchCategoryListBean {
    private String name;
    private String alias_name;
    private List<SearchCategoryWordListBean> search_category_word_list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SearchCategoryWordListBean> getSearchCategoryWordList() {
        return search_category_word_list;
    }
}
