/*
 * Generic callback: one success value, or an error code and message.
 */
package com.nornezo.sdk2third.intf;

public interface onQueryResult<T> {
    void onSuccess(T t);

    void onFailed(String errCOde, String msg);
}
