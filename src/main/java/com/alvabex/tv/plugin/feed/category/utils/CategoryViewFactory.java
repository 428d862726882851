/*
 * Picks the scene for a CategoryBean. Three known category keys each select a dedicated scene
 * built with that bean's fields. Any other bean gets a plain CategoryFeedScene only when its
 * categoryStyle equals 2. Null input returns null, and so does an unmatched or null category whose
 * style is not 2.
 */
package com.alvabex.tv.plugin.feed.category.utils;

import com.alvabex.tv.plugin.feed.category.view.CategoryFeedScene;
import com.alvabex.tv.plugin.feed.category.view.CategoryFragment;
import com.alvabex.tv.plugin.feed.category.view.ChannelCategoryScene;
import com.alvabex.tv.plugin.feed.category.view.PendingStreamCategoryScene;
import com.alvabex.tv.plugin.library.common.model.CategoryBean;

public final class CategoryViewFactory {
    public static final CategoryViewFactory INSTANCE = new CategoryViewFactory();

    private CategoryViewFactory() {
    }

    public final CategoryFeedScene createView(CategoryBean categoryBean) {
        if (categoryBean == null) {
            return null;
        }

        String categoryName = categoryBean.category;
        if (categoryName != null) {
            // Each case matches the hash first and then confirms with equals. A different string
            // with the same hash fails equals, breaks out and falls through to the style check
            // below.
            switch (categoryName.hashCode()) {
                case -1178938272: {
                    if (categoryName.equals("xg_tv_hot")) {
                        return (CategoryFeedScene) PendingStreamCategoryScene.Companion.newInstance(categoryBean.name, categoryBean.category, categoryBean.categoryUiConf);
                    }
                } break;
                case -401342371: {
                    if (categoryName.equals("xg_tv_smallvideo_immersive")) {
                        return (CategoryFeedScene) ChannelCategoryScene.Companion.newInstance(categoryBean.name, categoryBean.category, categoryBean.categoryUiConf, categoryBean.channelID);
                    }
                } break;
                case -144066990: {
                    if (categoryName.equals("xg_tv_familiar")) {
                        // Unlike the other two branches, this one passes only the category key,
                        // with no name or UI config.
                        return (CategoryFeedScene) CategoryFragment.newInstance(categoryBean.category);
                    }
                } break;
            }
        }
        // Example: category "xg_tv_other" with categoryStyle 2 gets a new CategoryFeedScene. The
        // same category with style 1, or a null category with style 0, returns null.
        return (categoryBean.categoryStyle == (long)2) ? new CategoryFeedScene() : null;
    }
}
