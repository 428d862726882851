/*
 * Callbacks for reading tab result and keyword, and changing, submitting or clearing queries.
 */
package com.alvabex.tv.plugin.search.scene;

public interface SearchSceneListener {
    SearchResultScene.SearchTabResult getTabCallback();

    String getKeyword();

    void onQueryChanged(String query);

    void onSearchSubmit(String query);

    void clearQuery();
}
