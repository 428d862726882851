/*
 * Lets a commodity card container be handed the FeedAdInfoBean to bind.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce.view;

import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean;

public interface CommodityCardHost {

    void bindAdInfo(FeedAdInfoBean adInfo);
}
