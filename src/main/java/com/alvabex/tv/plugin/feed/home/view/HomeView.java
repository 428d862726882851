/*
 * View contract for the home page, exposing the feed header provider, main view pager and category
 * tab, plus callbacks for when home is shown or hidden.
 */
package com.alvabex.tv.plugin.feed.home.view;

import com.alvabex.tv.plugin.common.business.feed.header.FeedHeaderView;
import com.alvabex.tv.plugin.feed.home.tab.HomeTab;
import com.alvabex.tv.plugin.feed.widget.MainViewPager;
import com.alvabex.tv.plugin.mvp.BaseView;

public interface HomeView extends BaseView {
    FeedHeaderView getFeedDataProvider();

    /**
     * 获取大首页 MainViewPager 对象
     */
    MainViewPager getMainViewPager();

    HomeTab getHomeCategoryTab();

    void onHomeShow();

    void onHomeHide();
}
