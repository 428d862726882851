/*
 * Checks MiddleImageTextView's text sizes at xhdpi, and that the view inflates with both text
 * attributes and no icon. At xhdpi one sp is two pixels at the default font scale. So 20 sp from
 * XML should read 40 px and the 16 sp default 32 px; a size converted to pixels and then scaled
 * again as sp would read 80 px.
 */
package com.alvabex.tv.plugin.library.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.AttributeSet;
import android.widget.TextView;

import com.alvabex.tv.plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The text size given in XML is the size the texts show at (xhdpi: 20 sp is 40 px); without one they show at 16 sp.
 * A layout giving both texts but no icon inflates.
 */
@RunWith(RobolectricTestRunner.class)
public class MiddleImageTextViewTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void textSizeFromXmlIsNotScaledTwice() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.textDimens, "20sp").build();
        MiddleImageTextView sized = new MiddleImageTextView(RuntimeEnvironment.getApplication(), attrs);
        MiddleImageTextView plain = new MiddleImageTextView(RuntimeEnvironment.getApplication());

        assertEquals(40f, ((TextView) sized.findViewById(R.id.tv_text_1)).getTextSize(), 0.01f);
        assertEquals(40f, ((TextView) sized.findViewById(R.id.tv_text_2)).getTextSize(), 0.01f);
        // The view built without attributes uses the 16 sp default: 16 × 2 = 32 px.
        assertEquals(32f, ((TextView) plain.findViewById(R.id.tv_text_1)).getTextSize(), 0.01f);
    }

    @Test
    public void bothTextsWithoutIconInflate() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.primaryText, "按").addAttribute(R.attr.secondaryText, "删除").build();
        MiddleImageTextView view = new MiddleImageTextView(RuntimeEnvironment.getApplication(), attrs);

        // Index 2 of getCompoundDrawables is the right-hand drawable; null there means no icon was
        // attached beside the first text.
        assertNull(((TextView) view.findViewById(R.id.tv_text_1)).getCompoundDrawables()[2]);
    }
}
