/*
 * Drives the label slide view under Robolectric on a 960 by 540 landscape TV configuration. One
 * case feeds a slide message straight into the view's handler and hides the view while that step
 * runs. The other sets free-delivery info and reads the text of the label inflated as the view's
 * first child. The main looper only runs queued messages when the test idles it, so nothing moves
 * between calls unless the test advances time.
 */
package com.alvabex.tv.plugin.common.business.ad.ecommerce.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.ad.FeedAdInfoBean;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class EcommerceLabelSlideViewTest {
    @Test
    public void hideDuringASlideStopsTheCycle() {
        FeedAdInfoBean info = new FeedAdInfoBean();
        info.setCouponTags(Collections.singletonList("满100减10"));
        info.setSaleCount(120);
        info.setDeliverFree(true);
        EcommerceLabelSlideView view = EcommerceLabelSlideView.create(RuntimeEnvironment.getApplication());
        view.bindAdInfo(info, true);
        // An exact 381 by 123 measure and layout gives the view a real size before any slide step
        // runs, since a step runs against the laid-out view.
        view.measure(View.MeasureSpec.makeMeasureSpec(381, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(123, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 381, 123);
        // message 1 starts a 480 ms slide step; the view is hidden while it runs
        view.handleMsg(Message.obtain(view.handler, 1));
        view.hide();
        // 3000 ms spans the 480 ms step several times over, so a step that reposted itself after
        // hide would still be queued when the looper stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // no slide step is left queued once the view is hidden
        assertFalse(view.handler.hasMessages(1));
    }

    @Test
    public void fullScreenLabelShowsItsText() {
        FeedAdInfoBean info = new FeedAdInfoBean();
        info.setDeliverFree(true);
        EcommerceLabelSlideView view = EcommerceLabelSlideView.create(RuntimeEnvironment.getApplication());
        view.setAdInfo(info);
        // The label is looked up under child 0, so setAdInfo is expected to have inflated the
        // full-screen label as the first child.
        TextView label = view.getChildAt(0).findViewById(R.id.tv_label);
        assertEquals("包邮", label.getText().toString());
    }
}
