package com.alvabex.tv.plugin.search.presentation.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Before layout the search box has no width, and truncating text to it gives an empty text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchEditTextTruncateTest {
    @Test
    public void truncateBeforeLayoutGivesEmptyText() {
        SearchEditText editText = new SearchEditText(RuntimeEnvironment.getApplication());
        assertEquals("", editText.truncateToFit("abc").toString());
    }
}
