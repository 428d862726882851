// Replacement for Fresco's DataSubscriber: told when a data source gets a result, fails or is cancelled.
package com.facebook.datasource;

public interface DataSubscriber<T> {
    void onNewResult(DataSource<T> dataSource);

    void onFailure(DataSource<T> dataSource);

    void onCancellation(DataSource<T> dataSource);
}
