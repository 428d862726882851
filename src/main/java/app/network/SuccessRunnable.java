/*
 * Runnable that passes a parsed result to onQueryResult.onSuccess. It is posted to the main
 * handler, so the callback runs on the main thread.
 */
package app.network;

import com.nornezo.sdk2third.intf.onQueryResult;

public class SuccessRunnable implements Runnable{

    public final onQueryResult callback;
    public final Object data;

    public SuccessRunnable(final ResultDispatcher dispatcher, final onQueryResult callback, final Object data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        callback.onSuccess(data);
    }
}
