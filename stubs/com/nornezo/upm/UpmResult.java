// Stand-in for the Wasu video SDK's user and payment result callback.
package com.nornezo.upm;

public interface UpmResult<T> {
    void onFailed(String code, String message);

    void onSuccess(T result);
}
