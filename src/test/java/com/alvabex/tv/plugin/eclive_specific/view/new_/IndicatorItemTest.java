/*
 * Checks that an indicator dot that was given focus loses it on its own after a while, and that
 * the indicator's background then turns grey 0xFF888888. The activity hosts a three-item vertical
 * IndicatorView. Its first dot is focused and drawn once, then the looper is advanced by 2000 ms.
 */
package com.alvabex.tv.plugin.eclive_specific.view.new_;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class IndicatorItemTest {

    @Test
    public void autoDefocusTurnsTheIndicatorGrey() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Three items in a vertical layout, with a click callback that does nothing.
        IndicatorView indicator = new IndicatorView(activity, 3, LinearLayout.VERTICAL, index -> { }, false);
        activity.setContentView(indicator);
        View dot = indicator.getChildAt(0);
        dot.setFocusable(true);
        dot.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        // The dot is drawn once into an offscreen 20 by 20 bitmap, as a screen would draw it,
        // before the clock advances.
        dot.draw(new Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        // The grey is read from the indicator's own GradientDrawable background, not from the dot.
        assertEquals(0xFF888888,
                ((GradientDrawable) indicator.getBackground()).getColor().getDefaultColor());
    }
}
