/*
 * Reads from plugin settings on every call whether the result scene shows its tab.
 */
package com.alvabex.tv.plugin.search.util;

import com.alvabex.tv.plugin.common.settings.PluginSettings;

public final class SearchSceneSettings {

    public static final boolean isShowTab() {
        return PluginSettings.inst().mSearchResultSceneShowTab.enable();
    }
}
