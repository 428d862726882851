/*
 * Pairs a query with a scene name, checks that both are non-empty, and joins them as "scene#query"
 * for use as a cache key.
 */
package com.alvabex.tv.plugin.search.util;

public final class SearchKey {
    private String query;
    private String scene;

    public SearchKey() {
    }

    public final String getQuery() {
        return this.query;
    }

    public final void setQuery(String query) {
        this.query = query;
    }

    public final String getScene() {
        return this.scene;
    }

    public final void setScene(String scene) {
        this.scene = scene;
    }

    public final boolean isValid() {
        boolean sceneEmpty = scene == null || scene.length() == 0;
        boolean queryEmpty = query == null || query.length() == 0;
        return !sceneEmpty && !queryEmpty;
    }

    /**
     * Does not check isValid, and a null field is appended as the text "null"; for example, scene
     * "tab" with a null query gives "tab#null".
     */
    public final String toCacheKey() {
        StringBuilder builder = new StringBuilder();
        builder.append(scene);
        builder.append("#");
        builder.append(query);
        return builder.toString();
    }
}
