package com.alvabex.tv.plugin.library.common.model;

/**
 * The public flags default to false and the strings to null.
 */
public class SearchCategoryWordListBean {
    public String name;
    public boolean is_hot;
    public String search_key;
    public boolean is_selected;

}
