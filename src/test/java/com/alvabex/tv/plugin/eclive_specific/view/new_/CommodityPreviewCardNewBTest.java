/*
 * Checks that the new-style preview card binds a Gson-parsed product whose only image field is a
 * detail cover, keeping the entity and showing its title.
 */
package com.alvabex.tv.plugin.eclive_specific.view.new_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class CommodityPreviewCardNewBTest {

    @Test
    public void productWithOnlyADetailCoverIsShown() {
        // The JSON holds only promotion_id, title and detail_cover, so the detail cover is the
        // only image the card can use.
        CommodityCardEntity entity = new Gson().fromJson(
                "{\"promotion_id\":\"1\",\"title\":\"T\",\"detail_cover\":\"https://127.0.0.1/d.jpg\"}",
                CommodityCardEntity.class);
        CommodityPreviewCardNewB card = new CommodityPreviewCardNewB(RuntimeEnvironment.getApplication(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // assertSame below shows that bindECEntity kept this exact instance rather than an equal
        // copy.
        card.bindECEntity(entity, 0, true);

        assertSame(entity, card.getCurrentECEntity());
        assertEquals("T", ((TextView) card.findViewById(R.id.tv_commodity_name)).getText().toString());
    }
}
