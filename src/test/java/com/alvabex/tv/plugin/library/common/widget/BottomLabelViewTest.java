/*
 * Builds BottomLabelView from an attribute set carrying android:background and checks that it
 * constructs and keeps a background.
 */
package com.alvabex.tv.plugin.library.common.widget;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BottomLabelViewTest {

    @Test
    public void backgroundFromXmlDoesNotCrash() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "@android:color/black")
                .build();
        BottomLabelView view = new BottomLabelView(RuntimeEnvironment.getApplication(), attrs);
        assertNotNull(view.getBackground());
    }
}
