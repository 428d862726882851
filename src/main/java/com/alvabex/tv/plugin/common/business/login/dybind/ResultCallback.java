/*
 * Receives an asynchronous result: the parsed response, or a message and code.
 */
package com.alvabex.tv.plugin.common.business.login.dybind;

public interface ResultCallback<T> {

    void onSuccess(T data);

    void onFailure(String msg, int code);
}
