/*
 * Builds the price text for a commodity card from a discount price of 19.9 and checks how it is
 * split into a whole part and a cents part.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce;

import static org.junit.Assert.assertEquals;

import com.alvabex.tv.plugin.common.business.ad.ecommerce.view.CommodityCardConfig;
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommodityTextHelperTest {

    @Test
    public void priceShowsTheWholeCentsOfTheDiscountPrice() {
        FeedAdInfoBean info = new FeedAdInfoBean();
        info.setDiscountPrice(19.9); // 19.9 * 100 is 1989.9999999999998 as a double
        info.setMarketPrice(29.9);
        CommodityCardConfig config = CommodityTextHelper.INSTANCE.buildPriceText(info, 0, Collections.emptyList(), false);
        // The whole part is "19" and the cents go to a separate field.
        assertEquals("19", config.getPrice());
        // ".90" requires the cents to come out as 90, where truncating 1989.9999999999998 would
        // give 89.
        assertEquals(".90", config.getOriginPrice());
    }
}
