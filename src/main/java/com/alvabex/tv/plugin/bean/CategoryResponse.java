/*
 * Pairs the parsed category list with a flag that starts false.
 */
package com.alvabex.tv.plugin.bean;

import java.util.List;

public class CategoryResponse {
    public List<CategoryBean> mCategoryList;
    public boolean mIsWasuClose=false;
}
