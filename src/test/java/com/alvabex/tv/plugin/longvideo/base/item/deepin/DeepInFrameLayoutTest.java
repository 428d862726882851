/*
 * Checks the focus index a DeepInFrameLayout keeps. It reads 1 after focus lands on its first
 * plain child, and it stays 1 when arrow moves are made on a layout with no children.
 */
package com.alvabex.tv.plugin.longvideo.base.item.deepin;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeepInFrameLayoutTest {

    @Test
    public void focusOnPlainFirstChildKeepsFocusIndex() {
        Context context = RuntimeEnvironment.getApplication();
        DeepInFrameLayout layout = new DeepInFrameLayout(context);
        for (int i = 0; i < 5; i++) {
            layout.addView(new View(context));
        }
        View first = layout.getChildAt(0);
        // The first child is passed as both the child and the focused view, since it is a plain
        // View with nothing inside it.
        layout.requestChildFocus(first, first);
        assertEquals(1, layout.getFocusPos());
    }

    @Test
    public void focusMoveWithoutChildrenDoesNothing() {
        DeepInFrameLayout layout = new DeepInFrameLayout(RuntimeEnvironment.getApplication());
        // Moves in both directions on an empty layout must leave the index unchanged and must not
        // throw.
        layout.onKeyFocusMove(View.FOCUS_RIGHT);
        layout.onKeyFocusMove(View.FOCUS_LEFT);
        assertEquals(1, layout.getFocusPos());
    }
}
