/*
 * Callback that receives either a typed result or an error string.
 */
package com.alvabex.tv.plugin.common.business.ad.callback;

public interface ResultCallback<R> {

    void onSuccess(R result);

    void onFailure(String error);
}
