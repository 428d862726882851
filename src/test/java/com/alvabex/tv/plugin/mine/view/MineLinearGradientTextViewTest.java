/*
 * Lays out a MineLinearGradientTextView at 300×60 px with a red-to-blue gradient, draws it twice
 * onto a bitmap canvas and checks that its paint still holds a shader afterwards.
 */
package com.alvabex.tv.plugin.mine.view;

import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class MineLinearGradientTextViewTest {

    @Test
    public void gradientStaysOnRedraw() {
        MineLinearGradientTextView view = new MineLinearGradientTextView(RuntimeEnvironment.getApplication());
        view.setText("VIP user");
        view.setGradientColors(Color.RED, Color.BLUE);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 60);
        // The bitmap matches the 300×60 layout, so the whole view lands on it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888));

        view.draw(canvas);
        // The second draw checks that a redraw keeps the shader, not only the first frame.
        view.draw(canvas);

        assertNotNull(view.getPaint().getShader());
    }
}
