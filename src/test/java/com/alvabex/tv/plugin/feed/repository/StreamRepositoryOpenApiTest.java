package com.alvabex.tv.plugin.feed.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvabex.lightrx.functions.Consumer;
import com.alvabex.localserver.LocalApiServer;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager;
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiRequest;
import com.alvabex.tv.plugin.library.common.model.StreamBean;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A pending open-API jump (a video of a category, with a start position) and the feed's first page of that category:
 * the page is asked for the jump's video, which it marks as the open API's, with the jump's start position.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamRepositoryOpenApiTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("alvabex.api.host") == null) {
            System.setProperty("alvabex.api.host", LocalApiServer.start().getHost());
            System.setProperty("alvabex.api.scheme", "http");
        }
    }

    @Test
    public void pendingJumpOfTheCategoryMarksItsVideo() throws Exception {
        // the local server's first 搞笑 video: GROUP_ID_BASE + channel id * 1000 + index 0
        long groupId = 7_000_000_000_000_000L + (("xg_tv_funny".hashCode() & 0x7fffffffL) % 100_000L) * 1_000L;
        OpenApiManager.getInstance().setCurrentRequest(new OpenApiRequest(30_000L, String.valueOf(groupId), "xg_tv_funny", 0));
        final AtomicReference<List<StreamBean>> page = new AtomicReference<>();
        new StreamRepository().getStream("xg_tv_funny", RefreshType.refreshOrdinal, 0L, true, null)
                .subscribe(new Consumer<List<StreamBean>>() {
                    @Override
                    public void accept(List<StreamBean> stream) {
                        page.set(stream);
                    }
                });
        for (int i = 0; i < 50 && page.get() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertNull(OpenApiManager.getInstance().getCurrentRequest());
        StreamBean first = page.get().get(0);
        assertEquals(groupId, first.getGroup_id());
        assertTrue(first.businessModel.isOpenApiForceInsert);
        assertEquals(30_000L, first.businessModel.relatedStartSeekPos);
        assertEquals("xg_tv_funny", first.businessModel.category_name);
    }
}
