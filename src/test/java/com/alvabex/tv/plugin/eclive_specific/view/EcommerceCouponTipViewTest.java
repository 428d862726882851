/*
 * Checks the credit text the coupon tip view shows for an amount of 195, a case where rounding
 * carries into the whole part.
 */
package com.alvabex.tv.plugin.eclive_specific.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.alvabex.tv.plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EcommerceCouponTipViewTest {

    @Test
    public void amountThatRoundsUpToTheNextWholeShowsIt() {
        EcommerceCouponTipView view = new EcommerceCouponTipView(RuntimeEnvironment.getApplication());
        view.setAmount(195); // 1.95 rounds to 2.0
        TextView credit = view.findViewById(R.id.coupon_tip_credit);
        // The text keeps one decimal place even when that decimal is zero.
        assertEquals("2.0", credit.getText().toString());
    }
}
