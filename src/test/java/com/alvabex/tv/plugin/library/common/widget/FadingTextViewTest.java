/*
 * Builds FadingTextView in code, with no XML attributes, on a television configuration and checks
 * that its inner TextView gets a positive text size.
 */
package com.alvabex.tv.plugin.library.common.widget;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class FadingTextViewTest {

    @Test
    public void viewBuiltInCodeHasVisibleText() {
        FadingTextView view = new FadingTextView(RuntimeEnvironment.getApplication());
        view.setText("title");
        assertTrue(view.getTextView().getTextSize() > 0);
    }
}
