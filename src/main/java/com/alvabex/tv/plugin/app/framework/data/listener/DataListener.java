package com.alvabex.tv.plugin.app.framework.data.listener;

import java.util.List;

/**
 * A list view's side of a paged data source: receives the items and the page's lifecycle.
 */
public interface DataListener<T> {

    void clearItems();

    void replaceItems(List<T> list);

    void updateItems(List<T> list);

    int getStreamCount();

    void ensureRecorder();

    void onResume();

    void onStart();

    void onStop();

    void onDestroy();
}
