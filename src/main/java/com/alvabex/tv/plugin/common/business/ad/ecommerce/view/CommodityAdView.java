package com.alvabex.tv.plugin.common.business.ad.ecommerce.view;

import com.alvabex.tv.plugin.mvp.BaseView;

/**
 * View that shows a commodity title, alone or with a subtitle.
 */
public interface CommodityAdView extends BaseView {

    void showTitle(String title);

    void showTitleAndSubtitle(String title, String subtitle);
}
