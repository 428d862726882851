package com.alvabex.tv.plugin.feed.home.view

import com.alvabex.tv.plugin.library.common.model.CategoryBean

/**
 * The home tabs' categories as the top bar reads them (loaded by HomeCategoryManager).
 */
object HomeCategoryView {

    @JvmStatic
    fun getCategoryBean(category: String?): CategoryBean? = HomeCategoryManager.findCategory(category)
}
