package com.alvabex.tv.plugin.lynx.service.impl;

import static org.junit.Assert.assertEquals;

import com.alvabex.tv.plugin.common.business.lynx.options.ResourceLoadOption;
import com.bytedance.ies.bullet.service.base.resourceloader.config.LoaderType;

import java.util.Arrays;

import org.junit.Test;

/**
 * A resource option that loads over the network but not from the cache keeps the network (CDN) loader.
 */
public class LynxViewUtilsTest {

    @Test
    public void networkWithoutCacheLoadsFromCdn() {
        ResourceLoadOption option = new ResourceLoadOption("");
        option.setCacheEnabled(false);
        assertEquals(Arrays.asList(LoaderType.GECKO, LoaderType.CDN),
                LynxViewUtilsKt.toLoaderConfig(option).getLoaderConfig().getLoaderTypes());
    }
}
