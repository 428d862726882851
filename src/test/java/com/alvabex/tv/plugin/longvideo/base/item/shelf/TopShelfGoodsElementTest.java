/*
 * Checks that a shelf product cell whose status marks it as both on shelf and in stock leaves the
 * product status label hidden once updateStatus has run.
 */
package com.alvabex.tv.plugin.longvideo.base.item.shelf;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.ProductInfo;
import com.alvabex.tv.plugin.library.common.model.ShelfProductCell;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopShelfGoodsElementTest {

    @Test
    public void availableProductShowsNoStatusLabel() {
        TopShelfGoodsElement element = new TopShelfGoodsElement(RuntimeEnvironment.getApplication(), null, 0);
        ShelfProductCell cell = new ShelfProductCell();
        // The status is parsed from JSON through Gson rather than set field by field, with
        // on_shelf and in_stock both true so that the product counts as available.
        cell.setProductInfo(new Gson().fromJson(
                "{\"status_info\":{\"on_shelf\":true,\"in_stock\":true}}", ProductInfo.class));

        element.updateStatus(cell);

        // GONE rather than INVISIBLE, so an available product's label takes no layout space.
        assertEquals(View.GONE, element.findViewById(R.id.tv_shelf_product_status).getVisibility());
    }
}
