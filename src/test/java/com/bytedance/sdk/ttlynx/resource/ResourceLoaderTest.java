/*
 * Builds a resource option for a CDN URL, gives it that URL's leading part as its cache prefix and
 * adds the capitalised load way "Assets". It then loads the option synchronously and expects a
 * file-backed ResourceInfo.
 */
package com.bytedance.sdk.ttlynx.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.ttlynx.api.model.resource.BaseResourceInfo;
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceInfo;
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceOption;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A load way written with capitals is served by its loader like its lowercase name.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceLoaderTest {

    @Test
    public void capitalisedSyncWayLoadsFromAssets() {
        ResourceOption option = new ResourceOption("https://cdn.example/obj/home/main/template.js")
                .cachePrefix(new ArrayList<>(Collections.singletonList("https://cdn.example/obj/")))
                .addLoadResourceWay("Assets");
        BaseResourceInfo result = ResourceLoader.INSTANCE.loadSync(option);
        // Passing String.valueOf(result) as the message shows what came back when it is not a
        // ResourceInfo.
        assertTrue(String.valueOf(result), result instanceof ResourceInfo);
        assertEquals("home/main/template.js", ((ResourceInfo) result).getFilePath());
    }
}
