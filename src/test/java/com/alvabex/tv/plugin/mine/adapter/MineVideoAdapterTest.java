/*
 * Builds a MineVideoAdapter on the test application, gives it a list holding one null stream, and
 * checks that position 0 reports view type 0 instead of failing on the missing item.
 */
package com.alvabex.tv.plugin.mine.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alvabex.tv.plugin.library.common.model.StreamBean;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineVideoAdapterTest {

    @Test
    public void nullItemGetsDefaultViewType() {
        MineVideoAdapter adapter = new MineVideoAdapter(RuntimeEnvironment.getApplication());
        // The singleton list makes the null entry position 0.
        adapter.appendStreamBeans(Collections.<StreamBean>singletonList(null));
        assertEquals(0, adapter.getItemViewType(0));
    }
}
