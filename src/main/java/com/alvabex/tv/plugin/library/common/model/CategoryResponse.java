/*
 * Result holder pairing a category list with a flag that starts false.
 */
package com.alvabex.tv.plugin.library.common.model;

import java.util.List;

public class CategoryResponse {
    public List<CategoryBean> mCategoryList;

    public boolean mIsWasuClose = false;
}
