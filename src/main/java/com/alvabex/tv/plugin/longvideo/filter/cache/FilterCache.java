/*
 * Reads a bundled JSON asset into an LVFilterResponse and keeps the last filter blocks and
 * category bean in static fields shared across the process. FilterRepository writes both after a
 * successful ordinary or forced refresh. It falls back to the asset when the server's category map
 * lacks the requested category.
 */
package com.alvabex.tv.plugin.longvideo.filter.cache;

import android.content.Context;
import android.content.res.AssetManager;

import com.alvabex.tv.plugin.GsonParseUtil;
import com.alvabex.tv.plugin.library.common.model.ChannelSearchCategoryBean;
import com.alvabex.tv.plugin.library.common.model.LVFilterBlock;
import com.alvabex.tv.plugin.longvideo.filter.response.LVFilterResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class FilterCache {
    /**
     * Volatile so a write made on the repository's background thread is visible to readers on
     * other threads; both fields stay null until first set.
     */
    private static volatile List<LVFilterBlock> cachedBlocks;
    private static volatile ChannelSearchCategoryBean cachedCategory;

    public static LVFilterResponse loadFilterResponse(Context context) {
        StringBuilder content = new StringBuilder();
        try {
            AssetManager assets = context.getAssets();
            // Lines are appended without their line breaks. If opening or reading fails, the
            // IOException is dropped and whatever text was read is still handed to Gson.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open("filter_response_data.json")))) {
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    content.append(line);
                }
            }
        } catch (IOException e) {
        }
        return GsonParseUtil.gson.fromJson(content.toString(), LVFilterResponse.class);
    }

    public static List<LVFilterBlock> getCachedBlocks() {
        return cachedBlocks;
    }

    public static void setCachedBlocks(List<LVFilterBlock> list, String category) {
        // A null list leaves the previously cached blocks in place.
        if (list == null) {
            return;
        }
        cachedBlocks = list;
    }

    public static ChannelSearchCategoryBean getCachedCategory() {
        return cachedCategory;
    }

    public static void setCachedCategory(ChannelSearchCategoryBean channelSearchCategoryBean) {
        cachedCategory = channelSearchCategoryBean;
    }
}
