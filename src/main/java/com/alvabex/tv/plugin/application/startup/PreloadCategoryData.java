/*
 * When the category preload setting is on, submits a background task. The task asks PluginService
 * to preload new category video data, then calls HisenseRotationHelper.isRotationSupported and
 * discards its result. With the setting off, nothing runs.
 */
package com.alvabex.tv.plugin.application.startup;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.alvabex.tv.plugin.application.service.PluginService;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.smallvideo.hisense.HisenseRotationHelper;

public class PreloadCategoryData {

    public static void preloadCategoryData() {
        // The setting is read on the calling thread at call time.
        if (PluginSettings.inst().mCategorySPPreload.enable()) {
            ThreadPlus.submitRunnable(new Runnable() {
                @Override
                public void run() {
                    PluginService.needPreloadCategoryVideoNewData();
                    HisenseRotationHelper.INSTANCE.isRotationSupported();
                }
            });
        }
    }

}
