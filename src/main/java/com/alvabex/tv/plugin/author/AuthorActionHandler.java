/*
 * Callbacks for an author list: query, selection, membership check, paging and refresh.
 */
package com.alvabex.tv.plugin.author;

public interface AuthorActionHandler {

    void onQueryChanged(String query);

    void selectAuthor(String author);

    boolean hasAuthor(String author);

    void onLoadMore();

    boolean hasMore();

    void onRefresh();
}
