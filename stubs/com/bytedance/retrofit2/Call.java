// Replacement for the platform SDK's retrofit Call: one request to run now (execute) or in the background (enqueue).
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Request;

public interface Call<T> extends Cloneable {
    /**
     * Runs the request on this thread. Failures (IOException, HttpResponseException for a status
     * outside 2xx, converter errors) are thrown as they are, though undeclared.
     */
    SsResponse<T> execute();

    /** Runs the request on a background thread and reports to the callback there. */
    void enqueue(Callback<T> callback);

    boolean isExecuted();

    void cancel();

    boolean isCanceled();

    /** A new, unexecuted call for the same request. */
    Call<T> clone();

    Request request();
}
