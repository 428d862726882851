// Replacement for Fresco's DataSource: the result of one asynchronous fetch, delivered to subscribers on their executors.
package com.facebook.datasource;

import java.util.concurrent.Executor;

public interface DataSource<T> {
    boolean isClosed();

    T getResult();

    boolean hasResult();

    boolean isFinished();

    boolean hasFailed();

    Throwable getFailureCause();

    boolean close();

    void subscribe(DataSubscriber<T> dataSubscriber, Executor executor);
}
