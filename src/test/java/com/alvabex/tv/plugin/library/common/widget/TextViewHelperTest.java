package com.alvabex.tv.plugin.library.common.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A dialog line hidden for an empty text shows again when it is given a text.
 */
@RunWith(RobolectricTestRunner.class)
public class TextViewHelperTest {

    @Test
    public void textAfterAnEmptyOneIsShown() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        TextViewHelper.INSTANCE.setTextOrHide(view, "", true);
        TextViewHelper.INSTANCE.setTextOrHide(view, "播放反馈", true);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("播放反馈", view.getText().toString());
    }
}
