/*
 * Installs or clears the video engine factory. A non-null option decides directly; a null option
 * falls back to the mLynxEnableVideoShop setting. Enabled installs a VideoEngineVSImpl factory,
 * and disabled sets the factory to null.
 */
package com.alvabex.tv.plugin.lynx.util;

import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.lynx.init.VideoEngineVSImpl;

import io.flutter.embedding.engine.renderkit.plugins.video.VideoEngineFactory;

public final class LynxTraceHelper {
    public final static void applyVideoEngineSetting(Boolean option) {
        boolean enable = true;
        if (option != null) {
            enable = option.booleanValue();
        } else {
            enable = PluginSettings.inst().mLynxEnableVideoShop.enable();
        }
        if (enable) {
            VideoEngineFactory.setFactory(new VideoEngineVSImpl.Companion.Factory());
        } else {
            VideoEngineFactory.setFactory(null);
        }
    }
}
