// Stand-in for the operator authentication SDK's result callback.
package com.lanvezo.ott.callback;

import com.lanvezo.ott.result.BesTVResult;

public interface ResultCallback {
    void onResult(BesTVResult result);
}
