/*
 * Passes category fetches to the feed repository and decides whether cached categories may be
 * used. When the preloadHomeInfo setting is on, canUseCache reads a saved JSON snapshot from
 * SharedPreferences. Otherwise it asks the wrapped repository whether getCategories returns
 * anything.
 */
package com.alvabex.tv.plugin.feed.home.model;

import android.text.TextUtils;

import com.alvabex.lightrx.Observable;
import com.alvabex.tv.plugin.app.framework.settings.PreloadSettings;
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;

import org.json.JSONArray;

public class CategoryRepository {
    private com.alvabex.tv.plugin.feed.repository.CategoryRepository repository = new com.alvabex.tv.plugin.feed.repository.CategoryRepository();

    public Observable<CategoryResp> fetchCategories(boolean preload, String appInfo, String category) {
        return this.repository.fetchCategories(preload, appInfo, category);
    }

    public boolean canUseCache(boolean requireSuperCategories) {
        // On this path the cache is accepted only when the first network check finds no
        // connection, the saved string parses to a non-empty JSON array and requireSuperCategories
        // is true. A parse failure counts as no cache.
        if (PreloadSettings.getInstance().preloadHomeInfo.enable()) {
            if (NetworkStateChecker.isNetworkAvailable()) {
                return false;
            }
            String categories = SharedPrefHelper.getInstance().getString("default_settings", "all_categories", null);
            if (TextUtils.isEmpty(categories)) {
                return false;
            }
            try {
                if (new JSONArray(categories).length() <= 0) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
            long currentTime = System.currentTimeMillis();
            long cacheTime = SharedPrefHelper.getInstance().getLong("default_settings", "save_all_categories_time", 0L);
            if (!requireSuperCategories) {
                return false;
            }
            // A snapshot older than cacheTime is rejected only if a second network check now finds
            // a connection.
            if (currentTime - cacheTime >= PreloadSettings.getInstance().cacheTime) {
                if (NetworkStateChecker.isNetworkAvailable()) {
                    return false;
                }
            }
            return true;
        } else {
            return this.repository.getCategories(requireSuperCategories) != null;
        }
    }
}
