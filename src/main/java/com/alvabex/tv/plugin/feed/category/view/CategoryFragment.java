/*
 * Concrete category scene that builds itself from a category name and forwards the slide-limit
 * signal to its player view as a layer event.
 */
package com.alvabex.tv.plugin.feed.category.view;

import android.os.Bundle;

import com.ss.android.videoshop.event.CommonLayerEvent;

public class CategoryFragment extends CategoryFeedScene {

    public static CategoryFragment newInstance(String category) {
        CategoryFragment categoryFragment = new CategoryFragment();
        // The category is stored in the arguments under the key "category" for later lookup.
        Bundle bundle = new Bundle(1);
        bundle.putString("category", category);
        categoryFragment.setArguments(bundle);
        return categoryFragment;
    }

    @Override
    protected void sendSlideLimitEvent() {
        if (playerView != null) {
            playerView.notifyEvent(new CommonLayerEvent(10092));
        }
    }

    public void requestCategoryData(int behotTime, long categoryId) {

    }

}
